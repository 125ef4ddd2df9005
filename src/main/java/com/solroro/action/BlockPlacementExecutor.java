/*
 * Drives one block placement per tick. Each call checks that the world, target, support block and
 * side are present. It then selects a hotbar slot holding the expected block item, pulling one up
 * from the main inventory if needed, and asks PlacementManager for a stand position and a hit
 * point on the support face. When the player is at that stand and the placed block would not
 * overlap them, it faces the hit point and clicks, spaced by player-age cooldowns; otherwise it
 * walks to the stand through PathApproachController. Success is read from the world, and the
 * per-target fields persist between ticks until reset clears them.
 */
package com.solroro.action;

import com.solroro.ModContext;
import com.solroro.compat.PlayerInputCompat;
import com.solroro.input.BlockInteractionSupport;
import com.solroro.placement.PlacementLog;
import com.solroro.placement.PlacementManager;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1661;
import net.minecraft.class_1690;
import net.minecraft.class_1713;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2848;
import net.minecraft.class_3965;

final class BlockPlacementExecutor {
    /**
     * Also used by BlueprintBuildStrategy and BuildFillStrategy as the reach distance for their
     * path approaches.
     */
    static final double BLOCK_APPROACH_REACH_DIST = 0.35;
    /**
     * Allowed distance from the stand block's center for the player to count as in place. The
     * horizontal value is just above the 0.35 approach reach, so a walk that ends within reach
     * passes the check.
     */
    private static final double PLACE_STAND_POSITION_TOLERANCE = 0.38;
    private static final double PLACE_STAND_VERTICAL_TOLERANCE = 0.9;
    /**
     * Two cooldowns in player-age ticks are set after each click, and the larger one, 7, decides
     * when the next click can happen. For example, a click at age 100 allows the next click at
     * 107.
     */
    private static final int PLACE_RETRY_COOLDOWN_TICKS = 4;
    private static final int PLACE_ACTION_INTERVAL_TICKS = 7;
    /**
     * Consecutive ticks without any placement access before the action gives up.
     */
    private static final int PLACE_APPROACH_FAILURE_ABORT_TICKS = 20;

    private final PathApproachController pathApproach = new PathApproachController();
    /**
     * Player ages before which no click is sent; resetting both to 0 lets a new action click at
     * once.
     */
    private int nextPlaceRetryAge = 0;
    private int nextPlaceActionAge = 0;
    /**
     * Target last logged as started; a new target is logged again and re-arms the one-time
     * approach log.
     */
    private class_2338 loggedActivePlaceTarget;
    private boolean loggedPlaceApproach = false;
    /**
     * Counts only ticks in a row where findPlacementAccess returned null; any tick with an access
     * sets it back to zero.
     */
    private int consecutivePlaceApproachFailureTicks = 0;

    /**
     * Each call ends after at most one click or one approach step; finish and cancel end the
     * action and reset all fields.
     */
    void tick(ActionContext ctx, PlaceState state) {
        if (ctx.client.field_1687 == null || state.supportBlock() == null || state.targetBlock() == null || state.side() == null) {
            PlacementLog.record("Interact", "Cancelling place action because placement context is incomplete");
            cancel(ctx);
            return;
        }
        if (ctx.client.field_1724.method_5854() instanceof class_1690) {
            PlacementLog.record("Interact", "Cancelling place action while riding a boat");
            cancel(ctx);
            return;
        }

        if (loggedActivePlaceTarget == null || !loggedActivePlaceTarget.equals(state.targetBlock())) {
            loggedActivePlaceTarget = state.targetBlock().method_10062();
            loggedPlaceApproach = false;
            PlacementLog.record("Interact",
                    "Starting place action at " + state.targetBlock()
                            + " via " + state.supportBlock()
                            + " slot=" + state.hotbarSlot());
        }

        // Checked before slot handling, so a target that is already filled ends the action as done
        // without touching the inventory.
        if (!ctx.client.field_1687.method_8320(state.targetBlock()).method_45474()) {
            PlacementLog.record("Interact", "Place target " + state.targetBlock() + " is no longer replaceable; treating as complete");
            finish(ctx);
            return;
        }

        // May switch the hotbar slot or move stacks, and returns the state with the slot actually
        // used; null means no matching block item remains.
        state = ensurePlaceSlotReady(ctx, state);
        if (state == null) {
            PlacementLog.record("Interact", "Finishing place action at " + loggedActivePlaceTarget + " because the selected block is no longer available");
            finish(ctx);
            return;
        }

        PlacementManager.PlacementAccess placementAccess = ctx.getPlacementManager().findPlacementAccess(state.supportBlock(), state.side());
        // Placement needs an access, the player inside the stand tolerances, and no overlap
        // between the player and the new block. If only the overlap fails, the code below walks to
        // the stand again.
        boolean canPlaceNow = placementAccess != null
                && isPlayerAtPlacementStand(ctx, placementAccess)
                && !wouldPlacedBlockCollideWithCurrentPlayer(ctx, state);
        class_243 hitPos = canPlaceNow ? placementAccess.hitPos() : null;
        if (hitPos != null) {
            consecutivePlaceApproachFailureTicks = 0;
            // Movement stops and the view turns toward the hit point on every tick in place, even
            // while the cooldown holds back the click.
            ctx.stopMovement();
            ctx.setFaceTarget(hitPos);
            int playerAge = Math.max(0, ctx.client.field_1724.field_6012);
            if (playerAge < nextPlaceRetryAge || playerAge < nextPlaceActionAge) {
                return;
            }

            class_1269 result = interactBlockForPlacement(ctx, state, hitPos);
            // Follows the click with method_6104 for the same hand, whatever the result.
            ctx.client.field_1724.method_6104(class_1268.field_5808);
            nextPlaceRetryAge = playerAge + PLACE_RETRY_COOLDOWN_TICKS;
            nextPlaceActionAge = playerAge + PLACE_ACTION_INTERVAL_TICKS;
            PlacementLog.record("Interact", "Place attempt at " + state.targetBlock() + " via " + state.supportBlock() + " returned " + result);
            // For a field_5814 result, the support block's name, the target's replaceability, the
            // selected slot and the held item are logged to trace the failure.
            if (result == class_1269.field_5814) {
                PlacementLog.record("Interact", "Place fail context target=" + state.targetBlock()
                        + " supportState=" + ctx.client.field_1687.method_8320(state.supportBlock()).method_26204().method_9518().getString()
                        + " targetReplaceable=" + ctx.client.field_1687.method_8320(state.targetBlock()).method_45474()
                        + " selectedSlot=" + ctx.client.field_1724.method_31548().field_7545
                        + " held=" + ctx.client.field_1724.method_6047().method_7909().toString());
            }
            // The returned result does not decide success. If the target is still replaceable, the
            // action stays active and clicks again after the cooldown.
            if (!ctx.client.field_1687.method_8320(state.targetBlock()).method_45474()) {
                PlacementLog.record("Interact", "Place action succeeded at " + state.targetBlock());
                finish(ctx);
            }
            return;
        }

        if (!loggedPlaceApproach) {
            PlacementLog.record("Interact", "Approaching placement target " + state.targetBlock() + " via " + state.supportBlock());
            loggedPlaceApproach = true;
        }
        // With no access, the player stands still facing the support face. After 20 such ticks in
        // a row, the action ends through finish, not cancel.
        if (placementAccess == null) {
            consecutivePlaceApproachFailureTicks++;
            if (consecutivePlaceApproachFailureTicks >= PLACE_APPROACH_FAILURE_ABORT_TICKS) {
                PlacementLog.record("Interact", "Aborting place action at " + state.targetBlock()
                        + " via " + state.supportBlock() + " after repeated unreachable approach failures");
                finish(ctx);
                return;
            }
            ctx.stopMovement();
            ctx.setFaceTarget(computeFaceCenter(state.supportBlock(), state.side()));
            return;
        }

        consecutivePlaceApproachFailureTicks = 0;
        // Walks to the center of the stand block at its floor height, which is the point
        // isPlayerAtPlacementStand measures against, while facing the hit point.
        class_243 approachPos = new class_243(
                placementAccess.standPos().method_10263() + 0.5,
                placementAccess.standPos().method_10264(),
                placementAccess.standPos().method_10260() + 0.5
        );
        pathApproach.tickStrictEndpoint(ctx, approachPos, placementAccess.hitPos(), BLOCK_APPROACH_REACH_DIST);
    }

    /**
     * Clears every per-action field and the path approach, so the next target starts with no
     * cooldown, no failure count and fresh logs.
     */
    void reset() {
        pathApproach.reset();
        nextPlaceRetryAge = 0;
        nextPlaceActionAge = 0;
        loggedActivePlaceTarget = null;
        loggedPlaceApproach = false;
        consecutivePlaceApproachFailureTicks = 0;
    }

    /**
     * Used when the context is incomplete or the player rides a boat. finish takes the same steps
     * and is used when the target is filled, the block is gone or the support is unreachable.
     */
    private void cancel(ActionContext ctx) {
        ctx.stopMovement();
        reset();
        ctx.clearActionState();
        ctx.requestActionComplete();
    }

    private void finish(ActionContext ctx) {
        ctx.stopMovement();
        reset();
        ctx.clearActionState();
        ctx.requestActionComplete();
    }

    /**
     * The click goes through field_1761 with a hit result on the support block's chosen side at
     * hitPos. Sneaking is added only when needed and only if the player was not already sneaking,
     * so an existing sneak is left as it was.
     */
    private class_1269 interactBlockForPlacement(ActionContext ctx, PlaceState state, class_243 hitPos) {
        boolean bypassSupportInteraction = shouldBypassSupportInteraction(ctx, state);
        boolean wasSneaking = ctx.client.field_1724.method_5715();
        // Sneak while clicking so an interactive support block does not consume the click
        if (bypassSupportInteraction && !wasSneaking) {
            setPlacementSneakBypass(ctx, true);
        }
        try {
            return ctx.client.field_1761.method_2896(
                    ctx.client.field_1724,
                    class_1268.field_5808,
                    new class_3965(hitPos, state.side(), state.supportBlock(), false)
            );
        } finally {
            // Releases the sneak even if the click throws, so the player is not left sneaking.
            if (bypassSupportInteraction && !wasSneaking) {
                setPlacementSneakBypass(ctx, false);
            }
        }
    }

    /**
     * Returns true only outside interaction mode, and only when BlockInteractionSupport reports
     * that the support block has its own interaction. In interaction mode, no sneak is added.
     */
    private boolean shouldBypassSupportInteraction(ActionContext ctx, PlaceState state) {
        if (ctx.client.field_1687 == null || state.supportBlock() == null) {
            return false;
        }
        if (ModContext.getInstance().getModeManager().isInteractionMode()) {
            return false;
        }
        return BlockInteractionSupport.hasOwnInteraction(ctx.client.field_1687, state.supportBlock(), ctx.client.field_1687.method_8320(state.supportBlock()));
    }

    /**
     * Sets the sneak flag in three places kept in step: the entity through method_5660, the input
     * object through PlayerInputCompat, and a class_2848 sent over field_3944 with the mode
     * matching the new value. A missing input or connection object is skipped.
     */
    static void setPlacementSneakBypass(ActionContext ctx, boolean sneaking) {
        if (ctx.client.field_1724 == null) {
            return;
        }
        ctx.client.field_1724.method_5660(sneaking);
        if (ctx.client.field_1724.field_3913 != null) {
            PlayerInputCompat.setSneaking(ctx.client.field_1724.field_3913, sneaking);
        }
        if (ctx.client.field_1724.field_3944 != null) {
            ctx.client.field_1724.field_3944.method_52787(new class_2848(
                    ctx.client.field_1724,
                    sneaking ? class_2848.class_2849.field_12979 : class_2848.class_2849.field_12984
            ));
        }
    }

    private boolean isPlayerAtPlacementStand(ActionContext ctx, PlacementManager.PlacementAccess placementAccess) {
        if (ctx.client.field_1724 == null || placementAccess == null || placementAccess.standPos() == null) {
            return false;
        }
        class_243 standCenter = new class_243(
                placementAccess.standPos().method_10263() + 0.5,
                placementAccess.standPos().method_10264(),
                placementAccess.standPos().method_10260() + 0.5
        );
        // The compared point uses the player's own Y, so height does not enter the horizontal
        // distance. Example: stand (10,64,5) gives center (10.5,64,5.5); a player at
        // (10.7,64.5,5.6) is about 0.22 away horizontally and 0.5 vertically, inside 0.38 and 0.9.
        double horizontalDist = ctx.client.field_1724.method_19538().method_1022(new class_243(standCenter.field_1352, ctx.client.field_1724.method_23318(), standCenter.field_1350));
        double verticalDist = Math.abs(ctx.client.field_1724.method_23318() - standCenter.field_1351);
        return horizontalDist <= PLACE_STAND_POSITION_TOLERANCE && verticalDist <= PLACE_STAND_VERTICAL_TOLERANCE;
    }

    private PlaceState ensurePlaceSlotReady(ActionContext ctx, PlaceState state) {
        // A stored slot outside the hotbar range 0 to 8 ends the action rather than being
        // corrected.
        if (ctx.client.field_1724 == null || state.hotbarSlot() < 0 || state.hotbarSlot() > 8) {
            return null;
        }
        int resolvedSlot = resolvePlaceSlot(ctx, state);
        if (resolvedSlot < 0) {
            PlacementLog.record("Interact", "No matching block stack left in inventory for place action at " + state.targetBlock());
            return null;
        }
        class_1799 stack = ctx.client.field_1724.method_31548().method_5438(resolvedSlot);
        // Rechecks the stack in the resolved slot, which matters after a move from the main
        // inventory because that move is not verified.
        if (!state.stack().method_7960() && !class_1799.method_7984(stack, state.stack())) {
            return null;
        }
        // When the slot changes, the new state is stored so later ticks start from the slot now in
        // use.
        PlaceState updatedState = resolvedSlot == state.hotbarSlot() ? state : state.withHotbarSlot(resolvedSlot);
        if (updatedState != state) {
            ctx.setActionState(updatedState);
        }
        // Selection and its sync happen only on a change, so the same slot is not sent again every
        // tick.
        if (ctx.client.field_1724.method_31548().field_7545 != resolvedSlot) {
            ctx.client.field_1724.method_31548().field_7545 = resolvedSlot;
            ctx.getVersionBridge().syncSelectedSlot(ctx.client);
        }
        return updatedState;
    }

    /**
     * Keeps the stored slot while it still holds a matching block item; otherwise it takes the
     * best other slot. A main-inventory slot (9 or higher) is moved into the stored hotbar slot,
     * which then becomes the source. Returns -1 when nothing matches or the move cannot be made.
     */
    private int resolvePlaceSlot(ActionContext ctx, PlaceState state) {
        class_1799 currentSlotStack = ctx.client.field_1724.method_31548().method_5438(state.hotbarSlot());
        if (isMatchingPlaceStack(currentSlotStack, state.stack())) {
            return state.hotbarSlot();
        }

        int fallbackSlot = findMatchingBlockSlot(ctx, state.stack());
        if (fallbackSlot < 0) {
            return -1;
        }
        if (fallbackSlot >= 9) {
            if (!moveInventorySlotIntoHotbar(ctx, fallbackSlot, state.hotbarSlot())) {
                return -1;
            }
            fallbackSlot = state.hotbarSlot();
        }
        PlacementLog.record("Interact", "Switching placement source from slot " + state.hotbarSlot()
                + " to slot " + fallbackSlot + " for target " + state.targetBlock());
        return fallbackSlot;
    }

    private int findMatchingBlockSlot(ActionContext ctx, class_1799 expectedStack) {
        if (ctx.client.field_1724 == null || expectedStack.method_7960()) {
            return -1;
        }
        class_1661 inventory = ctx.client.field_1724.method_31548();
        int bestHotbarSlot = -1;
        int bestHotbarCount = -1;
        int bestInventorySlot = -1;
        int bestInventoryCount = -1;
        // Scans indices 0 to 35, treating 0 to 8 as the hotbar. The largest stack wins in each
        // group, ties keep the lower index, and any hotbar match beats the main inventory.
        // Example: slot 2 with 5 items and slot 20 with 64 gives 2.
        for (int slot = 0; slot < 36; slot++) {
            class_1799 candidate = inventory.method_5438(slot);
            if (!isMatchingPlaceStack(candidate, expectedStack)) {
                continue;
            }
            if (slot < 9) {
                if (candidate.method_7947() > bestHotbarCount) {
                    bestHotbarSlot = slot;
                    bestHotbarCount = candidate.method_7947();
                }
            } else if (candidate.method_7947() > bestInventoryCount) {
                bestInventorySlot = slot;
                bestInventoryCount = candidate.method_7947();
            }
        }
        return bestHotbarSlot >= 0 ? bestHotbarSlot : bestInventorySlot;
    }

    /**
     * A match needs a non-empty class_1747 stack that method_7984 accepts against a non-empty
     * expected stack, so an empty expected stack never matches.
     */
    private boolean isMatchingPlaceStack(class_1799 candidate, class_1799 expected) {
        return !candidate.method_7960()
                && candidate.method_7909() instanceof class_1747
                && !expected.method_7960()
                && class_1799.method_7984(candidate, expected);
    }

    private boolean moveInventorySlotIntoHotbar(ActionContext ctx, int inventorySlot, int hotbarSlot) {
        if (ctx.client.field_1724 == null || ctx.client.field_1761 == null) {
            return false;
        }
        int screenInventorySlot = toScreenSlot(inventorySlot);
        if (screenInventorySlot < 0) {
            return false;
        }
        // Clicks that screen slot in the player's own screen handler with the hotbar index as the
        // button and action field_7791; success is assumed once the click is sent.
        ctx.client.field_1761.method_2906(
                ctx.client.field_1724.field_7498.field_7763,
                screenInventorySlot,
                hotbarSlot,
                class_1713.field_7791,
                ctx.client.field_1724
        );
        PlacementLog.record("Interact", "Moved inventory slot " + inventorySlot + " into hotbar slot "
                + hotbarSlot + " for placement replenishment");
        return true;
    }

    // Maps an inventory index to the player screen slot; hotbar slots sit at 36-44 there
    private int toScreenSlot(int inventorySlot) {
        // Example: index 3 maps to 39, index 20 stays 20, and indices outside 0 to 35 return -1.
        if (inventorySlot < 0 || inventorySlot >= 36) {
            return -1;
        }
        if (inventorySlot < 9) {
            return 36 + inventorySlot;
        }
        return inventorySlot;
    }

    private class_243 computeFaceCenter(class_2338 supportPos, class_2350 side) {
        // Center of the support block moved half a block along each of the side's three offsets. A
        // side with offsets (0,1,0) on support (10,64,5) gives (10.5,65,5.5).
        class_243 center = class_243.method_24953(supportPos);
        return center.method_1031(side.method_10148() * 0.5, side.method_10164() * 0.5, side.method_10165() * 0.5);
    }

    private boolean wouldPlacedBlockCollideWithCurrentPlayer(ActionContext ctx, PlaceState state) {
        if (ctx.client.field_1724 == null || ctx.client.field_1687 == null || state.targetBlock() == null) {
            // A missing player, world or target counts as a collision, so no click is tried; a
            // stack that is not a class_1747 counts as no collision.
            return true;
        }
        if (!(state.stack().method_7909() instanceof class_1747 blockItem)) {
            return false;
        }

        // Grows the player box by 0.001 on every side, so a block face that only touches the
        // player still counts as an overlap.
        class_238 playerBox = ctx.client.field_1724.method_5829().method_1011(0.001);
        class_265 collisionShape = blockItem.method_7711().method_9564().method_26220(
                ctx.client.field_1687,
                state.targetBlock()
        );
        // Each local box of the collision shape is moved to the target's block coordinates before
        // the test; an empty shape gives no overlap.
        for (class_238 localBox : collisionShape.method_1090()) {
            class_238 worldBox = localBox.method_989(
                    state.targetBlock().method_10263(),
                    state.targetBlock().method_10264(),
                    state.targetBlock().method_10260()
            );
            if (playerBox.method_994(worldBox)) {
                return true;
            }
        }
        return false;
    }
}
