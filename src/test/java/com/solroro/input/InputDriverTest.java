/*
 * Checks what the player's input fields and rotation become while the executor drives the player.
 * Each test enters RTS mode, starts a move or mine task directly, ticks the game, and reads
 * heading, forward, jump, swimming or facing. After each test the executor is cancelled and x 110
 * to 135, z -8 to 8 is rebuilt. The rebuild lays dirt at y -63 to -62, grass at -61 and air from
 * -60 to -58, so the next test starts on the same flat ground.
 */
package com.solroro.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solroro.ModContext;
import com.solroro.TestGame;
import com.solroro.action.ActionExecutor;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_744;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The input driver (KeyboardInputMixin): what the player's Input and rotation become while a task moves or faces. */
class InputDriverTest {
    private ActionExecutor executor;
    private class_746 player;
    private class_744 input;

    @BeforeEach
    void rtsMode() {
        TestGame.client();
        TestGame.leaveRtsMode();
        TestGame.tapKey(GLFW.GLFW_KEY_R);
        executor = ModContext.getInstance().getActionExecutor();
        player = TestGame.client().field_1724;
        input = player.field_3913;
    }

    @AfterEach
    void cleanUp() {
        // Cancelled before the terrain reset so that no task keeps acting on the ground while it
        // is rebuilt.
        executor.cancel();
        TestGame.leaveRtsMode();
        TestGame.command("/tp @s 120.5 -60 0.5");
        TestGame.command("/fill 110 -63 -8 135 -62 8 minecraft:dirt");
        TestGame.command("/fill 110 -61 -8 135 -61 8 minecraft:grass_block");
        TestGame.command("/fill 110 -60 -8 135 -58 8 minecraft:air");
        TestGame.command("/clear");
    }

    @Test
    void turnsTowardTheTargetAndPressesForward() {
        TestGame.command("/tp @s 125.5 -60 0.5");
        // A fixed starting yaw, so a reading of 90 two ticks later comes from the driver.
        player.method_36456(0.0F);

        // The target is six blocks toward -X at the same height.
        executor.executeMoveTo(new class_243(119.5, -60.0, 0.5));
        TestGame.ticks(2);

        // Yaw 90 faces -X; the player walks there by its forward input.
        assertEquals(90.0F, player.method_36454(), 1.0E-3F);
        assertEquals(1.0F, input.field_3905);
        assertTrue(input.field_3910);
        // Checks that the player actually moved, not only that the input was set.
        assertTrue(player.method_23317() < 125.5);
    }

    @Test
    void jumpsUpAStepOnlyAtItsEdge() {
        TestGame.command("/tp @s 115.5 -60 0.5");
        // A stone layer starting at x 119 makes a one-block step, and the target stands on top of
        // it at y -59.
        TestGame.command("/fill 119 -60 -2 125 -60 2 minecraft:stone");

        executor.executeMoveTo(new class_243(123.5, -59.0, 0.5));
        double maxXAtJump = Double.NaN;
        for (int i = 0; i < 100 && Double.isNaN(maxXAtJump); i++) {
            // Read before the tick, so the recorded value is the box edge that led to the jump.
            double maxX = player.method_5829().field_1320;
            TestGame.ticks(1);
            if (input.field_3904) {
                maxXAtJump = maxX;
            }
        }

        // The box reached the last 0.15 of its block before the step, and no jump came earlier.
        assertTrue(maxXAtJump >= 118.85 && maxXAtJump <= 119.0, "jumped with box max x " + maxXAtJump);
        TestGame.ticks(60);
        // After 60 more ticks the player's feet rest on the step.
        assertEquals(-59.0, player.method_23318(), 1.0E-6);
    }

    @Test
    void swimsUpWhileTheTargetLiesAbove() {
        // An island across deep water: the player keeps its head above the surface all the way.
        TestGame.command("/fill 113 -63 -8 135 -61 8 minecraft:water");
        TestGame.command("/fill 124 -63 -1 125 -61 1 minecraft:stone");
        TestGame.command("/tp @s 111.5 -60 0.5");

        executor.executeMoveTo(new class_243(124.5, -59.5, 0.5));
        boolean submerged = false;
        for (int i = 0; i < 300 && executor.isActive(); i++) {
            TestGame.ticks(1);
            // Or-ing keeps any single submerged tick, so one dip fails the test.
            submerged |= player.method_5869();
        }

        assertFalse(executor.isActive());
        assertFalse(submerged);
        assertTrue(player.method_23317() > 123.0, "reached the island: " + player.method_19538());
    }

    @Test
    void facesTheTargetWhileStanding() {
        TestGame.command("/tp @s 120.5 -60 0.5");
        TestGame.command("/setblock 122 -60 1 minecraft:dirt");

        executor.executeMine(List.of(new class_2338(122, -60, 1)));
        for (int i = 0; i < 20 && !executor.hasActiveFacing(); i++) {
            TestGame.ticks(1);
        }
        // Read before one more tick, so the turn toward the target has been applied by the time it
        // is checked.
        class_243 target = executor.getFacingTarget();
        TestGame.ticks(1);

        // The look ray from the eyes passes through the facing target.
        class_243 eye = player.method_33571();
        // Moves from the eye along the look direction by the distance to the target; a target 2.1
        // away gives the point 2.1 along the ray.
        class_243 look = eye.method_1019(player.getRotationVector().method_1021(eye.method_1022(target)));
        assertTrue(look.method_1022(target) < 0.01, "looks at " + look + " not " + target);
        // An unchanged x shows the player turned without walking.
        assertEquals(120.5, player.method_23317(), 1.0E-6);
    }
}
