/*
 * Checks that a move, a mine and a place each write their line to a separate trace file in the
 * game folder's logs, and that timings reach latest.log while RTS mode is on. After /clear the
 * pickaxe is given first and the dirt second, so keys 1 and 2 select them for the mine and the
 * place.
 */
package com.solroro.debug;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solroro.ModContext;
import com.solroro.TestGame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_243;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class TraceLogsTest {
    @Test
    void moveMinePlaceAndTimingsAreLoggedUnderTheGameFolder() throws IOException {
        class_310 client = TestGame.client();
        Path logs = client.field_1697.toPath().resolve("logs");
        for (String trace : new String[] {"solroro-move-trace.log", "solroro-mine-trace.log", "solroro-placement-trace.log"}) {
            // Deleting old traces first makes each contains-check show that this run wrote the
            // line.
            Files.deleteIfExists(logs.resolve(trace));
        }
        TestGame.leaveRtsMode();
        TestGame.command("/clear");
        TestGame.command("/tp 594.5 -60 0.5 0 0");
        TestGame.command("/setblock 596 -60 4 stone");
        TestGame.command("/give @s minecraft:diamond_pickaxe");
        TestGame.command("/give @s minecraft:dirt 4");
        TestGame.tapKey(GLFW.GLFW_KEY_1);
        TestGame.tapKey(GLFW.GLFW_KEY_R);

        rightClick(client, new class_243(594.5, -60.0, 2.5));
        // The top face of the stone set at (596, -60, 4), so this click mines it.
        rightClick(client, new class_243(596.5, -59.0, 4.5));
        TestGame.tapKey(GLFW.GLFW_KEY_2);
        rightClick(client, new class_243(592.5, -60.0, 3.5));
        assertTrue(Files.readString(logs.resolve("solroro-move-trace.log")).contains("action=MOVE"));
        assertTrue(Files.readString(logs.resolve("solroro-mine-trace.log")).contains("Started digging 596, -60, 4"));
        assertTrue(Files.readString(logs.resolve("solroro-placement-trace.log")).contains("Place action succeeded at 592, -60, 3"));

        // The timings are reported every 5 s while RTS mode is on, into the game's log.
        Path latest = logs.resolve("latest.log");
        long end = System.nanoTime() + 7_000_000_000L;
        // Polls for up to 7 s, past one 5 s report interval, ticking and drawing so the game keeps
        // running meanwhile.
        while (!Files.readString(latest).contains("[Perf] input.tick") && System.nanoTime() < end) {
            TestGame.ticks(1);
            client.runFrame();
        }
        // Checked again so that a timeout fails the test rather than passing through.
        assertTrue(Files.readString(latest).contains("[Perf] input.tick"));
        TestGame.leaveRtsMode();
        TestGame.tapKey(GLFW.GLFW_KEY_1);
        TestGame.command("/clear");
    }

    /** Right-clicks where the camera shows the point and lets the task run out. */
    private static void rightClick(class_310 client, class_243 pos) {
        TestGame.mouseMove(TestGame.windowPoint(pos));
        TestGame.ticks(1);
        TestGame.click(GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        // Runs at least two ticks, since the queue may still be empty just after the click, then
        // ticks until it empties or 400 ticks pass.
        for (int i = 0; i < 400 && (i < 2 || ModContext.getInstance().getActionExecutor().hasQueuedTasks()); i++) {
            TestGame.ticks(1);
        }
    }
}
