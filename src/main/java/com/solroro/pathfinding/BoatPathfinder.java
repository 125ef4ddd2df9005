/*
 * Finds boat routes with A* over water surface cells. A surface cell is a non-water, passable
 * position with water below it and clearance above it. search expands at most 8192 nodes in eight
 * directions, snapping each neighbour onto the nearest surface within four blocks vertically. If
 * the goal is never reached, it returns a partial path to the polled node nearest the goal.
 * findNearestSurfaceAt lets callers snap arbitrary points onto water before searching.
 */
package com.solroro.pathfinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import net.minecraft.class_2338;
import net.minecraft.class_310;

/**
 * Boat-only A* search over contiguous water surface cells.
 */
class BoatPathfinder {
    /**
     * Cap on polled nodes, duplicates included; once it is reached, search falls back to the best
     * partial path.
     */
    private static final int MAX_SEARCH_NODES = 8192;
    /**
     * Step costs are scaled by ten so that a diagonal step of 14 approximates the square root of
     * two in integer math.
     */
    private static final int CARDINAL_COST = 10;
    private static final int DIAGONAL_COST = 14;
    /**
     * A requested point may be snapped up to 64 blocks up or down, but a neighbour step may shift
     * only four.
     */
    private static final int DIRECT_COLUMN_VERTICAL_RANGE = 64;
    private static final int NEIGHBOR_COLUMN_VERTICAL_RANGE = 4;
    private static final int CLEARANCE_BLOCKS_ABOVE_SURFACE = 2;

    private final class_310 client;
    private final WalkabilityChecker walkability;

    BoatPathfinder(class_310 client, WalkabilityChecker walkability) {
        this.client = client;
        this.walkability = walkability;
    }

    /**
     * Stale queue entries are skipped through the gScore check rather than removed, so one
     * position may be queued several times. Start is not checked for being a surface cell. If
     * start equals goal the result is just start; an empty list means no polled node was closer to
     * the goal than start.
     */
    List<PathNode> search(class_2338 start, class_2338 goal) {
        Map<class_2338, class_2338> cameFrom = new HashMap<>();
        Map<class_2338, Integer> gScore = new HashMap<>();
        PriorityQueue<SearchNode> openSet = new PriorityQueue<>((a, b) -> Integer.compare(a.f(), b.f()));

        gScore.put(start, 0);
        openSet.add(new SearchNode(start, 0, heuristic(start, goal)));

        int searched = 0;
        SearchNode bestNode = null;
        int bestH = Integer.MAX_VALUE;

        while (!openSet.isEmpty() && searched < MAX_SEARCH_NODES) {
            SearchNode current = openSet.poll();
            searched++;

            // Tracked for every polled node, including stale ones, so the partial fallback still
            // works when the node cap is hit.
            int currentH = heuristic(current.pos(), goal);
            if (currentH < bestH) {
                bestH = currentH;
                bestNode = current;
            }

            // Positions must match exactly, Y included, so a goal that is not itself a surface
            // cell can only produce a partial path.
            if (current.pos().equals(goal)) {
                return buildPath(cameFrom, current.pos());
            }

            // A cheaper route to this position was recorded after this entry was queued, so this
            // copy is outdated.
            if (gScore.getOrDefault(current.pos(), Integer.MAX_VALUE) < current.g()) {
                continue;
            }

            for (Neighbor neighbor : getNeighbors(current.pos())) {
                int tentativeG = current.g() + neighbor.cost();
                if (tentativeG < gScore.getOrDefault(neighbor.pos(), Integer.MAX_VALUE)) {
                    cameFrom.put(neighbor.pos(), current.pos());
                    gScore.put(neighbor.pos(), tentativeG);
                    openSet.add(new SearchNode(neighbor.pos(), tentativeG, tentativeG + heuristic(neighbor.pos(), goal)));
                }
            }
        }

        if (bestNode != null && !bestNode.pos().equals(start)) {
            return buildPath(cameFrom, bestNode.pos());
        }

        return Collections.emptyList();
    }

    /**
     * Checks the column under pos first. Otherwise it scans square rings of growing radius and
     * returns the best candidate from the first ring that has any. Within a ring, the smallest
     * horizontal distance squared wins, then the smallest vertical offset; on ring 1 a cardinal
     * cell (1) beats a diagonal one (2). Returns null when no ring up to horizontalRadius has a
     * surface, or when the radius is 0 or less and the direct column has none.
     */
    class_2338 findNearestSurfaceAt(class_2338 pos, int horizontalRadius) {
        class_2338 direct = findSurfaceInColumn(pos.method_10263(), pos.method_10260(), pos.method_10264(), DIRECT_COLUMN_VERTICAL_RANGE);
        if (direct != null || horizontalRadius <= 0) {
            return direct;
        }

        for (int radius = 1; radius <= horizontalRadius; radius++) {
            class_2338 best = null;
            int bestDistanceSq = Integer.MAX_VALUE;
            int bestVerticalOffset = Integer.MAX_VALUE;

            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // Keeps only the ring's border cells, because inner cells were already covered
                    // by smaller radii.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) {
                        continue;
                    }

                    class_2338 candidate = findSurfaceInColumn(
                            pos.method_10263() + dx,
                            pos.method_10260() + dz,
                            pos.method_10264(),
                            DIRECT_COLUMN_VERTICAL_RANGE
                    );
                    if (candidate == null) {
                        continue;
                    }

                    int distanceSq = dx * dx + dz * dz;
                    int verticalOffset = Math.abs(candidate.method_10264() - pos.method_10264());
                    if (best == null
                            || distanceSq < bestDistanceSq
                            || (distanceSq == bestDistanceSq && verticalOffset < bestVerticalOffset)) {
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
     * A diagonal is skipped unless both adjacent orthogonal columns also have a surface, so routes
     * cannot cut past corners. Vertical change adds 3 per block; for example, a diagonal step that
     * rises one block costs 14 + 3 = 17.
     */
    private List<Neighbor> getNeighbors(class_2338 pos) {
        List<Neighbor> neighbors = new ArrayList<>(8);

        int[][] dirs = {
                {1, 0}, {0, 1}, {-1, 0}, {0, -1},
                {1, 1}, {-1, 1}, {1, -1}, {-1, -1}
        };

        for (int[] dir : dirs) {
            int nx = pos.method_10263() + dir[0];
            int nz = pos.method_10260() + dir[1];
            boolean diagonal = dir[0] != 0 && dir[1] != 0;

            if (diagonal && !canTraverseDiagonal(pos, dir[0], dir[1])) {
                continue;
            }

            class_2338 neighbor = findSurfaceInColumn(nx, nz, pos.method_10264(), NEIGHBOR_COLUMN_VERTICAL_RANGE);
            if (neighbor == null) {
                continue;
            }

            int cost = diagonal ? DIAGONAL_COST : CARDINAL_COST;
            cost += Math.abs(neighbor.method_10264() - pos.method_10264()) * 3;
            neighbors.add(new Neighbor(neighbor, cost));
        }

        return neighbors;
    }

    private boolean canTraverseDiagonal(class_2338 pos, int dx, int dz) {
        class_2338 xNeighbor = findSurfaceInColumn(pos.method_10263() + dx, pos.method_10260(), pos.method_10264(), NEIGHBOR_COLUMN_VERTICAL_RANGE);
        if (xNeighbor == null) {
            return false;
        }

        class_2338 zNeighbor = findSurfaceInColumn(pos.method_10263(), pos.method_10260() + dz, pos.method_10264(), NEIGHBOR_COLUMN_VERTICAL_RANGE);
        return zNeighbor != null;
    }

    /**
     * Probes outward from referenceY, trying up before down at each offset, so the nearest surface
     * wins and ties go to the higher one. With a range of 4 this checks at most 9 Y levels.
     */
    private class_2338 findSurfaceInColumn(int x, int z, int referenceY, int verticalRange) {
        if (client.field_1687 == null) {
            return null;
        }

        for (int offset = 0; offset <= verticalRange; offset++) {
            int yUp = referenceY + offset;
            class_2338 upCandidate = new class_2338(x, yUp, z);
            if (isNavigableSurface(upCandidate)) {
                return upCandidate;
            }

            if (offset == 0) {
                continue;
            }

            int yDown = referenceY - offset;
            class_2338 downCandidate = new class_2338(x, yDown, z);
            if (isNavigableSurface(downCandidate)) {
                return downCandidate;
            }
        }

        return null;
    }

    /**
     * feetPos is where the boat sits: the block below must be water, and feetPos itself must be
     * passable and not water.
     */
    private boolean isNavigableSurface(class_2338 feetPos) {
        if (client.field_1687 == null) {
            return false;
        }

        class_2338 waterPos = feetPos.method_10074();
        if (!walkability.isWater(waterPos)) {
            return false;
        }

        // Only the surface cell and the clearance above it are checked, not the full hull footprint.
        if (walkability.isWater(feetPos)) {
            return false;
        }
        if (!walkability.isPassable(feetPos)) {
            return false;
        }
        for (int i = 1; i <= CLEARANCE_BLOCKS_ABOVE_SURFACE; i++) {
            if (!walkability.isPassable(feetPos.method_10086(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Follows parents from end until a position has none. Start never gets a parent, because its g
     * of 0 cannot be beaten by positive step costs. Every node is built with no leaf break.
     */
    private List<PathNode> buildPath(Map<class_2338, class_2338> cameFrom, class_2338 end) {
        List<PathNode> reversed = new ArrayList<>();
        class_2338 current = end;

        while (current != null) {
            reversed.add(PathNode.normal(current));
            current = cameFrom.get(current);
        }

        Collections.reverse(reversed);
        return reversed;
    }

    /**
     * Octile distance that ignores Y. For example, from (0,0) to (3,1): one diagonal step at 14
     * plus two straight steps at 10 gives 34.
     */
    private int heuristic(class_2338 from, class_2338 to) {
        int dx = Math.abs(from.method_10263() - to.method_10263());
        int dz = Math.abs(from.method_10260() - to.method_10260());
        int diagonal = Math.min(dx, dz);
        int straight = Math.max(dx, dz) - diagonal;
        return diagonal * DIAGONAL_COST + straight * CARDINAL_COST;
    }

    /**
     * f is g plus the heuristic; the queue orders by f alone.
     */
    private record SearchNode(class_2338 pos, int g, int f) {
    }

    private record Neighbor(class_2338 pos, int cost) {
    }
}
