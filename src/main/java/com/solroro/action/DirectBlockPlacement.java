/*
 * Approaches a target position and places the expected block item there by writing straight into
 * the world. tick walks toward the target until within radius, then stops, faces it and, if
 * allowed, calls placeNow. placeNow selects a matching stack, or moves one into the hotbar, and
 * checks the held item. It writes the block's method_9564 state on the client and, when a server
 * exists, on the server too. Finally it decrements the held stack and the server player's matching
 * stack.
 */
package com.solroro.action;

import java.util.UUID;

import net.minecraft.class_1132;
import net.minecraft.class_1268;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class DirectBlockPlacement {
    private static final Logger LOGGER = LoggerFactory.getLogger("SolroRo/DirectPlace");

    enum Result {
        MOVING_TO_RADIUS,
        WAITING,
        PLACED,
        OUT_OF_BLOCKS,
        FAILED
    }

    private DirectBlockPlacement() {}

    /**
     * Distance runs from method_19538 to target's method_24953 point. Equal to radius still counts
     * as too far: radius 4.5 and distance 4.5 gives MOVING_TO_RADIUS.
     */
    static Result tick(ActionContext ctx, class_2338 target, class_1799 expectedStack, double radius, boolean allowPlacement) {
        if (ctx.client.field_1724 == null || ctx.client.field_1687 == null || target == null) return Result.FAILED;

        class_243 targetCenter = class_243.method_24953(target);
        double distance = ctx.client.field_1724.method_19538().method_1022(targetCenter);
        if (distance >= radius) {
            ctx.moveToward(targetCenter, targetCenter);
            return Result.MOVING_TO_RADIUS;
        }

        ctx.stopMovement();
        ctx.setFaceTarget(targetCenter);
        // With allowPlacement false the player is halted and facing the target, but nothing is
        // placed.
        if (!allowPlacement) return Result.WAITING;

        return placeNow(ctx, target, expectedStack);
    }

    /**
     * Usable without the radius check. Unlike BuildModeBlockPlacement it has no field_7477 branch,
     * so placing always needs the item in the inventory.
     */
    static Result placeNow(ActionContext ctx, class_2338 target, class_1799 expectedStack) {
        if (ctx.client.field_1724 == null || ctx.client.field_1687 == null || target == null) return Result.FAILED;
        int slot = prepareBuildBlockSlot(ctx, expectedStack);
        if (slot < 0) return Result.OUT_OF_BLOCKS;

        ctx.client.field_1724.method_31548().field_7545 = slot;
        syncSelectedSlot(ctx);
        class_1799 heldStack = ctx.client.field_1724.method_6047();
        // The held item must be a class_1747 as well as match, since the block to place is taken
        // from it.
        if (!(heldStack.method_7909() instanceof class_1747 blockItem) || !class_1799.method_7984(heldStack, expectedStack)) {
            return Result.OUT_OF_BLOCKS;
        }

        boolean placed = placeBlockDirectly(ctx, target, blockItem);
        ctx.client.field_1724.method_6104(class_1268.field_5808);
        if (!placed) {
            LOGGER.debug("Direct placement failed at {}", target);
            return Result.FAILED;
        }
        // Decremented only after placement succeeds; the server inventory is reduced separately.
        heldStack.method_57008(1, ctx.client.field_1724);
        decrementServerInventory(ctx, expectedStack);
        return Result.PLACED;
    }

    /**
     * Writes with flags 19 and queues the same write on the server when one exists. It returns
     * true whenever that was queued, whatever the client result.
     */
    private static boolean placeBlockDirectly(ActionContext ctx, class_2338 target, class_1747 blockItem) {
        class_2680 blockState = blockItem.method_7711().method_9564();
        int flags = 19;
        boolean scheduledServerPlacement = false;
        if (ctx.client.method_1576() != null) {
            class_1132 server = ctx.client.method_1576();
            class_5321<class_1937> worldKey = ctx.client.field_1687.method_27983();
            scheduledServerPlacement = true;
            server.execute(() -> {
                class_3218 serverWorld = server.method_3847(worldKey);
                if (serverWorld != null) {
                    serverWorld.method_8652(target, blockState, flags);
                }
            });
        }
        boolean placedClientSide = ctx.client.field_1687.method_8652(target, blockState, flags);
        return scheduledServerPlacement || placedClientSide;
    }

    /**
     * Returns -1 for an empty stack or a non-class_1747 item before searching. Otherwise it checks
     * the hotbar first, then moves the first match from slots 9-35 into a chosen hotbar slot.
     */
    private static int prepareBuildBlockSlot(ActionContext ctx, class_1799 expectedStack) {
        if (ctx.client.field_1724 == null || expectedStack.method_7960()) return -1;
        if (!(expectedStack.method_7909() instanceof class_1747)) return -1;
        class_1661 inventory = ctx.client.field_1724.method_31548();
        for (int slot = 0; slot < 9; slot++) {
            if (class_1799.method_7984(inventory.method_5438(slot), expectedStack)) return slot;
        }
        int destinationHotbarSlot = chooseDestinationHotbarSlot(ctx);
        for (int slot = 9; slot < 36; slot++) {
            if (class_1799.method_7984(inventory.method_5438(slot), expectedStack)
                    && moveInventorySlotIntoHotbar(ctx, slot, destinationHotbarSlot)) {
                return destinationHotbarSlot;
            }
        }
        return -1;
    }

    /**
     * First empty hotbar slot other than the selected one; otherwise the selected slot itself,
     * which then receives the moved stack.
     */
    private static int chooseDestinationHotbarSlot(ActionContext ctx) {
        if (ctx.client.field_1724 == null) return 0;
        class_1661 inventory = ctx.client.field_1724.method_31548();
        int selectedSlot = inventory.field_7545;
        for (int slot = 0; slot < 9; slot++) {
            if (slot == selectedSlot) continue;
            if (inventory.method_5438(slot).method_7960()) return slot;
        }
        return selectedSlot;
    }

    /**
     * Returns true once method_2906 is issued; only the held-stack comparison in placeNow shows
     * whether the move took effect.
     */
    private static boolean moveInventorySlotIntoHotbar(ActionContext ctx, int inventorySlot, int hotbarSlot) {
        if (ctx.client.field_1724 == null || ctx.client.field_1761 == null) return false;
        if (hotbarSlot < 0 || hotbarSlot > 8) return false;

        int screenInventorySlot = toScreenSlot(inventorySlot);
        if (screenInventorySlot < 0) return false;

        ctx.client.field_1761.method_2906(
                ctx.client.field_1724.field_7498.field_7763,
                screenInventorySlot,
                hotbarSlot,
                class_1713.field_7791,
                ctx.client.field_1724);
        return true;
    }

    // Hotbar slots 0-8 sit at 36-44 in the player screen handler; main inventory slots keep their index.
    private static int toScreenSlot(int inventorySlot) {
        // For example, 0 maps to 36, 8 to 44, and 35 stays 35.
        if (inventorySlot < 0 || inventorySlot >= 36) return -1;
        if (inventorySlot < 9) return 36 + inventorySlot;
        return inventorySlot;
    }

    private static void syncSelectedSlot(ActionContext ctx) {
        ctx.getVersionBridge().syncSelectedSlot(ctx.client);
    }

    /**
     * The queued task reduces by one the first matching stack in slots 0-35 of the player with
     * this UUID, then stops. A missing player or no match leaves the inventory unchanged.
     */
    private static void decrementServerInventory(ActionContext ctx, class_1799 expectedStack) {
        if (ctx.client.method_1576() == null || ctx.client.field_1724 == null || expectedStack.method_7960()) return;
        class_1132 server = ctx.client.method_1576();
        UUID playerUuid = ctx.client.field_1724.method_5667();
        class_1799 expected = expectedStack.method_7972();
        server.execute(() -> {
            class_3222 serverPlayer = server.method_3760().method_14602(playerUuid);
            if (serverPlayer == null) return;
            class_1661 inventory = serverPlayer.method_31548();
            for (int slot = 0; slot < 36; slot++) {
                class_1799 stack = inventory.method_5438(slot);
                if (class_1799.method_7984(stack, expected)) {
                    stack.method_57008(1, serverPlayer);
                    inventory.method_5431();
                    serverPlayer.field_7512.method_7623();
                    return;
                }
            }
        });
    }
}
