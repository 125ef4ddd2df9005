/*
 * Each test builds terrain near 150 0 with chat commands, starts executeMoveTo in RTS mode and
 * ticks until the executor is idle, so the walking goes through KeyboardInputMixin's steering of
 * the player's input. The cases are a ledge step-up, breaking leaves that close the only way, a
 * forced jump into a drop the path refuses, a move that ends under water, and a ridden boat
 * steered over water. cleanUp resets the whole area, so the tests can run in any order.
 */
package com.solroro.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solroro.ModContext;
import com.solroro.TestGame;

import net.minecraft.class_1690;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Job 7: moves given as the menu gives them, walked by the player's own input, one per movement mode. */
class MoveJobTest {
    private ActionExecutor executor;
    private class_746 player;

    @BeforeEach
    void rtsMode() {
        TestGame.client();
        TestGame.leaveRtsMode();
        // leaveRtsMode first makes R always switch RTS mode on, whatever an earlier test left.
        TestGame.tapKey(GLFW.GLFW_KEY_R);
        executor = ModContext.getInstance().getActionExecutor();
        player = TestGame.client().field_1724;
    }

    @AfterEach
    void cleanUp() {
        // cancel stops any move still running before the world is rebuilt. The commands after it
        // restore dirt under grass with air above over x 140..175, z -12..12, up to y -54.
        executor.cancel();
        TestGame.leaveRtsMode();
        TestGame.command("/kill @e[type=minecraft:boat]");
        TestGame.command("/tp @s 150.5 -60 0.5");
        TestGame.command("/fill 140 -63 -12 175 -62 12 minecraft:dirt");
        TestGame.command("/fill 140 -61 -12 175 -61 12 minecraft:grass_block");
        TestGame.command("/fill 140 -60 -12 175 -54 12 minecraft:air");
        TestGame.command("/clear");
    }

    /** Ticks until the queue is empty; returns the ticks it took. */
    private int runUntilIdle(int maxTicks) {
        // Counts from 1, so the result is the number of ticks run, including the one that emptied
        // the queue. For example, idle after the third tick returns 3.
        for (int i = 1; i <= maxTicks; i++) {
            TestGame.ticks(1);
            if (!executor.isActive() && !executor.hasQueuedTasks()) {
                return i;
            }
        }
        // The position in the message shows where a stuck move stopped.
        throw new AssertionError("move still running after " + maxTicks + " ticks at " + player.method_19538());
    }

    @Test
    void moveWalksThePathUpALedge() {
        TestGame.command("/tp @s 150.5 -60 0.5");
        // Stone at y -60 from x 153 onward makes a one-block ledge ahead of the player at 150.5;
        // the target at y -58.5 lies above its top face at -59.
        TestGame.command("/fill 153 -60 -2 160 -60 3 minecraft:stone");

        executor.executeMoveTo(new class_243(157.5, -58.5, 0.5));
        int ticks = runUntilIdle(200);

        // Walked there at walking pace, stepping up onto the ledge, not put there.
        assertTrue(ticks > 25, "took " + ticks + " ticks");
        // Standing on that stone puts the feet exactly at its top, -59.
        assertEquals(-59.0, player.method_23318(), 1.0E-6);
        assertTrue(player.method_24828());
        assertEquals(157.5, player.method_23317(), 0.8);
        assertEquals(0.5, player.method_23321(), 0.8);
    }

    @Test
    void moveBreaksTheLeavesThatCloseTheOnlyWay() {
        // Stone with a two-high air tunnel along z 0 from x 149 to 159, plugged at x 154 by leaves
        // in both blocks, so the only way runs through the leaves.
        TestGame.command("/fill 148 -60 -1 160 -58 1 minecraft:stone");
        TestGame.command("/fill 149 -60 0 159 -59 0 minecraft:air");
        TestGame.command("/fill 154 -60 0 154 -59 0 minecraft:oak_leaves");
        TestGame.command("/tp @s 150.5 -60 0.5");

        executor.executeMoveTo(new class_243(158.5, -60.0, 0.5));
        runUntilIdle(300);

        assertEquals(158.5, player.method_23317(), 0.8);
        // Only the upper leaf position, at y -59, is checked.
        assertTrue(TestGame.client().field_1687.method_8320(new class_2338(154, -59, 0)).method_26215());
    }

    @Test
    void unsafeDropJumpsOffTheEdgeAndFinishesAtTheBottom() {
        // A pit six deep in a raised floor: the path refuses it, the menu's Jump takes it.
        TestGame.command("/fill 145 -60 -6 165 -55 6 minecraft:stone");
        // Stone from y -60 to -55 makes a floor whose top is -54. The cut 152..155 by -2..2 opens
        // down to the grass, whose top is -60, so the fall is six blocks.
        TestGame.command("/fill 152 -60 -2 155 -55 2 minecraft:air");
        TestGame.command("/tp @s 148.5 -54 0.5");

        executor.executeMoveTo(new class_243(153.5, -60.0, 0.5), true);
        boolean jumpedFromTheFloor = false;
        for (int i = 0; i < 200 && executor.isActive(); i++) {
            // onFloor is read before the tick and the speed after it, so only a jump that started
            // on the floor counts; a field_1351 speed above 0.3 counts as leaving upward.
            boolean onFloor = player.method_24828() && player.method_23318() == -54.0;
            TestGame.ticks(1);
            jumpedFromTheFloor |= onFloor && player.method_18798().field_1351 > 0.3;
        }

        // The loop ends when the executor goes inactive or after 200 ticks; this check requires
        // that it went inactive.
        assertFalse(executor.isActive());
        assertTrue(jumpedFromTheFloor, "the forced jump left the floor upward");
        assertEquals(-60.0, player.method_23318(), 1.0E-6);
        assertTrue(player.method_24828());
    }

    @Test
    void underwaterMoveFinishesNearTheTargetBelowTheSurface() {
        TestGame.command("/fill 145 -63 -6 165 -61 6 minecraft:water");
        TestGame.command("/tp @s 150.5 -60.5 0.5");

        // y -63 is inside the bottom block of a pond filling -63 to -61; the player starts at
        // -60.5, inside the top water block.
        class_243 target = new class_243(156.5, -63.0, 0.5);
        executor.executeMoveTo(target);
        runUntilIdle(300);

        // Ending within 1.5 blocks of the target counts as arrived.
        assertTrue(player.method_19538().method_1022(target) < 1.5, "ended at " + player.method_19538());
        assertTrue(player.method_5869(), "under water");
    }

    @Test
    void boatPathsOverWaterToTheClickedSurface() {
        TestGame.command("/fill 145 -63 -10 170 -61 10 minecraft:water");
        // Summoned in the top water block, at y -61.
        TestGame.command("/summon minecraft:boat 148.5 -61 0.5");
        // Takes the first boat found; the /kill in cleanUp makes sure no boat from an earlier test
        // is picked.
        class_1690 boat = (class_1690) TestGame.client().field_1687.getEntities().stream()
                .filter(entity -> entity instanceof class_1690).findFirst().orElseThrow();
        assertTrue(player.startRiding(boat));

        executor.executeMoveTo(new class_243(163.5, -59.5, 6.5));
        runUntilIdle(400);

        assertTrue(player.method_5854() == boat, "still riding");
        // Only the horizontal distance is checked, within 2.5 blocks, so the target's y plays no
        // part.
        assertTrue(Math.hypot(boat.method_23317() - 163.5, boat.method_23321() - 6.5) < 2.5, "boat at " + boat.method_19538());
    }
}
