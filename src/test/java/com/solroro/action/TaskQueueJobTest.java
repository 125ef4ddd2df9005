/*
 * Tests the executor's task queue in the running client. The first test queues two mine tasks and
 * gives a move while they wait, then records each tick when the move ends and when each block
 * turns to air, so that the whole sequence is checked in order. The second test drives the drawn
 * task list with real mouse input: a right-click cancels one row and a left-button drag moves
 * another row. Each result is read back through the task snapshots. The after-each hook cancels
 * the executor before it clears the blocks and the inventory, so no queued work carries into the
 * next test.
 */
package com.solroro.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solroro.ModContext;
import com.solroro.TestGame;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Job 8: queued tasks run in order; a move given meanwhile pre-empts and the paused task resumes. */
class TaskQueueJobTest {
    @Test
    void moveGivenMeanwhilePreemptsAndThePausedTaskResumes() {
        TestGame.client();
        // Leaving RTS mode before tapping R gives every test the same known mode before the key
        // press, whatever the last test left.
        TestGame.leaveRtsMode();
        TestGame.tapKey(GLFW.GLFW_KEY_R);
        ActionExecutor executor = ModContext.getInstance().getActionExecutor();
        class_746 player = TestGame.client().field_1724;
        class_638 world = TestGame.client().field_1687;
        class_2338 first = new class_2338(158, -60, 0);
        class_2338 second = new class_2338(158, -60, 6);
        // The player starts 8 blocks along x from both dirt blocks at x 158, so neither mine task
        // can finish without the executor acting on it.
        TestGame.command("/tp @s 150.5 -60 0.5");
        TestGame.command("/setblock 158 -60 0 minecraft:dirt");
        TestGame.command("/setblock 158 -60 6 minecraft:dirt");

        executor.executeMine(List.of(first));
        executor.executeMine(List.of(second));
        // Five ticks pass first, so the move is given while the queue is already being worked, not
        // while it sits idle.
        TestGame.ticks(5);
        executor.executeMoveTo(new class_243(150.5, -60.0, 8.5));
        // The move is placed at the head and both mines keep their order behind it, which shows
        // the paused mine was kept and not dropped.
        assertEquals(List.of("Move", "Mine", "Mine"), executor.getTaskSnapshots().stream().map(TaskSnapshot::title).toList());

        // Record what happens, tick by tick: the move's arrival, then each block broken.
        List<String> events = new ArrayList<>();
        // The 600-tick cap stops a hung queue; the failure then shows up as a short event list in
        // the final assertion.
        for (int i = 0; i < 600 && executor.hasQueuedTasks(); i++) {
            // The head's type is read before the tick, so arrival is the tick in which MOVE stops
            // being first or the list empties.
            boolean moving = executor.getTaskSnapshots().getFirst().type() == ActionExecutor.ActionType.MOVE;
            TestGame.ticks(1);
            if (moving && (executor.getTaskSnapshots().isEmpty() || executor.getTaskSnapshots().getFirst().type() != ActionExecutor.ActionType.MOVE)) {
                // The distance check is recorded with the event, so a move that ended more than
                // 1.1 away from its target gives "arrived false".
                events.add("arrived " + (player.method_19538().method_1022(new class_243(150.5, -60.0, 8.5)) < 1.1));
            }
            for (class_2338 pos : List.of(first, second)) {
                // A block is logged on the first tick it reads as air, and the contains check
                // keeps it from being logged again on later ticks.
                if (world.method_8320(pos).method_26215() && !events.contains("broke " + pos.method_10260())) {
                    events.add("broke " + pos.method_10260());
                }
            }
        }

        assertEquals(List.of("arrived true", "broke 0", "broke 6"), events);
        assertTrue(executor.getTaskSnapshots().isEmpty());
    }

    @Test
    void hudListReordersByDragAndCancelsByRightClick() {
        TestGame.client();
        TestGame.leaveRtsMode();
        TestGame.tapKey(GLFW.GLFW_KEY_R);
        ActionExecutor executor = ModContext.getInstance().getActionExecutor();
        TestGame.command("/tp @s 170.5 -60 0.5");
        TestGame.command("/fill 190 -60 0 190 -60 4 minecraft:stone");
        for (int z = 0; z <= 4; z += 2) {
            executor.executeMine(List.of(new class_2338(190, -60, z)));
        }
        TestGame.ticks(2);
        TestGame.client().runFrame();
        // The first drawn text matching "Mine *" gives the top row's corner, and rows are taken as
        // 28 pixels apart, so row n lies at firstRow[1] + n * 28.
        int[] firstRow = TestGame.client().field_1773.getLastDrawContext().textBox("Mine *");
        int rowStride = 28;

        // Right-click on the third row cancels that task.
        TestGame.click(firstRow[0] + 2, firstRow[1] + 2 * rowStride, GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        assertEquals(List.of(0, 2), targetZs(executor));

        // Dragging the second row above the first puts it first.
        long window = TestGame.client().method_22683().method_4490();
        // Press and release go straight to the mouse handler with the window handle, so a cursor
        // move can fall between them: the drag presses on the second row (z 2), moves to 10 pixels
        // above the first row and releases there.
        TestGame.mouseMove(TestGame.toWindow(firstRow[0] + 2, firstRow[1] + rowStride));
        TestGame.client().field_1729.onMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS, 0);
        TestGame.mouseMove(TestGame.toWindow(firstRow[0] + 2, firstRow[1] - 10));
        TestGame.client().field_1729.onMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE, 0);
        assertEquals(List.of(2, 0), targetZs(executor));
    }

    private static List<Integer> targetZs(ActionExecutor executor) {
        // Takes the third coordinate of each task's first target block, so the queue order can be
        // compared with the z values the tests gave.
        return executor.getTaskSnapshots().stream().map(task -> task.targetBlocks().getFirst().method_10260()).toList();
    }

    @AfterEach
    void cleanUp() {
        // The executor is cancelled first, so no task is still acting while the fills clear both
        // test rows and /clear empties the inventory.
        ModContext.getInstance().getActionExecutor().cancel();
        TestGame.leaveRtsMode();
        TestGame.command("/fill 158 -60 0 158 -60 6 minecraft:air");
        TestGame.command("/fill 190 -60 0 190 -60 4 minecraft:air");
        TestGame.command("/clear");
    }
}
