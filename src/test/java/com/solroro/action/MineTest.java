/*
 * In RTS mode, with an iron pickaxe's placement activated, a right click projected onto a stone
 * block must get the executor to remove it: the block must end as field_10124 and exactly one
 * cobblestone must be in the inventory. RTS mode and the inventory are reset before and after.
 */
package com.solroro.action;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solroro.ModContext;
import com.solroro.TestGame;

import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class MineTest {
    @Test
    void rightClickWithPickaxeMinesTheBlock() {
        class_310 client = TestGame.client();
        TestGame.leaveRtsMode();
        TestGame.command("/clear");
        TestGame.command("/tp @s 210.5 -60 0.5 0 0");
        TestGame.command("/setblock 211 -60 3 minecraft:stone");
        TestGame.command("/item replace entity @s weapon.mainhand with minecraft:iron_pickaxe");
        TestGame.tapKey(GLFW.GLFW_KEY_R);
        ModContext.getInstance().getPlacementManager().activateSelectedHotbarItemPlacement();

        // Aims at the stone's top face: the block at y -60 has its top at -59, centred at 211.5
        // 3.5.
        TestGame.clickWorld(new class_243(211.5, -59.0, 3.5), GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        // Only isActive is polled here, not hasQueuedTasks as in the other waits, for at most 100
        // ticks.
        for (int i = 0; i < 100 && ModContext.getInstance().getActionExecutor().isActive(); i++) {
            TestGame.ticks(1);
        }

        assertEquals(class_2246.field_10124, client.field_1687.method_8320(new class_2338(211, -60, 3)).method_26204());
        // /clear ran first, so the single cobblestone can only come from this block.
        assertEquals(1, client.field_1724.method_31548().count(class_1802.byId("minecraft:cobblestone")));
        TestGame.leaveRtsMode();
        TestGame.command("/clear");
    }
}
