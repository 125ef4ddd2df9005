/*
 * Places the blueprint targets in queue order, at most one per call, with a seven-tick gap between
 * placements. Each tick first continues any restock in progress; otherwise it walks toward the
 * nearest unplaced target until it is in range, then places the target at the current index
 * through BuildModeBlockPlacement. Running out of blocks starts a restock sized to the remaining
 * matching targets. Progress lives in BlueprintBuildState held by the context, and only the two
 * approach controllers are kept here.
 */
package com.solroro.action;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_243;

final class BlueprintBuildStrategy implements ActionStrategy {
    private static final double PLACE_RADIUS = 5.0;
    private static final int PLACE_INTERVAL_TICKS = 7;

    /**
     * Separate controllers keep path progress toward the build area and toward a restock source
     * apart.
     */
    private final PathApproachController buildApproach = new PathApproachController();
    private final PathApproachController restockApproach = new PathApproachController();

    @Override
    public void tick(ActionContext ctx) {
        BlueprintBuildState state = ctx.getActionState(BlueprintBuildState.class);
        if (state == null || ctx.client.field_1724 == null || ctx.client.field_1687 == null) {
            cancel(ctx);
            return;
        }
        // A restock in progress takes the whole tick until it completes or fails.
        if (state.restockState() != null) {
            tickRestock(ctx, state);
            return;
        }
        if (state.index() >= state.queue().size()) {
            ctx.requestActionComplete();
            return;
        }

        // The distance is to the nearest target still to place (from the current index on), not
        // only to the current index.
        AreaApproach approach = computeAreaApproach(ctx, state);
        if (approach == null) {
            ctx.requestActionComplete();
            return;
        }

        // Within 5.0 of that nearest target, or once the approach finds it in range (5.0 across,
        // with a height tolerance), the player stops and places.
        if (approach.distance() >= PLACE_RADIUS
                && !buildApproach.tickUntilWithinRange(ctx, approach.target(), approach.target(), approach.target(), PLACE_RADIUS, BlockPlacementExecutor.BLOCK_APPROACH_REACH_DIST)) {
            return;
        }
        // Cleared once in range, so a later walk starts a fresh path.
        buildApproach.reset();

        // Always places the current index, which may differ from the nearest target used for the
        // approach.
        BlueprintBuildTarget target = state.queue().get(state.index());
        ctx.stopMovement();
        ctx.setFaceTarget(class_243.method_24953(target.pos()));
        int playerAge = Math.max(0, ctx.client.field_1724.field_6012);
        if (playerAge < state.nextPlaceTick()) {
            return;
        }

        BuildModeBlockPlacement.Result result = BuildModeBlockPlacement.placeStateNow(ctx, target.pos(), target.state(), target.blockEntityNbt());
        switch (result) {
            // A failed placement is skipped like a placed one and never retried. For example, an
            // attempt at age 300 sets the next allowed tick to 307.
            case PLACED, FAILED -> ctx.setActionState(state.withIndexAndCooldown(state.index() + 1, playerAge + PLACE_INTERVAL_TICKS));
            case OUT_OF_BLOCKS -> {
                class_1799 required = BuildModeBlockPlacement.stackForState(target.state());
                // The restock asks for as many items as there are still-empty remaining positions
                // that need the same item.
                int remainingRequired = remainingRequiredCount(ctx, state, target);
                MaterialRestockState restockState = MaterialRestockSupport.beginRestock(ctx, required, remainingRequired);
                if (restockState != null) {
                    ctx.setActionState(state.withRestock(restockState));
                    return;
                }
                // When no restock can begin, the build ends with the rest of the queue unplaced.
                ctx.requestActionComplete();
            }
        }
    }

    /**
     * Stops and resets both approaches but leaves the stored action state in place.
     */
    @Override
    public void cancel(ActionContext ctx) {
        ctx.stopMovement();
        ctx.clearFaceTarget();
        buildApproach.reset();
        restockApproach.reset();
    }

    private AreaApproach computeAreaApproach(ActionContext ctx, BlueprintBuildState state) {
        if (ctx.client.field_1724 == null || state.queue().isEmpty()) {
            return null;
        }
        class_243 playerPos = ctx.client.field_1724.method_19538();
        class_243 nearest = null;
        double nearestDistance = Double.POSITIVE_INFINITY;
        // Searches only from the current index on; ties keep the earlier target because the
        // comparison is strict.
        for (BlueprintBuildTarget target : state.queue().subList(state.index(), state.queue().size())) {
            class_2338 pos = target.pos();
            class_243 center = class_243.method_24953(pos);
            double distance = playerPos.method_1022(center);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = center;
            }
        }
        return nearest == null ? null : new AreaApproach(nearest, nearestDistance);
    }

    private record AreaApproach(class_243 target, double distance) {
    }

    private int remainingRequiredCount(ActionContext ctx, BlueprintBuildState state, BlueprintBuildTarget currentTarget) {
        class_1799 expectedStack = BuildModeBlockPlacement.stackForState(currentTarget.state());
        if (expectedStack.method_7960()) {
            return 0;
        }
        int required = 0;
        // Counts positions from the current index whose world block is still replaceable and whose
        // item matches. Example: targets 3 to 6 needing stone, dirt, already-placed stone and
        // stone give 2.
        int startIndex = Math.max(0, state.index());
        for (int i = startIndex; i < state.queue().size(); i++) {
            BlueprintBuildTarget candidate = state.queue().get(i);
            if (!ctx.client.field_1687.method_8320(candidate.pos()).method_45474()) {
                continue;
            }
            class_1799 candidateStack = BuildModeBlockPlacement.stackForState(candidate.state());
            if (class_1799.method_7984(candidateStack, expectedStack)) {
                required++;
            }
        }
        return required;
    }

    private void tickRestock(ActionContext ctx, BlueprintBuildState state) {
        MaterialRestockSupport.TickResult result = MaterialRestockSupport.tick(ctx, state.restockState(), restockApproach);
        switch (result.status()) {
            case RUNNING -> ctx.setActionState(state.withRestock(result.nextState()));
            // After a restock completes, placement waits seven more ticks from now.
            case COMPLETE -> ctx.setActionState(state.clearRestockAndSetCooldown(Math.max(0, ctx.client.field_1724.field_6012) + PLACE_INTERVAL_TICKS));
            case FAILED -> ctx.requestActionComplete();
        }
    }
}
