/*
 * Exercises wall mode through simulated input. Clicks on ground tops add columns, a click on the
 * first column closes the loop and the wheel sets the height. A double click on the wall opens the
 * block menu, and confirming builds the wall from the inventory. The second test calls the manager
 * directly to check that each column stands on its own ground and that two columns cannot close a
 * loop.
 */
package com.solroro.building;

import static com.solroro.building.BuildInput.aim;
import static com.solroro.building.BuildInput.aimTop;
import static com.solroro.building.BuildInput.block;
import static com.solroro.building.BuildInput.clickText;
import static com.solroro.building.BuildInput.count;
import static com.solroro.building.BuildInput.leftClick;
import static com.solroro.building.BuildInput.scroll;
import static com.solroro.building.BuildInput.untilIdle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solroro.ModContext;
import com.solroro.TestGame;

import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 20: build mode W, click columns, close the loop, wheel sets the height, pick a block, confirm: the wall is built. */
class WallTest {
    private final class_310 client = TestGame.client();
    private final BuildingModeManager build = ModContext.getInstance().getBuildingModeManager();

    @AfterEach
    void cleanUp() {
        BuildInput.cleanUp();
    }

    @Test
    void closedLoopIsBuiltAtTheWheelHeight() {
        TestGame.command("/tp @s 345 -60 0 0 0");
        TestGame.command("/give @s minecraft:oak_planks 64");
        BuildInput.enterBuildMode();
        clickText("W");
        // Three nodes give two sides: along z 3 from x 342 to 347, then along x 347 up to z 6.
        for (int[] column : new int[][] {{342, 3}, {347, 3}, {347, 6}}) {
            aimTop(column[0], -61, column[1]);
            leftClick();
        }
        // A click on the first column closes the loop.
        aim(new class_243(342.5, -58.5, 3.5));
        leftClick();
        assertTrue(build.isWallClosed());
        scroll(1);
        // One wheel step makes the height 3, the three layers from y -60 to -58 checked below.
        assertEquals(3, build.getWallHeight());
        aim(new class_243(344.5, -57.0, 3.5));
        leftClick();
        leftClick();
        clickText("Oak Planks");
        clickText("\u2713");
        untilIdle(2000);

        // Columns along the three sides, three high; nothing inside the loop.
        for (class_2338 column : List.of(new class_2338(342, 0, 3), new class_2338(345, 0, 3), new class_2338(347, 0, 5),
                new class_2338(347, 0, 6), new class_2338(345, 0, 5), new class_2338(343, 0, 4))) {
            for (int y = -60; y <= -58; y++) {
                assertEquals(class_2246.field_10161, block(column.method_10263(), y, column.method_10260()), column + " y " + y);
            }
            assertEquals(class_2246.field_10124, block(column.method_10263(), -57, column.method_10260()));
        }
        // (346, 4) lies inside the triangle that the three sides enclose.
        assertEquals(class_2246.field_10124, block(346, -60, 4));
        // Thirteen columns of three, each block from the inventory.
        int placed = 0;
        // The scan covers x 341 to 348 and z 2 to 7, one block past the loop on each side, over
        // the three layers.
        for (int x = 341; x <= 348; x++) {
            for (int z = 2; z <= 7; z++) {
                for (int y = -60; y <= -58; y++) {
                    placed += block(x, y, z) == class_2246.field_10161 ? 1 : 0;
                }
            }
        }
        // 13 columns × 3 = 39 placed, so 64 - 39 = 25 remain in the inventory.
        assertEquals(39, placed);
        assertEquals(64 - 39, count(client.field_1724, class_2246.field_10161));
    }

    @Test
    void wallStandsOnEachColumnsGroundAndALoopNeedsThreeColumns() {
        TestGame.command("/tp @s 345 -60 20 0 0");
        // The stone at x 344 lies on the straight line between the two nodes at x 342 and 346.
        TestGame.command("/setblock 344 -60 22 minecraft:stone");
        BuildInput.enterBuildMode();
        clickText("W");
        build.startWallAnchor(new class_2338(342, -60, 22));
        build.addWallNode(new class_2338(346, -60, 22));
        assertFalse(build.closeWallLoop());
        // At x 344 the wall starts on top of the stone at y -59, while x 343 keeps y -60 and the
        // stone's own position stays out of the blueprint.
        assertTrue(build.getBlueprintPositions().contains(new class_2338(344, -59, 22)));
        assertTrue(build.getBlueprintPositions().contains(new class_2338(343, -60, 22)));
        assertFalse(build.getBlueprintPositions().contains(new class_2338(344, -60, 22)));
        // A column standing on higher ground does not mark the preview blocked.
        assertFalse(build.isFillPreviewBlocked());
    }
}
