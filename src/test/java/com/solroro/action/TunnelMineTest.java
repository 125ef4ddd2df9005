/*
 * Digs a tunnel through the tunnel screen into a stone box that holds three hazards: a hole under
 * the floor, water at the side and gravel in the ceiling. It gives dirt and torches, runs until
 * the executor is idle and the queue is empty, then checks the opening, the torch, the filled
 * hole, the removed water and where the player ended. Two pure tests check TunnelMineState's
 * phase, segment and torch bookkeeping, and which positions TunnelMiningGeometry returns for the
 * fluid checks of each segment.
 */
package com.solroro.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solroro.ModContext;
import com.solroro.TestGame;
import com.solroro.menu.TunnelMiningPlan;
import com.solroro.menu.TunnelMiningScreen;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_364;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class TunnelMineTest {
    @Test
    void tunnelScreenDigsFillsSealsAndLights() {
        class_310 client = TestGame.client();
        ActionExecutor executor = ModContext.getInstance().getActionExecutor();
        TestGame.leaveRtsMode();
        TestGame.command("/clear");
        TestGame.command("/tp @s 230.5 -60 0.5 0 0");
        // The stone box is 5 wide, 4 high and 10 long in z, so the 2-high tunnel at x 230 runs
        // inside solid rock.
        TestGame.command("/fill 228 -60 3 232 -57 12 minecraft:stone");
        // A hole under the floor path at z 5; the later check at 306 requires it to be solid
        // again.
        TestGame.command("/setblock 230 -61 5 minecraft:air");
        // Water beside the tunnel at x 231, z 6; after the run that cell must hold no fluid.
        TestGame.command("/setblock 231 -60 6 minecraft:water");
        // Gravel sits at y -58, right above the tunnel's 2-high opening at y -60..-59.
        TestGame.command("/setblock 230 -58 8 minecraft:gravel");
        TestGame.command("/item replace entity @s weapon.mainhand with minecraft:diamond_pickaxe");
        TestGame.command("/give @s minecraft:dirt 16");
        TestGame.command("/give @s minecraft:torch 4");
        TestGame.tapKey(GLFW.GLFW_KEY_R);
        client.runFrame();

        // As the menu's Dig Tunnel entry does; the default plan is 8 segments of the 1x2 section.
        client.method_1507(new TunnelMiningScreen(null, new class_2338(230, -60, 3)));
        // Buttons are found by their current label, so if a label changes, clickButton throws
        // instead of clicking.
        clickButton(client, "Auto Torches: Off");
        clickButton(client, "Start Mining");
        // The loop ends only when the executor is neither active nor holding queued tasks, with a
        // cap of 2000 ticks.
        for (int i = 0; i < 2000 && (executor.isActive() || executor.hasQueuedTasks()); i++) {
            TestGame.ticks(1);
        }

        // Eight segments span z 3..10, two cells high. Every cell must be open except 230, -60, 7,
        // which must hold the torch asserted next.
        for (int z = 3; z <= 10; z++) {
            for (int y = -60; y <= -59; y++) {
                class_2680 cell = client.field_1687.method_8320(new class_2338(230, y, z));
                assertTrue(cell.method_26215() || z == 7 && y == -60, "open at " + z + ", " + y + ": " + cell);
            }
        }
        assertEquals(class_2246.TORCH, client.field_1687.method_8320(new class_2338(230, -60, 7)).method_26204());
        assertFalse(client.field_1687.method_8320(new class_2338(230, -61, 5)).method_26215());
        assertTrue(client.field_1687.method_8320(new class_2338(231, -60, 6)).method_26227().method_15769());
        // The player ends within 0.5 of z 10.5, the centre of the last segment.
        assertEquals(10.5, client.field_1724.method_23321(), 0.5);
        TestGame.leaveRtsMode();
        TestGame.command("/clear");
    }

    /**
     * Only the open screen's direct children are searched. The first widget whose label matches
     * exactly is clicked at its centre, and an AssertionError is thrown when none matches.
     */
    private static void clickButton(class_310 client, String label) {
        for (class_364 child : client.field_1755.method_25396()) {
            if (child instanceof class_339 button && button.getMessage().getString().equals(label)) {
                TestGame.click(button.getX() + button.getWidth() / 2.0, button.getY() + button.getHeight() / 2.0,
                        GLFW.GLFW_MOUSE_BUTTON_LEFT);
                return;
            }
        }
        throw new AssertionError("No button " + label);
    }

    @Test
    void stateStartsAndMovesOnInTheWorkPhaseAndDropsTorchesOnce() {
        TunnelMineState state = new TunnelMineState(new TunnelMiningPlan(List.of(), List.of(),
                List.of(new class_2338(0, 63, 0), new class_2338(0, 63, 1)), List.of(), List.of(1), 0));
        assertEquals(0, state.segment());
        assertEquals(TunnelPhase.WORK, state.phase());
        assertTrue(state.hasPendingTorchSegment(1));

        // Moving to ADVANCE and then to segment 1 still yields WORK, so changing the segment puts
        // the phase back to WORK.
        TunnelMineState next = state.withPhase(TunnelPhase.ADVANCE).withSegment(1);
        assertEquals(1, next.segment());
        assertEquals(TunnelPhase.WORK, next.phase());

        // Removing a segment that is not pending returns the same instance.
        assertSame(next, next.withoutPendingTorchSegment(0));
        // Removing a pending segment gives a new state that differs only in that segment; the
        // floor path stays equal.
        TunnelMineState lit = next.withoutPendingTorchSegment(1);
        assertNotEquals(next, lit);
        assertFalse(lit.hasPendingTorchSegment(1));
        assertEquals(next.floorPath(), lit.floorPath());
    }

    @Test
    void fluidChecksSurroundTheSegmentButNotTheOpenPartBehind() {
        // Three path positions along z at y 63 and a two-cell section with offsets y 0 and y 1.
        TunnelMineState state = new TunnelMineState(new TunnelMiningPlan(List.of(), List.of(),
                List.of(new class_2338(0, 63, 0), new class_2338(0, 63, 1), new class_2338(0, 63, 2)),
                List.of(new class_2338(0, 0, 0), new class_2338(0, 1, 0)), List.of(), 0));

        // For segment 1 at 0, 63, 1 the ten expected cells are: the two section cells at y 64 and
        // 65, the same two one step ahead at z 2, the cell above at y 66, the floor at y 63, and
        // both sides at x ±1 for y 64 and 65. Nothing at z 0 behind is included.
        Set<class_2338> segmentOne = new HashSet<>(TunnelMiningGeometry.collectTunnelFluidCheckPositions(state, 1));
        assertEquals(Set.of(
                new class_2338(0, 64, 1), new class_2338(0, 65, 1),
                new class_2338(0, 64, 2), new class_2338(0, 65, 2), new class_2338(0, 66, 1), new class_2338(0, 63, 1),
                new class_2338(1, 64, 1), new class_2338(-1, 64, 1), new class_2338(1, 65, 1), new class_2338(-1, 65, 1)),
                segmentOne);

        List<class_2338> segmentZero = TunnelMiningGeometry.collectTunnelFluidCheckPositions(state, 0);
        // Segment 0 also gets no cell behind it at z -1, while the cell ahead at z 1 is included.
        assertFalse(segmentZero.contains(new class_2338(0, 64, -1)));
        assertTrue(segmentZero.contains(new class_2338(0, 64, 1)));
        // Segment 3 lies past the three-position path, so it yields no positions.
        assertTrue(TunnelMiningGeometry.collectTunnelFluidCheckPositions(state, 3).isEmpty());
    }
}
