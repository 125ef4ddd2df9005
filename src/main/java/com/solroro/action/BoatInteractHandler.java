/*
 * Adapts the generic vehicle interaction handler to boats. It fixes the entity class, the three
 * boat actions and their rules, and the ranges, cooldowns and log settings returned to
 * VehicleInteractHandler through the overrides. Only mounting has a completion condition here,
 * which is riding this boat, and breaking while riding this boat dismounts first.
 */
package com.solroro.action;

import net.minecraft.class_1690;

final class BoatInteractHandler extends VehicleInteractHandler<class_1690> {
    /**
     * Tick and distance values handed to the base class; the interact range of 2.25 is larger than
     * the approach reach of 1.4.
     */
    private static final int RETRY_COOLDOWN_TICKS = 10;
    private static final int STATE_LOG_INTERVAL_TICKS = 10;
    private static final int DISMOUNT_HOLD_TICKS = 12;
    private static final double INTERACT_RANGE = 2.25;
    private static final double APPROACH_REACH_DIST = 1.4;

    BoatInteractHandler(VehicleInteractionSupport support) {
        super(support);
    }

    @Override
    protected Class<class_1690> entityClass() {
        return class_1690.class;
    }

    @Override
    protected boolean supportsAction(String action) {
        return "boat_mount".equals(action) || "boat_dismount".equals(action) || "boat_break".equals(action);
    }

    @Override
    protected boolean isDismountAction(String action) {
        return "boat_dismount".equals(action);
    }

    @Override
    protected boolean shouldDismountBeforeAction(String action, boolean ridingThisVehicle) {
        return "boat_break".equals(action) && ridingThisVehicle;
    }

    @Override
    protected boolean isCompletionSatisfied(ActionContext ctx, class_1690 vehicle, String action, boolean ridingThisVehicle) {
        return "boat_mount".equals(action) && ridingThisVehicle;
    }

    @Override
    protected String completionPhase(String action) {
        // Mount completions are logged under their own phase name, and other actions use the base
        // class's name.
        return "boat_mount".equals(action) ? "mount-detected" : super.completionPhase(action);
    }

    @Override
    protected boolean isBreakAction(String action) {
        return "boat_break".equals(action);
    }

    @Override
    protected double interactRange() {
        return INTERACT_RANGE;
    }

    @Override
    protected double approachReachDist() {
        return APPROACH_REACH_DIST;
    }

    @Override
    protected int retryCooldownTicks() {
        return RETRY_COOLDOWN_TICKS;
    }

    @Override
    protected int stateLogIntervalTicks() {
        return STATE_LOG_INTERVAL_TICKS;
    }

    @Override
    protected int dismountHoldTicks() {
        return DISMOUNT_HOLD_TICKS;
    }

    @Override
    protected String describeVehicle(class_1690 vehicle) {
        // Each part is null-checked, so describing a missing boat gives "boat=null" instead of
        // failing.
        String boatName = vehicle == null ? "null" : vehicle.method_5477().getString();
        String boatPos = vehicle == null ? "null" : support().formatVec(vehicle.method_19538());
        return vehicle == null
                ? "boat=null"
                : "boat=" + boatName + " id=" + vehicle.method_5628()
                + " passengers=" + vehicle.method_5685().size()
                + " boatPos=" + boatPos;
    }

    @Override
    protected String traceTag() {
        return "BOAT";
    }
}
