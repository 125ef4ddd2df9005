/*
 * Scores downward moves for the pathfinder. A level or upward move costs nothing, and a drop
 * between confined tunnel walls within maxStepDown costs only its depth. Any other drop starts a
 * breadth-first escape search from the landing position. That search succeeds when it reaches a
 * walkable position at or above the parent's height, or when a drop within maxStepDown finds
 * MIN_NAVIGABLE_TILES_FOR_COMMITTED_DROP walkable positions at landing height or higher.
 * Otherwise, once its frontier is empty or FLOOD_FILL_LIMIT nodes are explored, it reports the
 * move as trapped. isPitTrap and downwardPenalty each run the full assessment.
 */
package com.solroro.pathfinding;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;

import net.minecraft.class_2338;

/**
 * Detects movement that would commit the player into a hole without a
 * guaranteed escape route. Smaller recoverable drops remain allowed and get
 * scored away in favor of earth-surface routes.
 */
class PitDetector {
    /**
     * Caps the nodes polled per assessment, so an escape that needs more than 50 explored
     * positions counts as trapped.
     */
    private static final int FLOOD_FILL_LIMIT = 50;
    private static final int PIT_ENTRY_PENALTY = 40;
    private static final int PIT_RECOVERY_STEP_PENALTY = 12;
    private static final int PIT_DEEP_SECTION_PENALTY = 18;
    private static final int MIN_NAVIGABLE_TILES_FOR_COMMITTED_DROP = 4;

    private final WalkabilityChecker walkability;
    private final ObstacleDetector obstacles;

    PitDetector(WalkabilityChecker walkability, ObstacleDetector obstacles) {
        this.walkability = walkability;
        this.obstacles = obstacles;
    }

    boolean isPitTrap(class_2338 pos, class_2338 parentPos) {
        return assessDownwardStep(pos, parentPos).isTrapped();
    }

    int downwardPenalty(class_2338 pos, class_2338 parentPos) {
        PitAssessment assessment = assessDownwardStep(pos, parentPos);
        // Integer.MAX_VALUE marks a trapped move; any other value comes from safeAssessment.
        return assessment.isTrapped() ? Integer.MAX_VALUE : assessment.penalty();
    }

    private PitAssessment assessDownwardStep(class_2338 pos, class_2338 parentPos) {
        int heightDiff = pos.method_10264() - parentPos.method_10264();
        if (heightDiff >= 0) {
            return PitAssessment.safeAssessment();
        }

        int dropDepth = parentPos.method_10264() - pos.method_10264();
        // A tunnel drop costs depth × PIT_ENTRY_PENALTY only, so 2 blocks cost 80, because the
        // recovery and deep-section terms both come out zero.
        if (dropDepth <= PathingTuning.maxStepDown() && isConfinedTunnelStep(pos, parentPos)) {
            return safeAssessment(dropDepth, 0, dropDepth, 0);
        }

        Set<class_2338> visited = new HashSet<>();
        Queue<EscapeNode> queue = new ArrayDeque<>();
        queue.add(new EscapeNode(pos, 0));
        visited.add(pos);

        int parentY = parentPos.method_10264();
        int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        int maxDepth = parentY - pos.method_10264();
        int maxEscapeStepDown = PathingTuning.maxPitEscapeStepDown();
        int navigableTilesAtLandingOrHigher = 0;
        int explored = 0;
        while (!queue.isEmpty() && explored < FLOOD_FILL_LIMIT) {
            EscapeNode currentNode = queue.poll();
            class_2338 current = currentNode.pos();
            explored++;
            maxDepth = Math.max(maxDepth, parentY - current.method_10264());

            // Reaching parent height again is an escape, and only steps beyond dropDepth count as
            // recovery: a 2-block drop escaped in 3 steps with max depth 3 costs 80 + 12 + 18 =
            // 110.
            if (current.method_10264() >= parentY && walkability.isWalkable(current)) {
                return safeAssessment(dropDepth, currentNode.steps(), maxDepth, dropDepth);
            }

            if (current.method_10264() >= pos.method_10264() && walkability.isWalkable(current)) {
                navigableTilesAtLandingOrHigher++;
                if (dropDepth <= PathingTuning.maxStepDown()
                        && navigableTilesAtLandingOrHigher >= MIN_NAVIGABLE_TILES_FOR_COMMITTED_DROP) {
                    return safeAssessment(dropDepth, currentNode.steps(), maxDepth, 0);
                }
            }

            for (int[] d : dirs) {
                int nx = current.method_10263() + d[0];
                int nz = current.method_10260() + d[1];

                // Tries level, then one up, then one down, keeping only the first acceptable
                // height in each direction; one down is skipped when maxPitEscapeStepDown is below
                // 1, and it is never above 1.
                for (int dy : new int[]{0, 1, -1}) {
                    if (dy > PathingTuning.MAX_STEP_UP || -dy > maxEscapeStepDown) {
                        continue;
                    }
                    class_2338 neighbor = new class_2338(nx, current.method_10264() + dy, nz);
                    if (!visited.contains(neighbor) && walkability.isWalkable(neighbor) && !obstacles.isBlockedByTree(neighbor)) {
                        visited.add(neighbor);
                        queue.add(new EscapeNode(neighbor, currentNode.steps() + 1));
                        break;
                    }
                }
            }
        }

        return PitAssessment.trappedAssessment();
    }

    private boolean isConfinedTunnelStep(class_2338 pos, class_2338 parentPos) {
        if (!walkability.isWalkable(pos) || !walkability.isWalkable(parentPos)) {
            return false;
        }

        return hasOpposingTunnelWalls(pos) || hasOpposingTunnelWalls(parentPos);
    }

    private boolean hasOpposingTunnelWalls(class_2338 pos) {
        boolean east = isTunnelWall(pos.method_10078());
        boolean west = isTunnelWall(pos.method_10067());
        boolean north = isTunnelWall(pos.method_10095());
        boolean south = isTunnelWall(pos.method_10072());

        return (east && west) || (north && south);
    }

    private boolean isTunnelWall(class_2338 pos) {
        // A side counts as wall when that position or its method_10084 neighbour is not passable.
        return !walkability.isPassable(pos) || !walkability.isPassable(pos.method_10084());
    }

    /**
     * Keep very shallow recovery mostly free, but make anything that needs a
     * deeper local walk or a multi-step recovery line clearly more expensive.
     */
    private PitAssessment safeAssessment(int depth, int exploredSteps, int maxDepth, int recoveryStepsOffset) {
        int recoverySteps = Math.max(0, exploredSteps - recoveryStepsOffset);
        int penalty = depth * PIT_ENTRY_PENALTY
            + recoverySteps * PIT_RECOVERY_STEP_PENALTY
            + Math.max(0, maxDepth - depth) * PIT_DEEP_SECTION_PENALTY;
        return new PitAssessment(false, penalty);
    }

    private record EscapeNode(class_2338 pos, int steps) {}
    private record PitAssessment(boolean isTrapped, int penalty) {
        private static PitAssessment safeAssessment() {
            return new PitAssessment(false, 0);
        }

        private static PitAssessment trappedAssessment() {
            return new PitAssessment(true, Integer.MAX_VALUE);
        }
    }
}
