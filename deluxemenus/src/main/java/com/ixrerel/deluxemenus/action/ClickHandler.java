package com.ixrerel.deluxemenus.action;

import com.ixrerel.deluxemenus.Scheduler;
import com.ixrerel.deluxemenus.menu.MenuHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds parsed click actions and runs them against a {@link MenuHolder}.
 *
 * <p>Parsing lives in {@link ClickAction#parse}, execution in
 * {@link ActionExecutor}, timing in {@link Scheduler}.
 */
public final class ClickHandler {

    private final List<ClickAction> actions;

    private ClickHandler(List<ClickAction> actions) {
        this.actions = actions;
    }

    /** Builds a handler from action lines; {@code null} when none of them parse. */
    public static ClickHandler of(List<String> lines) {
        List<ClickAction> actions = new ArrayList<>();
        for (String line : lines) {
            ClickAction action = ClickAction.parse(line);
            if (action != null) actions.add(action);
        }
        // Unparseable lines are dropped; an all-invalid list yields null, not an empty handler.
        return actions.isEmpty() ? null : new ClickHandler(actions);
    }

    public void run(MenuHolder holder) {
        // A chance veto skips only that action; the rest are still scheduled, in line order.
        for (ClickAction action : actions) schedule(holder, action);
    }

    /** Applies chance roll and delay, then defers execution; false when the chance roll vetoed it. */
    public static boolean schedule(MenuHolder holder, ClickAction action) {
        if (!action.checkChance(holder)) return false;
        ActionExecutor.Task task = ActionExecutor.task(holder, action);
        // Actions without a delay still pass through Scheduler.later with 0, so every action takes
        // the same deferred path.
        Scheduler.later(action.hasDelay() ? action.delay(holder) : 0L, task::run);
        return true;
    }
}
