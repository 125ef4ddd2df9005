/*
 * Drives the RTS camera with events sent to the real window rather than with handler calls. Held
 * keys pan and lift the camera while the player stays put, a middle-button drag turns it, and
 * wheel steps set its height above the player. A left click on the ground selects it and opens the
 * menu, which Escape then closes. Events sent to the window only take effect while the client
 * runs, which is why hold pumps frames and ticks itself.
 */
package com.solroro.camera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solroro.ModContext;
import com.solroro.TestGame;

import net.minecraft.class_243;
import net.minecraft.class_310;

import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

/**
 * The tag lets a test run include or exclude this class, which needs a window to send events to.
 */
@Tag("window")
class CameraControlsTest {
    @Test
    void keysPanAndLiftMiddleDragTurnsWheelZoomsEscapeClears() throws InterruptedException {
        class_310 client = TestGame.client();
        ModContext ctx = ModContext.getInstance();
        CameraController camera = ctx.getCameraController();
        TestGame.leaveRtsMode();
        TestGame.command("/tp 540.5 -60 0.5 0 0");
        TestGame.pressKey("r");
        class_243 player = client.field_1724.method_19538();
        class_243 start = camera.getCameraPos();

        // The camera looks along +z: W pans that way; the player, whose forward key it also is, stays.
        hold(client, "w");
        class_243 panned = camera.getCameraPos();
        assertTrue(panned.field_1350 - start.field_1350 > 1.0, "W pans forward: " + start + " -> " + panned);
        hold(client, "space");
        assertTrue(camera.getCameraPos().field_1351 > panned.field_1351 + 1.0);
        hold(client, "shift");
        // Two shift holds are needed: the first has to undo the space lift before the camera can
        // drop more than 1 below the panned height.
        hold(client, "shift");
        assertTrue(camera.getCameraPos().field_1351 < panned.field_1351 - 1.0);
        assertEquals(player.field_1352, client.field_1724.method_23317(), 1.0E-6);
        assertEquals(player.field_1350, client.field_1724.method_23321(), 1.0E-6);
        assertEquals(player.field_1351, client.field_1724.method_23318(), 1.0E-6);

        // Middle drag 100 x 40 window pixels = 50 x 20 GUI pixels, at 0.3 degrees each.
        String window = TestGame.windowId();
        TestGame.xdotool("mousemove", "--window", window, "200", "200");
        TestGame.xdotool("mousedown", "2");
        TestGame.xdotool("mousemove", "--window", window, "300", "240");
        TestGame.xdotool("mouseup", "2");
        // 50 × 0.3 gives 15 degrees of yaw, and 20 × 0.3 gives 6 degrees of pitch, so a reading of
        // 66 means the pitch started at 60.
        assertEquals(15.0F, camera.getYaw(), 0.01F);
        assertEquals(66.0F, camera.getPitch(), 0.01F);

        // Two wheel steps in: the zoom sets how far above the player the camera is placed.
        TestGame.xdotool("click", "4");
        TestGame.xdotool("click", "4");
        TestGame.pressKey("r");
        // Two R presses leave and re-enter RTS mode, so the camera is placed afresh at the zoomed
        // distance, 18 above the player.
        TestGame.pressKey("r");
        assertEquals(client.field_1724.method_23318() + 18.0, camera.getCameraPos().field_1351, 1.0E-6);

        // A left click on the ground selects it and opens the menu; Escape clears both.
        double[] ground = TestGame.windowPoint(new class_243(540.5, -60.0, 3.5));
        // The projected window point is rounded to whole pixels for the event tool.
        TestGame.xdotool("mousemove", "--window", window, Long.toString(Math.round(ground[0])), Long.toString(Math.round(ground[1])));
        TestGame.ticks(1);
        TestGame.xdotool("click", "1");
        assertFalse(ctx.getSelectionSystem().getSelectedTargets().isEmpty());
        assertTrue(ctx.getContextMenuRenderer().isOpen());
        TestGame.pressKey("Escape");
        assertTrue(ctx.getSelectionSystem().getSelectedTargets().isEmpty());
        assertFalse(ctx.getContextMenuRenderer().isOpen());
        TestGame.leaveRtsMode();
    }

    /** Holds a key for 0.3 s of game frames and ticks. */
    private static void hold(class_310 client, String key) throws InterruptedException {
        TestGame.xdotool("keydown", key);
        long end = System.nanoTime() + 300_000_000L;
        while (System.nanoTime() < end) {
            client.runFrame();
            client.runTick();
            // At most about 20 passes of a frame, a tick and a 15 ms sleep fit in the 300 ms,
            // fewer when frames are slow.
            Thread.sleep(15);
        }
        TestGame.xdotool("keyup", key);
        // One more frame after the key-up lets the release be processed before the caller reads
        // the camera.
        client.runFrame();
    }
}
