/*
 * Checks how MenuLoader.slots turns slot entries into numbers.
 */
package com.ixrerel.deluxemenus.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class MenuLoaderTest {

    @Test
    void slotsTakeNumbersAndRanges() {
        // The reversed range 8-7 gives 7 and 8, x is skipped, and the repeated 4 appears once.
        assertEquals(List.of(1, 3, 4, 5, 7, 8),
                MenuLoader.slots(List.of("1", "3-5", " 8 - 7 ", "x", "4"), "test/item"));
    }
}
