package com.solroro.action;

import com.solroro.pathfinding.PathNode;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;

final class PathFollowState {
    private List<PathNode> waypoints = new ArrayList<>();
    private int currentWaypointIndex = 0;
    private int ticksSinceRecalc = 0;
    private double lastX = 0;
    private double lastZ = 0;
    private int stuckTicks = 0;
    private double lastWaypointDist = Double.MAX_VALUE;
    private int noProgressTicks = 0;
    private boolean pathCalculated = false;
    private boolean tunnelFallbackActive = false;

    List<PathNode> waypoints() {
        return waypoints;
    }

    boolean hasWaypoints() {
        return !waypoints.isEmpty();
    }

    int currentWaypointIndex() {
        return currentWaypointIndex;
    }

    void advanceWaypoint() {
        currentWaypointIndex++;
    }

    boolean hasCurrentWaypoint() {
        return currentWaypointIndex < waypoints.size();
    }

    PathNode currentWaypoint() {
        return hasCurrentWaypoint() ? waypoints.get(currentWaypointIndex) : null;
    }

    void replaceCurrentWaypoint(PathNode waypoint) {
        if (hasCurrentWaypoint()) {
            waypoints.set(currentWaypointIndex, waypoint);
        }
    }

    PathNode finalWaypoint() {
        return waypoints.isEmpty() ? null : waypoints.get(waypoints.size() - 1);
    }

    void setPath(List<PathNode> newWaypoints) {
        waypoints = new ArrayList<>(newWaypoints);
        currentWaypointIndex = 0;
    }

    void clearWaypoints() {
        waypoints.clear();
        currentWaypointIndex = 0;
    }

    int incrementRecalcTicks() {
        ticksSinceRecalc++;
        return ticksSinceRecalc;
    }

    void resetRecalcTicks() {
        ticksSinceRecalc = 0;
    }

    boolean isPathCalculated() {
        return pathCalculated;
    }

    void setPathCalculated(boolean pathCalculated) {
        this.pathCalculated = pathCalculated;
    }

    boolean isTunnelFallbackActive() {
        return tunnelFallbackActive;
    }

    void setTunnelFallbackActive(boolean tunnelFallbackActive) {
        this.tunnelFallbackActive = tunnelFallbackActive;
    }

    double lastX() {
        return lastX;
    }

    double lastZ() {
        return lastZ;
    }

    void updateLastPosition(double x, double z) {
        this.lastX = x;
        this.lastZ = z;
    }

    int stuckTicks() {
        return stuckTicks;
    }

    void setStuckTicks(int stuckTicks) {
        this.stuckTicks = stuckTicks;
    }

    double lastWaypointDist() {
        return lastWaypointDist;
    }

    void setLastWaypointDist(double lastWaypointDist) {
        this.lastWaypointDist = lastWaypointDist;
    }

    int noProgressTicks() {
        return noProgressTicks;
    }

    void setNoProgressTicks(int noProgressTicks) {
        this.noProgressTicks = noProgressTicks;
    }

    void resetProgressTracking() {
        ticksSinceRecalc = 0;
        stuckTicks = 0;
        noProgressTicks = 0;
        lastWaypointDist = Double.MAX_VALUE;
    }

    void markPathResolved(List<PathNode> newWaypoints, class_1297 navigationEntity,
                          boolean tunnelFallbackActive) {
        setPath(newWaypoints);
        this.tunnelFallbackActive = tunnelFallbackActive;
        this.pathCalculated = true;
        resetProgressTracking();
        syncNavigationPosition(navigationEntity);
    }

    void markPathUnavailable(class_1297 navigationEntity, boolean tunnelFallbackActive) {
        clearWaypoints();
        this.tunnelFallbackActive = tunnelFallbackActive;
        this.pathCalculated = true;
        resetProgressTracking();
        syncNavigationPosition(navigationEntity);
    }

    void reset() {
        clearWaypoints();
        pathCalculated = false;
        tunnelFallbackActive = false;
        resetProgressTracking();
    }

    private void syncNavigationPosition(class_1297 navigationEntity) {
        if (navigationEntity == null) {
            lastX = 0;
            lastZ = 0;
        } else {
            lastX = navigationEntity.method_23317();
            lastZ = navigationEntity.method_23321();
        }
    }
}
