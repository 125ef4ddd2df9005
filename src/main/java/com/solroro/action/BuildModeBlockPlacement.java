/*
 * Places one block state at a target position. When field_7477 of method_31549 is set it places
 * directly; otherwise it places from the inventory. The inventory path looks for a matching stack
 * in slots 0-8, or moves one from slots 9-35 into a hotbar slot. It then selects and syncs that
 * slot, and after placing it decrements the held stack and, when method_1576 returns a server, the
 * first matching stack of the server-side player. Each write goes to the client world and, with a
 * server, is also queued through server.execute along with any block entity NBT.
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
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class BuildModeBlockPlacement {
    private static final Logger LOGGER = LoggerFactory.getLogger("SolroRo/BuildPlace");

    enum Result {
        PLACED,
        OUT_OF_BLOCKS,
        FAILED
    }

    private BuildModeBlockPlacement() {}

    /**
     * Only a non-empty stack whose item is a class_1747 is placed, using that block's method_9564
     * state. Anything else, null included, reports OUT_OF_BLOCKS, which BuildFillStrategy answers
     * with a restock.
     */
    static Result placeStackNow(ActionContext ctx, class_2338 target, class_1799 expectedStack) {
        if (expectedStack != null && !expectedStack.method_7960()
                && expectedStack.method_7909() instanceof class_1747 blockItem) {
            return placeStateNow(ctx, target, blockItem.method_7711().method_9564(), null);
        }
        return Result.OUT_OF_BLOCKS;
    }

    static Result placeStateNow(ActionContext ctx, class_2338 target, class_2680 state, class_2487 blockEntityNbt) {
        if (ctx.client.field_1724 == null || ctx.client.field_1687 == null || target == null || state == null) {
            return Result.FAILED;
        }
        // This branch never touches the inventory: no slot is chosen and nothing is decremented.
        if (ctx.client.field_1724.method_31549().field_7477) {
            boolean placed = setBlockState(ctx, target, state, blockEntityNbt);
            ctx.client.field_1724.method_6104(class_1268.field_5808);
            return placed ? Result.PLACED : Result.FAILED;
        }
        class_1799 expectedStack = stackForState(state);
        // An empty stackForState result counts as FAILED rather than OUT_OF_BLOCKS, so no restock
        // is started for it.
        if (expectedStack.method_7960()) return Result.FAILED;
        int slot = prepareBuildBlockSlot(ctx, expectedStack);
        if (slot < 0) return Result.OUT_OF_BLOCKS;

        // The slot must be selected and synced before the held stack is read and compared with the
        // expected one.
        ctx.client.field_1724.method_31548().field_7545 = slot;
        syncSelectedSlot(ctx);
        class_1799 heldStack = ctx.client.field_1724.method_6047();
        if (!class_1799.method_7984(heldStack, expectedStack)) return Result.OUT_OF_BLOCKS;

        boolean placed = setBlockState(ctx, target, state, blockEntityNbt);
        ctx.client.field_1724.method_6104(class_1268.field_5808);
        if (!placed) {
            LOGGER.debug("Build-mode placement failed at {}", target);
            return Result.FAILED;
        }
        // Decremented only after a successful placement; the server-side stack is reduced
        // separately below.
        heldStack.method_57008(1, ctx.client.field_1724);
        decrementServerInventory(ctx, expectedStack);
        return Result.PLACED;
    }

    static class_1799 stackForState(class_2680 state) {
        if (state == null) return class_1799.field_8037;
        return new class_1799(state.method_26204().method_8389());
    }

    private static boolean setBlockState(ActionContext ctx, class_2338 target, class_2680 state, class_2487 blockEntityNbt) {
        // The same flags value is passed to the client write and to the queued server write.
        int flags = 3;
        boolean scheduledServerPlacement = false;
        if (ctx.client.method_1576() != null) {
            class_1132 server = ctx.client.method_1576();
            class_5321<class_1937> worldKey = ctx.client.field_1687.method_27983();
            class_2487 serverBlockEntityNbt = copyBlockEntityNbt(blockEntityNbt, target);
            // Set as soon as the task is queued; its outcome is unknown when this method returns.
            scheduledServerPlacement = true;
            server.execute(() -> {
                class_3218 serverWorld = server.method_3847(worldKey);
                if (serverWorld != null) {
                    serverWorld.method_8652(target, state, flags);
                    applyBlockEntityNbt(serverWorld, target, serverBlockEntityNbt);
                }
            });
        }
        boolean placedClientSide = ctx.client.field_1687.method_8652(target, state, flags);
        applyBlockEntityNbt(ctx.client.field_1687, target, copyBlockEntityNbt(blockEntityNbt, target));
        // True whenever a server task was queued, even if the client write returned false.
        return scheduledServerPlacement || placedClientSide;
    }

    /**
     * Does nothing without NBT or without a block entity at the target; otherwise loads the NBT
     * with method_58690 and calls method_5431.
     */
    private static void applyBlockEntityNbt(class_1937 world, class_2338 target, class_2487 blockEntityNbt) {
        if (world == null || blockEntityNbt == null) return;
        class_2586 blockEntity = world.method_8321(target);
        if (blockEntity == null) return;
        blockEntity.method_58690(blockEntityNbt, world.method_30349());
        blockEntity.method_5431();
    }

    /**
     * The x, y and z entries are overwritten with the target's coordinates; null input yields
     * null, which applyBlockEntityNbt then skips.
     */
    private static class_2487 copyBlockEntityNbt(class_2487 blockEntityNbt, class_2338 target) {
        if (blockEntityNbt == null) return null;
        class_2487 copy = blockEntityNbt.method_10553();
        copy.method_10569("x", target.method_10263());
        copy.method_10569("y", target.method_10264());
        copy.method_10569("z", target.method_10260());
        return copy;
    }

    /**
     * Uses a matching hotbar slot as it is. Otherwise it moves the first matching slot of 9-35
     * into the slot from chooseDestinationHotbarSlot and returns that slot, or returns -1 when
     * nothing matches.
     */
    private static int prepareBuildBlockSlot(ActionContext ctx, class_1799 expectedStack) {
        if (ctx.client.field_1724 == null || expectedStack.method_7960()) return -1;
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
     * Picks the first empty hotbar slot other than the selected one: with slot 2 selected and
     * slots 0 and 1 filled, an empty slot 3 wins. If no other slot is empty, it falls back to the
     * selected slot.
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
     * Returns true once method_2906 is issued, without reading the inventory back; placeStateNow's
     * held-stack comparison is the only later check.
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
        // For example, 4 maps to 40, 20 stays 20, and 36 or above gives -1.
        if (inventorySlot < 0 || inventorySlot >= 36) return -1;
        return inventorySlot < 9 ? 36 + inventorySlot : inventorySlot;
    }

    private static void syncSelectedSlot(ActionContext ctx) {
        ctx.getVersionBridge().syncSelectedSlot(ctx.client);
    }

    /**
     * The queued task finds the player by UUID and decrements the first stack in slots 0-35 that
     * matches. It then marks the inventory changed and calls method_7623 on field_7512. A missing
     * player or no match changes nothing.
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
