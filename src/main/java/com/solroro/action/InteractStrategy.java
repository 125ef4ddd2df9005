/*
 * Drives one interact action per tick from the action state held in ActionContext: place states go
 * to BlockPlacementExecutor, block states to tickBlockInteract, entity states to
 * tickEntityInteract, and any other state cancels. Block and entity paths either walk closer
 * through the shared PathApproachController or act once in range, then end through
 * finishInteraction, completeCurrentEntityTarget or cancel. Both throw kinds share the settle
 * counter, target key and cooldown, so a new target restarts the settle count while the cooldown
 * carries over. The vehicle handlers are given cancel and completeCurrentEntityTarget, so they end
 * actions the same way.
 */
package com.solroro.action;

import com.solroro.debug.MovementDebugLogger;

import java.util.function.Consumer;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1496;
import net.minecraft.class_1688;
import net.minecraft.class_1690;
import net.minecraft.class_1799;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Strategy for interaction actions: blocks, horses, boats, minecarts, and block placement.
 */
final class InteractStrategy implements ActionStrategy {
    private static final Logger LOGGER = LoggerFactory.getLogger("SolroRo/Interact");
    /**
     * Approaching stops at 2.75 - 0.15 = 2.6, so the next tick's check of at most 2.75 passes even
     * with a little drift.
     */
    private static final double ENTITY_INTERACT_RANGE = 2.75;
    private static final String THROW_PROJECTILE_ACTION = "throw_projectile";
    private static final String THROW_FISHING_LINE_ACTION = "throw_fishing_line";
    /**
     * Both angle errors must stay within tolerance on this many consecutive ticks: the first
     * aligned tick counts 1, the second counts 2 and only then may the throw fire.
     */
    private static final int THROW_AIM_SETTLE_TICKS = 2;
    /**
     * After an accepted throw at field_6012 value A, the next throw waits until the value is at
     * least A + 6, even on a new target.
     */
    private static final int THROW_ACTION_INTERVAL_TICKS = 6;
    private static final float THROW_ALIGNMENT_TOLERANCE_DEGREES = 4.0F;
    private static final double THROW_FACE_DISTANCE = 12.0D;
    /**
     * Measured from the method_33571 position to the aim point; anything farther makes the
     * strategy walk closer before throwing a fishing line.
     */
    private static final double FISHING_LINE_MAX_THROW_RANGE = 12.5D;
    private static final double FISHING_LINE_ENTITY_APPROACH_RANGE = 12.0D;
    /**
     * Fishing-line throws use these fixed power and gravity values in computeThrowAim instead of a
     * launch profile from ThrowableItemSupport.
     */
    private static final float FISHING_LINE_THROW_POWER = 0.6F;
    private static final double FISHING_LINE_THROW_GRAVITY = 0.03D;

    private final PathApproachController pathApproach;
    private final BlockPlacementExecutor blockPlacementExecutor;
    private final ThrowAimCalculator throwAimCalculator;
    private final VehicleInteractHandler<class_1496> horseHandler;
    private final VehicleInteractHandler<class_1690> boatHandler;
    private final VehicleInteractHandler<class_1688> minecartHandler;

    /**
     * Compared with field_6012 clamped at 0; the value 0 means no cooldown is pending.
     */
    private int nextThrowActionAge = 0;
    private int throwAimStableTicks = 0;
    /**
     * Holds "block:" plus the position or "entity:" plus the method_5628 id of the current throw
     * target; null after a reset.
     */
    private String activeThrowTargetKey = null;

    InteractStrategy() {
        this.pathApproach = new PathApproachController();
        this.blockPlacementExecutor = new BlockPlacementExecutor();
        this.throwAimCalculator = new ThrowAimCalculator();
        // One support object is shared by all three vehicle handlers, so they use the same path
        // controller and end actions through this strategy's own cancel and target completion.
        VehicleInteractionSupport vehicleSupport = new VehicleInteractionSupport(
                pathApproach,
                MovementDebugLogger.getInstance(),
                this::cancel,
                this::completeCurrentEntityTarget);
        this.horseHandler = new HorseInteractHandler(vehicleSupport);
        this.boatHandler = new BoatInteractHandler(vehicleSupport);
        this.minecartHandler = new MinecartInteractHandler(vehicleSupport);
    }

    @Override
    public void tick(ActionContext ctx) {
        if (ctx.client.field_1724 == null) {
            cancel(ctx);
            return;
        }

        ActionState state = ctx.getActionState();
        if (state instanceof PlaceState placeState) {
            blockPlacementExecutor.tick(ctx, placeState);
        } else if (state instanceof BlockInteractState blockState) {
            tickBlockInteract(ctx, blockState);
        } else if (state instanceof EntityInteractState entityState) {
            tickEntityInteract(ctx, entityState);
        } else {
            cancel(ctx);
        }
    }

    /**
     * Throws act from where the player stands, fishing lines first walk within range, and open,
     * ignite and mine walk until the block center is within interaction range.
     */
    private void tickBlockInteract(ActionContext ctx, BlockInteractState state) {
        if (THROW_PROJECTILE_ACTION.equals(state.action())) {
            // An explicit aimTarget in the state takes priority over the block aim point from
            // ThrowableItemSupport.
            tickProjectileThrowAtPoint(
                    ctx,
                    "block:" + state.target(),
                    state.aimTarget() != null ? state.aimTarget() : ThrowableItemSupport.getBlockAimPoint(state.target()),
                    this::finishInteraction);
            return;
        }
        if (THROW_FISHING_LINE_ACTION.equals(state.action())) {
            class_243 aimTarget = state.aimTarget() != null ? state.aimTarget() : ThrowableItemSupport.getBlockAimPoint(state.target());
            // Returning here keeps the throw from starting until the method_33571 position is
            // within 12.5 of the aim point.
            if (shouldApproachFishingLineThrow(ctx, aimTarget)) {
                class_243 approachPos = PathApproachController.computeAdjacentBlockApproachPosition(ctx, state.target());
                pathApproach.tick(ctx, approachPos, aimTarget, 0.35);
                return;
            }
            tickFishingLineThrowAtPoint(
                    ctx,
                    "block:" + state.target(),
                    aimTarget,
                    this::finishInteraction);
            return;
        }

        // Distance runs from the method_19538 position to the block center given by method_24953.
        class_243 center = class_243.method_24953(state.target());
        double blockInteractionRange = getBlockInteractionRange(ctx);
        double dist = ctx.client.field_1724.method_19538().method_1022(center);
        if (dist <= blockInteractionRange) {
            ctx.stopMovement();
            if ("open".equals(state.action())) {
                // The depot is marked only when a depot manager exists and reports this position
                // as a depot, and this happens before the use call.
                if (ctx.getMaterialDepotManager() != null && ctx.getMaterialDepotManager().isDepot(state.target())) {
                    ctx.getMaterialDepotManager().markDepotOpening(state.target());
                }
                // "open" finishes whatever method_2896 returns, unlike "ignite", which checks
                // method_23665 first.
                ctx.client.field_1761.method_2896(ctx.client.field_1724, class_1268.field_5808,
                        new class_3965(state.hitPos(), state.hitSide(), state.target(), false));
                ctx.client.field_1724.method_6104(class_1268.field_5808);
                LOGGER.debug("Opened block at {}", state.target());
                finishInteraction(ctx);
            } else if ("ignite".equals(state.action())) {
                class_1269 result = ctx.client.field_1761.method_2896(ctx.client.field_1724, class_1268.field_5808,
                        new class_3965(state.hitPos(), state.hitSide(), state.target(), false));
                if (result.method_23665()) {
                    ctx.client.field_1724.method_6104(class_1268.field_5808);
                    LOGGER.debug("Ignited block at {} side={}", state.target(), state.hitSide());
                    finishInteraction(ctx);
                } else {
                    LOGGER.debug("Ignite at {} was not accepted: {}", state.target(), result);
                    cancel(ctx);
                }
            } else if ("mine".equals(state.action())) {
                // Mining makes a single method_2910 call with the fixed side field_11036 and
                // finishes at once.
                ctx.client.field_1761.method_2910(state.target(), class_2350.field_11036);
                ctx.client.field_1724.method_6104(class_1268.field_5808);
                LOGGER.debug("Mined block at {}", state.target());
                finishInteraction(ctx);
            } else {
                // An unrecognised action name ends the whole action through cancel.
                cancel(ctx);
            }
            return;
        }

        class_243 approachPos = PathApproachController.computeAdjacentBlockApproachPosition(ctx, state.target());
        // The stop range sits 0.15 inside the interaction range so the next tick's check passes;
        // with a range of 4.5 it stops at 4.35, and at the 1.0 floor it stops at 0.85, kept above
        // 0.25.
        pathApproach.tickUntilWithinRange(ctx, approachPos, center, center, Math.max(0.25, blockInteractionRange - 0.15), 0.35);
    }

    private double getBlockInteractionRange(ActionContext ctx) {
        if (ctx.client.field_1724 == null) {
            return ActionContext.ACTION_RANGE;
        }
        // Floors the reported range at 1.0; ACTION_RANGE is used only when field_1724 is null.
        return Math.max(1.0, ctx.client.field_1724.method_55754());
    }

    private void tickEntityInteract(ActionContext ctx, EntityInteractState state) {
        // A null result means the queue holds no entity that passes method_5805, so the action
        // cancels.
        class_1297 target = resolveCurrentTarget(ctx, state);
        if (target == null) {
            LOGGER.debug("Interact queue exhausted, finishing");
            cancel(ctx);
            return;
        }

        if (THROW_PROJECTILE_ACTION.equals(state.action())) {
            // completeCurrentEntityTarget clears only the current target, so the next tick moves
            // on to the next live queue entry.
            tickProjectileThrowAtPoint(ctx, "entity:" + target.method_5628(), ThrowableItemSupport.getEntityAimPoint(target), this::completeCurrentEntityTarget);
            return;
        }
        if (THROW_FISHING_LINE_ACTION.equals(state.action())) {
            class_243 aimTarget = ThrowableItemSupport.getEntityAimPoint(target);
            // Entity fishing-line throws also need a clear ray; without one the strategy keeps
            // approaching even when already within 12.5.
            if (shouldApproachFishingLineThrow(ctx, aimTarget) || !hasLineOfSight(ctx, aimTarget)) {
                pathApproach.tick(ctx, target.method_19538(), aimTarget, FISHING_LINE_ENTITY_APPROACH_RANGE);
                return;
            }
            tickFishingLineThrowAtPoint(
                    ctx,
                    "entity:" + target.method_5628(),
                    aimTarget,
                    this::completeCurrentEntityTarget);
            return;
        }

        // Handlers are checked in order (horse, boat, minecart) and the first that supports the
        // target and action takes it; the state is read again because resolveCurrentTarget may
        // have replaced it.
        if (horseHandler.supports(target, state.action())) {
            horseHandler.tick(ctx, (class_1496) target, currentEntityState(ctx));
            return;
        }
        if (boatHandler.supports(target, state.action())) {
            boatHandler.tick(ctx, (class_1690) target, currentEntityState(ctx));
            return;
        }
        if (minecartHandler.supports(target, state.action())) {
            minecartHandler.tick(ctx, (class_1688) target, currentEntityState(ctx));
            return;
        }

        // A rejected method_2905 result cancels the action instead of retrying.
        double dist = ctx.client.field_1724.method_5739(target);
        if (dist <= ENTITY_INTERACT_RANGE) {
            ctx.stopMovement();
            class_1269 result = ctx.client.field_1761.method_2905(ctx.client.field_1724, target, class_1268.field_5808);
            if (result.method_23665()) {
                LOGGER.debug("Interacted with {}", target.method_5477().getString());
                completeCurrentEntityTarget(ctx);
            } else {
                LOGGER.debug("Interaction with {} was not accepted", target.method_5477().getString());
                cancel(ctx);
            }
        } else {
            pathApproach.tick(ctx, target.method_19538(), target.method_19538(), ENTITY_INTERACT_RANGE - 0.15);
        }
    }

    @Override
    public void cancel(ActionContext ctx) {
        // Movement stops and every helper and throw counter resets before the state is cleared and
        // completion is requested.
        ctx.stopMovement();
        pathApproach.reset();
        blockPlacementExecutor.reset();
        resetProjectileThrowState();
        horseHandler.reset();
        boatHandler.reset();
        minecartHandler.reset();
        ctx.clearActionState();
        ctx.requestActionComplete();
    }

    private void resetProjectileThrowState() {
        nextThrowActionAge = 0;
        throwAimStableTicks = 0;
        activeThrowTargetKey = null;
    }

    private void tickProjectileThrowAtPoint(ActionContext ctx, String targetKey, class_243 aimTarget, Consumer<ActionContext> onSuccess) {
        if (ctx.client.field_1724 == null || ctx.client.field_1687 == null || aimTarget == null) {
            cancel(ctx);
            return;
        }

        class_1799 heldStack = ctx.client.field_1724.method_6047();
        ThrowableItemSupport.LaunchProfile launchProfile = ThrowableItemSupport.getLaunchProfile(ctx.client.field_1687, heldStack);
        if (launchProfile == null) {
            LOGGER.debug("Projectile throw cancelled because the held item is not throwable");
            cancel(ctx);
            return;
        }

        // A new target key restarts the settle count but leaves nextThrowActionAge untouched.
        if (!targetKey.equals(activeThrowTargetKey)) {
            activeThrowTargetKey = targetKey;
            throwAimStableTicks = 0;
        }

        // The aim is recomputed each tick from the current method_33571 position, so it follows a
        // moving target or shooter.
        ThrowAimCalculator.ThrowAim aim = throwAimCalculator.computeThrowAim(
                ctx.client.field_1724.method_33571(),
                aimTarget,
                launchProfile.power(),
                launchProfile.gravity(),
                THROW_FACE_DISTANCE);
        ctx.stopMovement();
        ctx.setFaceTarget(aim.faceTarget());

        // The yaw difference goes through class_3532.method_15393 before its absolute value is
        // taken; the pitch difference does not.
        float yawError = Math.abs(class_3532.method_15393(aim.yaw() - ctx.client.field_1724.method_36454()));
        float pitchError = Math.abs(aim.pitch() - ctx.client.field_1724.method_36455());
        // Any misaligned tick, including one between settle ticks, sets the count back to 0.
        if (yawError > THROW_ALIGNMENT_TOLERANCE_DEGREES || pitchError > THROW_ALIGNMENT_TOLERANCE_DEGREES) {
            throwAimStableTicks = 0;
            return;
        }

        throwAimStableTicks++;
        int playerAge = Math.max(0, ctx.client.field_1724.field_6012);
        // With field_6012 at 100 and nextThrowActionAge 0, the second aligned tick throws and sets
        // the cooldown to 106.
        if (throwAimStableTicks < THROW_AIM_SETTLE_TICKS || playerAge < nextThrowActionAge) {
            return;
        }

        // On an accepted method_2919 result the hand swings, the cooldown and settle count update,
        // and the success callback decides whether the block action finishes or the entity queue
        // moves on.
        class_1269 result = ctx.client.field_1761.method_2919(ctx.client.field_1724, class_1268.field_5808);
        if (result.method_23665()) {
            ctx.client.field_1724.method_6104(class_1268.field_5808);
            nextThrowActionAge = playerAge + THROW_ACTION_INTERVAL_TICKS;
            throwAimStableTicks = 0;
            onSuccess.accept(ctx);
        } else {
            LOGGER.debug("Projectile throw at {} was not accepted: {}", targetKey, result);
            cancel(ctx);
        }
    }

    /**
     * Works like the projectile throw, but requires FishingSupport.isFishingRod, uses the fixed
     * fishing-line power and gravity, and cancels on rejection without logging.
     */
    private void tickFishingLineThrowAtPoint(ActionContext ctx, String targetKey, class_243 aimTarget, Consumer<ActionContext> onSuccess) {
        if (ctx.client.field_1724 == null || ctx.client.field_1687 == null || aimTarget == null) {
            cancel(ctx);
            return;
        }

        class_1799 heldStack = ctx.client.field_1724.method_6047();
        if (!FishingSupport.isFishingRod(heldStack)) {
            cancel(ctx);
            return;
        }

        if (!targetKey.equals(activeThrowTargetKey)) {
            activeThrowTargetKey = targetKey;
            throwAimStableTicks = 0;
        }

        ThrowAimCalculator.ThrowAim aim = throwAimCalculator.computeThrowAim(
                ctx.client.field_1724.method_33571(),
                aimTarget,
                FISHING_LINE_THROW_POWER,
                FISHING_LINE_THROW_GRAVITY,
                THROW_FACE_DISTANCE);
        ctx.stopMovement();
        ctx.setFaceTarget(aim.faceTarget());

        float yawError = Math.abs(class_3532.method_15393(aim.yaw() - ctx.client.field_1724.method_36454()));
        float pitchError = Math.abs(aim.pitch() - ctx.client.field_1724.method_36455());
        if (yawError > THROW_ALIGNMENT_TOLERANCE_DEGREES || pitchError > THROW_ALIGNMENT_TOLERANCE_DEGREES) {
            throwAimStableTicks = 0;
            return;
        }

        throwAimStableTicks++;
        int playerAge = Math.max(0, ctx.client.field_1724.field_6012);
        if (throwAimStableTicks < THROW_AIM_SETTLE_TICKS || playerAge < nextThrowActionAge) {
            return;
        }

        class_1269 result = ctx.client.field_1761.method_2919(ctx.client.field_1724, class_1268.field_5808);
        if (result.method_23665()) {
            ctx.client.field_1724.method_6104(class_1268.field_5808);
            nextThrowActionAge = playerAge + THROW_ACTION_INTERVAL_TICKS;
            throwAimStableTicks = 0;
            onSuccess.accept(ctx);
        } else {
            cancel(ctx);
        }
    }

    /**
     * Returns false when field_1724 or the aim point is null, so those cases reach the throw
     * method, which then cancels.
     */
    private boolean shouldApproachFishingLineThrow(ActionContext ctx, class_243 aimTarget) {
        return ctx.client.field_1724 != null
                && aimTarget != null
                && ctx.client.field_1724.method_33571().method_1022(aimTarget) > FISHING_LINE_MAX_THROW_RANGE;
    }

    private boolean hasLineOfSight(ActionContext ctx, class_243 target) {
        if (ctx.client.field_1687 == null || ctx.client.field_1724 == null || target == null) {
            return false;
        }

        // The ray starts at the method_33571 position and passes field_1724 itself as the last
        // argument.
        class_3965 hit = ctx.client.field_1687.method_17742(new class_3959(
                ctx.client.field_1724.method_33571(),
                target,
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348,
                ctx.client.field_1724));
        // A block hit still counts as visible when it lands within 0.5 blocks of the target point
        return hit == null || hit.method_17783() == class_239.class_240.field_1333 || hit.method_17784().method_1025(target) <= 0.25D;
    }

    /**
     * Unlike cancel, this neither stops movement nor resets the helpers or throw counters.
     */
    private void finishInteraction(ActionContext ctx) {
        ctx.clearActionState();
        ctx.requestActionComplete();
    }

    /**
     * Keeps the current target while method_5805 holds; otherwise it scans the queue from the
     * stored index, skipping null entries and ones that fail method_5805, and stores the index
     * just past the chosen one. Example: queue [a failing, b], index 0, returns b and stores index
     * 2. When exhausted it stores a null target with the index at the queue size.
     */
    private class_1297 resolveCurrentTarget(ActionContext ctx, EntityInteractState state) {
        if (state.currentTarget() != null && state.currentTarget().method_5805()) {
            return state.currentTarget();
        }

        int index = state.index();
        while (index < state.queue().size()) {
            class_1297 candidate = state.queue().get(index++);
            if (candidate != null && candidate.method_5805()) {
                ctx.setActionState(new EntityInteractState(candidate, state.queue(), index, state.action()));
                return candidate;
            }
        }

        ctx.setActionState(new EntityInteractState(null, state.queue(), index, state.action()));
        return null;
    }

    private EntityInteractState currentEntityState(ActionContext ctx) {
        return ctx.getActionState(EntityInteractState.class);
    }

    /**
     * Queue and index are kept, so the next resolveCurrentTarget continues scanning from where it
     * stopped.
     */
    private void completeCurrentEntityTarget(ActionContext ctx) {
        EntityInteractState state = currentEntityState(ctx);
        if (state != null) {
            ctx.setActionState(state.withCurrentTarget(null));
        }
    }
}
