// Stand-in for Minecraft 1.21.1's MinecraftClient (class_310): builds the game (options, window, input, renderers,
// a superflat world with the player on it, the interaction manager and the integrated server), starts the mods'
// client entrypoints, and runs the loop: 20 ticks a second, frames in between. Headless for tests: no window,
// runTick()/runFrame() driven by the caller.
package net.minecraft;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.standin.ChatCommands;
import net.minecraft.standin.GameLog;
import net.minecraft.standin.WorldStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_310 {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    private static final long TICK_NANOS = 50_000_000L;
    private static final long FRAME_NANOS = 16_000_000L;
    private static volatile class_310 instance;

    public final File field_1697; // runDirectory
    public final class_315 field_1690; // options
    public final class_312 field_1729; // mouse
    public final class_327 field_1772; // textRenderer
    public final class_757 field_1773; // gameRenderer
    public class_638 field_1687; // world
    public class_746 field_1724; // player
    public class_636 field_1761; // interactionManager
    public class_239 field_1765; // crosshairTarget
    public class_437 field_1755; // currentScreen
    public boolean field_1730 = true; // chunkCullingEnabled

    private final class_1041 window;
    private final class_309 keyboard;
    private final class_776 blockRenderManager = new class_776();
    private final class_4599 bufferBuilders = new class_4599();
    private final class_9779 tickCounter = new class_9779();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final class_1132 server;
    private volatile boolean running = true;
    private long ticks;
    private long lastTickNanos = System.nanoTime();

    /**
     * Minecraft's client starts on its title screen with no world, player or integrated server;
     * this stub builds all three here, so client entrypoints already find them.
     */
    public class_310(Path runDir, boolean headless) {
        GameLog.start(runDir);
        instance = this;
        field_1697 = runDir.toFile();
        field_1690 = new class_315();
        window = new class_1041(854, 480, "Minecraft* 1.21.1", headless);
        keyboard = new class_309(this);
        field_1729 = new class_312(this);
        if (!headless) {
            keyboard.setup(window.method_4490());
            field_1729.setup(window.method_4490());
        }
        window.setResizeListener(this::onResolutionChanged);
        field_1772 = new class_327();
        field_1773 = new class_757(this);

        WorldStore store = new WorldStore();
        field_1687 = new class_638(store);
        server = new class_1132(this, store);
        field_1724 = new class_746(this, field_1687);
        field_1724.field_3913 = new class_743(field_1690);
        field_1724.setPosition(0.5, -60.0, 0.5);
        field_1687.spawnEntity(field_1724);
        field_1761 = new class_636(this);
        field_1729.method_1612();
        LOGGER.info("Started the stand-in game ({}) in {}", headless ? "headless" : "window", runDir.toAbsolutePath());

        for (ClientModInitializer initializer : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            initializer.onInitializeClient();
        }
    }

    /** A client without a window, for tests: drive it with runTick() and runFrame(). */
    public static class_310 startHeadless(Path runDir) {
        return new class_310(runDir, true);
    }

    /** getInstance */
    public static class_310 method_1551() {
        return instance;
    }

    /** Runs the loop until the window closes or maxTicks ticks ran (0: no limit). */
    public void run(long maxTicks) {
        long nextTick = System.nanoTime();
        try {
            while (running && !window.shouldClose()) {
                int ran = 0;
                while (running && System.nanoTime() >= nextTick && ran < 10) {
                    runTick();
                    ran++;
                    nextTick += TICK_NANOS;
                    if (maxTicks > 0 && ticks >= maxTicks) {
                        running = false;
                    }
                }
                if (ran == 10) {
                    nextTick = System.nanoTime();
                }
                runFrame();
                long sleep = Math.min(nextTick - System.nanoTime(), FRAME_NANOS);
                if (sleep > 0) {
                    Thread.sleep(sleep / 1_000_000L, (int) (sleep % 1_000_000L));
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            LOGGER.info("Stopping after {} ticks", ticks);
            window.close();
        }
    }

    /** Runs the task on the client thread at the start of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Reads chat lines from standard input on a daemon thread and runs each as a chat command on the client thread. */
    public void startChatInput() {
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    String command = line.trim();
                    if (!command.isEmpty()) {
                        execute(() -> ChatCommands.execute(this, command));
                    }
                }
            } catch (IOException e) {
                LOGGER.warn("Chat input closed", e);
            }
        }, "Chat input");
        reader.setDaemon(true);
        reader.start();
    }

    /** One tick, in the game's order: input events, player input, player and world, server, END_CLIENT_TICK. */
    public void runTick() {
        lastTickNanos = System.nanoTime();
        Runnable task;
        // Queued tasks run here at the start of a tick; Minecraft runs its queued tasks once a
        // frame in its render loop.
        while ((task = tasks.poll()) != null) {
            task.run();
        }
        ticks++;
        if (field_1755 != null) {
            field_1755.tick();
        }
        if (field_1724 != null && field_1687 != null) {
            field_1773.updateCrosshairTarget();
            if (field_1755 == null) {
                handleInputEvents();
            }
            field_1724.field_3913.tick(field_1724.method_5715(), 0.3F);
            if (!field_1687.getEntities().contains(field_1724)) {
                field_1724.tick();
            }
            field_1687.tick();
            server.tick();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** One frame: window events, then the game renderer (camera, world-render events, HUD, screen). */
    public void runFrame() {
        window.pollEvents();
        long now = System.nanoTime();
        float tickDelta = Math.clamp((now - lastTickNanos) / (float) TICK_NANOS, 0.0F, 1.0F);
        tickCounter.set(tickDelta);
        field_1773.render(tickCounter);
    }

    private void handleInputEvents() {
        // Minecraft also opens the inventory, drops items and swaps hands here; this stub handles
        // none of those keys.
        while (field_1690.togglePerspectiveKey.method_1436()) {
            field_1690.method_31043(field_1690.getPerspective().next());
        }
        for (int i = 0; i < 9; i++) {
            while (field_1690.hotbarKeys[i].method_1436()) {
                field_1724.method_31548().field_7545 = i;
            }
        }
        if (field_1690.chatKey.method_1436()) {
            method_1507(new class_408(""));
            return;
        }
        if (field_1690.commandKey.method_1436()) {
            method_1507(new class_408("/"));
            return;
        }
        while (field_1690.attackKey.method_1436()) {
            doAttack();
        }
        // Use fires once per press here; Minecraft also repeats it every 4 ticks while the use key
        // stays held.
        while (field_1690.field_1904.method_1436()) {
            doItemUse();
        }
        if (field_1690.attackKey.isPressed() && field_1729.isCursorLocked()
                && field_1765 instanceof class_3965 hit && hit.method_17783() == class_239.class_240.field_1332) {
            field_1761.method_2902(hit.method_17777(), hit.method_17780());
        }
    }

    private void doAttack() {
        // No attack cooldown: Minecraft skips the attack while its cooldown runs and, outside
        // creative, sets a 10-tick cooldown after a miss.
        if (field_1765 instanceof class_3966 hit) {
            field_1761.method_2918(field_1724, hit.method_17782());
        } else if (field_1765 instanceof class_3965 hit && hit.method_17783() == class_239.class_240.field_1332) {
            field_1761.method_2910(hit.method_17777(), hit.method_17780());
        }
        field_1724.method_6104(class_1268.field_5808);
    }

    private void doItemUse() {
        for (class_1268 hand : class_1268.values()) {
            // Minecraft also waits 4 ticks between uses and swings only when the result asks it
            // to; this stub swings on any accepted entity or block result.
            if (field_1765 instanceof class_3966 hit && field_1761.method_2905(field_1724, hit.method_17782(), hand).method_23665()) {
                field_1724.method_6104(hand);
                return;
            }
            if (field_1765 instanceof class_3965 hit && hit.method_17783() == class_239.class_240.field_1332
                    && field_1761.method_2896(field_1724, hand, hit).method_23665()) {
                field_1724.method_6104(hand);
                return;
            }
            if (field_1761.method_2919(field_1724, hand).method_23665()) {
                return;
            }
        }
    }

    /** setScreen: the new screen is laid out at the scaled size; null closes and locks the cursor again. */
    public void method_1507(class_437 screen) {
        class_437 old = field_1755;
        if (old != null && old != screen) {
            old.removed();
            LOGGER.info("Screen closed: {}", old);
        }
        // Null simply closes here; Minecraft shows its title screen instead when there is no world
        // and its death screen when the player is dead.
        field_1755 = screen;
        if (screen != null) {
            field_1729.method_1610();
            class_304.unpressAll();
            screen.init(this, window.method_4486(), window.method_4502());
            LOGGER.info("Screen opened: {}", screen);
        } else {
            field_1729.method_1612();
        }
    }

    private void onResolutionChanged() {
        if (field_1755 != null) {
            field_1755.init(this, window.method_4486(), window.method_4502());
        }
    }

    /** getWindow */
    public class_1041 method_22683() {
        return window;
    }

    public class_309 getKeyboard() {
        return keyboard;
    }

    /** getServer */
    public class_1132 method_1576() {
        return server;
    }

    /** getBlockRenderManager */
    public class_776 method_1541() {
        return blockRenderManager;
    }

    /** getBufferBuilders */
    public class_4599 method_22940() {
        return bufferBuilders;
    }
}
