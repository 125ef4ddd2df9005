/*
 * Checks placing the held stone in several ways. A right-click places at the previewed cell, and
 * holding right while sweeping places a line. The menu's Place and a build-mode left-click place
 * as well. With the item's action toggled off, right-click walks to the cell instead. The queued
 * placement aims at the face centre, and requests on a taken cell or beyond the items held are
 * refused. Each test starts through startAt on its own z row near x 305, and cleanUp resets input
 * after each one.
 */
package com.solroro.placement;

import static com.solroro.building.BuildInput.aimTop;
import static com.solroro.building.BuildInput.block;
import static com.solroro.building.BuildInput.clickText;
import static com.solroro.building.BuildInput.count;
import static com.solroro.building.BuildInput.leftClick;
import static com.solroro.building.BuildInput.press;
import static com.solroro.building.BuildInput.release;
import static com.solroro.building.BuildInput.serverPlayer;
import static com.solroro.building.BuildInput.untilIdle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solroro.ModContext;
import com.solroro.TestGame;
import com.solroro.building.BuildInput;

import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_310;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Job 18: with a block held, right-click, menu Place or a build-mode left-click place it where the preview showed; holding right drags a line. */
class PlaceTest {
    private final class_310 client = TestGame.client();
    private final PlacementManager placements = ModContext.getInstance().getPlacementManager();

    @AfterEach
    void cleanUp() {
        BuildInput.cleanUp();
    }

    /**
     * Teleports the player to the cell with yaw and pitch 0, gives it the stone count, sets the
     * inventory's field_7545 to 0 and taps R; the two ticks let RTS mode take effect before any
     * aiming.
     */
    private void startAt(int x, int z, int stone) {
        TestGame.leaveRtsMode();
        TestGame.command("/tp @s " + x + " -60 " + z + " 0 0");
        TestGame.command("/give @s minecraft:stone " + stone);
        client.field_1724.method_31548().field_7545 = 0;
        TestGame.tapKey(GLFW.GLFW_KEY_R);
        TestGame.ticks(2);
    }

    @Test
    void rightClickPlacesWherePreviewShowedAndHoldingRightDragsALine() {
        startAt(305, 0, 16);
        aimTop(307, -61, 2);
        // The preview sits on top of the aimed face: y -61 is the support and y -60 the cell.
        assertEquals(new class_2338(307, -60, 2), placements.getHoveredPlacementTarget().placePos());
        BuildInput.click(GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        untilIdle(200);
        assertEquals(class_2246.field_10340, block(307, -60, 2));

        aimTop(304, -61, 5);
        press(GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        // Seven ticks on each cell give the held drag time to take each new aim before the next
        // one.
        for (int x = 304; x <= 308; x++) {
            aimTop(x, -61, 5);
            TestGame.ticks(7);
        }
        release(GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        untilIdle(400);
        int placed = 0;
        // Counts stone over a margin around the line (x 303 to 309, z 1 to 6), which also takes in
        // the single block at (307, 2). When nothing stray was placed, placed comes to 6, leaving
        // 10 stone in each inventory.
        for (int x = 303; x <= 309; x++) {
            for (int z = 1; z <= 6; z++) {
                placed += block(x, -60, z) == class_2246.field_10340 ? 1 : 0;
            }
            // Along z 5, exactly x 304 to 308 hold stone; 303 and 309 must stay empty, so the line
            // neither falls short nor overshoots.
            assertEquals(x >= 304 && x <= 308, block(x, -60, 5) == class_2246.field_10340, "line at x " + x);
        }
        // Each placed block took one item, once: the client and server inventories agree.
        assertEquals(16 - placed, count(client.field_1724, class_2246.field_10340));
        assertEquals(16 - placed, count(serverPlayer(), class_2246.field_10340));
    }

    @Test
    void menuPlaceAndBuildModeLeftClickPlaceToo() {
        // Four stone: one for the menu Place and one for the left-click, leaving the 2 checked at
        // the end.
        startAt(305, 10, 4);
        aimTop(303, -61, 12);
        leftClick();
        clickText("Place");
        untilIdle(200);
        assertEquals(class_2246.field_10340, block(303, -60, 12));

        // B switches to build mode, where a plain left-click places instead of opening the menu.
        TestGame.tapKey(GLFW.GLFW_KEY_B);
        TestGame.ticks(2);
        aimTop(307, -61, 12);
        leftClick();
        untilIdle(200);
        assertEquals(class_2246.field_10340, block(307, -60, 12));
        assertEquals(2, count(client.field_1724, class_2246.field_10340));
    }

    @Test
    void withTheItemActionToggledOffRightClickWalksThereInstead() {
        startAt(305, 30, 4);
        // What a second press of the selected slot's number key does.
        placements.toggleSelectedHotbarItemPlacementActive();
        try {
            aimTop(309, -61, 33);
            // With the action off, nothing is previewed as a placement target.
            assertEquals(null, placements.getHoveredPlacementTarget());
            BuildInput.click(GLFW.GLFW_MOUSE_BUTTON_RIGHT);
            untilIdle(400);
        } finally {
            // The action is turned back on in finally, even when an assert fails, so later tests
            // hold an active stone.
            placements.toggleSelectedHotbarItemPlacementActive();
        }
        assertEquals(class_2246.field_10124, block(309, -60, 33));
        // The walk must end within one block of the aimed cell's centre, with the cell still air
        // and all four stone kept.
        assertTrue(client.field_1724.method_19538().method_1022(new class_243(309.5, -60, 33.5)) < 1.0);
        assertEquals(4, count(client.field_1724, class_2246.field_10340));
    }

    @Test
    void theActivePlacementAimsAtTheMiddleOfTheFaceItSees() {
        startAt(305, 40, 1);
        class_2338 support = new class_2338(307, -61, 42);
        assertTrue(placements.requestPlace(new PlacementManager.PlacementTarget(support, class_2350.field_11036,
                support.method_10084(), 0, new class_1799(class_2246.field_10340), PlacementManager.PlacementValidity.PREVIEW)));
        // Seen from another block, its own queued cell hides no part of the face: the first sample, the face's middle, is seen.
        TestGame.command("/tp @s 306 -60 41");
        // Expected hit: support x 307 + 0.5, top face y -61 + 1 = -60, z 42 + 0.5.
        assertEquals(new class_243(307.5, -60.0, 42.5), placements.findPlacementAccess(support, class_2350.field_11036).hitPos());
        untilIdle(200);
        assertEquals(class_2246.field_10340, block(307, -60, 42));
    }

    @Test
    void placementIsRefusedOnATakenCellAndBeyondTheItemsHeld() {
        // One stone only, so the second of two valid requests cannot be covered.
        startAt(305, 20, 1);
        TestGame.command("/setblock 306 -60 22 minecraft:dirt");
        class_1799 stone = new class_1799(class_2246.field_10340);
        PlacementManager.PlacementTarget taken = new PlacementManager.PlacementTarget(new class_2338(306, -61, 22),
                class_2350.field_11036, new class_2338(306, -60, 22), 0, stone, PlacementManager.PlacementValidity.PREVIEW);
        // The cell already holds dirt, so the request returns false.
        assertFalse(placements.requestPlace(taken));

        PlacementManager.PlacementTarget first = new PlacementManager.PlacementTarget(new class_2338(304, -61, 22),
                class_2350.field_11036, new class_2338(304, -60, 22), 0, stone, PlacementManager.PlacementValidity.PREVIEW);
        PlacementManager.PlacementTarget second = new PlacementManager.PlacementTarget(new class_2338(305, -61, 23),
                class_2350.field_11036, new class_2338(305, -60, 23), 0, stone, PlacementManager.PlacementValidity.PREVIEW);
        assertTrue(placements.requestPlace(first));
        // The one stone held is spoken for by the first placement.
        assertFalse(placements.requestPlace(second));
        untilIdle(200);
        assertEquals(class_2246.field_10340, block(304, -60, 22));
        // Only the first placement ran: the refused cell stays air and the dirt is untouched.
        assertEquals(class_2246.field_10124, block(305, -60, 23));
        assertEquals(class_2246.field_10566, block(306, -60, 22));
    }
}
