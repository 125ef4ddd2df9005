// Stand-in for Minecraft 1.21.1's MinecraftServer: a task queue run on the game thread each tick, the players and the worlds.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MinecraftServer implements Executor {
    protected static final Logger LOGGER = LoggerFactory.getLogger("StandIn/Server");
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /** Queues the task; it runs on the server side within the next tick. */
    @Override
    public void execute(Runnable task) {
        // Always queued, even from the game thread; vanilla runs a task at once when called on the
        // server's own thread.
        tasks.add(task);
    }

    /** Runs the queued tasks (and those they queue). */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            try {
                task.run();
            } catch (RuntimeException e) {
                LOGGER.error("Server task failed", e);
            }
        }
    }

    /** One server tick: queued tasks, then the players' sync. */
    public void tick() {
        runTasks();
        method_3760().tick();
    }

    public abstract class_3324 method_3760();

    public abstract class_3218 method_3847(class_5321<class_1937> key);

    public abstract Path method_27050(class_5218 path);
}
