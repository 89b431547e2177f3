/*
 * Checks that RequirementType.byName maps config names, their ! negations and symbols to types.
 */
package com.ixrerel.deluxemenus.requirement;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RequirementTypeTest {

    @Test
    void namesMapToTypes() {
        assertSame(RequirementType.HAS_ITEM, RequirementType.byName("has item"));
        assertFalse(RequirementType.HAS_ITEM.inverted);

        // The surrounding spaces are trimmed and case is ignored, and the leading ! gives an
        // inverted type whose base is HAS_ITEM.
        RequirementType notItem = RequirementType.byName(" !Has Item ");
        assertSame(RequirementType.HAS_ITEM, notItem.base);
        assertTrue(notItem.inverted);

        // Some negated names resolve to a constant of their own, not just an inverted base.
        assertSame(RequirementType.STRING_DOES_NOT_EQUAL_IGNORECASE,
                RequirementType.byName("!string equals ignorecase"));
        assertSame(RequirementType.STRING, RequirementType.byName("!string contains").base);
        assertSame(RequirementType.GREATER_THAN_EQUAL_TO, RequirementType.byName(">="));
        assertSame(RequirementType.DOES_NOT_HAVE_EPHEMERAL_COOLDOWN,
                RequirementType.byName("!has ephemeral cooldown"));

        // A near-miss name, or a ! on a type name that isn't known, gives null.
        assertNull(RequirementType.byName("has items"));
        assertNull(RequirementType.byName("!javascript"));
    }
}
