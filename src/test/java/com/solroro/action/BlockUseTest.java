/*
 * Runs three right-click uses in RTS interaction mode through the camera projection and the real
 * mouse callback. A chest must open with the three apples in slot 0, a two-block door must end
 * open in both halves, and flint and steel on planks must leave fire and one point of damage. The
 * steps run in order, each waiting until the one before has finished.
 */
package com.solroro.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solroro.ModContext;
import com.solroro.TestGame;
import com.solroro.manager.RTSModeManager;

import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.standin.ContainerScreen;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class BlockUseTest {
    @Test
    void rightClickInInteractionModeOpensChestTogglesDoorAndIgnites() {
        class_310 client = TestGame.client();
        ActionExecutor executor = ModContext.getInstance().getActionExecutor();
        RTSModeManager modes = ModContext.getInstance().getModeManager();
        TestGame.leaveRtsMode();
        TestGame.command("/clear");
        TestGame.command("/tp @s 241.5 -60 0.5 0 0");
        TestGame.command("/setblock 241 -60 3 minecraft:chest[facing=north]");
        TestGame.command("/item replace block 241 -60 3 container.0 with minecraft:apple 3");
        TestGame.command("/setblock 243 -60 3 minecraft:oak_door[facing=north,half=lower]");
        TestGame.command("/setblock 243 -59 3 minecraft:oak_door[facing=north,half=upper]");
        TestGame.command("/setblock 239 -61 3 minecraft:oak_planks");
        // leaveRtsMode above makes R always switch RTS mode on. Interaction mode is toggled only
        // if it is off, because toggling it blindly could turn it off.
        TestGame.tapKey(GLFW.GLFW_KEY_R);
        if (!modes.isInteractionMode()) {
            modes.toggleInteractionMode();
        }

        // The point is 0.4 above the chest's base at y -60 and just past its face at z 3, the side
        // toward the player standing at z 0.5.
        TestGame.clickWorld(new class_243(241.5, -59.6, 3.07), GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        // Waits up to 100 ticks for field_7512 to stop being the same object as field_7498. The
        // loop asserts nothing itself; the checks below fail if that never happens.
        for (int i = 0; i < 100 && client.field_1724.field_7512 == client.field_1724.field_7498; i++) {
            TestGame.ticks(1);
        }
        assertInstanceOf(ContainerScreen.class, client.field_1755);
        // Slot 0 of the opened handler holds what the /item command put into container.0.
        class_1799 firstSlot = client.field_1724.field_7512.field_7761.get(0).method_7677();
        assertEquals("minecraft:apple", firstSlot.method_7909().id());
        assertEquals(3, firstSlot.method_7947());
        client.field_1724.method_7346();
        // Right clicks stay suppressed for a few ticks after a screen closes or a block is used.
        TestGame.ticks(10);

        // y -59.0 is the boundary between the lower door block at -60 and the upper one at -59,
        // and z 3.82 lies within the door's block.
        TestGame.clickWorld(new class_243(243.5, -59.0, 3.82), GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        // This wait is on the executor rather than on a screen.
        for (int i = 0; i < 100 && (executor.isActive() || executor.hasQueuedTasks()); i++) {
            TestGame.ticks(1);
        }
        assertTrue(client.field_1687.method_8320(new class_2338(243, -60, 3)).method_11654(class_2323.OPEN));
        assertTrue(client.field_1687.method_8320(new class_2338(243, -59, 3)).method_11654(class_2323.OPEN));

        TestGame.ticks(10);
        TestGame.command("/item replace entity @s weapon.mainhand with minecraft:flint_and_steel");
        // The item is put in the main hand first, then its placement is activated, the same order
        // MineTest uses with its pickaxe.
        ModContext.getInstance().getPlacementManager().activateSelectedHotbarItemPlacement();
        // The aim is the top face, at y -60, of the planks block at -61, so the fire is expected
        // in the block above, 239 -60 3.
        TestGame.clickWorld(new class_243(239.5, -60.0, 3.5), GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        for (int i = 0; i < 100 && (executor.isActive() || executor.hasQueuedTasks()); i++) {
            TestGame.ticks(1);
        }
        assertEquals(class_2246.FIRE, client.field_1687.method_8320(new class_2338(239, -60, 3)).method_26204());
        // One durability point lost shows exactly one ignition.
        assertEquals(1, client.field_1724.method_6047().getDamage());

        // The fire is removed so it cannot linger or spread into later tests that share the world.
        TestGame.command("/setblock 239 -60 3 minecraft:air");
        TestGame.leaveRtsMode();
        TestGame.command("/clear");
    }
}
