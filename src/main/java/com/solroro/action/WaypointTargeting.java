/*
 * Turns a path's waypoints into positions to steer toward, shifting the target only when the path
 * steps down. toMovementTarget is the entry point. On a descent it first asks findDescentGuidePos
 * for a waypoint a few steps ahead that leaves the current column. Failing that, it nudges the
 * target past the waypoint in the horizontal direction of travel, taken from the previous waypoint
 * or from findHorizontalApproachDirection. All methods are static and keep no state.
 */
package com.solroro.action;

import com.solroro.pathfinding.PathNode;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_243;

final class WaypointTargeting {
    private static final double DOWNWARD_WAYPOINT_GUIDE_OFFSET = 0.45;
    private static final int MAX_DESCENT_LOOKAHEAD_STEPS = 4;

    private WaypointTargeting() {
    }

    static class_243 toCenter(PathNode waypoint) {
        return class_243.method_24955(waypoint.pos());
    }

    static class_243 toMovementTarget(List<PathNode> waypoints, int waypointIndex) {
        PathNode waypoint = waypoints.get(waypointIndex);
        class_243 baseTarget = toCenter(waypoint);
        if (waypointIndex <= 0) {
            return baseTarget;
        }

        class_2338 previous = waypoints.get(waypointIndex - 1).pos();
        class_2338 current = waypoint.pos();
        // Level or rising steps keep the plain waypoint vector; only a waypoint lower than the one
        // before it gets a shifted target.
        if (current.method_10264() >= previous.method_10264()) {
            return baseTarget;
        }

        // Example: previous (5,10,5), current (6,9,5), next (7,9,5). The guide becomes (7,9,5),
        // whose x differs, so that position is steered to instead.
        class_2338 guidePos = findDescentGuidePos(waypoints, waypointIndex, current);
        if (guidePos.method_10263() != current.method_10263() || guidePos.method_10260() != current.method_10260()) {
            return class_243.method_24955(guidePos);
        }

        // No guide left the column, so the offset follows the sign of the step from the previous
        // waypoint. Previous (5,10,5) to a final waypoint (6,9,5) gives (1,0) and a target 0.45
        // further along x; a straight drop gives (0,0) and searches earlier waypoints.
        int stepX = Integer.compare(current.method_10263(), previous.method_10263());
        int stepZ = Integer.compare(current.method_10260(), previous.method_10260());
        if (stepX == 0 && stepZ == 0) {
            int[] horizontalApproach = findHorizontalApproachDirection(waypoints, waypointIndex);
            stepX = horizontalApproach[0];
            stepZ = horizontalApproach[1];
        }

        if (stepX == 0 && stepZ == 0) {
            return baseTarget;
        }

        return new class_243(
            baseTarget.field_1352 + stepX * DOWNWARD_WAYPOINT_GUIDE_OFFSET,
            baseTarget.field_1351,
            baseTarget.field_1350 + stepZ * DOWNWARD_WAYPOINT_GUIDE_OFFSET
        );
    }

    private static class_2338 findDescentGuidePos(List<PathNode> waypoints, int waypointIndex, class_2338 current) {
        class_2338 guidePos = current;

        // Walks at most four following waypoints. It stops before one that is higher than the
        // guide or reverses the travel, and stops after the first that differs from the descent
        // start in x or z.
        for (int lookahead = 0; waypointIndex + lookahead + 1 < waypoints.size() && lookahead < MAX_DESCENT_LOOKAHEAD_STEPS; lookahead++) {
            class_2338 next = waypoints.get(waypointIndex + lookahead + 1).pos();
            if (next.method_10264() > guidePos.method_10264()) {
                break;
            }
            if (reversesDirection(current, guidePos, next)) {
                break;
            }

            guidePos = next;
            if (guidePos.method_10263() != current.method_10263() || guidePos.method_10260() != current.method_10260()) {
                break;
            }
        }

        return guidePos;
    }

    private static int[] findHorizontalApproachDirection(List<PathNode> waypoints, int waypointIndex) {
        class_2338 current = waypoints.get(waypointIndex).pos();
        for (int i = waypointIndex - 1; i >= 0; i--) {
            class_2338 previous = waypoints.get(i).pos();
            int stepX = Integer.compare(current.method_10263(), previous.method_10263());
            int stepZ = Integer.compare(current.method_10260(), previous.method_10260());
            if (stepX != 0 || stepZ != 0) {
                return new int[] { stepX, stepZ };
            }
        }

        return new int[] { 0, 0 };
    }

    /**
     * A negative dot product of the two horizontal sign vectors means the next step points back
     * against the travel so far, e.g. (1,0) then (-1,0) gives -1. A zero vector on either side
     * never counts as a reversal.
     */
    private static boolean reversesDirection(class_2338 descentStart, class_2338 currentGuide, class_2338 next) {
        int guideStepX = Integer.compare(currentGuide.method_10263(), descentStart.method_10263());
        int guideStepZ = Integer.compare(currentGuide.method_10260(), descentStart.method_10260());
        int nextStepX = Integer.compare(next.method_10263(), currentGuide.method_10263());
        int nextStepZ = Integer.compare(next.method_10260(), currentGuide.method_10260());

        if (guideStepX == 0 && guideStepZ == 0) {
            return false;
        }

        if (nextStepX == 0 && nextStepZ == 0) {
            return false;
        }

        return guideStepX * nextStepX + guideStepZ * nextStepZ < 0;
    }
}
