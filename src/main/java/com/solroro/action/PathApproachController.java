package com.solroro.action;

import com.solroro.pathfinding.PathNode;
import com.solroro.pathfinding.PathfindingManager;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_243;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class PathApproachController {
    private static final Logger LOGGER =
        LoggerFactory.getLogger("SolroRo/Approach");

    // Path following
    private final PathFollowState pathState = new PathFollowState();
    private static final int RECALC_INTERVAL = 20; // 1 second at 20 TPS
    private static final double TARGET_CHANGE_RECALC_DIST = 1.25;

    // Stuck detection
    private static final double STUCK_THRESHOLD = 0.3;
    private static final int STUCK_TICKS_LIMIT = 40;

    private static final double WAYPOINT_REACH_DIST = 0.80;

    private static final double WAYPOINT_REACH_Y_TOLERANCE = 0.85;

    private static final double LEAF_BREAK_RANGE = 2.5;
    private final LeafBreakState leafBreakState = new LeafBreakState();
    private final PathFollowingEngine pathFollowingEngine = new PathFollowingEngine();

    private static final double DIRECT_FALLBACK_MAX_DISTANCE = 6.0;
    private static final double DIRECT_FALLBACK_MAX_VERTICAL_DELTA = 2.5;
    private class_243 lastRequestedTarget = null;
    private boolean lastStrictEndpoint = false;
    private boolean pathUnavailable = false;

    public boolean tick(ActionContext ctx, class_243 walkTarget,
                        class_243 lookTarget, double completionRange) {
        return tick(ctx, walkTarget, lookTarget, completionRange, false, false);
    }

    public boolean tick(ActionContext ctx, class_243 walkTarget,
                        class_243 lookTarget, double completionRange, boolean allowDirectFallback) {
        return tick(ctx, walkTarget, lookTarget, completionRange, allowDirectFallback, false);
    }

    public boolean tickStrictEndpoint(ActionContext ctx, class_243 walkTarget,
                                      class_243 lookTarget, double completionRange) {
        return tick(ctx, walkTarget, lookTarget, completionRange, false, true);
    }

    public boolean tickUntilWithinRange(ActionContext ctx, class_243 walkTarget,
                                        class_243 lookTarget, class_243 rangeTarget,
                                        double range, double endpointCompletionRange) {
        class_1297 navigationEntity = navigationEntity(ctx);
        if (ctx.client.field_1724 == null || rangeTarget == null || navigationEntity == null) {
            reset();
            return false;
        }

        if (pathFollowingEngine.isWithinRange(ctx, navigationEntity, rangeTarget, range,
                WAYPOINT_REACH_Y_TOLERANCE + 0.35)) {
            ctx.stopMovement();
            ctx.setFaceTarget(lookTarget);
            return true;
        }

        return tick(ctx, walkTarget, lookTarget, endpointCompletionRange, false, false);
    }

    private boolean tick(ActionContext ctx, class_243 walkTarget,
                        class_243 lookTarget, double completionRange, boolean allowDirectFallback, boolean strictEndpoint) {
        class_1297 navigationEntity = navigationEntity(ctx);
        if (ctx.client.field_1724 == null || walkTarget == null || navigationEntity == null) {
            reset();
            return false;
        }

        // Check if close enough
        if (pathFollowingEngine.isWithinRange(ctx, navigationEntity, walkTarget, completionRange,
                WAYPOINT_REACH_Y_TOLERANCE + 0.35)) {
            ctx.stopMovement();
            ctx.setFaceTarget(lookTarget);
            return true;
        }

        // Check if we need to recalculate path
        int recalcTicks = pathState.incrementRecalcTicks();
        if (shouldRecalculatePath(ctx, walkTarget, strictEndpoint, navigationEntity, recalcTicks)) {
            recalculatePath(ctx, walkTarget, strictEndpoint, navigationEntity);
        }
        pathFollowingEngine.promoteCurrentWaypointToLeafBreakIfNeeded(ctx, pathState, navigationEntity,
            LEAF_BREAK_RANGE);

        class_2338 activeLeafTarget = pathFollowingEngine.findLeafBreakTarget(ctx, pathState,
                leafBreakState, navigationEntity, LEAF_BREAK_RANGE);
        if (activeLeafTarget != null) {
            pathFollowingEngine.tickLeafBreak(ctx, leafBreakState, activeLeafTarget);
            return false;
        }
        if (leafBreakState.isBreakingLeaf()) {
            leafBreakState.clear();
        }

        // Get next waypoint to move toward
        class_243 nextWaypoint = pathFollowingEngine.getNextWaypoint(ctx, pathState, navigationEntity,
                WAYPOINT_REACH_DIST, WAYPOINT_REACH_DIST, WAYPOINT_REACH_DIST,
                WAYPOINT_REACH_Y_TOLERANCE, 0.0, -0.08, false, false,
                (tickCtx, currentPathState, waypointIndex) -> waypointIndex == currentPathState.waypoints().size() - 1
                    && !pathFollowingEngine.isWithinRange(tickCtx, navigationEntity(tickCtx), walkTarget,
                        completionRange, WAYPOINT_REACH_Y_TOLERANCE + 0.35));

        if (nextWaypoint != null) {
            ctx.moveToward(nextWaypoint, lookTarget != null ? lookTarget : nextWaypoint);
        } else if (allowDirectFallback && shouldUseDirectFallback(navigationEntity, walkTarget)) {
            ctx.moveToward(walkTarget, lookTarget != null ? lookTarget : walkTarget);
        } else {
            ctx.stopMovement();
            ctx.setFaceTarget(lookTarget);
        }

        return false;
    }

    public void reset() {
        pathState.reset();
        leafBreakState.clear();
        lastRequestedTarget = null;
        lastStrictEndpoint = false;
        pathUnavailable = false;
    }

    public static class_243 computeAdjacentBlockApproachPosition(ActionContext ctx, class_2338 blockPos) {
        if (ctx.client.field_1724 == null) return class_243.method_24953(blockPos);

        double px = ctx.client.field_1724.method_23317();
        double pz = ctx.client.field_1724.method_23321();

        double bx = blockPos.method_10263() + 0.5;
        double bz = blockPos.method_10260() + 0.5;

        double dx = px - bx;
        double dz = pz - bz;

        double absDx = Math.abs(dx);
        double absDz = Math.abs(dz);

        double approachX, approachZ;

        if (absDx >= absDz) {
            approachX = bx + Math.signum(dx == 0 ? 1 : dx);
            approachZ = bz;
        } else {
            approachX = bx;
            approachZ = bz + Math.signum(dz == 0 ? 1 : dz);
        }

        return new class_243(approachX, blockPos.method_10264(), approachZ);
    }

    private boolean shouldRecalculatePath(ActionContext ctx, class_243 walkTarget, boolean strictEndpoint,
                                          class_1297 navigationEntity, int recalcTicks) {
        if (!pathState.isPathCalculated()) return true;
        if (lastRequestedTarget == null || lastRequestedTarget.method_1025(walkTarget) > TARGET_CHANGE_RECALC_DIST * TARGET_CHANGE_RECALC_DIST) {
            return true;
        }
        if (strictEndpoint != lastStrictEndpoint) return true;
        if (!pathState.hasWaypoints()) return true;
        if (navigationEntity != null && navigationEntity.method_24828()) {
            if (recalcTicks >= RECALC_INTERVAL) return true;
            return pathFollowingEngine.isStuck(pathState, leafBreakState, navigationEntity, STUCK_THRESHOLD, STUCK_TICKS_LIMIT);
        }
        return false;
    }

    private void recalculatePath(ActionContext ctx, class_243 walkTarget, boolean strictEndpoint,
                                 class_1297 navigationEntity) {
        this.lastRequestedTarget = walkTarget;
        this.lastStrictEndpoint = strictEndpoint;
        this.pathUnavailable = false;
        leafBreakState.clear();

        if (ctx.client.field_1724 == null) {
            pathState.setPathCalculated(true);
            return;
        }

        PathfindingManager pathfindingManager = ctx.getPathfindingManager();
        if (pathfindingManager == null) {
            LOGGER.warn("PathfindingManager not available during approach");
            pathState.markPathUnavailable(navigationEntity, false);
            pathUnavailable = true;
            return;
        }

        class_243 startPos = navigationPos(ctx);

        List<PathNode> newPath = strictEndpoint
                ? pathfindingManager.findPathStrictEndpoint(startPos, walkTarget)
                : pathfindingManager.findPath(startPos, walkTarget);

        if (newPath.isEmpty()) {
            pathState.markPathUnavailable(navigationEntity, false);
            pathUnavailable = true;
        } else {
            pathState.markPathResolved(newPath, navigationEntity, false);
        }
    }

    private boolean shouldUseDirectFallback(class_1297 navigationEntity, class_243 walkTarget) {
        if (!pathUnavailable || navigationEntity == null) return false;

        double horizontalDist = navigationEntity.method_19538()
            .method_1022(new class_243(walkTarget.field_1352, navigationEntity.method_23318(), walkTarget.field_1350));
        double verticalDist = Math.abs(navigationEntity.method_23318() - walkTarget.field_1351);
        return horizontalDist <= DIRECT_FALLBACK_MAX_DISTANCE
                && verticalDist <= DIRECT_FALLBACK_MAX_VERTICAL_DELTA;
    }

    private class_1297 navigationEntity(ActionContext ctx) {
        if (ctx.client.field_1724 == null) return null;
        return PathNavigation.navigationEntity(ctx, false);
    }

    private class_243 navigationPos(ActionContext ctx) {
        return PathNavigation.navigationPos(ctx, false);
    }
}
