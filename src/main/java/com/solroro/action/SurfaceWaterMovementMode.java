/*
 * Movement mode that swims toward a surface target each tick, until the controller reports the
 * move target complete and then cancels.
 */
package com.solroro.action;

import net.minecraft.class_243;

final class SurfaceWaterMovementMode implements MoveModeHandler {
    @Override
    public void tick(ActionContext ctx, class_243 moveTarget, MovementController controller) {
        if (controller.canCompleteMoveTarget(ctx)) {
            MoveStrategy.logReachedMoveTarget(moveTarget);
            controller.cancel(ctx);
            return;
        }
        controller.resetGroundPathState(ctx, "switching to surface swim");
        ctx.moveToward(controller.getSurfaceSwimTarget(ctx));
    }
}
