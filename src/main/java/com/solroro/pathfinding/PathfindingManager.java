/*
 * Answers ground and boat path queries and can display the last ground path requested through
 * showPathParticles. Each query snaps both raw endpoints to usable positions through the
 * sub-modules built in the constructor, then runs a search; ground results also get breathing
 * points when WaterHandler asks for them, and are then smoothed. Only successful results are
 * stored, as unmodifiable copies, in a 32-entry access-ordered cache keyed by mode, converted
 * endpoints, snap radius and worldChangeVersion. markWorldChanged must run after terrain changes
 * so stale paths are dropped. showPathParticles fills currentPath and starts a countdown, and each
 * tick call spends one step of it redrawing the path.
 */
package com.solroro.pathfinding;

import com.solroro.debug.MovementDebugLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.class_2338;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_310;

import org.joml.Vector3f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Facade for pathfinding — delegates to specialized sub-modules:
 * <ul>
 *   <li>{@link WalkabilityChecker} — block-type and standability checks</li>
 *   <li>{@link WaterHandler} — water mechanics and breathing points</li>
 *   <li>{@link ObstacleDetector} — trees, vegetation, structures</li>
 *   <li>{@link PitDetector} — pit-trap detection</li>
 *   <li>{@link BoatPathfinder} — water-surface search for boats</li>
 *   <li>{@link Pathfinder} — A* algorithm</li>
 *   <li>{@link PathSmoother} — post-processing smoothing</li>
 * </ul>
 */
public class PathfindingManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("SolroRo/Pathfind");
    /**
     * Longest horizontal span searched in one A* run; farther goals get an intermediate goal from
     * selectSearchGoal, which tries 64, 56, 48 and so on by SEGMENT_STEP_BACK down to
     * MIN_SEGMENT_DISTANCE, seven distances in all.
     */
    private static final int MAX_PATH_SEGMENT_DISTANCE = 64;
    private static final int SEGMENT_STEP_BACK = 8;
    private static final int MIN_SEGMENT_DISTANCE = 16;

    // Particle display settings
    private static final int PARTICLE_DURATION = 40; // 2 seconds
    /**
     * Gap between points along each drawn segment; spawnSegmentParticles divides the segment
     * length by it and rounds up, using at least two intervals.
     */
    private static final double PATH_LINE_SPACING = 0.6;
    private static final double PATH_PARTICLE_HEIGHT = 0.18;
    /**
     * Ring offset of a waypoint marker before the caller's scale is applied, giving 0.21 at scale
     * 0.75 and 0.308 at 1.1.
     */
    private static final double MARKER_RADIUS = 0.28;
    private static final class_2390 PATH_LINE_DUST =
        new class_2390(new Vector3f(1.0f, 0.82f, 0.18f), 1.15f);
    private static final class_2390 START_MARKER_DUST =
        new class_2390(new Vector3f(0.2f, 0.95f, 1.0f), 1.4f);
    private static final class_2390 END_MARKER_DUST =
        new class_2390(new Vector3f(1.0f, 0.45f, 0.12f), 1.55f);
    private static final class_2390 LEAF_BREAK_DUST =
        new class_2390(new Vector3f(0.45f, 1.0f, 0.35f), 1.25f);
    private static final class_2390 FAR_TARGET_DUST =
        new class_2390(new Vector3f(1.0f, 0.15f, 0.15f), 1.7f);

    private static final int MAX_CACHED_PATHS = 32;

    private final class_310 client;

    // Sub-modules
    private final WalkabilityChecker walkability;
    private final WaterHandler water;
    private final ObstacleDetector obstacles;
    private final PitDetector pits;
    private final BoatPathfinder boatPathfinder;
    private final Pathfinder pathfinder;
    private final PathSmoother smoother;
    private final MovementDebugLogger debugLogger = MovementDebugLogger.getInstance();

    private final List<PathNode> currentPath = new ArrayList<>();
    /**
     * Access-ordered LinkedHashMap (third constructor argument true) that drops its least recently
     * used entry whenever a put takes it past MAX_CACHED_PATHS; a get also counts as use and moves
     * that entry to the newest end.
     */
    private final Map<PathCacheKey, List<PathNode>> pathCache = new LinkedHashMap<>(MAX_CACHED_PATHS, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<PathCacheKey, List<PathNode>> eldest) {
            return size() > MAX_CACHED_PATHS;
        }
    };
    /**
     * Raw target of the last showPathParticles call, kept so rendering can mark it separately when
     * the path's final node lies away from it.
     */
    private class_243 pathTarget;
    private int particleDisplayTicks = 0;
    /**
     * Part of every cache key and bumped with each cache clear, so an entry built before
     * markWorldChanged can never match a later lookup.
     */
    private long worldChangeVersion = 0L;

    /**
     * Builds the sub-modules in dependency order: WalkabilityChecker first because every other
     * module takes it, ObstacleDetector before PitDetector, and Pathfinder before PathSmoother,
     * which receives it.
     */
    public PathfindingManager(class_310 client) {
        this.client = client;
        this.walkability = new WalkabilityChecker(client);
        this.water = new WaterHandler(walkability);
        this.obstacles = new ObstacleDetector(walkability);
        this.pits = new PitDetector(walkability, obstacles);
        this.boatPathfinder = new BoatPathfinder(client, walkability);
        this.pathfinder = new Pathfinder(walkability, obstacles, pits, water);
        this.smoother = new PathSmoother(walkability, obstacles, pits, pathfinder);
    }

    /**
     * Counts down before drawing and draws only while ticks remain afterwards, so a display of
     * PARTICLE_DURATION ticks draws on 39 calls; it also skips drawing when currentPath is empty
     * or client.field_1687 is null.
     */
    public void tick() {
        if (particleDisplayTicks > 0) {
            particleDisplayTicks--;
            if (particleDisplayTicks > 0 && !currentPath.isEmpty() && client.field_1687 != null) {
                renderPathParticles();
            }
        }
    }

    public List<PathNode> findPath(class_243 from, class_243 to) {
        return findPath(from, to, PathingTuning.ENDPOINT_SNAP_RADIUS);
    }

    /**
     * Passes 0 as the goal snap radius to findPreferredGoalStandableAt; because the radius is part
     * of PathCacheKey, these results are cached apart from findPath results for the same points.
     */
    public List<PathNode> findPathStrictEndpoint(class_243 from, class_243 to) {
        return findPath(from, to, 0);
    }

    public List<PathNode> findBoatPath(class_243 from, class_243 to) {
        if (client.field_1687 == null || from == null || to == null) {
            return Collections.emptyList();
        }

        // Boat keys carry the boat flag and a snap radius of -1, so they never match ground
        // entries for the same endpoints.
        PathCacheKey cacheKey = PathCacheKey.boat(from, to, this.worldChangeVersion);
        List<PathNode> cached = pathCache.get(cacheKey);
        if (cached != null) {
            return cached;
        }

        class_2338 rawStartPos = class_2338.method_49638(from);
        class_2338 rawEndPos = class_2338.method_49638(to);
        // The start snaps within ENDPOINT_SNAP_RADIUS, while the goal gets the wider radius of 24,
        // so a clicked point farther from water can still resolve to a surface.
        class_2338 startPos = boatPathfinder.findNearestSurfaceAt(rawStartPos, PathingTuning.ENDPOINT_SNAP_RADIUS);
        class_2338 endPos = boatPathfinder.findNearestSurfaceAt(rawEndPos, 24);

        if (startPos == null || endPos == null) {
            LOGGER.debug("Cannot find boat-navigable water surface near start or end");
            debugLogger.recordPathFailure(from, to, buildInvalidBoatEndpointReason(rawStartPos, startPos, rawEndPos, endPos));
            return Collections.emptyList();
        }

        List<PathNode> nodes = boatPathfinder.search(startPos, endPos);
        if (!nodes.isEmpty()) {
            debugLogger.recordPathCalculation(from, to, startPos, endPos, endPos, nodes);
            // Caches and returns the same unmodifiable copy, so callers share one list and cannot
            // alter the cached path.
            List<PathNode> cachedNodes = List.copyOf(nodes);
            pathCache.put(cacheKey, cachedNodes);
            return cachedNodes;
        }

        LOGGER.debug("Boat A* failed, returning empty");
        debugLogger.recordPathFailure(from, to, "boat A* returned empty path for goal=" + endPos);
        // Failures are not cached, so repeating the same query runs the search again.
        return Collections.emptyList();
    }

    private List<PathNode> findPath(class_243 from, class_243 to, int endpointSnapRadius) {
        if (client.field_1687 == null || from == null || to == null) {
            return Collections.emptyList();
        }

        PathCacheKey cacheKey = PathCacheKey.ground(from, to, endpointSnapRadius, this.worldChangeVersion);
        List<PathNode> cached = pathCache.get(cacheKey);
        if (cached != null) {
            return cached;
        }

        class_2338 rawStartPos = class_2338.method_49638(from);
        class_2338 rawEndPos = class_2338.method_49638(to);
        // The start snaps with no allowed drop, while the goal may drop up to goalSnapMaxDrop,
        // which follows maxStepDown from the config.
        class_2338 startPos = pathfinder.findPreferredGoalStandableAt(rawStartPos, PathingTuning.ENDPOINT_SNAP_RADIUS, 0);
        class_2338 endPos = pathfinder.findPreferredGoalStandableAt(rawEndPos, endpointSnapRadius, PathingTuning.goalSnapMaxDrop());

        if (startPos == null || endPos == null) {
            LOGGER.debug("Cannot find standable position near start or end");
            debugLogger.recordPathFailure(from, to, buildInvalidEndpointReason(rawStartPos, startPos, rawEndPos, endPos));
            return Collections.emptyList();
        }

        // For goals more than MAX_PATH_SEGMENT_DISTANCE away, this is an intermediate position;
        // the returned path then ends short of endPos yet is cached under the full from/to key.
        class_2338 searchGoal = selectSearchGoal(startPos, endPos);

        List<PathNode> nodes = pathfinder.search(startPos, searchGoal);

        if (!nodes.isEmpty()) {
            // Breathing points are inserted before smoothing, so smooth works on the augmented
            // list.
            if (water.needsBreathingPoint(nodes)) {
                nodes = water.insertBreathingPoints(nodes);
            }
            nodes = smoother.smooth(nodes);
            if (!searchGoal.equals(endPos)) {
                LOGGER.debug("A* segment found: {} waypoints toward intermediate goal {}", nodes.size(), searchGoal);
            } else {
                LOGGER.debug("A* path found: {} waypoints", nodes.size());
            }
            debugLogger.recordPathCalculation(from, to, startPos, endPos, searchGoal, nodes);
            List<PathNode> cachedNodes = List.copyOf(nodes);
            pathCache.put(cacheKey, cachedNodes);
            return cachedNodes;
        }

        LOGGER.debug("A* failed, returning empty");
        debugLogger.recordPathFailure(from, to, "A* returned empty path for searchGoal=" + searchGoal);
        return Collections.emptyList();
    }

    public boolean isWithinRange(class_243 from, class_243 to) {
        if (from == null || to == null) return false;
        // No search or world access happens here; the method_1022 value between the points must be
        // strictly below 100, and a null point gives false.
        double dist = from.method_1022(to);

        return dist < 100;
    }

    @Deprecated
    public boolean isReachable(class_243 from, class_243 to) {
        // Delegates to isWithinRange and performs no path search.
        return isWithinRange(from, to);
    }

    public void showPathParticles(class_243 from, class_243 to) {
        // Replaces currentPath with the ground result, which may be empty; the countdown still
        // starts, but tick draws nothing for an empty path.
        currentPath.clear();
        currentPath.addAll(findPath(from, to));
        pathTarget = to;
        particleDisplayTicks = PARTICLE_DURATION;
    }

    public List<PathNode> getCurrentPath() { return currentPath; }
    public class_243 getPathTarget() { return pathTarget; }

    /**
     * If this is skipped after terrain changes, cached paths keep being returned for the old world
     * state.
     */
    public void markWorldChanged() {
        worldChangeVersion++;
        pathCache.clear();
    }

    /**
     * Picks an intermediate A* goal for long segments, stepping back from the
     * maximum segment distance until a standable position is found.
     */
    private class_2338 selectSearchGoal(class_2338 startPos, class_2338 endPos) {
        int dx = endPos.method_10263() - startPos.method_10263();
        int dz = endPos.method_10260() - startPos.method_10260();
        double horizontalDistance = Math.hypot(dx, dz);

        // Short spans use the real goal directly.
        if (horizontalDistance <= MAX_PATH_SEGMENT_DISTANCE) {
            return endPos;
        }
        if (horizontalDistance < 1.0) {
            return endPos;
        }

        // Example: start (0,64,0) and end (200,70,0) give a distance of 200; at 64 the scale is
        // 0.32, so the candidate is x 64, z 0, y round(64 + 6 × 0.32) = 66, snapped within
        // ENDPOINT_SNAP_RADIUS; if that fails, 56 through 16 are tried, each closer to the start.
        for (int segmentDistance = MAX_PATH_SEGMENT_DISTANCE; segmentDistance >= MIN_SEGMENT_DISTANCE; segmentDistance -= SEGMENT_STEP_BACK) {
            double scale = Math.min(1.0, segmentDistance / horizontalDistance);
            int targetX = (int) Math.round(startPos.method_10263() + dx * scale);
            int targetZ = (int) Math.round(startPos.method_10260() + dz * scale);
            int interpolatedY = interpolateY(startPos, endPos, scale);

            // Uses findNearestStandableAt here, not the goal-preferring lookup with a drop limit
            // that the endpoints use.
            class_2338 candidate = pathfinder.findNearestStandableAt(
                new class_2338(targetX, interpolatedY, targetZ),
                PathingTuning.ENDPOINT_SNAP_RADIUS
            );
            if (candidate != null) {
                return candidate;
            }
        }

        // Fallback: no standable intermediate goal, search toward the real goal.
        return endPos;
    }

    /**
     * Builds a specific invalid-endpoint reason for {@link #findPath(class_243, class_243)} failures.
     */
    private String buildInvalidEndpointReason(class_2338 rawStartPos, class_2338 startPos, class_2338 rawEndPos, class_2338 endPos) {
        if (startPos == null && endPos == null) {
            return "start invalid raw=" + fmt(rawStartPos) + " goal invalid raw=" + fmt(rawEndPos);
        }

        if (startPos == null) {
            return "start invalid raw=" + fmt(rawStartPos) + " resolvedGoal=" + fmt(endPos);
        }

        return "goal invalid raw=" + fmt(rawEndPos) + " resolvedStart=" + fmt(startPos);
    }

    /**
     * Builds a specific invalid-endpoint reason for {@link #findBoatPath(class_243, class_243)} failures.
     */
    private String buildInvalidBoatEndpointReason(class_2338 rawStartPos, class_2338 startPos, class_2338 rawEndPos, class_2338 endPos) {
        if (startPos == null && endPos == null) {
            return "boat start water-surface invalid raw=" + fmt(rawStartPos) +
                " boat goal water-surface invalid raw=" + fmt(rawEndPos);
        }

        if (startPos == null) {
            return "boat start water-surface invalid raw=" + fmt(rawStartPos) +
                " resolvedGoal=" + fmt(endPos);
        }

        return "boat goal water-surface invalid raw=" + fmt(rawEndPos) +
            " resolvedStart=" + fmt(startPos);
    }

    /**
     * Linearly interpolates Y for a target position between start and end.
     */
    private int interpolateY(class_2338 startPos, class_2338 endPos, double scale) {
        return (int) Math.round(startPos.method_10264() + (endPos.method_10264() - startPos.method_10264()) * scale);
    }

    /**
     * Stable cache key for successful path lookups within the current world-change version.
     */
    private record PathCacheKey(boolean boat, class_2338 from, class_2338 to, int endpointSnapRadius, long worldChangeVersion) {
        private PathCacheKey {
            Objects.requireNonNull(from, "from");
            Objects.requireNonNull(to, "to");
        }

        private static PathCacheKey boat(class_243 from, class_243 to, long worldChangeVersion) {
            return new PathCacheKey(true, class_2338.method_49638(from), class_2338.method_49638(to), -1, worldChangeVersion);
        }

        private static PathCacheKey ground(class_243 from, class_243 to, int endpointSnapRadius, long worldChangeVersion) {
            return new PathCacheKey(false, class_2338.method_49638(from), class_2338.method_49638(to), endpointSnapRadius, worldChangeVersion);
        }
    }

    private String fmt(class_2338 pos) {
        // Prints null explicitly so reason strings show which side failed to resolve.
        if (pos == null) return "null";
        return "(" + pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260() + ")";
    }

    /**
     * Draws a line between each pair of consecutive nodes, a small marker on each node
     * (LEAF_BREAK_DUST plus an extra field_11211 point for nodes with needsLeafBreak), and taller
     * beacons on the first and last nodes.
     */
    private void renderPathParticles() {
        if (client.field_1687 == null || currentPath.isEmpty()) return;

        for (int i = 0; i < currentPath.size() - 1; i++) {
            spawnSegmentParticles(currentPath.get(i).pos(), currentPath.get(i + 1).pos());
        }

        for (int i = 0; i < currentPath.size(); i++) {
            PathNode node = currentPath.get(i);
            var markerDust = node.needsLeafBreak() ? LEAF_BREAK_DUST : PATH_LINE_DUST;
            // Lines, markers and beacons all use the same -0.32 vertical offset from method_24953
            // of the node, so they line up.
            spawnWaypointMarker(class_243.method_24953(node.pos()).method_1031(0.0, -0.32, 0.0), markerDust, 0.75);

            if (node.needsLeafBreak()) {
                client.field_1687.method_8406(
                    class_2398.field_11211,
                    node.pos().method_10263() + 0.5,
                    node.pos().method_10264() + 1.05,
                    node.pos().method_10260() + 0.5,
                    0.0,
                    0.03,
                    0.0
                );
            }
        }

        class_243 startCenter = class_243.method_24953(currentPath.get(0).pos()).method_1031(0.0, -0.32, 0.0);
        class_243 endCenter = class_243.method_24953(currentPath.get(currentPath.size() - 1).pos()).method_1031(0.0, -0.32, 0.0);
        spawnVerticalBeacon(startCenter, START_MARKER_DUST);
        spawnVerticalBeacon(endCenter, END_MARKER_DUST);

        // Adds a FAR_TARGET_DUST beacon on the requested target itself when its method_1025 value
        // against the path end exceeds 4.0.
        if (pathTarget != null && pathTarget.method_1025(endCenter) > 4.0) {
            spawnVerticalBeacon(new class_243(pathTarget.field_1352, pathTarget.field_1351 + 0.15, pathTarget.field_1350), FAR_TARGET_DUST);
        }
    }

    private void spawnSegmentParticles(class_2338 from, class_2338 to) {
        class_243 start = class_243.method_24953(from).method_1031(0.0, -0.32, 0.0);
        class_243 end = class_243.method_24953(to).method_1031(0.0, -0.32, 0.0);
        double distance = start.method_1022(end);
        // Example: nodes one apart give ceil(1 / 0.6) = 2 intervals, so the inclusive loop emits 3
        // points at t = 0, 0.5 and 1; a shared node gets a point from both segments that meet at
        // it.
        int points = Math.max(2, (int) Math.ceil(distance / PATH_LINE_SPACING));

        for (int i = 0; i <= points; i++) {
            double t = (double) i / points;
            class_243 point = start.method_35590(end, t);
            client.field_1687.method_8406(
                PATH_LINE_DUST,
                point.field_1352,
                point.field_1351 + PATH_PARTICLE_HEIGHT,
                point.field_1350,
                0.0,
                0.0,
                0.0
            );
        }
    }

    /**
     * Emits one point 0.22 above center, four points a quarter turn apart on a ring of
     * MARKER_RADIUS × scale at 0.1 above, and one field_11207 point at 0.55 above.
     */
    private void spawnWaypointMarker(class_243 center, class_2390 dust, double scale) {
        client.field_1687.method_8406(dust, center.field_1352, center.field_1351 + 0.22, center.field_1350, 0.0, 0.0, 0.0);

        for (int i = 0; i < 4; i++) {
            double angle = Math.PI / 2 * i;
            double x = center.field_1352 + Math.cos(angle) * MARKER_RADIUS * scale;
            double z = center.field_1350 + Math.sin(angle) * MARKER_RADIUS * scale;
            client.field_1687.method_8406(dust, x, center.field_1351 + 0.1, z, 0.0, 0.0, 0.0);
        }

        client.field_1687.method_8406(
            class_2398.field_11207,
            center.field_1352,
            center.field_1351 + 0.55,
            center.field_1350,
            0.0,
            0.01,
            0.0
        );
    }

    /**
     * Stacks four points 0.28 apart starting 0.2 above center (0.2, 0.48, 0.76, 1.04), then adds a
     * waypoint marker at scale 1.1, wider than the 0.75 used on ordinary nodes.
     */
    private void spawnVerticalBeacon(class_243 center, class_2390 dust) {
        for (int i = 0; i < 4; i++) {
            client.field_1687.method_8406(
                dust,
                center.field_1352,
                center.field_1351 + 0.2 + i * 0.28,
                center.field_1350,
                0.0,
                0.0,
                0.0
            );
        }

        spawnWaypointMarker(center, dust, 1.1);
    }
}
