/*
 * Finds a walking route between two block positions with an A* search over standable heights, and
 * snaps arbitrary positions to nearby standable ones. search repeatedly asks getNeighbors for
 * moves. Those moves come from findStandableY, the leaf-break checks and the gap jumps, and are
 * priced with costs from the obstacle, pit and water collaborators. buildPath then turns the
 * predecessor map into PathNode entries that carry a leaf-break flag. Each search call allocates
 * its own maps, so no state is kept between calls apart from the four collaborators.
 */
package com.solroro.pathfinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import net.minecraft.class_2338;

class Pathfinder {

    /**
     * Counts polls from the open set, stale entries included, so one search expands at most 8192
     * entries before falling back to the closest position reached.
     */
    private static final int MAX_SEARCH_NODES = 8192;
    /**
     * Costs are in tenths of a block: 10 for a straight step and 14 for a diagonal, about ten
     * times the square root of two.
     */
    private static final int CARDINAL_COST    = 10;
    private static final int DIAGONAL_COST    = 14;
    private static final int STEP_UP_COST_1   = 4;
    private static final int STEP_UP_COST_2   = 30;
    private static final int DROP_DOWN_COST   = 5;
    private static final int DEEP_DROP_PENALTY = 12;
    private static final int NEAR_OBSTACLE_COST = 8;
    private static final int LEAF_BREAK_COST  = 100;
    private static final int GAP_JUMP_COST    = 18;
    /**
     * Sentinel returned by findStandableY when no height in a column qualifies; every caller in
     * this class compares against it before using the height.
     */
    static final int NO_STANDABLE_Y = Integer.MIN_VALUE;

    /**
     * These collaborators are queried on every neighbor expansion, and the class holds no other
     * state.
     */
    private final WalkabilityChecker walkability;
    private final ObstacleDetector obstacles;
    private final PitDetector pits;
    private final WaterHandler water;

    Pathfinder(WalkabilityChecker walkability, ObstacleDetector obstacles,
               PitDetector pits, WaterHandler water) {
        this.walkability = walkability;
        this.obstacles   = obstacles;
        this.pits        = pits;
        this.water       = water;
    }

    /**
     * Returns the path including start. If start equals goal, the first poll returns a one-node
     * path. When the goal is not reached within the cap or the open set empties, it returns the
     * path to the polled position with the smallest heuristic, or an empty list if that position
     * is start.
     */
    List<PathNode> search(class_2338 start, class_2338 goal) {
        Map<class_2338, class_2338> cameFrom = new HashMap<>();
        Map<class_2338, Integer> gScore = new HashMap<>();
        // Positions entered by a leaf-break move; buildPath copies membership into each PathNode.
        Set<class_2338> needsLeafBreak = new HashSet<>();

        // Entries with equal f come out in whatever order the heap yields them.
        PriorityQueue<SearchNode> openSet =
                new PriorityQueue<>(Comparator.comparingInt(n -> n.f));

        gScore.put(start, 0);
        openSet.add(new SearchNode(start, 0, heuristic(start, goal)));

        int searched = 0;
        // Tracks the polled node estimated closest to goal, which supplies the partial path when
        // the goal is never polled.
        SearchNode bestNode = null;
        int bestH = Integer.MAX_VALUE;

        while (!openSet.isEmpty() && searched < MAX_SEARCH_NODES) {
            SearchNode current = openSet.poll();
            searched++;

            int h = heuristic(current.pos, goal);
            if (h < bestH) {
                bestH = h;
                bestNode = current;
            }

            if (current.pos.equals(goal)) {
                return buildPath(cameFrom, needsLeafBreak, current.pos);
            }

            // A position can be queued several times as cheaper routes appear; an entry whose g
            // exceeds the best recorded for its position is stale and is skipped rather than
            // expanded again.
            if (gScore.getOrDefault(current.pos, Integer.MAX_VALUE) < current.g) {
                continue;
            }

            for (Neighbor neighbor : getNeighbors(current.pos)) {
                int tentativeG = current.g + neighbor.cost;

                // Only a strictly cheaper route replaces the predecessor, so an equal-cost
                // alternative keeps the first route found.
                if (tentativeG < gScore.getOrDefault(neighbor.pos, Integer.MAX_VALUE)) {
                    cameFrom.put(neighbor.pos, current.pos);
                    gScore.put(neighbor.pos, tentativeG);

                    if (neighbor.needsLeafBreak) {
                        needsLeafBreak.add(neighbor.pos);
                    }

                    int newH = heuristic(neighbor.pos, goal);
                    openSet.add(new SearchNode(neighbor.pos, tentativeG, tentativeG + newH));
                }
            }
        }

        // A best node equal to start means no progress was made, so failure is reported as an
        // empty list rather than a one-node path.
        if (bestNode != null && !bestNode.pos.equals(start)) {
            return buildPath(cameFrom, needsLeafBreak, bestNode.pos);
        }
        return Collections.emptyList();
    }

    /**
     * Builds up to eight one-column moves and up to four two-column gap jumps. Each move costs a
     * base of 10 or 14, plus height, pit, tree, water and leaf-break terms. Example: a straight
     * one-block step up next to a tree costs 10 + 4 + 8 = 22, plus the water cost.
     */
    private List<Neighbor> getNeighbors(class_2338 pos) {
        List<Neighbor> neighbors = new ArrayList<>(8);
        int cx = pos.method_10263(), cy = pos.method_10264(), cz = pos.method_10260();
        int maxStepDown = PathingTuning.maxStepDown();

        int[][] dirs = {{1, 0}, {0, 1}, {-1, 0}, {0, -1},
                        {1, 1}, {-1, 1}, {1, -1}, {-1, -1}};

        for (int[] d : dirs) {
            int nx = cx + d[0], nz = cz + d[1];
            boolean isDiagonal = (d[0] != 0 && d[1] != 0);

            // A diagonal is refused when either orthogonal column is blocked at the current
            // height, so a path never cuts a corner.
            if (isDiagonal && !canTraverseDiagonal(cx, cy, cz, d[0], d[1])) {
                continue;
            }

            int neighborY = findStandableY(nx, nz, cy);
            // A column with no standable height may still be entered, level or one up, by
            // breaking the leaves in the way.
            for (int up = 0; neighborY == NO_STANDABLE_Y && up <= 1; up++) {
                if (canStepUpWithLeafBreak(nx, cy + up, nz)) neighborY = cy + up;
            }
            if (neighborY == NO_STANDABLE_Y) continue;

            // Only allow going down safely; prevent deep drops by refusing large vertical drops
            int heightDiff = neighborY - cy;
            if (heightDiff > PathingTuning.MAX_STEP_UP) continue;
            if (heightDiff < -maxStepDown) continue;

            class_2338 neighbor = new class_2338(nx, neighborY, nz);
            boolean needsLeafBreak = false;

            // findStandableY only returns heights that pass isStandableAt, so this branch is
            // reached only for heights picked by the leaf-break fallback above; they are checked
            // again and marked.
            if (!walkability.isStandableAt(nx, neighborY, nz)) {
                if (heightDiff > PathingTuning.MAX_STEP_UP) continue;

                if (canStepUpWithLeafBreak(nx, neighborY, nz)) {
                    needsLeafBreak = true;
                } else {
                    continue;
                }
            }

            // Leaf-break moves skip the tree-blocked test. They are refused instead when a log
            // occupies the target, or the block the code reaches from it with method_10084.
            if (!needsLeafBreak && obstacles.isBlockedByTree(neighbor)) {
                continue;
            }

            if (needsLeafBreak && (walkability.isLogBlock(neighbor)
                    || walkability.isLogBlock(neighbor.method_10084()))) {
                continue;
            }

            int cost = isDiagonal ? DIAGONAL_COST : CARDINAL_COST;

            if (heightDiff == 1) cost += STEP_UP_COST_1;
            else if (heightDiff > 1) cost += STEP_UP_COST_2;

            // Example: a diagonal drop of two costs 14 + 10 + 12 = 36 plus the pit penalty. A
            // penalty of Integer.MAX_VALUE drops the move before it is added, so the sum never
            // overflows.
            if (heightDiff < 0) {
                int pitPenalty = pits.downwardPenalty(neighbor, pos);
                if (pitPenalty == Integer.MAX_VALUE) {
                    continue; // death fall — hard block
                }
                cost += DROP_DOWN_COST * Math.abs(heightDiff);
                if (heightDiff <= -2) cost += DEEP_DROP_PENALTY;
                cost += pitPenalty; // pit-avoidance cost
            }

            if (obstacles.isNearTree(neighbor)) cost += NEAR_OBSTACLE_COST;
            cost += water.waterCost(neighbor);
            // The leaf-break surcharge equals ten straight steps, so leaves are broken only when
            // walking around would cost more.
            if (needsLeafBreak) cost += LEAF_BREAK_COST;

            neighbors.add(new Neighbor(neighbor, cost, needsLeafBreak));
        }

        addGapJumpNeighbors(neighbors, cx, cy, cz);
        return neighbors;
    }

    /**
     * Jumps across a one-column gap in each cardinal direction, landing two columns away. The base
     * cost is 18 + 20 = 38 plus water. A drop adds 5 per level plus the pit penalty, without the
     * deep-drop term. A one-level step up adds 4, and larger step ups add nothing. A level jump
     * with no water and no tree nearby costs 38, more than two straight steps at 20.
     */
    private void addGapJumpNeighbors(List<Neighbor> neighbors, int cx, int cy, int cz) {
        int[][] cardinalDirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

        int maxStepDown = PathingTuning.maxStepDown();

        for (int[] d : cardinalDirs) {
            int midX = cx + d[0], midZ = cz + d[1];
            int landingX = cx + d[0] * 2, landingZ = cz + d[1] * 2;

            // The gap is tested only at the current height.
            if (!isJumpableGap(midX, cy, midZ)) continue;

            int landingY = findStandableY(landingX, landingZ, cy);
            if (landingY == NO_STANDABLE_Y) continue;

            int heightDiff = landingY - cy;
            // Only allow safe small up/down steps for gap jumps
            if (heightDiff > PathingTuning.MAX_STEP_UP) continue;
            if (heightDiff < -maxStepDown) continue;

            class_2338 landing = new class_2338(landingX, landingY, landingZ);
            if (obstacles.isBlockedByTree(landing)) continue;

            int cost = GAP_JUMP_COST + 20 + water.waterCost(landing);
            if (heightDiff == 1) cost += STEP_UP_COST_1;
            else if (heightDiff < 0) {
                int pitPenalty = pits.downwardPenalty(landing, new class_2338(cx, cy, cz));
                if (pitPenalty == Integer.MAX_VALUE) continue; // death fall — hard block
                cost += DROP_DOWN_COST * Math.abs(heightDiff) + pitPenalty;
            }
            if (obstacles.isNearTree(landing)) cost += NEAR_OBSTACLE_COST;

            neighbors.add(new Neighbor(landing, cost, false));
        }
    }

    /**
     * True when the feet block and the block the code calls head are passable and the block under
     * feet is not solid ground, so the column is open at body height with nothing to stand on.
     */
    private boolean isJumpableGap(int x, int y, int z) {
        // The target block is a gap if there's no solid ground there
        class_2338 feet = new class_2338(x, y, z);
        class_2338 head = feet.method_10084();
        class_2338 below = feet.method_10074();

        if (!walkability.isPassable(feet)) return false;
        if (!walkability.isPassable(head)) return false;
        return !walkability.isSolidGround(below);
    }

    /**
     * Requires solid ground at y - 1, a feet block at y that is passable or leaf-blocked, and a
     * leaf-blocked head block at y + 1. Because the head must hold leaves, a merely open column
     * never qualifies here; findStandableY handles those.
     */
    private boolean canStepUpWithLeafBreak(int x, int y, int z) {
        class_2338 ground = new class_2338(x, y - 1, z);
        class_2338 feet = new class_2338(x, y, z);
        class_2338 head = new class_2338(x, y + 1, z);

        if (!walkability.isSolidGround(ground)) return false;
        if (!walkability.isPassable(feet) && !walkability.isFeetBlockedByLeaf(feet)) return false;
        return walkability.isHeadBlockedByLeaf(head);
    }

    /**
     * Determines the Y coordinate a mob should occupy when moving toward column
     * (x, z) from a reference Y.
     *
     * <p>The search walks outward from the reference height in two phases:
     * <ol>
     *   <li><b>Upward / level (offset 0–1):</b> A one-block step-up is always
     *       allowed.</li>
     *   <li><b>Downward (offset 1–maxStepDown):</b> Allows short downhill drops up
     *       to the {@code maxStepDown} pathing setting.  The surface block at
     *       {@code yDown - 1} must not be a tree block, so that treetops are
     *       never mistaken for walkable terrain.</li>
     * </ol>
     *
     * @return the standable Y, or {@link #NO_STANDABLE_Y} if no suitable Y was found.
     */
    int findStandableY(int x, int z, int referenceY) {
        int maxStepDown = PathingTuning.maxStepDown();
        // The floor of 1 keeps offset 1 in the loop, so a one-block step up is still tried when
        // maxStepDown is 0.
        int maxOffset = Math.max(1, maxStepDown);
        // Offsets grow outward, and the upward test runs before the downward one at each offset,
        // so the nearest height wins and a step up beats an equal step down. Example with
        // maxStepDown 3 and referenceY 64: heights are tried in the order 64, 65, 63, 62, 61.
        for (int offset = 0; offset <= maxOffset; offset++) {
            // One-step up (and level) — always allowed
            if (offset <= 1 && walkability.isStandableAt(x, referenceY + offset, z)) {
                return referenceY + offset;
            }
            // Downward step: allow up to maxStepDown levels below referenceY.
            // The surface block must not be a tree block, so treetops are
            // never mistaken for genuine solid terrain.
            if (offset > 0 && offset <= maxStepDown) {
                int yDown = referenceY - offset;
                class_2338 ground = new class_2338(x, yDown - 1, z);
                if (!walkability.isTreeBlock(ground) && walkability.isStandableAt(x, yDown, z)) {
                    return yDown;
                }
            }
        }
        return NO_STANDABLE_Y;
    }

    /**
     * Snaps pos to a standable height in its own column. It tries pos itself, then the nearest of
     * ten heights above, then the nearest of ten below, then the surface height, and returns null
     * if none qualifies. Heights above win: with standable spots at +4 and -1, the +4 spot is
     * returned.
     */
    class_2338 findStandableAt(class_2338 pos) {
        if (walkability.isStandableAt(pos.method_10263(), pos.method_10264(), pos.method_10260())) {
            return pos;
        }
        for (int dy = 1; dy <= 10; dy++) {
            if (walkability.isStandableAt(pos.method_10263(), pos.method_10264() + dy, pos.method_10260())) {
                return pos.method_10086(dy);
            }
        }
        for (int dy = 1; dy <= 10; dy++) {
            if (walkability.isStandableAt(pos.method_10263(), pos.method_10264() - dy, pos.method_10260())) {
                return pos.method_10087(dy);
            }
        }
        // Last resort when nothing within ten blocks works; the surface height must still pass
        // isStandableAt before it is used.
        int sy = walkability.getSurfaceY(pos.method_10263(), pos.method_10260());
        if (walkability.isStandableAt(pos.method_10263(), sy, pos.method_10260())) {
            return new class_2338(pos.method_10263(), sy, pos.method_10260());
        }
        return null;
    }

    /**
     * Searches square rings of growing radius and returns from the first ring that yields any
     * candidate. Within a ring the winner has the smaller dx²+dz² (an edge cell at 1 beats a
     * corner at 2 when radius is 1), then the smaller vertical offset, then the higher Y. A radius
     * of zero or less returns the direct result, which may be null.
     */
    class_2338 findNearestStandableAt(class_2338 pos, int horizontalRadius) {
        class_2338 direct = findStandableAt(pos);
        if (direct != null || horizontalRadius <= 0) {
            return direct;
        }

        for (int radius = 1; radius <= horizontalRadius; radius++) {
            class_2338 best = null;
            int bestDistanceSq = Integer.MAX_VALUE;
            int bestVerticalOffset = Integer.MAX_VALUE;

            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // Keeps only cells on the ring's border, where the larger of the two offsets
                    // equals radius; inner cells were tried at smaller radii.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) {
                        continue;
                    }

                    class_2338 candidate = findStandableAt(pos.method_10069(dx, 0, dz));
                    if (candidate == null) {
                        continue;
                    }

                    int distanceSq = dx * dx + dz * dz;
                    int verticalOffset = Math.abs(candidate.method_10264() - pos.method_10264());
                    if (best == null
                            || distanceSq < bestDistanceSq
                            || (distanceSq == bestDistanceSq && verticalOffset < bestVerticalOffset)
                            || (distanceSq == bestDistanceSq && verticalOffset == bestVerticalOffset
                                && candidate.method_10264() > best.method_10264())) {
                        best = candidate;
                        bestDistanceSq = distanceSq;
                        bestVerticalOffset = verticalOffset;
                    }
                }
            }

            if (best != null) {
                return best;
            }
        }

        return null;
    }

    /**
     * Prefers spots no more than maxDropBelowTarget below pos. Unlike findNearestStandableAt, it
     * scans every ring up to horizontalRadius, then returns the best preferred spot, or else the
     * best spot below the limit. Example: pos at y 70 with maxDrop 2 gives a minimum of 68, so a
     * direct spot at 65 is only a fallback, and a standable 69 two columns away is returned.
     */
    class_2338 findPreferredGoalStandableAt(class_2338 pos, int horizontalRadius, int maxDropBelowTarget) {
        int minPreferredY = pos.method_10264() - maxDropBelowTarget;

        class_2338 direct = findStandableAt(pos);
        if (direct != null && direct.method_10264() >= minPreferredY) {
            return direct;
        }

        class_2338 bestPreferred = null;
        int bestPreferredDistanceSq = Integer.MAX_VALUE;
        int bestPreferredVerticalOffset = Integer.MAX_VALUE;

        // The direct spot starts as the fallback at distance 0, and ring candidates are at least 1
        // away, so a non-null direct spot stays the fallback.
        class_2338 bestFallback = direct;
        int bestFallbackDistanceSq = direct != null ? 0 : Integer.MAX_VALUE;
        int bestFallbackVerticalOffset = direct != null ? Math.abs(direct.method_10264() - pos.method_10264()) : Integer.MAX_VALUE;

        for (int radius = 1; radius <= horizontalRadius; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) {
                        continue;
                    }

                    class_2338 candidate = findStandableAt(pos.method_10069(dx, 0, dz));
                    if (candidate == null) {
                        continue;
                    }

                    int distanceSq = dx * dx + dz * dz;
                    int verticalOffset = Math.abs(candidate.method_10264() - pos.method_10264());

                    if (candidate.method_10264() >= minPreferredY) {
                        if (bestPreferred == null
                                || distanceSq < bestPreferredDistanceSq
                                || (distanceSq == bestPreferredDistanceSq && verticalOffset < bestPreferredVerticalOffset)
                                || (distanceSq == bestPreferredDistanceSq && verticalOffset == bestPreferredVerticalOffset
                                    && candidate.method_10264() > bestPreferred.method_10264())) {
                            bestPreferred = candidate;
                            bestPreferredDistanceSq = distanceSq;
                            bestPreferredVerticalOffset = verticalOffset;
                        }
                    } else if (bestFallback == null
                            || distanceSq < bestFallbackDistanceSq
                            || (distanceSq == bestFallbackDistanceSq && verticalOffset < bestFallbackVerticalOffset)
                            || (distanceSq == bestFallbackDistanceSq && verticalOffset == bestFallbackVerticalOffset
                                && candidate.method_10264() > bestFallback.method_10264())) {
                        bestFallback = candidate;
                        bestFallbackDistanceSq = distanceSq;
                        bestFallbackVerticalOffset = verticalOffset;
                    }
                }
            }
        }

        return bestPreferred != null ? bestPreferred : bestFallback;
    }

    /**
     * Checks both orthogonal columns at feet and head height on the current level cy, even when
     * the target column lies at another height.
     */
    private boolean canTraverseDiagonal(int cx, int cy, int cz, int dx, int dz) {
        class_2338 c1Feet = new class_2338(cx + dx, cy, cz);
        class_2338 c2Feet = new class_2338(cx, cy, cz + dz);

        if (!walkability.isPassable(c1Feet) || !walkability.isPassable(c1Feet.method_10084())) return false;
        if (!walkability.isPassable(c2Feet) || !walkability.isPassable(c2Feet.method_10084())) return false;
        return true;
    }

    /**
     * Octile distance in tenths: 10 × max + 4 × min equals 10 per straight step plus 14 per
     * diagonal step. Vertical distance adds 4 per level when a is below b, and 5 per level
     * otherwise. Example: dx 3, dz 1 with the goal 2 above gives 30 + 4 + 8 = 42.
     */
    private int heuristic(class_2338 a, class_2338 b) {
        int dx = Math.abs(a.method_10263() - b.method_10263());
        int dy = Math.abs(a.method_10264() - b.method_10264());
        int dz = Math.abs(a.method_10260() - b.method_10260());

        int yCost = a.method_10264() < b.method_10264()
                ? STEP_UP_COST_1 * dy
                : DROP_DOWN_COST * dy;

        return CARDINAL_COST * Math.max(dx, dz) + STEP_UP_COST_1 * Math.min(dx, dz) + yCost;
    }

    /**
     * Follows predecessors back from end until a position with no recorded predecessor, then
     * reverses the list so the path runs from the search's origin to end.
     */
    private List<PathNode> buildPath(Map<class_2338, class_2338> cameFrom,
                                      Set<class_2338> leafBreak, class_2338 end) {
        List<class_2338> reversed = new ArrayList<>();
        class_2338 current = end;
        reversed.add(current);

        while (cameFrom.containsKey(current)) {
            current = cameFrom.get(current);
            reversed.add(current);
        }

        Collections.reverse(reversed);

        List<PathNode> path = new ArrayList<>();
        for (class_2338 p : reversed) {
            path.add(new PathNode(p, leafBreak.contains(p)));
        }
        return path;
    }

    private record Neighbor(class_2338 pos, int cost, boolean needsLeafBreak) {}
    /**
     * f is g plus the heuristic at queue time, and the heap orders on f alone.
     */
    private record SearchNode(class_2338 pos, int g, int f) {}
}
