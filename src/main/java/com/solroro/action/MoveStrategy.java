/*
 * Drives one move-to-target action: each tick it reads the target from the context's MoveState,
 * asks MovementModeSelector for a mode from four boolean checks, and hands control to one of five
 * mode handlers. The handlers get this object back as their MovementController and call into it to
 * recalculate paths, pick waypoints, break leaves, test completion and log pauses. Path progress
 * lives in one PathFollowState and leaf-breaking progress in one LeafBreakState, both shared by
 * every handler, so a mode switch keeps the current path. Most geometry and stuck detection is
 * delegated to PathFollowingEngine and PathNavigation, with the tuning constants below passed in.
 */
package com.solroro.action;

import com.solroro.debug.MovementDebugLogger;
import com.solroro.pathfinding.PathNode;
import com.solroro.pathfinding.PathfindingManager;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2680;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class MoveStrategy implements ActionStrategy, MovementController {
    private static final Logger LOGGER = LoggerFactory.getLogger("SolroRo/Move");
    private static final MovementDebugLogger DEBUG_LOGGER = MovementDebugLogger.getInstance();
    
    // Constants
    private static final int RECALC_INTERVAL = 40;
    /**
     * Passed with STUCK_TICKS_LIMIT to PathFollowingEngine.isStuck, which decides what counts as
     * too little movement for too long.
     */
    private static final double STUCK_THRESHOLD = 0.3;
    /**
     * Used both for advancing past a waypoint and for the final completion check in
     * canCompleteMoveTarget, so changing it affects both.
     */
    private static final double WAYPOINT_REACH_DIST = 0.8;
    private static final double GAP_JUMP_LAUNCH_REACH_DIST = 0.35;
    private static final double WAYPOINT_REACH_Y_TOLERANCE = 0.85;
    private static final double WATER_WAYPOINT_REACH_Y_TOLERANCE = 1.25;
    /**
     * The looser box used by isCloseEnoughToFinishMove, wider than WAYPOINT_REACH_DIST and
     * WAYPOINT_REACH_Y_TOLERANCE.
     */
    private static final double PATH_END_COMPLETION_HORIZONTAL_TOLERANCE = 1.1;
    private static final double PATH_END_COMPLETION_VERTICAL_TOLERANCE = 1.1;
    private static final double BOAT_WAYPOINT_REACH_DIST = 1.35;
    private static final double BOAT_COMPLETION_HORIZONTAL_TOLERANCE = 1.6;
    /**
     * The tunnel fallback is only considered for straight runs at least this long and with the
     * smaller of the x and z offsets at most TUNNEL_FALLBACK_MAX_SIDE_OFFSET, sampled roughly
     * every TUNNEL_FALLBACK_SAMPLE_SPACING blocks up to TUNNEL_FALLBACK_MAX_SAMPLES.
     */
    private static final double TUNNEL_FALLBACK_MIN_HORIZONTAL_DISTANCE = 3.0;
    private static final double TUNNEL_FALLBACK_MAX_SIDE_OFFSET = 4.5;
    private static final double TUNNEL_FALLBACK_SAMPLE_SPACING = 1.0;
    private static final int TUNNEL_FALLBACK_MAX_SAMPLES = 64;
    private static final double WAYPOINT_FALL_VELOCITY_THRESHOLD = -0.08;
    private static final int STUCK_TICKS_LIMIT = 40;
    private static final double LEAF_BREAK_RANGE = 2.5;
    /**
     * Subtracted from the first open level above the water, so the swim target sits slightly below
     * that level rather than on it.
     */
    private static final double SURFACE_SWIM_DEPTH = 0.35;
    /**
     * A target counts as lower only when it sits more than this far below the entity, so small
     * height noise does not trigger the dropped-to-level check.
     */
    private static final double LOWER_TARGET_Y_MARGIN = 0.1;
    private static final double UNSAFE_DROP_JUMP_TRIGGER_VERTICAL = 1.0;
    private static final double UNSAFE_DROP_JUMP_TRIGGER_HORIZONTAL = 1.8;
    private static final int SURFACE_SCAN_HEIGHT = 32;

    /**
     * Shared by all mode handlers through the controller methods; reset by resetGroundPathState
     * and cancel.
     */
    private final PathFollowState pathState = new PathFollowState();
    private final LeafBreakState leafBreakState = new LeafBreakState();
    private final MovementModeSelector movementModeSelector = new MovementModeSelector();
    private final PathFollowingEngine pathFollowingEngine = new PathFollowingEngine();
    private final MoveModeHandler boatMovementMode = new BoatMovementMode();
    private final MoveModeHandler surfaceWaterMovementMode = new SurfaceWaterMovementMode();
    private final MoveModeHandler underwaterMovementMode = new UnderwaterMovementMode();
    private final MoveModeHandler unsafeDropMovementMode = new UnsafeDropMovementMode();
    private final MoveModeHandler groundMovementMode = new GroundMovementMode();

    @Override
    public void tick(ActionContext ctx) {
        // Re-read every tick, so clearing the MoveState elsewhere ends the action on the next
        // tick.
        net.minecraft.class_243 moveTarget = stateTarget(ctx);
        // With no player or no target there is nothing to steer, so the action is cancelled and
        // completion is requested.
        if (ctx.client.field_1724 == null || moveTarget == null) {
            cancel(ctx);
            return;
        }

        // Exactly one handler runs per tick; the default branch does nothing.
        switch (selectMovementMode(ctx)) {
            case BOAT:
                boatMovementMode.tick(ctx, moveTarget, this);
                break;
            case SURFACE_WATER:
                surfaceWaterMovementMode.tick(ctx, moveTarget, this);
                break;
            case UNDERWATER:
                underwaterMovementMode.tick(ctx, moveTarget, this);
                break;
            case UNSAFE_DROP:
                unsafeDropMovementMode.tick(ctx, moveTarget, this);
                break;
            case GROUND:
                groundMovementMode.tick(ctx, moveTarget, this);
                break;
            default:
                break;
        }
    }

    /**
     * Priority between the four flags is decided inside MovementModeSelector; this only gathers
     * them.
     */
    MovementModeType selectMovementMode(ActionContext ctx) {
        return movementModeSelector.select(
            isBoatMovement(ctx),
            isWaterMovement(ctx),
            isMoveTargetUnderwater(ctx),
            shouldUseUnsafeDropDirectMove(ctx)
        );
    }
    
    @Override
    public class_2338 findLeafBreakTarget(ActionContext ctx) {
        return pathFollowingEngine.findLeafBreakTarget(ctx, pathState, leafBreakState, navigationEntity(ctx), LEAF_BREAK_RANGE);
    }

    @Override
    public void promoteCurrentWaypointToLeafBreakIfNeeded(ActionContext ctx) {
        pathFollowingEngine.promoteCurrentWaypointToLeafBreakIfNeeded(ctx, pathState, navigationEntity(ctx), LEAF_BREAK_RANGE);
    }
    
    @Override
    public void tickLeafBreak(ActionContext ctx, class_2338 targetPos) {
        // Snapshots taken before the engine tick so that each state change is logged once, on the
        // tick it happens.
        boolean wasStarted = leafBreakState.isLeafBreakStarted();
        boolean wasBreaking = leafBreakState.isBreakingLeaf();
        pathFollowingEngine.tickLeafBreak(ctx, leafBreakState, targetPos);
        // Because of the else-if, if a break both starts and finishes within one tick, only the
        // start is logged.
        if (!wasStarted && leafBreakState.isLeafBreakStarted()) {
            LOGGER.debug("Started breaking leaf at {}", targetPos);
            DEBUG_LOGGER.recordLeafBreakStart(targetPos);
        } else if (wasBreaking && !leafBreakState.isBreakingLeaf()) {
            LOGGER.debug("Leaf at {} broken", targetPos);
            DEBUG_LOGGER.recordLeafBreakComplete(targetPos);
        }
    }

    @Override
    public void recalculatePath(ActionContext ctx, String reason) {
        PathfindingManager pf = ctx.getPathfindingManager();
        // Without a manager the path is marked unavailable with the tunnel fallback disabled; this
        // early return also skips the leaf-break reset at the end.
        if (pf == null) {
            LOGGER.warn("PathfindingManager not available, using direct movement");
            pathState.markPathUnavailable(navigationEntity(ctx), false);
            DEBUG_LOGGER.recordPause("pathfinding manager unavailable", navigationPos(ctx), stateTarget(ctx));
            return;
        }
        
        net.minecraft.class_243 startPos = navigationPos(ctx);
        DEBUG_LOGGER.recordRecalculation(reason, startPos, stateTarget(ctx));
        // A boat entity gets the boat-specific search; everything else uses the normal path search
        // from the same start position.
        List<PathNode> newPath = isBoatMovement(ctx)
            ? pf.findBoatPath(startPos, stateTarget(ctx))
            : pf.findPath(startPos, stateTarget(ctx));
        if (newPath.isEmpty()) {
            LOGGER.debug("Path recalculation returned empty path");
            // An empty result may still permit moving straight along a tunnel, so the fallback
            // check decides the flag stored with the unavailable path.
            pathState.markPathUnavailable(navigationEntity(ctx), canUseTunnelDirectFallback(ctx, startPos, stateTarget(ctx)));
            DEBUG_LOGGER.recordPause("path recalculation returned empty path", startPos, stateTarget(ctx));
        } else {
            pathState.markPathResolved(newPath, navigationEntity(ctx), false);
            LOGGER.debug("Path recalculated: {} waypoints", pathState.waypoints().size());
            // The list is known non-empty here, so getFirst is the first waypoint of the new path.
            DEBUG_LOGGER.recordWaypointTarget(pathState.currentWaypointIndex(), pathState.waypoints().size(), pathState.waypoints().getFirst());
        }
        // Any leaf break in progress belonged to the old path, so it is dropped whether or not a
        // new path was found.
        resetLeafBreakState();
    }
    
    @Override
    public net.minecraft.class_243 getNextWaypoint(ActionContext ctx) {
        net.minecraft.class_1297 navigationEntity = navigationEntity(ctx);
        // Water movement widens the vertical tolerance from 0.85 to 1.25; the engine may advance
        // the waypoint index while choosing the next target.
        net.minecraft.class_243 nextWaypoint = pathFollowingEngine.getNextWaypoint(
            ctx,
            pathState,
            navigationEntity,
            WAYPOINT_REACH_DIST,
            GAP_JUMP_LAUNCH_REACH_DIST,
            BOAT_WAYPOINT_REACH_DIST,
            isWaterMovement(ctx) ? WATER_WAYPOINT_REACH_Y_TOLERANCE : WAYPOINT_REACH_Y_TOLERANCE,
            LOWER_TARGET_Y_MARGIN,
            WAYPOINT_FALL_VELOCITY_THRESHOLD,
            isBoatMovement(ctx),
            true,
            PathFollowingEngine.NEVER_HOLD_FINAL_WAYPOINT
        );
        // Logged after the engine call so the recorded index reflects any advance it made.
        if (pathState.hasCurrentWaypoint()) {
            PathNode target = pathState.currentWaypoint();
            DEBUG_LOGGER.recordWaypointTarget(pathState.currentWaypointIndex(), pathState.waypoints().size(), target);
        }
        return nextWaypoint;
    }
    
    private boolean canRecalculatePathNow(ActionContext ctx) {
        net.minecraft.class_1297 navigationEntity = navigationEntity(ctx);
        // Recalculation is allowed only while the method_24828 check passes on the navigation
        // entity or while in water, keeping new searches away from mid-fall start positions.
        return navigationEntity != null && (navigationEntity.method_24828() || isWaterMovement(ctx));
    }
    
    @Override
    public boolean canCompleteMoveTarget(ActionContext ctx) {
        if (ctx.client.field_1724 == null) {
            return false;
        }

        net.minecraft.class_243 moveTarget = stateTarget(ctx);
        if (moveTarget == null) {
            return false;
        }

        // When swimming toward an underwater target, completion uses the full player-to-target
        // distance, height included, against ActionContext.MOVE_THRESHOLD.
        if (shouldUseDirectWaterMovement(ctx)) {
            return ctx.client.field_1724.method_19538().method_1022(moveTarget) < ActionContext.MOVE_THRESHOLD;
        }

        net.minecraft.class_1297 navigationEntity = navigationEntity(ctx);
        // On land, completion is refused until the method_24828 check passes, so a fall in
        // progress is never reported as arrival.
        if (navigationEntity == null || !navigationEntity.method_24828()) {
            return false;
        }

        // With no path, the move target itself is the reference point; with a path, the centre of
        // the final waypoint is used instead.
        if (!pathState.hasWaypoints()) {
            double horizontalDist = navigationEntity.method_19538().method_1022(new net.minecraft.class_243(
                moveTarget.field_1352,
                navigationEntity.method_23318(),
                moveTarget.field_1350
            ));
            double verticalDist = Math.abs(navigationEntity.method_23318() - moveTarget.field_1351);
            // Example: entity at y 64.0 and target at y 63.5; 63.5 is below 63.9, so completion
            // waits until PathNavigation reports the lower level reached.
            if (moveTarget.field_1351 < navigationEntity.method_23318() - LOWER_TARGET_Y_MARGIN
                && !hasDroppedToWaypointLevel(ctx, moveTarget.field_1351)) {
                return false;
            }
            // Both limits must hold, e.g. horizontal 0.6 and vertical 0.5 completes, while
            // horizontal 0.9 does not.
            return horizontalDist < WAYPOINT_REACH_DIST && verticalDist <= WAYPOINT_REACH_Y_TOLERANCE;
        }
        
        // Same test as above, applied to the centre of the last waypoint rather than the raw
        // target.
        PathNode finalWaypoint = pathState.finalWaypoint();
        net.minecraft.class_243 finalVec = WaypointTargeting.toCenter(finalWaypoint);
        double horizontalDist = navigationEntity.method_19538().method_1022(new net.minecraft.class_243(
            finalVec.field_1352,
            navigationEntity.method_23318(),
            finalVec.field_1350
        ));
        double verticalDist = Math.abs(navigationEntity.method_23318() - finalVec.field_1351);
        if (finalVec.field_1351 < navigationEntity.method_23318() - LOWER_TARGET_Y_MARGIN
            && !hasDroppedToWaypointLevel(ctx, finalVec.field_1351)) {
            return false;
        }
        return horizontalDist < WAYPOINT_REACH_DIST && verticalDist <= WAYPOINT_REACH_Y_TOLERANCE;
    }

    @Override
    public boolean canCompleteBoatMoveTarget(ActionContext ctx, net.minecraft.class_243 moveTarget) {
        net.minecraft.class_1297 navigationEntity = navigationEntity(ctx);
        if (navigationEntity == null || moveTarget == null) {
            return false;
        }
        net.minecraft.class_243 completionTarget = moveTarget;
        if (pathState.hasWaypoints()) {
            completionTarget = WaypointTargeting.toCenter(pathState.finalWaypoint());
        }
        double horizontalDist = navigationEntity.method_19538().method_1022(new net.minecraft.class_243(
            completionTarget.field_1352,
            navigationEntity.method_23318(),
            completionTarget.field_1350
        ));
        // Inclusive limit: exactly 1.6 still counts as complete.
        return horizontalDist <= BOAT_COMPLETION_HORIZONTAL_TOLERANCE;
    }

    @Override
    public boolean isCloseEnoughToFinishMove(ActionContext ctx, net.minecraft.class_243 moveTarget) {
        if (ctx.client.field_1724 == null || moveTarget == null) {
            return false;
        }

        net.minecraft.class_1297 navigationEntity = navigationEntity(ctx);
        if (navigationEntity == null) {
            return false;
        }

        double horizontalDist = navigationEntity.method_19538().method_1022(new net.minecraft.class_243(
            moveTarget.field_1352,
            navigationEntity.method_23318(),
            moveTarget.field_1350
        ));
        double verticalDist = Math.abs(navigationEntity.method_23318() - moveTarget.field_1351);

        if (horizontalDist > PATH_END_COMPLETION_HORIZONTAL_TOLERANCE
            || verticalDist > PATH_END_COMPLETION_VERTICAL_TOLERANCE) {
            return false;
        }

        // A target level with or above the entity (within 0.1) passes directly; a lower one needs
        // the dropped-to-level check.
        return moveTarget.field_1351 >= navigationEntity.method_23318() - LOWER_TARGET_Y_MARGIN
            || hasDroppedToWaypointLevel(ctx, moveTarget.field_1351);
    }

    private boolean hasDroppedToWaypointLevel(ActionContext ctx, double waypointY) {
        return isLowerTargetLevelSatisfied(ctx, waypointY);
    }

    /**
     * Returns false when there is no player or navigation entity, so lower-target checks fail
     * closed.
     */
    private boolean isLowerTargetLevelSatisfied(ActionContext ctx, double targetY) {
        if (ctx.client.field_1724 == null) {
            return false;
        }
        net.minecraft.class_1297 navigationEntity = navigationEntity(ctx);
        if (navigationEntity == null) {
            return false;
        }
        return PathNavigation.isLowerTargetLevelSatisfied(navigationEntity, targetY);
    }

    private boolean isStuck(ActionContext ctx) {
        net.minecraft.class_1297 navigationEntity = navigationEntity(ctx);
        boolean stuck = pathFollowingEngine.isStuck(
            pathState,
            leafBreakState,
            navigationEntity,
            STUCK_THRESHOLD,
            STUCK_TICKS_LIMIT
        );
        // The counters are only logged here; the decision itself is made by the engine.
        if (stuck) {
            LOGGER.debug(
                "Player appears stuck (xz={} ticks, noProgress={} ticks), triggering recalc",
                pathState.stuckTicks(),
                pathState.noProgressTicks()
            );
        }
        return stuck;
    }

    boolean isWaterMovement(ActionContext ctx) {
        // True when the player passes either the method_5799 or the method_5869 check; several
        // checks use this to switch to water rules.
        return ctx.client.field_1724 != null && (ctx.client.field_1724.method_5799() || ctx.client.field_1724.method_5869());
    }

    private boolean isBoatMovement(ActionContext ctx) {
        return navigationEntity(ctx) instanceof net.minecraft.class_1690;
    }

    private boolean shouldUseSurfaceWaterMovement(ActionContext ctx) {
        return ctx.client.field_1724 != null && isWaterMovement(ctx) && !isMoveTargetUnderwater(ctx);
    }

    private boolean shouldUseDirectWaterMovement(ActionContext ctx) {
        return ctx.client.field_1724 != null && isWaterMovement(ctx) && isMoveTargetUnderwater(ctx);
    }

    private boolean shouldUseUnsafeDropDirectMove(ActionContext ctx) {
        // Direct unsafe-drop movement needs the MoveState flag, a player, and no water movement.
        MoveState state = ctx.getActionState(MoveState.class);
        return state != null
            && state.allowUnsafeDropDirectMove()
            && ctx.client.field_1724 != null
            && !isWaterMovement(ctx);
    }

    @Override
    public void tickUnsafeDropDirectMove(ActionContext ctx, net.minecraft.class_243 moveTarget) {
        if (ctx.client.field_1724 == null || moveTarget == null) {
            return;
        }

        double horizontalDist = ctx.client.field_1724.method_19538().method_1022(new net.minecraft.class_243(
            moveTarget.field_1352,
            ctx.client.field_1724.method_23318(),
            moveTarget.field_1350
        ));
        // Jumps only while the method_24828 check passes, the target is more than 1 below and
        // closer than 1.8 horizontally, e.g. player at y 70, target at y 68.5, horizontal 1.2
        // forces a jump.
        if (ctx.client.field_1724.method_24828()
            && moveTarget.field_1351 < ctx.client.field_1724.method_23318() - UNSAFE_DROP_JUMP_TRIGGER_VERTICAL
            && horizontalDist < UNSAFE_DROP_JUMP_TRIGGER_HORIZONTAL) {
            ctx.setForceJump(true);
        }
        // Steering toward the target runs every call, whether or not a jump was forced.
        ctx.moveToward(moveTarget);
    }

    @Override
    public boolean canUseTunnelDirectFallback(ActionContext ctx, net.minecraft.class_243 from, net.minecraft.class_243 to) {
        if (ctx.client.field_1687 == null || ctx.client.field_1724 == null || from == null || to == null) {
            return false;
        }
        // The fallback is never offered in water.
        if (isWaterMovement(ctx)) {
            return false;
        }

        double dx = to.field_1352 - from.field_1352;
        double dz = to.field_1350 - from.field_1350;
        double horizontalDistance = Math.hypot(dx, dz);
        if (horizontalDistance < TUNNEL_FALLBACK_MIN_HORIZONTAL_DISTANCE) {
            return false;
        }
        // The smaller axis offset measures how far the line is from axis-aligned, e.g. dx 6 and dz
        // 4 gives 4 (accepted) while dx 6 and dz 5 gives 5 (rejected).
        double sideOffset = Math.min(Math.abs(dx), Math.abs(dz));
        if (sideOffset > TUNNEL_FALLBACK_MAX_SIDE_OFFSET) {
            return false;
        }

        // At least 2 and at most 64 samples; e.g. a 5-block run gives 5 samples, and the inclusive
        // loop checks 6 points at t = 0, 0.2, ... 1.0, while a 100-block run is capped at 64
        // samples (65 points).
        int samples = Math.min(
            TUNNEL_FALLBACK_MAX_SAMPLES,
            Math.max(2, (int) Math.ceil(horizontalDistance / TUNNEL_FALLBACK_SAMPLE_SPACING))
        );
        for (int i = 0; i <= samples; i++) {
            double t = (double) i / samples;
            // Height is interpolated along with x and z, so sloped runs are sampled at the
            // matching level.
            class_2338 feet = class_2338.method_49637(
                from.field_1352 + dx * t,
                from.field_1351 + (to.field_1351 - from.field_1351) * t,
                from.field_1350 + dz * t
            );
            if (!isTunnelFallbackStandable(ctx, feet)) {
                return false;
            }
        }

        // Even with a standable line, the fallback is allowed only where the player currently
        // stands in tunnel-like surroundings.
        return isTunnelLikeAt(ctx, ctx.client.field_1724.method_24515());
    }

    /**
     * The block below must fail the method_1110 shape test while the feet and head blocks pass it,
     * and neither feet nor head state may pass the method_51176 test.
     */
    private boolean isTunnelFallbackStandable(ActionContext ctx, class_2338 feet) {
        class_2680 ground = ctx.client.field_1687.method_8320(feet.method_10074());
        class_2680 feetState = ctx.client.field_1687.method_8320(feet);
        class_2680 headState = ctx.client.field_1687.method_8320(feet.method_10084());
        return !ground.method_26220(ctx.client.field_1687, feet.method_10074()).method_1110()
            && feetState.method_26220(ctx.client.field_1687, feet).method_1110()
            && headState.method_26220(ctx.client.field_1687, feet.method_10084()).method_1110()
            && !feetState.method_51176()
            && !headState.method_51176();
    }

    private boolean isTunnelLikeAt(ActionContext ctx, class_2338 feet) {
        if (!isTunnelFallbackStandable(ctx, feet)) {
            return false;
        }

        // A side counts when either its feet-level or head-level block fails the method_1110 shape
        // test; at least two such sides make the spot tunnel-like.
        int solidNeighbors = 0;
        for (net.minecraft.class_2350 direction : net.minecraft.class_2350.class_2353.field_11062) {
            class_2338 side = feet.method_10093(direction);
            if (!ctx.client.field_1687.method_8320(side).method_26220(ctx.client.field_1687, side).method_1110()
                || !ctx.client.field_1687.method_8320(side.method_10084()).method_26220(ctx.client.field_1687, side.method_10084()).method_1110()) {
                solidNeighbors++;
            }
        }
        return solidNeighbors >= 2;
    }

    @Override
    public net.minecraft.class_243 getSurfaceSwimTarget(ActionContext ctx) {
        net.minecraft.class_243 target = stateTarget(ctx);
        if (ctx.client.field_1724 == null || target == null) {
            return target;
        }

        // Keeps the target's horizontal coordinates and replaces only its height with the swim
        // level.
        double surfaceY = findSurfaceSwimY(ctx);
        return new net.minecraft.class_243(target.field_1352, surfaceY, target.field_1350);
    }

    private double findSurfaceSwimY(ActionContext ctx) {
        net.minecraft.class_2338 base = ctx.client.field_1724.method_24515();
        // Scans upward from the player's block through 33 levels (dy 0 to 32) for the first spot
        // where feet and head both lack water and pass the shape test.
        for (int dy = 0; dy <= SURFACE_SCAN_HEIGHT; dy++) {
            net.minecraft.class_2338 feet = base.method_10086(dy);
            net.minecraft.class_2338 head = feet.method_10084();
            boolean feetWater = ctx.client.field_1687.method_8320(feet).method_26227().method_15767(net.minecraft.class_3486.field_15517);
            boolean headWater = ctx.client.field_1687.method_8320(head).method_26227().method_15767(net.minecraft.class_3486.field_15517);
            if (!feetWater && !headWater
                && ctx.client.field_1687.method_8320(feet).method_26220(ctx.client.field_1687, feet).method_1110()
                && ctx.client.field_1687.method_8320(head).method_26220(ctx.client.field_1687, head).method_1110()) {
                // Example: player block at y 60 and first open level at dy 3 gives 63 minus 0.35,
                // i.e. 62.65.
                return feet.method_10264() - SURFACE_SWIM_DEPTH;
            }
        }
        // If no open level is found within range, the higher of the player's and the target's
        // heights is used.
        return Math.max(ctx.client.field_1724.method_23318(), stateTarget(ctx).field_1351);
    }

    private boolean isMoveTargetUnderwater(ActionContext ctx) {
        net.minecraft.class_243 moveTarget = stateTarget(ctx);
        if (ctx.client.field_1687 == null || moveTarget == null) {
            return false;
        }

        // The target counts as underwater if either its block or the one above holds water,
        // matching a standing body's feet and head.
        net.minecraft.class_2338 feetPos = net.minecraft.class_2338.method_49638(moveTarget);
        net.minecraft.class_2338 headPos = feetPos.method_10084();
        return ctx.client.field_1687.method_8320(feetPos).method_26227().method_15767(net.minecraft.class_3486.field_15517)
            || ctx.client.field_1687.method_8320(headPos).method_26227().method_15767(net.minecraft.class_3486.field_15517);
    }

    @Override
    public void resetGroundPathState(ActionContext ctx, String reason) {
        // A pause is recorded only when there was path state to discard, so repeated resets of an
        // idle state add no log entries.
        if (pathState.hasWaypoints()
            || pathState.isPathCalculated()
            || pathState.currentWaypointIndex() != 0) {
            DEBUG_LOGGER.recordPause(reason, ctx.client.field_1724.method_19538(), stateTarget(ctx));
        }
        pathState.reset();
        resetLeafBreakState();
    }

    private void resetPathState() {
        pathState.reset();
    }

    @Override
    public void resetLeafBreakState() {
        leafBreakState.clear();
    }

    @Override
    public void cancel(ActionContext ctx) {
        // Stops input first, then clears the MoveState so stateTarget returns null, resets the
        // shared states, and finally asks the context to end the action.
        ctx.stopMovement();
        ctx.clearActionState();
        resetPathState();
        resetLeafBreakState();
        ctx.requestActionComplete();
    }

    /**
     * Returns null when no MoveState is set; many checks above treat that as nothing to do.
     */
    private net.minecraft.class_243 stateTarget(ActionContext ctx) {
        MoveState state = ctx.getActionState(MoveState.class);
        return state == null ? null : state.target();
    }
    
    /**
     * Returns null without a player; otherwise PathNavigation picks the entity used for
     * navigation, which isBoatMovement tests for a boat.
     */
    net.minecraft.class_1297 navigationEntity(ActionContext ctx) {
        if (ctx.client.field_1724 == null) {
            return null;
        }
        return PathNavigation.navigationEntity(ctx, true);
    }
    
    @Override
    public net.minecraft.class_243 navigationPos(ActionContext ctx) {
        return PathNavigation.navigationPos(ctx, true);
    }

    @Override
    public String nextGroundRecalcReason(ActionContext ctx) {
        // The counter grows on every call, including ticks where recalculation is blocked, so an
        // overdue interval fires on the first tick it becomes allowed.
        int recalcTicks = pathState.incrementRecalcTicks();
        // Until a path exists, every call asks for an initial search, and the counter is not
        // reset.
        if (!pathState.isPathCalculated()) {
            return "initial";
        }
        if (recalcTicks >= RECALC_INTERVAL && canRecalculatePathNow(ctx)) {
            pathState.resetRecalcTicks();
            return "interval";
        }
        // Because of short-circuiting, isStuck and its logging run only when recalculation is
        // allowed.
        if (canRecalculatePathNow(ctx) && isStuck(ctx)) {
            pathState.resetRecalcTicks();
            return "stuck";
        }
        // Null means the current path stays.
        return null;
    }

    @Override
    public String nextBoatRecalcReason(ActionContext ctx) {
        // Same order as the ground version, but without the ground-or-water gate on interval and
        // stuck checks.
        int recalcTicks = pathState.incrementRecalcTicks();
        if (!pathState.isPathCalculated()) {
            return "boat-initial";
        }
        if (recalcTicks >= RECALC_INTERVAL) {
            pathState.resetRecalcTicks();
            return "boat-interval";
        }
        if (isStuck(ctx)) {
            pathState.resetRecalcTicks();
            return "boat-stuck";
        }
        return null;
    }

    @Override
    public boolean isBreakingLeaf() {
        return leafBreakState.isBreakingLeaf();
    }

    @Override
    public boolean isTunnelFallbackActive() {
        return pathState.isTunnelFallbackActive();
    }

    @Override
    public void clearTunnelFallback() {
        pathState.setTunnelFallbackActive(false);
    }

    @Override
    public void recordNoSafeWaypointPause(ActionContext ctx, net.minecraft.class_243 moveTarget) {
        DEBUG_LOGGER.recordPause("no safe waypoint available", ctx.client.field_1724.method_19538(), moveTarget);
    }

    @Override
    public void recordNoSafeBoatWaypointPause(net.minecraft.class_243 moveTarget, ActionContext ctx) {
        DEBUG_LOGGER.recordPause("no safe boat waypoint available", navigationPos(ctx), moveTarget);
    }

    @Override
    public double distanceToMoveTarget(ActionContext ctx, net.minecraft.class_243 moveTarget) {
        // Double.MAX_VALUE stands for an unknown distance, so comparisons against any threshold
        // fail.
        if (moveTarget == null) {
            return Double.MAX_VALUE;
        }
        net.minecraft.class_1297 navigationEntity = navigationEntity(ctx);
        if (navigationEntity == null) {
            return Double.MAX_VALUE;
        }
        // In water the full player distance, height included, is used; otherwise only the
        // navigation entity's horizontal distance.
        if (isWaterMovement(ctx) && ctx.client.field_1724 != null) {
            return ctx.client.field_1724.method_19538().method_1022(moveTarget);
        }
        return navigationEntity.method_19538().method_1022(new net.minecraft.class_243(
            moveTarget.field_1352, navigationEntity.method_23318(), moveTarget.field_1350));
    }

    /**
     * Static so mode handlers can log through this class's logger without holding the instance.
     */
    static void logReachedMoveTarget(net.minecraft.class_243 moveTarget) {
        LOGGER.debug("Reached move target at ({}, {})", moveTarget.field_1352, moveTarget.field_1350);
    }

    static void logReachedMoveTargetAfterFinalWaypoint(net.minecraft.class_243 moveTarget) {
        LOGGER.debug("Reached move target after final waypoint at ({}, {})", moveTarget.field_1352, moveTarget.field_1350);
    }

    static void logReachedBoatMoveTarget(net.minecraft.class_243 moveTarget) {
        LOGGER.debug("Reached boat move target at ({}, {})", moveTarget.field_1352, moveTarget.field_1350);
    }

    static void logLeafBreakComplete() {
        LOGGER.debug("Leaf break complete, resuming movement");
    }
}
