package com.ixrerel.deluxemenus.requirement;

import com.ixrerel.deluxemenus.action.ClickHandler;
import com.ixrerel.deluxemenus.menu.MenuHolder;

import java.util.List;

/**
 * The requirements of one {@code requirements:} block, checked in order, with the block's
 * {@code deny_commands}, {@code minimum_requirements} and {@code stop_at_success}.
 */
public final class RequirementList {

    private final List<Requirement> requirements;
    private ClickHandler denyHandler;
    private boolean stopAtSuccess;
    private int minimumRequirements;

    /**
     * The copy keeps later changes to the caller's list from altering which requirements are
     * checked.
     */
    public RequirementList(List<Requirement> requirements) {
        this.requirements = List.copyOf(requirements);
    }

    public void setDenyHandler(ClickHandler denyHandler) {
        this.denyHandler = denyHandler;
    }

    public void setStopAtSuccess(boolean stopAtSuccess) {
        this.stopAtSuccess = stopAtSuccess;
    }

    public void setMinimumRequirements(int minimumRequirements) {
        this.minimumRequirements = minimumRequirements;
    }

    /** The block's own deny handler, run by the caller when the list fails; may be null. */
    public ClickHandler denyHandler() {
        return denyHandler;
    }

    /**
     * Checks the requirements in order. A passing one runs its success handler and counts; with
     * {@code stop_at_success} checking stops once the minimum has passed. A failing one runs its
     * deny handler and fails the list unless it is optional.
     *
     * @return whether at least {@code minimum_requirements} passed and no required one failed
     */
    public boolean evaluate(MenuHolder holder) {
        // With the default minimum of 0, a list whose requirements are all optional passes even
        // when every one of them fails.
        int passed = 0;
        for (Requirement requirement : requirements) {
            if (requirement.evaluate(holder)) {
                passed++;
                if (requirement.successHandler != null) {
                    requirement.successHandler.run(holder);
                }
                // With a minimum of 0, stop_at_success ends the loop after the first pass.
                if (stopAtSuccess && passed >= minimumRequirements) {
                    break;
                }
            } else {
                if (requirement.denyHandler != null) {
                    requirement.denyHandler.run(holder);
                }
                // Returning here skips the later requirements, so their success and deny handlers
                // never run.
                if (!requirement.isOptional()) {
                    return false;
                }
            }
        }
        // With minimum 2 and three requirements where one optional one fails, 2 passed and the
        // list passes.
        return passed >= minimumRequirements;
    }
}
