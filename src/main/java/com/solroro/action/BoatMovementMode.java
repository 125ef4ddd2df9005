/*
 * Runs one tick of boat movement toward moveTarget. It stops as soon as the controller says the
 * target can be completed; otherwise it may recalculate the path, then steers toward the next
 * waypoint, and when there is none it either finishes or halts and records a pause.
 */
package com.solroro.action;

import net.minecraft.class_243;

final class BoatMovementMode implements MoveModeHandler {
    @Override
    public void tick(ActionContext ctx, class_243 moveTarget, MovementController controller) {
        if (controller.canCompleteBoatMoveTarget(ctx, moveTarget)) {
            MoveStrategy.logReachedBoatMoveTarget(moveTarget);
            controller.cancel(ctx);
            return;
        }

        String recalcReason = controller.nextBoatRecalcReason(ctx);
        if (recalcReason != null) {
            controller.recalculatePath(ctx, recalcReason);
        }

        class_243 nextTarget = controller.getNextWaypoint(ctx);
        if (nextTarget != null) {
            ctx.moveToward(nextTarget);
            return;
        }

        // Checked again once no waypoint is left; unlike the first check, this exit logs nothing.
        if (controller.canCompleteBoatMoveTarget(ctx, moveTarget)) {
            controller.cancel(ctx);
            return;
        }

        ctx.stopMovement();
        ctx.clearFaceTarget();
        controller.recordNoSafeBoatWaypointPause(moveTarget, ctx);
    }
}
