package com.solroro.action;

import net.minecraft.class_2338;
import net.minecraft.class_243;

interface MovementController {
    double distanceToMoveTarget(ActionContext ctx, class_243 moveTarget);

    boolean canCompleteMoveTarget(ActionContext ctx);

    void cancel(ActionContext ctx);

    String nextGroundRecalcReason(ActionContext ctx);

    void recalculatePath(ActionContext ctx, String recalcReason);

    void promoteCurrentWaypointToLeafBreakIfNeeded(ActionContext ctx);

    class_2338 findLeafBreakTarget(ActionContext ctx);

    void tickLeafBreak(ActionContext ctx, class_2338 leafPos);

    boolean isBreakingLeaf();

    void resetLeafBreakState();

    class_243 getNextWaypoint(ActionContext ctx);

    boolean isCloseEnoughToFinishMove(ActionContext ctx, class_243 moveTarget);

    boolean isTunnelFallbackActive();

    boolean canUseTunnelDirectFallback(ActionContext ctx, class_243 from, class_243 to);

    class_243 navigationPos(ActionContext ctx);

    void clearTunnelFallback();

    void recordNoSafeWaypointPause(ActionContext ctx, class_243 moveTarget);

    boolean canCompleteBoatMoveTarget(ActionContext ctx, class_243 moveTarget);

    String nextBoatRecalcReason(ActionContext ctx);

    void recordNoSafeBoatWaypointPause(class_243 moveTarget, ActionContext ctx);

    void resetGroundPathState(ActionContext ctx, String reason);

    class_243 getSurfaceSwimTarget(ActionContext ctx);

    void tickUnsafeDropDirectMove(ActionContext ctx, class_243 moveTarget);
}
