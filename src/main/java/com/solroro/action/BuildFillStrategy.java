/*
 * Places a queue of blocks one at a time. Each tick it reads BuildFillState from the context and
 * walks toward the nearest unplaced position with buildApproach until within 5.0. Once the tick
 * cooldown has passed, it places the block at the current index. Results either advance the index
 * or start a restock that MaterialRestockSupport drives with restockApproach, and placing pauses
 * until that restock completes or fails. Every change goes back through ctx.setActionState, and
 * cancel resets both approach controllers.
 */
package com.solroro.action;

import net.minecraft.class_2338;
import net.minecraft.class_243;

final class BuildFillStrategy implements ActionStrategy {
    private static final double PLACE_RADIUS = 5.0;
    /**
     * Gap between placements in ticks; with playerAge 100 the next placement may happen at 107.
     */
    private static final int PLACE_INTERVAL_TICKS = 7;

    private final PathApproachController buildApproach = new PathApproachController();
    private final PathApproachController restockApproach = new PathApproachController();

    @Override
    public void tick(ActionContext ctx) {
        BuildFillState state = ctx.getActionState(BuildFillState.class);
        if (state == null || ctx.client.field_1724 == null || ctx.client.field_1687 == null) {
            cancel(ctx);
            return;
        }

        // While a restock is pending, approaching and placing are skipped.
        if (state.restockState() != null) {
            tickRestock(ctx, state);
            return;
        }

        if (state.index() >= state.queue().size()) {
            ctx.requestActionComplete();
            return;
        }
        // The approach aims at whichever block still to place (from the index on) is nearest. The
        // block placed next is still taken by index.
        AreaApproach approach = computeAreaApproach(ctx, state);
        if (approach == null) {
            ctx.requestActionComplete();
            return;
        }

        // The approach may find the block in range (5.0 across, with a height tolerance) first.
        if (approach.distance() >= PLACE_RADIUS
                && !buildApproach.tickUntilWithinRange(ctx, approach.target(), approach.target(), approach.target(), PLACE_RADIUS, BlockPlacementExecutor.BLOCK_APPROACH_REACH_DIST)) {
            return;
        }
        buildApproach.reset();

        class_2338 placeTarget = state.queue().get(state.index());
        ctx.stopMovement();
        ctx.setFaceTarget(class_243.method_24953(placeTarget));
        // Clamped at zero; the method returns early each tick until this counter reaches
        // nextPlaceTick.
        int playerAge = Math.max(0, ctx.client.field_1724.field_6012);
        if (playerAge < state.nextPlaceTick()) return;

        BuildModeBlockPlacement.Result result = BuildModeBlockPlacement.placeStackNow(ctx, placeTarget, state.stack());
        switch (result) {
            case OUT_OF_BLOCKS -> {
                // Asks for as many items as positions remain, at least one; with 10 queued and
                // index 7 that is 3.
                MaterialRestockState restockState = MaterialRestockSupport.beginRestock(
                        ctx,
                        state.stack(),
                        Math.max(1, state.queue().size() - state.index()));
                if (restockState != null) {
                    ctx.setActionState(state.withRestock(restockState));
                    return;
                }
                // Without a restock the whole fill ends here.
                ctx.requestActionComplete();
            }
            // A failed placement advances the index like a placed one, so one bad position does
            // not stall the queue.
            case FAILED, PLACED -> ctx.setActionState(state.withIndexAndCooldown(state.index() + 1, playerAge + PLACE_INTERVAL_TICKS));
            default -> {
            }
        }
    }

    @Override
    public void cancel(ActionContext ctx) {
        ctx.stopMovement();
        ctx.clearFaceTarget();
        buildApproach.reset();
        restockApproach.reset();
    }

    /**
     * Returns the method_24953 point of the nearest position from index to end, with its distance.
     * On ties the earliest position wins, since only a strictly smaller distance replaces it.
     */
    private AreaApproach computeAreaApproach(ActionContext ctx, BuildFillState state) {
        if (ctx.client.field_1724 == null || state.queue().isEmpty()) return null;
        class_243 playerPos = ctx.client.field_1724.method_19538();
        class_243 nearest = null;
        double nearestDistance = Double.POSITIVE_INFINITY;
        for (class_2338 pos : state.queue().subList(state.index(), state.queue().size())) {
            class_243 center = class_243.method_24953(pos);
            double distance = playerPos.method_1022(center);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = center;
            }
        }
        return nearest == null ? null : new AreaApproach(nearest, nearestDistance);
    }

    /**
     * RUNNING stores the next restock state, COMPLETE clears it and restarts the cooldown from the
     * current tick, and FAILED ends the fill.
     */
    private void tickRestock(ActionContext ctx, BuildFillState state) {
        MaterialRestockSupport.TickResult result = MaterialRestockSupport.tick(ctx, state.restockState(), restockApproach);
        switch (result.status()) {
            case RUNNING -> ctx.setActionState(state.withRestock(result.nextState()));
            case COMPLETE -> ctx.setActionState(state.clearRestockAndSetCooldown(Math.max(0, ctx.client.field_1724.field_6012) + PLACE_INTERVAL_TICKS));
            case FAILED -> ctx.requestActionComplete();
            default -> {
            }
        }
    }

    private record AreaApproach(class_243 target, double distance) {}
}
