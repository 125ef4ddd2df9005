/*
 * Static helpers that pick the entity whose position drives navigation and apply the
 * class_1496-specific rules that PathFollowingEngine uses: skipping a start waypoint or a drop
 * waypoint, and adding leaf probe columns. Distances are measured in the horizontal plane at the
 * entity's own height, and lower targets are judged by isLowerTargetLevelSatisfied.
 */
package com.solroro.action;

import com.solroro.pathfinding.PathNode;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1496;
import net.minecraft.class_1690;
import net.minecraft.class_2338;
import net.minecraft.class_243;

final class PathNavigation {
    private static final double HORSE_START_WAYPOINT_REACH_DIST = 1.25;

    private PathNavigation() {
    }

    /**
     * Returns field_1724.method_5854() when it is a class_1690 and includeBoat is set, or when it
     * is a class_1496; otherwise returns field_1724 itself. Returns null only when field_1724 is
     * null.
     */
    static class_1297 navigationEntity(ActionContext ctx, boolean includeBoat) {
        if (ctx.client.field_1724 == null) {
            return null;
        }
        if (includeBoat && ctx.client.field_1724.method_5854() instanceof class_1690 boat) {
            return boat;
        }
        if (ctx.client.field_1724.method_5854() instanceof class_1496 horse) {
            return horse;
        }
        return ctx.client.field_1724;
    }

    static class_243 navigationPos(ActionContext ctx, boolean includeBoat) {
        class_1297 entity = navigationEntity(ctx, includeBoat);
        return entity == null ? null : entity.method_19538();
    }

    static double horizontalDistance(class_1297 entity, class_243 target) {
        return entity.method_19538()
            .method_1022(new class_243(target.field_1352, entity.method_23318(), target.field_1350));
    }

    /**
     * A target at or above the entity's height minus 0.1 always passes; below that, method_31478()
     * must be at most floor(targetY). Example: with the entity at 65.0 and targetY 64.5, 64.5 is
     * below 64.9, so the check passes only once method_31478() is 64 or less.
     */
    static boolean isLowerTargetLevelSatisfied(class_1297 entity, double targetY) {
        if (targetY >= entity.method_23318() - 0.1) {
            return true;
        }
        return entity.method_31478() <= (int) Math.floor(targetY);
    }

    /**
     * Lets a class_1496 entity pass the first waypoint within 1.25 horizontally, but only when
     * more waypoints follow and that first waypoint is not a precise-launch one.
     */
    static boolean shouldSkipStartWaypoint(
        class_1297 navigationEntity,
        int waypointIndex,
        int waypointCount,
        double horizontalDist,
        boolean preciseLaunchWaypoint
    ) {
        return navigationEntity instanceof class_1496
            && waypointIndex == 0
            && waypointCount > 1
            && !preciseLaunchWaypoint
            && horizontalDist <= HORSE_START_WAYPOINT_REACH_DIST;
    }

    /**
     * True when a class_1496 entity's method_24515() shares the waypoint's horizontal coordinates,
     * the waypoint lies more than 0.6 below the entity, and the next waypoint leaves that column
     * or goes lower. Example: an entity at 70.0 and a waypoint at Y 69 give 69 < 69.4, so the
     * waypoint qualifies. The last waypoint never qualifies.
     */
    static boolean shouldSkipMountedVerticalDropWaypoint(
        class_1297 navigationEntity,
        List<PathNode> waypoints,
        int waypointIndex
    ) {
        if (!(navigationEntity instanceof class_1496 horse) || waypointIndex + 1 >= waypoints.size()) {
            return false;
        }

        PathNode waypoint = waypoints.get(waypointIndex);
        class_2338 waypointPos = waypoint.pos();
        class_2338 horsePos = horse.method_24515();
        if (waypointPos.method_10263() != horsePos.method_10263() || waypointPos.method_10260() != horsePos.method_10260()) {
            return false;
        }

        if (waypointPos.method_10264() >= horse.method_23318() - 0.6) {
            return false;
        }

        class_2338 nextPos = waypoints.get(waypointIndex + 1).pos();
        return nextPos.method_10263() != waypointPos.method_10263()
            || nextPos.method_10260() != waypointPos.method_10260()
            || nextPos.method_10264() < waypointPos.method_10264();
    }

    /**
     * Adds three-high probe columns around a class_1496 entity. When the waypoint shares its
     * column, the 3x3 ring of columns is added. Otherwise it adds the cells one and two steps
     * toward the waypoint, diagonally and along each axis, plus the two side cells. Example: stepX
     * 1, stepZ 0 yields columns at (0,0), (1,0), (2,0), (0,1) and (0,-1) once duplicates are
     * dropped.
     */
    static void addMountedLeafBreakCandidates(class_1297 navigationEntity, PathNode waypoint, List<class_2338> probes) {
        if (!(navigationEntity instanceof class_1496 horse)) {
            return;
        }

        class_2338 base = horse.method_24515();
        int stepX = Integer.signum(waypoint.pos().method_10263() - base.method_10263());
        int stepZ = Integer.signum(waypoint.pos().method_10260() - base.method_10260());

        addMountedLeafColumn(probes, base);
        if (stepX == 0 && stepZ == 0) {
            for (int dx = -1; dx <= 1; ++dx) {
                for (int dz = -1; dz <= 1; ++dz) {
                    addMountedLeafColumn(probes, base.method_10069(dx, 0, dz));
                }
            }
            return;
        }

        addMountedLeafColumn(probes, base.method_10069(stepX, 0, stepZ));
        addMountedLeafColumn(probes, base.method_10069(stepX, 0, 0));
        addMountedLeafColumn(probes, base.method_10069(0, 0, stepZ));
        addMountedLeafColumn(probes, base.method_10069(stepX * 2, 0, stepZ * 2));
        addMountedLeafColumn(probes, base.method_10069(stepX * 2, 0, 0));
        addMountedLeafColumn(probes, base.method_10069(0, 0, stepZ * 2));
        addMountedLeafColumn(probes, base.method_10069(-stepZ, 0, stepX));
        addMountedLeafColumn(probes, base.method_10069(stepZ, 0, -stepX));
    }

    /**
     * The column is feet plus its method_10084() and method_10086(2) positions.
     */
    private static void addMountedLeafColumn(List<class_2338> probes, class_2338 feet) {
        addIfAbsent(probes, feet);
        addIfAbsent(probes, feet.method_10084());
        addIfAbsent(probes, feet.method_10086(2));
    }

    /**
     * Dedupes by equals, so overlapping columns are not probed twice.
     */
    private static void addIfAbsent(List<class_2338> probes, class_2338 pos) {
        if (!probes.contains(pos)) {
            probes.add(pos);
        }
    }
}
