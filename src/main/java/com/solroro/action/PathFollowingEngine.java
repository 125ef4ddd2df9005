/*
 * Drives a navigating entity along the PathNode waypoints held in PathFollowState and clears
 * blocks that are in its way. Each tick, getNextWaypoint first advances past every waypoint
 * already satisfied and then returns a movement target. isStuck compares the entity's position
 * with values that the previous call stored in the same state. Leaf handling shares
 * LeafBreakState: a leaf here is a block whose state passes method_26164(class_3481.field_15503);
 * promoteCurrentWaypointToLeafBreakIfNeeded flags the waypoint, findLeafBreakTarget picks a leaf
 * and tickLeafBreak works on it until it changes. PathNavigation supplies the class_1496-specific
 * skip rules and probe positions.
 */
package com.solroro.action;

import com.solroro.pathfinding.PathNode;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3481;

final class PathFollowingEngine {
    /**
     * Hold rule that never keeps the entity at the last waypoint. With it, getNextWaypoint
     * advances past the final waypoint once it is reached and then returns null.
     */
    static final FinalWaypointHoldRule NEVER_HOLD_FINAL_WAYPOINT = (ctx, pathState, waypointIndex) -> false;

    /**
     * Chooses the leaf to break this tick, or returns null. The target already in LeafBreakState
     * comes first while it is still a leaf, so work on one block is not dropped partway. Next come
     * probes around a class_1496 entity, which are checked even when the waypoint is unflagged and
     * at any distance. Last, and only for a flagged waypoint within leafBreakRange horizontally,
     * comes the first leaf in collectLeafBreakCandidates order.
     */
    class_2338 findLeafBreakTarget(
        ActionContext ctx,
        PathFollowState pathState,
        LeafBreakState leafBreakState,
        class_1297 navigationEntity,
        double leafBreakRange
    ) {
        // collectLeafBreakCandidates reads field_1724 without its own check, so both client fields
        // must be present before any probing.
        if (!pathState.hasCurrentWaypoint() || ctx.client.field_1724 == null || ctx.client.field_1687 == null) {
            return null;
        }

        class_2338 activeLeafTarget = leafBreakState.activeLeafTarget();
        if (activeLeafTarget != null && ctx.client.field_1687.method_8320(activeLeafTarget).method_26164(class_3481.field_15503)) {
            return activeLeafTarget;
        }

        PathNode waypoint = pathState.currentWaypoint();
        class_2338 mountedLeafBlocker = findMountedLeafBreakTarget(ctx, navigationEntity, waypoint);
        if (mountedLeafBlocker != null) {
            return mountedLeafBlocker;
        }

        if (!waypoint.needsLeafBreak()) {
            return null;
        }
        if (horizontalDistanceToWaypoint(navigationEntity, waypoint) > leafBreakRange) {
            return null;
        }

        // Probe order decides which leaf wins when several are present.
        for (class_2338 probe : collectLeafBreakCandidates(ctx, navigationEntity, waypoint)) {
            if (ctx.client.field_1687.method_8320(probe).method_26164(class_3481.field_15503)) {
                return probe;
            }
        }

        return null;
    }

    /**
     * Flags the current waypoint through PathNode.withLeafBreak when any of the probes that
     * findLeafBreakTarget would scan is a leaf. An already flagged waypoint returns early, so the
     * replacement happens at most once per waypoint. Nothing is probed beyond leafBreakRange.
     */
    void promoteCurrentWaypointToLeafBreakIfNeeded(
        ActionContext ctx,
        PathFollowState pathState,
        class_1297 navigationEntity,
        double leafBreakRange
    ) {
        if (!pathState.hasCurrentWaypoint() || ctx.client.field_1724 == null || ctx.client.field_1687 == null) {
            return;
        }

        PathNode waypoint = pathState.currentWaypoint();
        if (waypoint.needsLeafBreak()) {
            return;
        }

        if (horizontalDistanceToWaypoint(navigationEntity, waypoint) > leafBreakRange) {
            return;
        }

        for (class_2338 probe : collectLeafBreakCandidates(ctx, navigationEntity, waypoint)) {
            if (ctx.client.field_1687.method_8320(probe).method_26164(class_3481.field_15503)) {
                // The replacement node is built from the waypoint's position alone.
                pathState.replaceCurrentWaypoint(PathNode.withLeafBreak(waypoint.pos()));
                return;
            }
        }
    }

    /**
     * Works on targetPos for one tick: it stops movement, faces the block centre, and then either
     * starts breaking or continues. LeafBreakState is cleared, which ends the break, when the
     * block no longer passes the leaf test or its state differs from the one recorded at the
     * start.
     */
    void tickLeafBreak(ActionContext ctx, LeafBreakState leafBreakState, class_2338 targetPos) {
        if (ctx.client.field_1724 == null || ctx.client.field_1687 == null) {
            return;
        }

        // A new target goes through retarget before the started flag is read below.
        if (!leafBreakState.isTrackingTarget(targetPos)) {
            leafBreakState.retarget(targetPos);
        }

        // This is checked on every tick, the first included, so a leaf removed by other means ends
        // the break without calling the interaction methods again.
        if (!ctx.client.field_1687.method_8320(targetPos).method_26164(class_3481.field_15503)) {
            leafBreakState.clear();
            return;
        }

        class_243 leafCenter = class_243.method_24953(targetPos);
        ctx.stopMovement();
        ctx.setFaceTarget(leafCenter);
        leafBreakState.setBreakingLeaf(true);

        // The state is compared by reference with the one captured when breaking began. Any
        // change, or method_26215() turning true, counts as finished.
        if (leafBreakState.isLeafBreakStarted() && leafBreakState.leafStateWhenStarted() != null) {
            class_2680 currentState = ctx.client.field_1687.method_8320(targetPos);
            if (currentState != leafBreakState.leafStateWhenStarted() || currentState.method_26215()) {
                leafBreakState.clear();
                return;
            }
        }

        // field_11036 is used when targetPos lies above the player's method_31478(); otherwise
        // method_10142 takes the horizontal offset from player to block. Example: a block at X 10,
        // Z 5 with the player at X 8.3, Z 5.6 gives the vector (1.7, 0, -0.6).
        class_2350 face = targetPos.method_10264() > ctx.client.field_1724.method_31478()
            ? class_2350.field_11036
            : class_2350.method_10142(
                targetPos.method_10263() - ctx.client.field_1724.method_23317(),
                0,
                targetPos.method_10260() - ctx.client.field_1724.method_23321()
            );

        // method_2910 runs only on the first tick and records the state for the comparison above;
        // later ticks call method_2902 with the same face choice.
        if (!leafBreakState.isLeafBreakStarted()) {
            leafBreakState.setLeafStateWhenStarted(ctx.client.field_1687.method_8320(targetPos));
            ctx.client.field_1761.method_2910(targetPos, face);
            leafBreakState.setLeafBreakStarted(true);
        } else {
            ctx.client.field_1761.method_2902(targetPos, face);
        }
        // Runs on every tick of the break, whether it is starting or continuing.
        ctx.client.field_1724.method_6104(class_1268.field_5808);
    }

    /**
     * Counts calls rather than time, so both limits are in calls to this method. While there is no
     * waypoint or a leaf is being broken, it returns false and leaves the counters alone.
     * stuckTicks grows while the horizontal step since the last call stays under stuckThreshold.
     * noProgressTicks grows while the distance to the waypoint centre does not shrink. Example
     * with stuckTicksLimit 40: the entity counts as stuck after 41 slow calls in a row, or after
     * 61 calls without getting closer.
     */
    boolean isStuck(
        PathFollowState pathState,
        LeafBreakState leafBreakState,
        class_1297 navigationEntity,
        double stuckThreshold,
        int stuckTicksLimit
    ) {
        if (navigationEntity == null || !pathState.hasCurrentWaypoint() || leafBreakState.isBreakingLeaf()) {
            return false;
        }

        double currentX = navigationEntity.method_23317();
        double currentZ = navigationEntity.method_23321();
        double dx = currentX - pathState.lastX();
        double dz = currentZ - pathState.lastZ();
        double moved = Math.sqrt(dx * dx + dz * dz);

        PathNode targetWaypoint = pathState.currentWaypoint();
        double targetDist = Math.sqrt(
            Math.pow(currentX - (targetWaypoint.pos().method_10263() + 0.5), 2)
                + Math.pow(currentZ - (targetWaypoint.pos().method_10260() + 0.5), 2)
        );

        // Equal distance counts as no progress, so circling at a constant radius also raises this
        // counter.
        if (targetDist >= pathState.lastWaypointDist()) {
            pathState.setNoProgressTicks(pathState.noProgressTicks() + 1);
        } else {
            pathState.setNoProgressTicks(0);
        }
        // Both stored values are updated before the threshold checks, so the next call measures
        // from this position.
        pathState.setLastWaypointDist(targetDist);
        pathState.updateLastPosition(currentX, currentZ);

        if (moved < stuckThreshold) {
            pathState.setStuckTicks(pathState.stuckTicks() + 1);
        } else {
            pathState.setStuckTicks(0);
        }

        return pathState.stuckTicks() > stuckTicksLimit
            || pathState.noProgressTicks() > stuckTicksLimit + 20;
    }

    /**
     * Consumes every waypoint already satisfied and returns the movement target for the first one
     * that is not, or null once the path runs out. A waypoint is passed when it is a start
     * waypoint a class_1496 entity already covers, when it is a drop waypoint per PathNavigation,
     * or when isWaypointReached accepts it. The reach distance switches to preciseLaunchReachDist
     * when the next step is a straight two-block move. A held final waypoint is never passed.
     */
    class_243 getNextWaypoint(
        ActionContext ctx,
        PathFollowState pathState,
        class_1297 navigationEntity,
        double defaultReachDist,
        double preciseLaunchReachDist,
        double boatReachDist,
        double verticalTolerance,
        double lowerTargetYMargin,
        double fallVelocityThreshold,
        boolean boatMovement,
        boolean preciseLaunchEnabled,
        FinalWaypointHoldRule finalWaypointHoldRule
    ) {
        if (!pathState.hasCurrentWaypoint() || navigationEntity == null) {
            return null;
        }
        // Each pass either breaks or advances, so the loop ends, and several waypoints can be
        // consumed in a single call.
        while (pathState.hasCurrentWaypoint()) {
            PathNode waypoint = pathState.currentWaypoint();
            class_243 waypointPos = WaypointTargeting.toCenter(waypoint);
            // Horizontal distance: the waypoint centre is lifted to the entity's own height before
            // measuring.
            double horizontalDist = navigationEntity.method_19538()
                .method_1022(new class_243(waypointPos.field_1352, navigationEntity.method_23318(), waypointPos.field_1350));
            double verticalDist = Math.abs(navigationEntity.method_23318() - waypointPos.field_1351);
            boolean preciseLaunchWaypoint = preciseLaunchEnabled
                && requiresPreciseLaunchReach(pathState.waypoints(), pathState.currentWaypointIndex());
            boolean startWaypointAlreadyCovered = PathNavigation.shouldSkipStartWaypoint(
                navigationEntity,
                pathState.currentWaypointIndex(),
                pathState.waypoints().size(),
                horizontalDist,
                preciseLaunchWaypoint
            );
            boolean mountedVerticalDrop = PathNavigation.shouldSkipMountedVerticalDropWaypoint(
                navigationEntity,
                pathState.waypoints(),
                pathState.currentWaypointIndex()
            );
            // The hold rule is consulted only for the last index, and it overrides every skip and
            // reach test.
            boolean finalWaypointHeld = pathState.currentWaypointIndex() == pathState.waypoints().size() - 1
                && finalWaypointHoldRule.shouldHold(ctx, pathState, pathState.currentWaypointIndex());
            if (finalWaypointHeld || !startWaypointAlreadyCovered && !mountedVerticalDrop && !isWaypointReached(
                ctx,
                navigationEntity,
                waypointPos,
                horizontalDist,
                verticalDist,
                preciseLaunchWaypoint ? preciseLaunchReachDist : defaultReachDist,
                boatMovement,
                boatReachDist,
                verticalTolerance,
                lowerTargetYMargin,
                fallVelocityThreshold
            )) {
                break;
            }
            pathState.advanceWaypoint();
        }

        if (!pathState.hasCurrentWaypoint()) {
            return null;
        }
        // Returns WaypointTargeting.toMovementTarget rather than the centre used for the reach
        // tests above.
        return WaypointTargeting.toMovementTarget(pathState.waypoints(), pathState.currentWaypointIndex());
    }

    /**
     * True when target is within horizontalRange in the plane and within verticalTolerance
     * vertically, and PathNavigation.isLowerTargetLevelSatisfied also passes for it. A null
     * player, entity or target gives false.
     */
    boolean isWithinRange(
        ActionContext ctx,
        class_1297 navigationEntity,
        class_243 target,
        double horizontalRange,
        double verticalTolerance
    ) {
        if (ctx.client.field_1724 == null || navigationEntity == null || target == null) {
            return false;
        }

        double horizontalDist = navigationEntity.method_19538()
            .method_1022(new class_243(target.field_1352, navigationEntity.method_23318(), target.field_1350));
        double verticalDist = Math.abs(navigationEntity.method_23318() - target.field_1351);
        if (horizontalDist > horizontalRange || verticalDist > verticalTolerance) {
            return false;
        }

        return PathNavigation.isLowerTargetLevelSatisfied(navigationEntity, target.field_1351);
    }

    /**
     * Only a class_1496 entity yields probes, so for any other entity this returns null at once.
     */
    private class_2338 findMountedLeafBreakTarget(
        ActionContext ctx,
        class_1297 navigationEntity,
        PathNode waypoint
    ) {
        if (ctx.client.field_1687 == null) {
            return null;
        }

        List<class_2338> probes = new ArrayList<>();
        PathNavigation.addMountedLeafBreakCandidates(navigationEntity, waypoint, probes);
        for (class_2338 probe : probes) {
            if (ctx.client.field_1687.method_8320(probe).method_26164(class_3481.field_15503)) {
                return probe;
            }
        }

        return null;
    }

    /**
     * Double.MAX_VALUE for a null entity makes every range comparison in the callers fail.
     */
    private double horizontalDistanceToWaypoint(class_1297 navigationEntity, PathNode waypoint) {
        if (navigationEntity == null) {
            return Double.MAX_VALUE;
        }

        class_243 waypointPos = WaypointTargeting.toCenter(waypoint);
        return navigationEntity.method_19538()
            .method_1022(new class_243(waypointPos.field_1352, navigationEntity.method_23318(), waypointPos.field_1350));
    }

    /**
     * Builds probe positions in priority order from the waypoint and the player's position;
     * field_1724 must be non-null. stepX and stepZ are the signs of the waypoint offset. Example:
     * a waypoint at player X+3, Z-2 gives stepX 1 and stepZ -1, so the forward cell is (+1, 0,
     * -1). Because both steps are non-zero, (+1, 0, 0) and (0, 0, -1) are probed too. The
     * method_10086(2) probes are added only when the waypoint is higher than the player. Repeats
     * in the list only repeat a lookup.
     */
    private List<class_2338> collectLeafBreakCandidates(ActionContext ctx, class_1297 navigationEntity, PathNode waypoint) {
        List<class_2338> probes = new ArrayList<>();
        class_2338 playerPos = ctx.client.field_1724.method_24515();
        int stepX = Integer.signum(waypoint.pos().method_10263() - playerPos.method_10263());
        int stepZ = Integer.signum(waypoint.pos().method_10260() - playerPos.method_10260());

        probes.add(waypoint.pos().method_10084());
        probes.add(waypoint.pos());
        if (waypoint.pos().method_10264() > playerPos.method_10264()) {
            probes.add(playerPos.method_10086(2));
        }
        // A waypoint in the player's own horizontal cell adds no forward cells.
        if (stepX != 0 || stepZ != 0) {
            class_2338 forward = playerPos.method_10069(stepX, 0, stepZ);
            if (waypoint.pos().method_10264() > playerPos.method_10264()) {
                probes.add(forward.method_10086(2));
            }
            probes.add(forward.method_10084());
            probes.add(forward);
        }
        if (stepX != 0 && stepZ != 0) {
            class_2338 xOnly = playerPos.method_10069(stepX, 0, 0);
            class_2338 zOnly = playerPos.method_10069(0, 0, stepZ);
            probes.add(xOnly.method_10084());
            probes.add(zOnly.method_10084());
            probes.add(xOnly);
            probes.add(zOnly);
        }
        // class_1496 probes go last; addIfAbsent skips any already in the list.
        PathNavigation.addMountedLeafBreakCandidates(navigationEntity, waypoint, probes);
        return probes;
    }

    /**
     * In boat mode, only horizontal distance below boatReachDist counts. Otherwise the waypoint
     * must be strictly inside requiredReachDist and within verticalTolerance. A waypoint lower
     * than the entity by more than lowerTargetYMargin is still not reached while the entity is not
     * method_24828() and its vertical velocity is below fallVelocityThreshold. It is also not
     * reached until isLowerTargetLevelSatisfied passes.
     */
    private boolean isWaypointReached(
        ActionContext ctx,
        class_1297 navigationEntity,
        class_243 waypoint,
        double horizontalDist,
        double verticalDist,
        double requiredReachDist,
        boolean boatMovement,
        double boatReachDist,
        double verticalTolerance,
        double lowerTargetYMargin,
        double fallVelocityThreshold
    ) {
        if (boatMovement) {
            return horizontalDist < boatReachDist;
        }

        if (horizontalDist >= requiredReachDist || verticalDist > verticalTolerance) {
            return false;
        }

        double navigationY = navigationEntity.method_23318();
        boolean waypointBelowEntity = waypoint.field_1351 < navigationY - lowerTargetYMargin;
        boolean stillFallingTowardWaypoint = !navigationEntity.method_24828()
            && navigationEntity.method_18798().field_1351 < fallVelocityThreshold;
        if (waypointBelowEntity && stillFallingTowardWaypoint) {
            return false;
        }

        if (waypointBelowEntity && !PathNavigation.isLowerTargetLevelSatisfied(navigationEntity, waypoint.field_1351)) {
            return false;
        }

        return true;
    }

    /**
     * True when the next waypoint sits exactly two blocks away along one horizontal axis at the
     * same height. Example: (0, 64, 0) to (2, 64, 0) gives dx 2 and dz 0, so true; (0, 64, 0) to
     * (1, 64, 1) also sums to 2 but is diagonal, so false. The last index and negative indices
     * give false.
     */
    private boolean requiresPreciseLaunchReach(List<PathNode> waypoints, int waypointIndex) {
        if (waypointIndex < 0 || waypointIndex + 1 >= waypoints.size()) {
            return false;
        }
        class_2338 current = waypoints.get(waypointIndex).pos();
        class_2338 next = waypoints.get(waypointIndex + 1).pos();
        int dx = Math.abs(next.method_10263() - current.method_10263());
        int dz = Math.abs(next.method_10260() - current.method_10260());
        return current.method_10264() == next.method_10264() && (dx == 0 || dz == 0) && dx + dz == 2;
    }

    /**
     * Decides whether the last waypoint stays current even after it is reached; getNextWaypoint
     * asks only for the final index.
     */
    interface FinalWaypointHoldRule {
        boolean shouldHold(ActionContext ctx, PathFollowState pathState, int waypointIndex);
    }
}
