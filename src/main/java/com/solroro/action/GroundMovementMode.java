/*
 * Runs one tick of ground movement. Each tick follows a fixed order: finish if complete,
 * recalculate when the controller gives a reason, break leaves, follow a waypoint, finish near the
 * target, walk the tunnel fallback, and otherwise pause. Every branch that acts returns at once,
 * so only one movement decision is made per tick. The path, leaf-break and tunnel-fallback state
 * all live in MovementController, and this class holds none of its own.
 */
package com.solroro.action;

import net.minecraft.class_2338;
import net.minecraft.class_243;

/**
 * Walks a found path: recalculates when due, breaks leaves in the way, follows the waypoints and
 * finishes near the target. A tunnel the pathfinder could not solve is walked in a straight line.
 */
final class GroundMovementMode implements MoveModeHandler {
    @Override
    public void tick(ActionContext ctx, class_243 moveTarget, MovementController controller) {
        // Completion is checked before any recalculation, so a target already reached is never
        // planned again.
        if (controller.canCompleteMoveTarget(ctx)) {
            MoveStrategy.logReachedMoveTarget(moveTarget);
            controller.cancel(ctx);
            return;
        }

        String recalcReason = controller.nextGroundRecalcReason(ctx);
        if (recalcReason != null) {
            // Recalculating before getNextWaypoint lets a new path be followed in the same tick it
            // is made.
            controller.recalculatePath(ctx, recalcReason);
        }

        // A leaf in the way is broken before walking on; the player stands still meanwhile.
        controller.promoteCurrentWaypointToLeafBreakIfNeeded(ctx);
        class_2338 leafTarget = controller.findLeafBreakTarget(ctx);
        if (leafTarget != null) {
            controller.tickLeafBreak(ctx, leafTarget);
            return;
        }
        // The leaf state is cleared only once no leaf target is left, so the completion is logged
        // once, on the first tick after the last leaf.
        if (controller.isBreakingLeaf()) {
            controller.resetLeafBreakState();
            MoveStrategy.logLeafBreakComplete();
        }

        class_243 nextTarget = controller.getNextWaypoint(ctx);
        if (nextTarget != null) {
            ctx.moveToward(nextTarget);
            return;
        }

        // This is reached only when the waypoints have run out.
        if (controller.isCloseEnoughToFinishMove(ctx, moveTarget)) {
            MoveStrategy.logReachedMoveTargetAfterFinalWaypoint(moveTarget);
            controller.cancel(ctx);
            return;
        }

        // The straight tunnel walk lasts while the line from here to the target still qualifies.
        // Once it does not (the way is blocked, or the target is too close for the check), the
        // path is planned again at once so the last stretch does not wait for the interval.
        if (controller.isTunnelFallbackActive()) {
            if (controller.canUseTunnelDirectFallback(ctx, controller.navigationPos(ctx), moveTarget)) {
                ctx.moveToward(moveTarget);
                return;
            }
            controller.clearTunnelFallback();
            controller.recalculatePath(ctx, "tunnel-fallback-ended");
            nextTarget = controller.getNextWaypoint(ctx);
            if (nextTarget != null) {
                ctx.moveToward(nextTarget);
                return;
            }
        }

        // With nothing to follow, the unit halts and records a pause instead of cancelling, so the
        // move stays active and the next recalculation can resume it.
        ctx.stopMovement();
        ctx.clearFaceTarget();
        controller.recordNoSafeWaypointPause(ctx, moveTarget);
    }
}
