/*
 * Runs deferred Runnables on server ticks, driven by DeluxeMenus calling tick at the end of every
 * server tick and clear when the server stops. New tasks wait in a staging list and join the
 * pending list only at the start of the next tick. This keeps tasks scheduled while others run out
 * of the current pass.
 */
package com.ixrerel.deluxemenus;

import java.util.ArrayList;
import java.util.List;

/**
 * A minimal tick scheduler: tasks run on server ticks after their delay.
 */
public final class Scheduler {

    private record Task(long dueTick, Runnable runnable) {}

    private static final List<Task> TASKS = new ArrayList<>();
    private static final List<Task> ADDED = new ArrayList<>();
    private static long tick;

    private Scheduler() {}

    /**
     * The delay is clamped to at least one tick. For example, at tick 10, later(0, r) is due at
     * 11, and because tick increments before checking, r runs on the very next call.
     */
    public static void later(long delayTicks, Runnable runnable) {
        ADDED.add(new Task(tick + Math.max(1, delayTicks), runnable));
    }

    /** Schedules on the very next tick, escaping the current call stack. */
    public static void next(Runnable runnable) {
        later(1, runnable);
    }

    public static void tick() {
        tick++;
        TASKS.addAll(ADDED);
        ADDED.clear();
        if (TASKS.isEmpty()) {
            return;
        }
        List<Task> due = new ArrayList<>();
        TASKS.removeIf(task -> {
            if (task.dueTick <= tick) {
                due.add(task);
                return true;
            }
            return false;
        });
        for (Task task : due) {
            // Each task runs in its own try, so one failure is logged and the remaining due tasks
            // still run.
            try {
                task.runnable.run();
            } catch (Exception e) {
                DeluxeMenus.LOGGER.error("A DeluxeMenus action failed", e);
            }
        }
    }

    public static void clear() {
        TASKS.clear();
        ADDED.clear();
    }
}
