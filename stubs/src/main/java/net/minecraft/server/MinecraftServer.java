// Stand-in for Minecraft 1.21.1's net.minecraft.server.MinecraftServer, written from the mod's calls.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_5455;

/**
 * The server: players, worlds, commands, and one server thread that ticks 20 times a second,
 * running the tasks queued with {@link #execute}, then ticking the players, then END_SERVER_TICK.
 * Every line it prints goes to standard output and is kept for {@link #output()}.
 */
public class MinecraftServer implements Executor {

    private static final long TICK_NANOS = TimeUnit.MILLISECONDS.toNanos(50);

    private final Path gameDir;
    private final class_3324 playerManager = new class_3324(this);
    private final class_2170 commandManager = new class_2170();
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final List<String> output = new ArrayList<>();
    private final long[] tickNanos = new long[100];
    private final Object tickLock = new Object();
    private final Thread thread = new Thread(this::runLoop, "Server thread");
    private volatile int ticks;
    private volatile boolean running = true;

    MinecraftServer(Path gameDir) {
        this.gameDir = gameDir;
        worlds.put(class_1937.field_25179, new class_3218(this, class_1937.field_25179, "plains"));
        worlds.put(class_1937.field_25180, new class_3218(this, class_1937.field_25180, "nether_wastes"));
        worlds.put(class_1937.field_25181, new class_3218(this, class_1937.field_25181, "the_end"));
        thread.setDaemon(true);
    }

    void startThread() {
        thread.start();
    }

    private void runLoop() {
        long next = System.nanoTime();
        while (running) {
            long start = System.nanoTime();
            for (int n = tasks.size(); n > 0; n--) {
                runSafely(tasks.poll());
            }
            if (!running) {
                break;
            }
            ticks++;
            for (class_3222 player : new ArrayList<>(playerManager.method_14571())) {
                runSafely(player::method_5773);
            }
            runSafely(() -> ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this));
            tickNanos[ticks % tickNanos.length] = System.nanoTime() - start;
            synchronized (tickLock) {
                tickLock.notifyAll();
            }
            next += TICK_NANOS;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                try {
                    TimeUnit.NANOSECONDS.sleep(wait);
                } catch (InterruptedException e) {
                    break;
                }
            } else if (wait < -40 * TICK_NANOS) {
                next = System.nanoTime(); // more than 2 s behind: skip ahead like the game does
            }
        }
        for (Runnable task; (task = tasks.poll()) != null; ) {
            runSafely(task);
        }
        method_3739().method_9226(() -> net.minecraft.class_2561.method_43470("Stopping the server"), false);
        runSafely(() -> ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this));
        runSafely(playerManager::method_14597);
        synchronized (tickLock) {
            tickLock.notifyAll();
        }
    }

    private static void runSafely(Runnable task) {
        try {
            task.run();
        } catch (Throwable t) {
            System.err.println("Exception on the server thread");
            t.printStackTrace();
        }
    }

    /** Queues a task to run on the server thread before the next END_SERVER_TICK. */
    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    // --- the test/host API ---------------------------------------------------------------------

    /**
     * Runs one console line (see HOST.md) on the server thread and waits until it ran; an
     * exception it throws is rethrown here. {@code stop} stops the server.
     */
    public void runLine(String line) {
        if (line.strip().equals("stop")) {
            stopServer();
            return;
        }
        if (Thread.currentThread() == thread) {
            Main.console(this, line);
            return;
        }
        CompletableFuture<Void> done = new CompletableFuture<>();
        execute(() -> {
            try {
                Main.console(this, line);
                done.complete(null);
            } catch (Throwable t) {
                done.completeExceptionally(t);
            }
        });
        while (true) {
            if (!thread.isAlive() && !done.isDone()) {
                throw new IllegalStateException("The server has stopped");
            }
            try {
                done.get(100, TimeUnit.MILLISECONDS);
                return;
            } catch (TimeoutException e) {
                // keep waiting while the server runs
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            } catch (ExecutionException e) {
                if (e.getCause() instanceof RuntimeException runtime) {
                    throw runtime;
                }
                if (e.getCause() instanceof Error error) {
                    throw error;
                }
                throw new IllegalStateException(e.getCause());
            }
        }
    }

    /** Waits until {@code n} more ticks have run (or the server has stopped). */
    public void waitTicks(int n) {
        if (Thread.currentThread() == thread) {
            throw new IllegalStateException("waitTicks would block the server thread");
        }
        synchronized (tickLock) {
            int target = ticks + n;
            while (ticks < target && thread.isAlive()) {
                try {
                    tickLock.wait(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /** A copy of every line printed so far. */
    public List<String> output() {
        synchronized (output) {
            return new ArrayList<>(output);
        }
    }

    public void clearOutput() {
        synchronized (output) {
            output.clear();
        }
    }

    /** What {@code stop} does: SERVER_STOPPING fires, the players disconnect, the thread ends. Blocks until done. */
    public void stopServer() {
        if (Thread.currentThread() == thread) {
            throw new IllegalStateException("stopServer waits for the server thread; call it from another thread");
        }
        execute(() -> running = false);
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Whether the server thread still runs. */
    public boolean isRunning() {
        return thread.isAlive();
    }

    /** Prints one output line to standard output and keeps it for {@link #output()}. */
    public void print(String line) {
        synchronized (output) {
            output.add(line);
            System.out.println(line);
        }
    }

    // --- the game's API ------------------------------------------------------------------------

    /** getPlayerManager */
    public class_3324 method_3760() {
        return playerManager;
    }

    /** getCommandManager */
    public class_2170 method_3734() {
        return commandManager;
    }

    /** getCommandSource: the console, permission level 4. */
    public class_2168 method_3739() {
        return new class_2168(this, null, "Server", 4);
    }

    /** getPermissionLevel: 4 for operators, else 0. */
    public int method_3835(GameProfile profile) {
        return playerManager.method_14569(profile) ? 4 : 0;
    }

    /** getWorld */
    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    /** getTicks */
    public int method_3780() {
        return ticks;
    }

    /** getCurrentPlayerCount */
    public int method_3788() {
        return playerManager.method_14571().size();
    }

    /** getMaxPlayerCount */
    public int method_3802() {
        return 20;
    }

    /** getServerMotd */
    public String method_3818() {
        return "A Minecraft Server";
    }

    /** getVersion */
    public String method_3827() {
        return "1.21.1";
    }

    /** getAverageTickTime: milliseconds per tick (tasks and END_SERVER_TICK) over the last 100 ticks. */
    public float method_54832() {
        int counted = Math.min(ticks, tickNanos.length);
        if (counted == 0) {
            return 0.0F;
        }
        long sum = 0;
        for (int i = 0; i < counted; i++) {
            sum += tickNanos[i];
        }
        return sum / (float) counted / 1_000_000.0F;
    }

    /** getSavePath: inside the world folder of the game directory. */
    public Path method_27050(class_5218 path) {
        return gameDir.resolve("world").resolve(path.method_27423()).normalize();
    }

    /** getRegistryManager */
    public class_5455.class_6890 method_30611() {
        return class_5455.BUILTIN;
    }
}
