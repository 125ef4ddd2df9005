/*
 * Drives one vehicle action per tick as a template. Subclasses supply the type, action names,
 * completion test, distances and timings; tick follows a fixed order: reset on a new target, log,
 * check done, hold a dismount, wait while riding, approach, then attack or interact. Progress
 * lives in fields tied to the active vehicle and action, and all timing uses the player's tick
 * count, playerAge. Sneak goes through BlockPlacementExecutor and stays set until releaseSneak
 * runs, which every path that leaves a hold passes through.
 */
package com.solroro.action;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;

/**
 * The flow shared by vehicle actions, one vehicle at a time:
 * - the action is done once isCompletionSatisfied holds, or, for a dismount, once the player is
 *   off the vehicle, or, for a break, once the vehicle is gone;
 * - a dismount, or an action that shouldDismountBeforeAction, holds sneak for dismountHoldTicks
 *   while riding, and tries again after retryCooldownTicks if the player is still on;
 * - otherwise the player walks within interactRange (the approach stops at approachReachDist) and
 *   interacts, no sooner than retryCooldownTicks after the last try, or attacks for a break.
 * A refused interaction gives up the whole action. The state is logged every
 * stateLogIntervalTicks under traceTag.
 */
abstract class VehicleInteractHandler<T extends class_1297> {
    private final VehicleInteractionSupport support;

    /**
     * The vehicle and action the fields below belong to; another pair starts afresh.
     */
    private T activeVehicle;
    private String activeAction;
    /**
     * The playerAge before which no interaction or new dismount hold starts; 0 lets the first try
     * run at once.
     */
    private int nextAttemptAge = 0;
    private int nextStateLogAge = 0;
    /**
     * -1 while no dismount hold is running.
     */
    private int dismountHoldEndAge = -1;
    /**
     * Non-null while sneak is held, so reset can let go of it without a context of its own.
     */
    private ActionContext sneakHoldContext;

    protected VehicleInteractHandler(VehicleInteractionSupport support) {
        this.support = support;
    }

    protected final VehicleInteractionSupport support() {
        return this.support;
    }

    protected abstract Class<T> entityClass();

    protected abstract boolean supportsAction(String action);

    protected abstract boolean isDismountAction(String action);

    protected abstract boolean shouldDismountBeforeAction(String action, boolean ridingThisVehicle);

    protected abstract boolean isCompletionSatisfied(ActionContext ctx, T vehicle, String action, boolean ridingThisVehicle);

    protected abstract boolean isBreakAction(String action);

    protected abstract double interactRange();

    protected abstract double approachReachDist();

    protected abstract int retryCooldownTicks();

    protected abstract int stateLogIntervalTicks();

    protected abstract int dismountHoldTicks();

    protected abstract String describeVehicle(T vehicle);

    protected abstract String traceTag();

    /**
     * The phase logged when the action is done. Subclasses name their own completions and pass
     * the rest here.
     */
    protected String completionPhase(String action) {
        if (isDismountAction(action)) {
            return "dismount-detected";
        }
        if (isBreakAction(action)) {
            return "break-detected";
        }
        return "completion-detected";
    }

    /**
     * Runs before each interaction, never before an attack. False gives up the action. Vehicles
     * that accept any held item need nothing here.
     */
    protected boolean prepareInteraction(ActionContext ctx, T vehicle, String action) {
        return true;
    }

    boolean supports(class_1297 entity, String action) {
        return entityClass().isInstance(entity) && supportsAction(action);
    }

    void tick(ActionContext ctx, T vehicle, EntityInteractState state) {
        // Without a player, an interaction manager, a vehicle or a state, the whole action is
        // cancelled rather than the tick skipped.
        if (ctx.client.field_1724 == null || ctx.client.field_1761 == null || vehicle == null || state == null) {
            support.cancel(ctx);
            return;
        }

        String action = state.action();
        // The vehicle is compared by identity, so another entity object, or another action string,
        // clears the timers, hold and sneak before anything else runs.
        if (vehicle != activeVehicle || !action.equals(activeAction)) {
            reset();
            activeVehicle = vehicle;
            activeAction = action;
        }

        boolean ridingThisVehicle = ctx.client.field_1724.method_5854() == vehicle;
        // Clamped so every age comparison below works with a non-negative value.
        int playerAge = Math.max(0, ctx.client.field_1724.field_6012);
        // The distance is measured to the vehicle's box rather than its position, so a wider
        // vehicle is reached sooner.
        double distance = support.distanceToBox(ctx.client.field_1724.method_19538(), vehicle.method_5829());
        logState(ctx, vehicle, action, ridingThisVehicle, distance, playerAge);

        // Completion is checked before the dismount branch, so a finished dismount lets go of
        // sneak even in the middle of a hold.
        if (isDone(ctx, vehicle, action, ridingThisVehicle)) {
            releaseSneak();
            ctx.stopMovement();
            support.recordDetail(traceTag(), "phase=" + completionPhase(action) + " action=" + action + " "
                    + describeVehicle(vehicle));
            // The fields are cleared before the target is completed, so the next target starts
            // from zero.
            reset();
            support.completeCurrentEntityTarget(ctx);
            return;
        }

        // true is passed because only the riding case reaches this call.
        if (ridingThisVehicle && (isDismountAction(action) || shouldDismountBeforeAction(action, true))) {
            tickDismount(ctx, vehicle, action, playerAge);
            return;
        }
        // Off the vehicle (or never on it), so a sneak held for a dismount is let go.
        releaseSneak();

        if (ridingThisVehicle) {
            // On the vehicle but not done yet, such as a horse still being tamed: stay and wait.
            ctx.stopMovement();
            return;
        }

        // For a horse at a distance of 3.0, 3.0 > 2.5, so the player walks toward the horse's
        // position until approachReachDist, 1.6, is reached.
        if (distance > interactRange()) {
            support.pathApproach().tick(ctx, vehicle.method_19538(), vehicle.method_19538(), approachReachDist());
            return;
        }

        ctx.stopMovement();
        // The face target is set on every in-range tick, including the ticks spent waiting for a
        // cooldown.
        ctx.setFaceTarget(vehicle.method_5829().method_1005());
        if (isBreakAction(action)) {
            tickBreak(ctx, vehicle, action);
            return;
        }

        if (playerAge < nextAttemptAge) {
            return;
        }
        // The cooldown is set before preparing, so at age 100 with a 10-tick cooldown the next try
        // is at 110.
        nextAttemptAge = playerAge + retryCooldownTicks();
        if (!prepareInteraction(ctx, vehicle, action)) {
            support.recordDetail(traceTag(), "phase=give-up reason=hand-not-ready action=" + action + " "
                    + describeVehicle(vehicle));
            support.cancel(ctx);
            return;
        }

        class_1269 result = ctx.client.field_1761.method_2905(ctx.client.field_1724, vehicle, class_1268.field_5808);
        support.recordDetail(traceTag(), "phase=interact action=" + action + " result=" + result + " "
                + describeVehicle(vehicle));
        if (!result.method_23665()) {
            support.cancel(ctx);
        }
    }

    /**
     * releaseSneak also sets dismountHoldEndAge back to -1, so no hold survives a reset.
     */
    void reset() {
        releaseSneak();
        activeVehicle = null;
        activeAction = null;
        nextAttemptAge = 0;
        nextStateLogAge = 0;
    }

    /**
     * The subclass test comes first, so it can end an action before the dismount or break rules
     * are looked at.
     */
    private boolean isDone(ActionContext ctx, T vehicle, String action, boolean ridingThisVehicle) {
        if (isCompletionSatisfied(ctx, vehicle, action, ridingThisVehicle)) {
            return true;
        }
        if (isDismountAction(action)) {
            return !ridingThisVehicle;
        }
        // A break counts as done once method_5805 is false for the vehicle.
        return isBreakAction(action) && !vehicle.method_5805();
    }

    private void tickDismount(ActionContext ctx, T vehicle, String action, int playerAge) {
        ctx.stopMovement();
        // A new hold starts only when none is running and the cooldown has passed. For a horse
        // starting at age 200, sneak is held until 212, released, and retried at 222 if the player
        // is still riding.
        if (dismountHoldEndAge < 0) {
            if (playerAge < nextAttemptAge) {
                return;
            }
            dismountHoldEndAge = playerAge + dismountHoldTicks();
            support.recordDetail(traceTag(), "phase=dismount-hold action=" + action + " ticks=" + dismountHoldTicks()
                    + " " + describeVehicle(vehicle));
        }
        if (playerAge < dismountHoldEndAge) {
            holdSneak(ctx);
            return;
        }

        // Held for the full time and still riding: let go and try again after the cooldown.
        releaseSneak();
        nextAttemptAge = playerAge + retryCooldownTicks();
        support.recordDetail(traceTag(), "phase=dismount-retry action=" + action + " " + describeVehicle(vehicle));
    }

    /**
     * Hits land whenever the attack cooldown is full, as in AttackStrategy. A vehicle takes several
     * hits, and waiting out retryCooldownTicks between them would let its damage wear off.
     */
    private void tickBreak(ActionContext ctx, T vehicle, String action) {
        // Returning early leaves the face target in place, so the swing lands as soon as the value
        // reaches 1.
        if (ctx.client.field_1724.method_7261(0.0F) < 1.0F) {
            return;
        }
        ctx.client.field_1761.method_2918(ctx.client.field_1724, vehicle);
        ctx.client.field_1724.method_6104(class_1268.field_5808);
        support.recordDetail(traceTag(), "phase=attack action=" + action + " " + describeVehicle(vehicle));
    }

    private void logState(ActionContext ctx, T vehicle, String action, boolean ridingThisVehicle, double distance,
            int playerAge) {
        if (playerAge < nextStateLogAge) {
            return;
        }
        // With an interval of 10, a log at age 100 allows the next one at 110. Math.max keeps a
        // zero or negative interval at 1, so there is at most one log per age.
        nextStateLogAge = playerAge + Math.max(1, stateLogIntervalTicks());
        support.recordDetail(traceTag(), "phase=state action=" + action
                + " riding=" + ridingThisVehicle
                + " playerVehicle=" + support.describeEntity(ctx.client.field_1724.method_5854())
                + " dist=" + support.formatDouble(distance)
                + " playerPos=" + support.formatVec(ctx.client.field_1724.method_19538())
                + " " + describeVehicle(vehicle));
    }

    /**
     * The project's sneak route (BlockPlacementExecutor) runs every tick of the hold, since the
     * input is read afresh each tick.
     */
    private void holdSneak(ActionContext ctx) {
        // The context is kept so that reset, which has no context, can still let go of sneak.
        sneakHoldContext = ctx;
        BlockPlacementExecutor.setPlacementSneakBypass(ctx, true);
    }

    private void releaseSneak() {
        // The hold end is cleared even when no sneak was held, so a leftover hold cannot resume.
        dismountHoldEndAge = -1;
        if (sneakHoldContext != null) {
            BlockPlacementExecutor.setPlacementSneakBypass(sneakHoldContext, false);
            sneakHoldContext = null;
        }
    }
}
