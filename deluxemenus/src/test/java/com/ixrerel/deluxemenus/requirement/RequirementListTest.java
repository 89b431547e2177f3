/*
 * Checks how RequirementList combines optional and required requirements, a minimum count and
 * early stopping, using fixed-result requirements.
 */
package com.ixrerel.deluxemenus.requirement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrerel.deluxemenus.menu.MenuHolder;

import java.util.List;

import org.junit.jupiter.api.Test;

class RequirementListTest {

    /**
     * Fixed ignores the holder, so a holder built from nulls is enough.
     */
    private static final MenuHolder HOLDER = new MenuHolder(null, null);

    /** A requirement with a fixed result that counts how often it was checked. */
    private static final class Fixed extends Requirement {
        private final boolean result;
        int checks;

        Fixed(boolean result, boolean optional) {
            this.result = result;
            // optional is a field inherited from Requirement and is set here.
            this.optional = optional;
        }

        @Override
        public boolean evaluate(MenuHolder holder) {
            checks++;
            return result;
        }
    }

    /**
     * Builds a list from the given requirements with the given minimum and evaluates it once.
     */
    private static boolean evaluate(int minimum, Requirement... requirements) {
        RequirementList list = new RequirementList(List.of(requirements));
        list.setMinimumRequirements(minimum);
        return list.evaluate(HOLDER);
    }

    @Test
    void withoutMinimumEveryRequiredOneMustPass() {
        // With a minimum of 0, only the required one has to pass, and the failing optional one
        // doesn't block the result.
        assertTrue(evaluate(0, new Fixed(true, false), new Fixed(false, true)));
        assertFalse(evaluate(0, new Fixed(true, false), new Fixed(false, false)));
    }

    @Test
    void minimumCountsPassedOnes() {
        // Two of the three pass, which meets the minimum of 2, while below only one passes.
        assertTrue(evaluate(2, new Fixed(true, true), new Fixed(false, true), new Fixed(true, true)));
        assertFalse(evaluate(2, new Fixed(true, true), new Fixed(false, true), new Fixed(false, true)));
    }

    @Test
    void stopAtSuccessSkipsTheRestOnceTheMinimumPassed() {
        // A required requirement that would fail if it were ever checked.
        Fixed rest = new Fixed(false, false);
        RequirementList list = new RequirementList(List.of(new Fixed(true, false), rest));
        list.setMinimumRequirements(1);
        list.setStopAtSuccess(true);
        assertTrue(list.evaluate(HOLDER));
        // The first requirement passing already meets the minimum of 1, so with stopAtSuccess set
        // the rest is never checked and the list passes.
        assertEquals(0, rest.checks);
    }
}
