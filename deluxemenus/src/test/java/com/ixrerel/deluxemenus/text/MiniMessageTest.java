/*
 * Checks that MiniMessage.parse splits text at color tags and that a closing tag leaves the
 * following text without a color.
 */
package com.ixrerel.deluxemenus.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import net.minecraft.class_2561;

import org.junit.jupiter.api.Test;

class MiniMessageTest {

    @Test
    void aClosingColorTagEndsItsColor() {
        // Four parts are expected: "Red", " plain ", "Green" and "!".
        List<class_2561> parts = MiniMessage.parse("<red>Red</red> plain <#00ff00>Green</#00ff00>!").method_10855();
        // <red> gives 0xFF5555, while a hex tag gives its own value.
        assertEquals(0xFF5555, parts.get(0).method_10866().method_10973().method_27716());
        assertNull(parts.get(1).method_10866().method_10973());
        assertEquals(0x00FF00, parts.get(2).method_10866().method_10973().method_27716());
        assertNull(parts.get(3).method_10866().method_10973());
    }
}
