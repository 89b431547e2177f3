/*
 * Unit checks of ClickAction parsing: the bracketed action type, the text left once the tags are
 * removed, and how the delay and chance tags read, including values that are not numbers.
 */
package com.ixrerel.deluxemenus.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrerel.deluxemenus.menu.MenuHolder;

import org.junit.jupiter.api.Test;

class ClickActionTest {

    /**
     * A holder built from two nulls is all these calls get; every tag value used here is a plain
     * number or plain text.
     */
    private static final MenuHolder HOLDER = new MenuHolder(null, null);

    @Test
    void parsesTypeAndTextWithoutTags() {
        assertNull(ClickAction.parse("say hi"));
        assertNull(ClickAction.parse("[nothing] hi"));

        // The type matches whatever its case, and the text comes back with both tags and the
        // spaces around it removed.
        ClickAction action = ClickAction.parse("[MESSAGE]  Hello world <delay=20><chance=50> ");
        assertEquals(ActionType.MESSAGE, action.type());
        assertEquals("Hello world", action.executable());
        assertTrue(action.hasDelay());
        assertFalse(ClickAction.parse("[close]").hasDelay());
    }

    @Test
    void delayInTicks() {
        assertEquals(20, ClickAction.parse("[close] <delay=20>").delay(HOLDER));
        // A delay that is not a number counts as no delay.
        assertEquals(0, ClickAction.parse("[close] <delay=soon>").delay(HOLDER));
    }

    @Test
    void chanceRolls() {
        ClickAction never = ClickAction.parse("[close] <chance=0>");
        ClickAction always = ClickAction.parse("[close] <chance=100>");
        // Two hundred rolls each way, so a chance of 0 or 100 that was not fixed would almost
        // surely show.
        for (int i = 0; i < 200; i++) {
            assertFalse(never.checkChance(HOLDER));
            assertTrue(always.checkChance(HOLDER));
        }
        // Without a chance tag, or with one that is not a number, the action always runs.
        assertTrue(ClickAction.parse("[close]").checkChance(HOLDER));
        assertTrue(ClickAction.parse("[close] <chance=often>").checkChance(HOLDER));
    }
}
