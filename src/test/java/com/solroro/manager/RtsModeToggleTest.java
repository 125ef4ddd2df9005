/*
 * Drives the R key through TestGame's key taps and checks both directions of the toggle. One tap
 * must turn on RTS mode and its camera controller, set field_26665 as the perspective, unlock the
 * cursor and lift the camera clear of the player. A second tap must turn both off and set
 * field_26664. leaveRtsMode runs first so the test starts from the off state whatever an earlier
 * test left.
 */
package com.solroro.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solroro.ModContext;
import com.solroro.TestGame;

import net.minecraft.class_310;
import net.minecraft.class_5498;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class RtsModeToggleTest {
    @Test
    void rTogglesRtsModeCameraAndCursor() {
        class_310 client = TestGame.client();
        ModContext ctx = ModContext.getInstance();
        TestGame.leaveRtsMode();

        // Each tap is followed by one tick so the key is handled before the asserts read the mode.
        TestGame.tapKey(GLFW.GLFW_KEY_R);
        TestGame.ticks(1);
        client.runFrame();
        assertTrue(ctx.isRtsMode());
        assertTrue(ctx.getCameraController().isEnabled());
        assertEquals(class_5498.field_26665, client.field_1690.getPerspective());
        assertFalse(client.field_1729.isCursorLocked());
        // The camera stands above the player, detached from its eyes.
        assertTrue(client.field_1773.method_19418().method_19326().field_1351 > client.field_1724.method_33571().field_1351 + 2);

        TestGame.tapKey(GLFW.GLFW_KEY_R);
        TestGame.ticks(1);
        assertFalse(ctx.isRtsMode());
        assertFalse(ctx.getCameraController().isEnabled());
        assertEquals(class_5498.field_26664, client.field_1690.getPerspective());
    }
}
