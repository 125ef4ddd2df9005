/*
 * Supplies the horse-specific hooks that VehicleInteractHandler's tick calls: which action strings
 * are handled, when each one is done, how the hand is readied, the reach distances and tick
 * timings, and the log text. The class keeps no state of its own. Breaking is never offered, so
 * the base class's attack branch never runs here.
 */
package com.solroro.action;

import net.minecraft.class_1496;

/**
 * Horse tame, mount and dismount through the shared vehicle flow. Taming is riding: the player
 * mounts, waits until the horse either accepts it or throws it off, and mounts again.
 */
final class HorseInteractHandler extends VehicleInteractHandler<class_1496> {
    /**
     * The base class uses this both as the gap between interaction attempts and as the wait before
     * another dismount hold.
     */
    private static final int RETRY_COOLDOWN_TICKS = 10;
    private static final int STATE_LOG_INTERVAL_TICKS = 10;
    /**
     * Sneak is held for 12 ticks on each dismount attempt before the base class lets go and
     * retries.
     */
    private static final int DISMOUNT_HOLD_TICKS = 12;
    /**
     * A horse is wider than a boat, so both distances are larger. The approach stops at 1.6 from
     * the horse's centre, about 0.9 from its side, well inside the 2.5 interact range.
     */
    private static final double INTERACT_RANGE = 2.5;
    private static final double APPROACH_REACH_DIST = 1.6;

    HorseInteractHandler(VehicleInteractionSupport support) {
        super(support);
    }

    @Override
    protected Class<class_1496> entityClass() {
        return class_1496.class;
    }

    @Override
    protected boolean supportsAction(String action) {
        // Only these three exact strings are claimed; supports() also needs the entity to be a
        // class_1496.
        return "horse_tame".equals(action) || "horse_mount".equals(action) || "horse_dismount".equals(action);
    }

    @Override
    protected boolean isDismountAction(String action) {
        return "horse_dismount".equals(action);
    }

    /**
     * Since this is false, a tame or mount asked while already riding takes the base class's
     * wait-while-riding branch. If the horse throws the player off, the next tick approaches and
     * interacts again, which gives the remount loop.
     */
    @Override
    protected boolean shouldDismountBeforeAction(String action, boolean ridingThisVehicle) {
        // No horse action needs the player off first.
        return false;
    }

    @Override
    protected boolean isCompletionSatisfied(ActionContext ctx, class_1496 vehicle, String action, boolean ridingThisVehicle) {
        // Mounting completes once riding this horse, taming once the horse is tame. Dismount is
        // left to the shared check.
        return ("horse_mount".equals(action) && ridingThisVehicle)
                || ("horse_tame".equals(action) && vehicle.method_6727());
    }

    @Override
    protected String completionPhase(String action) {
        if ("horse_mount".equals(action)) {
            return "mount-detected";
        }
        // horse_dismount falls through to the base name, dismount-detected.
        return "horse_tame".equals(action) ? "tame-detected" : super.completionPhase(action);
    }

    @Override
    protected boolean isBreakAction(String action) {
        return false;
    }

    /**
     * An untamed horse refuses a rider holding an item, and a held food is fed to it instead of
     * mounting, so an empty hotbar slot is selected first. With none free, the action gives up.
     */
    @Override
    protected boolean prepareInteraction(ActionContext ctx, class_1496 vehicle, String action) {
        // An empty hand needs no slot change.
        if (ctx.client.field_1724.method_6047().method_7960()) {
            return true;
        }
        int emptySlot = support().findEmptyHotbarSlot(ctx);
        // A negative slot means the hotbar has no empty slot, and the base class then logs give-up
        // and cancels the action.
        if (emptySlot < 0) {
            return false;
        }
        // The selected slot is changed locally and syncSelectedSlot is called in the same tick,
        // before the base class interacts.
        ctx.client.field_1724.method_31548().field_7545 = emptySlot;
        ctx.getVersionBridge().syncSelectedSlot(ctx.client);
        return true;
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
    protected String describeVehicle(class_1496 vehicle) {
        // The null case keeps log lines usable when there is no horse to describe.
        if (vehicle == null) {
            return "horse=null";
        }
        return "horse=" + vehicle.method_5477().getString() + " id=" + vehicle.method_5628()
                + " tame=" + vehicle.method_6727()
                + " passengers=" + vehicle.method_5685().size()
                + " horsePos=" + support().formatVec(vehicle.method_19538());
    }

    @Override
    protected String traceTag() {
        return "HORSE";
    }
}
