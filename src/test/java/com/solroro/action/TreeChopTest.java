/*
 * Builds a small tree from a six-log column with two layers of leaves, then right-clicks the
 * bottom log with an iron axe held. It ticks until the executor goes idle, keeping the highest
 * progress ratio it sees. Afterwards the whole box must be air, all six logs must be in the
 * inventory, and the axe must show wear.
 */
package com.solroro.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solroro.ModContext;
import com.solroro.TestGame;

import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class TreeChopTest {
    @Test
    void rightClickWithAxeChopsTheWholeTreeWithProgress() {
        class_310 client = TestGame.client();
        ActionExecutor executor = ModContext.getInstance().getActionExecutor();
        TestGame.leaveRtsMode();
        TestGame.command("/clear");
        TestGame.command("/tp @s 220.5 -60 0.5 0 0");
        // The leaves are a 5x5 layer at y -57..-56 and a 3x3 layer at y -55..-54, around the log
        // column at 220, 5 that runs from -60 to -55: six logs in all.
        TestGame.command("/fill 218 -57 3 222 -56 7 minecraft:oak_leaves");
        TestGame.command("/fill 219 -55 4 221 -54 6 minecraft:oak_leaves");
        TestGame.command("/fill 220 -60 5 220 -55 5 minecraft:oak_log");
        TestGame.command("/item replace entity @s weapon.mainhand with minecraft:iron_axe");
        TestGame.tapKey(GLFW.GLFW_KEY_R);
        ModContext.getInstance().getPlacementManager().activateSelectedHotbarItemPlacement();

        // The click aims at y -59.8, just above the bottom face of the lowest log.
        TestGame.clickWorld(new class_243(220.5, -59.8, 5.0), GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        float shownRatio = 0.0F;
        for (int i = 0; i < 600 && executor.isActive(); i++) {
            TestGame.ticks(1);
            if (executor.getTreeChopProgress() != null) {
                // The maximum is kept because the progress may be gone once the job ends; reaching
                // 1.0 shows the display ran to completion.
                shownRatio = Math.max(shownRatio, executor.getTreeChopProgress().ratio());
            }
        }

        // The box x 218..222, y -60..-54, z 3..7 covers every log and leaf placed, so both the
        // logs and the leaves must be gone.
        for (int x = 218; x <= 222; x++) {
            for (int y = -60; y <= -54; y++) {
                for (int z = 3; z <= 7; z++) {
                    assertEquals(class_2246.field_10124, client.field_1687.method_8320(new class_2338(x, y, z)).method_26204());
                }
            }
        }
        assertEquals(1.0F, shownRatio);
        // Six logs gathered matches the six-block column.
        assertEquals(6, client.field_1724.method_31548().count(class_1802.byId("minecraft:oak_log")));
        // A damage of at least 6 allows at least one use of the axe for each log.
        assertTrue(client.field_1724.method_6047().getDamage() >= 6);
        TestGame.leaveRtsMode();
        TestGame.command("/clear");
    }
}
