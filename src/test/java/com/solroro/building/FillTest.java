/*
 * Exercises fill mode end to end through simulated input. Each test stands the player at its own
 * x, gives it blocks, enters build mode and picks F, then drags a box across ground tops at y -61
 * and checks how many positions the blueprint holds. The block is then picked by its menu text and
 * confirmed with the check-mark button. Once the executor goes idle, the tests read the world and
 * the inventories. The last test calls the manager directly to check when confirming is refused.
 */
package com.solroro.building;

import static com.solroro.building.BuildInput.aim;
import static com.solroro.building.BuildInput.aimTop;
import static com.solroro.building.BuildInput.block;
import static com.solroro.building.BuildInput.clickText;
import static com.solroro.building.BuildInput.count;
import static com.solroro.building.BuildInput.leftClick;
import static com.solroro.building.BuildInput.press;
import static com.solroro.building.BuildInput.release;
import static com.solroro.building.BuildInput.scroll;
import static com.solroro.building.BuildInput.serverPlayer;
import static com.solroro.building.BuildInput.untilIdle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solroro.ModContext;
import com.solroro.TestGame;

import net.minecraft.class_2246;
import net.minecraft.class_243;
import net.minecraft.class_310;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Job 19: build mode F, drag a box (or a shape's anchor and size), wheel sets the thickness, pick a block, confirm: built block by block. */
class FillTest {
    private final class_310 client = TestGame.client();
    private final BuildingModeManager build = ModContext.getInstance().getBuildingModeManager();

    @AfterEach
    void cleanUp() {
        BuildInput.cleanUp();
    }

    private void startAt(int x, int z, String give) {
        TestGame.leaveRtsMode();
        TestGame.command("/tp @s " + x + " -60 " + z + " 0 0");
        TestGame.command("/give @s " + give);
        BuildInput.enterBuildMode();
        clickText("F");
    }

    @Test
    void draggedBoxAtTheWheelThicknessIsBuiltFromThePickedBlock() {
        startAt(325, 0, "minecraft:stone 20");
        // A second block type in the inventory gives the menu a real choice, so picking Stone
        // matters.
        TestGame.command("/give @s minecraft:oak_planks 5");
        aimTop(322, -61, 2);
        press(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        // Two aims while the button is held drag through a middle point; the box ends at the last
        // one.
        aimTop(323, -61, 3);
        aimTop(324, -61, 3);
        release(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        scroll(1);
        // The drag spans x 322 to 324 and z 2 to 3, six columns, and one wheel step gives two
        // layers: 6 × 2 = 12.
        assertEquals(12, build.getBlueprintPositions().size());
        clickText("Stone");
        clickText("\u2713");
        untilIdle(1000);

        for (int x = 322; x <= 324; x++) {
            for (int z = 2; z <= 3; z++) {
                assertEquals(class_2246.field_10340, block(x, -60, z));
                assertEquals(class_2246.field_10340, block(x, -59, z));
            }
        }
        // 20 given minus 12 placed leaves 8, on the client and on the server alike.
        assertEquals(8, count(client.field_1724, class_2246.field_10340));
        assertEquals(8, count(serverPlayer(), class_2246.field_10340));
    }

    @Test
    void aRowLongerThanTheReachIsBuiltFromBesideEachBlock() {
        startAt(334, 0, "minecraft:stone 14");
        aimTop(336, -61, 2);
        press(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        aimTop(336, -61, 14);
        aimTop(336, -61, 15);
        release(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        // z 2 to 15 is 14 positions, exactly the 14 stone given, so the count of 0 below shows
        // every one was used.
        assertEquals(14, build.getBlueprintPositions().size());
        clickText("Stone");
        clickText("\u2713");

        // The row runs 13 blocks, yet every block must appear while the player is under 6 blocks
        // away; farthestPlacement also waits for idle itself.
        assertTrue(BuildInput.farthestPlacement(336, 2, 15, 1000) < 6.0);
        assertEquals(0, count(client.field_1724, class_2246.field_10340));
        assertEquals(class_2246.field_10340, block(336, -60, 15));
    }

    @Test
    void cylinderAnchorAndDraggedRadiusAreBuilt() {
        startAt(330, 10, "minecraft:stone 20");
        clickText("Cy");
        aimTop(330, -61, 14);
        leftClick();
        // A point one above the ground top of the anchor column; the right drag from it to x 332
        // sets a radius of 2.
        aim(new class_243(330.5, -59.0, 14.5));
        press(GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        aimTop(332, -61, 14);
        release(GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        // Radius 2 holds the 13 cells with dx² + dz² ≤ 4: 5 at dx 0, 3 each at dx ±1 and 1 each at
        // dx ±2.
        assertEquals(13, build.getBlueprintPositions().size());
        // A double click on the anchor opens the block menu.
        aim(new class_243(330.5, -59.0, 14.5));
        leftClick();
        leftClick();
        clickText("Stone");
        clickText("\u2713");
        untilIdle(1000);

        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                boolean inside = dx * dx + dz * dz <= 4;
                assertEquals(inside, block(330 + dx, -60, 14 + dz) == class_2246.field_10340, dx + "," + dz);
            }
        }
        // 20 - 13 = 7 left.
        assertEquals(7, count(client.field_1724, class_2246.field_10340));
    }

    @Test
    void confirmIsRefusedWhenBlocksRunShortOrTheBoxIsTaken() {
        startAt(325, 20, "minecraft:stone 3");
        aimTop(322, -61, 22);
        press(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        aimTop(323, -61, 23);
        release(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        assertEquals(4, build.getBlueprintPositions().size());
        // The 2 × 2 box needs 4 blocks but only 3 stone were given, so confirming is refused and
        // confirmBuild leaves the world unchanged.
        assertFalse(build.canConfirmFillBuild());
        build.confirmBuild();
        untilIdle(100);
        assertEquals(class_2246.field_10124, block(322, -60, 22));

        TestGame.command("/give @s minecraft:stone 10");
        TestGame.command("/setblock 323 -60 23 minecraft:dirt");
        // Cancelling drops the earlier selection before the same box is dragged again, now with 13
        // stone and one of its positions taken.
        build.cancelFillSelection();
        aimTop(322, -61, 22);
        press(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        aimTop(323, -61, 23);
        release(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        assertTrue(build.isFillPreviewBlocked());
        assertFalse(build.canConfirmFillBuild());
        build.cancelFillSelection();
        aimTop(324, -61, 22);
        press(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        aimTop(325, -61, 22);
        release(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        // A two-block box at z 22, x 324 to 325, is free and within the 13 stone, so it can be
        // confirmed.
        assertTrue(build.canConfirmFillBuild());
    }
}
