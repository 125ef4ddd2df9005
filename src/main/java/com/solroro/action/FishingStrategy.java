/*
 * Drives an automated fishing action one tick at a time: it makes sure a fishing rod is selected,
 * finds a water point it can cast at (walking to a shoreline stand spot when none is reachable),
 * aims, casts, waits a fixed time with the bobber in water, queues a forced catch on the server
 * and reels in. tick is the single entry point; it reads the FishingState held by the
 * ActionContext, branches on whether the player's field_7513 hook exists and on a set of instance
 * flags, and writes timed progress back into that state. The flags and age stamps, all measured
 * against the player's field_6012 age, carry the cast lifecycle across ticks. That lifecycle runs
 * through clearing a leftover hook, cast issued, bobber awaiting water, bobber seen in water,
 * forced catch scheduled, and relocation after a failed cast. cancel and finishFishing both stop
 * movement, clear local and action state and request completion.
 */
package com.solroro.action;

import com.solroro.world.WaterSurfaceSupport;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1536;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3222;
import net.minecraft.class_3486;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the whole cast lifecycle in instance fields between ticks, so one instance follows one
 * fishing action at a time; cancel and finishFishing clear those fields through resetLocalState.
 */
final class FishingStrategy implements ActionStrategy {
        private static final Logger LOGGER = LoggerFactory.getLogger("SolroRo/Fishing");

        /**
         * Farthest distance from the eye position (method_33571) at which findCastTarget accepts
         * an aim point; farther points are skipped, and when no nearer water qualifies the result
         * is null, which sends tick walking toward a stand spot.
         */
        private static final double MAX_CAST_RANGE = 12.5D;
        private static final double IDEAL_CAST_RANGE = 8.0D;
        /**
         * Radius of the single wide scan centred on the target column that chooseStandSpot runs
         * only when every scan along the player-to-target line found no candidate.
         */
        private static final int SHORE_SEARCH_RADIUS = 24;
        /**
         * Radius of the small scan run around each sample point on the player-to-target line in
         * chooseStandSpot.
         */
        private static final int LOCAL_SHORE_SCAN_RADIUS = 4;
        /**
         * Spacing of those sample points: a horizontal distance of 9 gives ceil(9 / 2.0) = 5
         * intervals, so six samples at t = 0, 0.2, 0.4, 0.6, 0.8 and 1.
         */
        private static final double SHORELINE_SAMPLE_STEP = 2.0D;
        /**
         * Nearest distance along the cast direction that findCastTarget samples; when the target
         * itself is closer than this, the one sample taken lies past it.
         */
        private static final double MIN_CAST_SAMPLE_DISTANCE = 2.5D;
        /**
         * Step by which findCastTarget walks its sample distance back toward the eye, so a target
         * 10 away is probed at 10, 9.25, 8.5 and so on.
         */
        private static final double CAST_SAMPLE_STEP = 0.75D;
        /**
         * Horizontal tolerance for standing on a chosen spot, used both by isAtStandSpot and as
         * the reach distance handed to the path approach controller.
         */
        private static final double STAND_SPOT_REACH_DIST = 0.9D;
        /**
         * Ticks the bobber must spend in water before a catch is forced; it is also the total
         * reported by every progress update.
         */
        private static final int AUTO_HOOK_TICKS = 100;
        /**
         * Number of consecutive aligned ticks required before tryCastTowardTarget uses the rod.
         */
        private static final int AIM_SETTLE_TICKS = 2;
        /**
         * Minimum ticks between rod uses: a use accepted at age 200 refuses any further use until
         * age 208.
         */
        private static final int ROD_ACTION_INTERVAL_TICKS = 8;
        /**
         * Ticks tick waits after an accepted cast for a hook to appear before clearing castIssued,
         * which lets a new aim-and-cast attempt start.
         */
        private static final int CAST_SPAWN_TIMEOUT_TICKS = 20;
        /**
         * Ticks a spawned bobber may stay out of water before tickBobberAwaitingWater reels it in
         * as a failed cast.
         */
        private static final int CAST_WATER_SETTLE_TIMEOUT_TICKS = 35;
        /**
         * Upper bound on the rejected stand spot set; rememberRejectedStandSpot evicts the oldest
         * entries beyond it.
         */
        private static final int MAX_REJECTED_STAND_SPOTS = 8;
        /**
         * Delay between queueing the server-side catch and the first reel attempt, so the reel
         * comes at least this many ticks after the task is queued.
         */
        private static final int FORCED_CATCH_REEL_DELAY_TICKS = 2;
        /**
         * Largest yaw or pitch difference, in degrees, between the computed aim and the player's
         * current rotation that still counts as aligned.
         */
        private static final float AIM_ALIGNMENT_TOLERANCE_DEGREES = 4.0F;
        /**
         * Distance along the computed aim direction of the point handed to setFaceTarget, so the
         * face target encodes the computed yaw and pitch rather than the water point itself.
         */
        private static final double AIM_FACE_DISTANCE = 12.0D;
        /**
         * Launch speed and per-tick gravity used by computePitch when solving for the arc that
         * reaches the cast target.
         */
        private static final float ROD_LAUNCH_POWER = 0.6F;
        private static final double ROD_LAUNCH_GRAVITY = 0.03D;

        /**
         * Walks the player toward a stand spot; reset when a cast point is reachable, on arriving
         * at a relocation spot, and on cancel or finish.
         */
        private final PathApproachController pathApproach = new PathApproachController();

        /**
         * Target block the local fields belong to; when the FishingState target differs from it,
         * tick rebuilds all local state through resetStateForTarget.
         */
        private class_2338 activeTargetBlock = null;
        /**
         * Spot last chosen by chooseStandSpot, kept so rememberRejectedStandSpot can reject it
         * after a failed cast made while standing on it.
         */
        private class_2338 standSpot = null;
        /**
         * Player age (field_6012) before which tryUseRod refuses to act.
         */
        private int nextRodActionAge = 0;
        /**
         * Consecutive aligned ticks counted by tryCastTowardTarget; any misaligned tick sets it
         * back to zero.
         */
        private int aimStableTicks = 0;
        /**
         * Set when a new target is taken while a hook already exists, so that hook is reeled in
         * before any new cast is planned.
         */
        private boolean preparingFreshCast = false;
        /**
         * Set when a cast use was accepted but no hook exists yet; castIssuedAge stamps that
         * moment for the spawn timeout.
         */
        private boolean castIssued = false;
        /**
         * Set once the hook has been seen in water; a later tick with no hook then ends the action
         * through finishFishing.
         */
        private boolean castObserved = false;
        private int castIssuedAge = 0;
        /**
         * Age stamps use -1 for not yet recorded; bobberSpawnAge marks when the hook was first
         * seen out of water and castObservedAge when it was first seen in water.
         */
        private int bobberSpawnAge = -1;
        private int castObservedAge = -1;
        /**
         * Ensures forceCatchOnServer is queued only once per cast; forcedCatchReadyAge is the age
         * from which reeling may begin.
         */
        private boolean forcedCatchScheduled = false;
        private int forcedCatchReadyAge = -1;
        /**
         * True after a failed cast while tick tries to reach another stand spot before recasting.
         */
        private boolean relocatingAfterFailedCast = false;
        /**
         * Feet positions of stand spots that produced failed casts, kept in insertion order so the
         * oldest is evicted first when the set grows past MAX_REJECTED_STAND_SPOTS.
         */
        private final Set<class_2338> rejectedStandSpots = new LinkedHashSet<>();

        @Override
        public void tick(ActionContext ctx) {
                // The checks below run in a fixed order because each later branch relies on the
                // player, world, rod and target already checked above it.
                FishingState state = ctx.getActionState(FishingState.class);
                // Any missing piece ends the action rather than waiting for it to appear.
                if (ctx.client.field_1724 == null || ctx.client.field_1687 == null || state == null) {
                        cancel(ctx);
                        return;
                }

                // Rod selection can move items or change the selected slot, so it runs before any
                // branch that calls tryUseRod.
                if (!ensureFishingRodReady(ctx)) {
                        LOGGER.debug("Cancelling fishing task because no fishing rod is available");
                        cancel(ctx);
                        return;
                }

                // The target is resolved again every tick, so a target that stops resolving
                // cancels the action even in the middle of a cast.
                FishingSupport.FishingTarget fishingTarget = FishingSupport.resolveFishingTarget(
                                ctx.client.field_1687,
                                state.targetBlock());
                if (fishingTarget == null) {
                        LOGGER.debug("Fishing target {} is no longer submerged; cancelling", state.targetBlock());
                        cancel(ctx);
                        return;
                }

                // A new or changed target discards all progress; a hook that already exists at
                // that moment is flagged so it is reeled in first.
                if (!state.targetBlock().equals(this.activeTargetBlock)) {
                        boolean hasExistingBobber = ctx.client.field_1724.field_7513 != null;
                        resetStateForTarget(ctx, fishingTarget, hasExistingBobber);
                }
                // Read again because resetStateForTarget may have replaced the state, and later
                // branches need its current surfaceTarget and progressAnchor.
                FishingState updatedState = ctx.getActionState(FishingState.class);
                if (updatedState == null) {
                        cancel(ctx);
                        return;
                }

                class_1536 fishHook = ctx.client.field_1724.field_7513;
                // While a leftover hook exists, tryUseRod tries to reel it in (at most once per
                // ROD_ACTION_INTERVAL_TICKS) and nothing else happens this tick.
                if (this.preparingFreshCast) {
                        if (fishHook != null) {
                                tryUseRod(ctx);
                                publishProgress(ctx, updatedState.progressAnchor(), 0, AUTO_HOOK_TICKS, 0.0F,
                                                AUTO_HOOK_TICKS);
                                return;
                        }

                        // The leftover hook is gone, so normal casting logic continues in this
                        // same tick.
                        this.preparingFreshCast = false;
                }

                // A hook exists, so the spawn timeout of an issued cast no longer applies;
                // bobberSpawnAge is stamped only on the first tick the hook is seen out of water.
                if (fishHook != null) {
                        this.castIssued = false;
                        if (this.bobberSpawnAge < 0) {
                                this.bobberSpawnAge = Math.max(0, ctx.client.field_1724.field_6012);
                        }

                        // Out of water the bobber is either still in flight or has failed;
                        // tickBobberAwaitingWater tells these apart by elapsed time and by
                        // method_24828 on the hook.
                        if (!isBobberInWater(ctx, fishHook)) {
                                tickBobberAwaitingWater(ctx, updatedState, fishingTarget, fishHook);
                                return;
                        }

                        // Cleared while the bobber is in water, so if it later leaves the water
                        // its settle timer counts from that tick instead of from the original
                        // spawn.
                        this.bobberSpawnAge = -1;

                        // castObservedAge is stamped only once, so the AUTO_HOOK_TICKS wait counts
                        // from the first tick the bobber was seen in water.
                        this.castObserved = true;
                        if (this.castObservedAge < 0) {
                                this.castObservedAge = Math.max(0, ctx.client.field_1724.field_6012);
                        }
                        tickActiveBobber(ctx, fishingTarget, fishHook);
                        return;
                }

                // No hook after the bobber had been in water ends the action as finished rather
                // than cancelled.
                if (this.castObserved) {
                        finishFishing(ctx);
                        return;
                }

                // Between an accepted cast and the hook appearing only progress is published;
                // example: cast at age 300, and at age 321 (21 > 20) castIssued is cleared so a
                // later tick may aim and cast again.
                if (this.castIssued) {
                        publishProgress(ctx, updatedState.progressAnchor(), 0, AUTO_HOOK_TICKS, 0.0F, AUTO_HOOK_TICKS);
                        if (ctx.client.field_1724.field_6012 - this.castIssuedAge > CAST_SPAWN_TIMEOUT_TICKS) {
                                this.castIssued = false;
                        }
                        return;
                }

                // Relocation takes over only while it reports walking; when it returns false, tick
                // falls through and casts from where the player stands.
                if (this.relocatingAfterFailedCast
                                && tickRelocateAfterFailedCast(ctx, updatedState, fishingTarget)) {
                        return;
                }

                // Cast points are searched from the current eye position, the same origin
                // computeAim uses later.
                class_243 castTarget = findCastTarget(ctx, ctx.client.field_1724.method_33571(), fishingTarget.aimTarget());
                // No reachable water from here, so a stand spot is chosen again each tick,
                // skipping rejected spots, and the player walks toward it; with no candidate at
                // all the action cancels.
                if (castTarget == null) {
                        class_2338 desiredStandSpot = chooseStandSpot(
                                        ctx,
                                        fishingTarget.aimTarget(),
                                        this.rejectedStandSpots);
                        if (desiredStandSpot == null) {
                                LOGGER.debug("Could not find a shoreline fishing stand spot for {}",
                                                state.targetBlock());
                                cancel(ctx);
                                return;
                        }

                        this.standSpot = desiredStandSpot.method_10062();
                        class_243 walkTarget = class_243.method_24953(this.standSpot);
                        this.pathApproach.tick(ctx, walkTarget, fishingTarget.aimTarget(), STAND_SPOT_REACH_DIST);
                        publishProgress(ctx, updatedState.progressAnchor(), 0, AUTO_HOOK_TICKS, 0.0F, AUTO_HOOK_TICKS);
                        return;
                }

                // surfaceTarget is rewritten only when the cast point changes;
                // tickBobberAwaitingWater and tickActiveBobber face this stored point.
                if (!updatedState.surfaceTarget().equals(castTarget)) {
                        updatedState = updatedState.withSurfaceTarget(castTarget);
                        ctx.setActionState(updatedState);
                }

                // Any walk toward a stand spot is abandoned once a cast point is reachable from
                // the current position.
                this.pathApproach.reset();
                tryCastTowardTarget(ctx, castTarget, updatedState.progressAnchor());
        }

        @Override
        public void cancel(ActionContext ctx) {
                ctx.stopMovement();
                this.pathApproach.reset();
                resetLocalState();
                ctx.clearActionState();
                ctx.requestActionComplete();
        }

        /**
         * Clears every cast field and the rejected spots, then publishes a fresh FishingState for
         * the new target with zero progress out of AUTO_HOOK_TICKS. activeTargetBlock takes
         * clickedBlock, which is also the first value of the new state.
         */
        private void resetStateForTarget(ActionContext ctx, FishingSupport.FishingTarget fishingTarget,
                        boolean hasExistingBobber) {
                this.activeTargetBlock = fishingTarget.clickedBlock();
                this.standSpot = null;
                this.nextRodActionAge = 0;
                this.aimStableTicks = 0;
                this.preparingFreshCast = hasExistingBobber;
                this.castIssued = false;
                this.castObserved = false;
                this.castIssuedAge = 0;
                this.bobberSpawnAge = -1;
                this.castObservedAge = -1;
                this.forcedCatchScheduled = false;
                this.forcedCatchReadyAge = -1;
                this.relocatingAfterFailedCast = false;
                this.rejectedStandSpots.clear();
                ctx.setActionState(new FishingState(
                                fishingTarget.clickedBlock(),
                                fishingTarget.aimTarget(),
                                fishingTarget.progressAnchor(),
                                0,
                                AUTO_HOOK_TICKS,
                                0.0F,
                                AUTO_HOOK_TICKS));
        }

        /**
         * Does the same field clearing as resetStateForTarget, but leaves no target and no
         * leftover-hook flag and does not touch the action state.
         */
        private void resetLocalState() {
                this.activeTargetBlock = null;
                this.standSpot = null;
                this.nextRodActionAge = 0;
                this.aimStableTicks = 0;
                this.preparingFreshCast = false;
                this.castIssued = false;
                this.castObserved = false;
                this.castIssuedAge = 0;
                this.bobberSpawnAge = -1;
                this.castObservedAge = -1;
                this.forcedCatchScheduled = false;
                this.forcedCatchReadyAge = -1;
                this.relocatingAfterFailedCast = false;
                this.rejectedStandSpots.clear();
        }

        /**
         * Returns true only when the stack from method_6047 is a rod after selection. A rod in
         * slots 9 to 35 is first moved into the currently selected hotbar slot (field_7545); a rod
         * in slots 0 to 8 is simply selected and synced through the version bridge. The final
         * check reads the stack again, so it is false if the change is not yet visible, and tick
         * then cancels.
         */
        private boolean ensureFishingRodReady(ActionContext ctx) {
                if (ctx.client.field_1724 == null || ctx.client.field_1761 == null) {
                        return false;
                }
                if (FishingSupport.isFishingRod(ctx.client.field_1724.method_6047())) {
                        return true;
                }
                int rodSlot = findFishingRodSlot(ctx);
                if (rodSlot < 0) {
                        return false;
                }

                // Only indexes 0 to 8 are written as the selected slot, so a rod found further in
                // is moved into the selected slot and that slot index is used.
                if (rodSlot >= 9) {
                        int destinationHotbarSlot = ctx.client.field_1724.method_31548().field_7545;
                        if (!moveInventorySlotIntoHotbar(ctx, rodSlot, destinationHotbarSlot)) {
                                return false;
                        }
                        rodSlot = destinationHotbarSlot;
                }

                // Syncing is skipped when the rod's slot is already selected.
                if (ctx.client.field_1724.method_31548().field_7545 != rodSlot) {
                        ctx.client.field_1724.method_31548().field_7545 = rodSlot;
                        ctx.getVersionBridge().syncSelectedSlot(ctx.client);
                }
                return FishingSupport.isFishingRod(ctx.client.field_1724.method_6047());
        }

        /**
         * Scans slots 0 to 8 before 9 to 35, so a rod already in the hotbar wins over one
         * elsewhere in the inventory; returns -1 when none is found.
         */
        private int findFishingRodSlot(ActionContext ctx) {
                if (ctx.client.field_1724 == null) {
                        return -1;
                }

                class_1661 inventory = ctx.client.field_1724.method_31548();
                for (int slot = 0; slot < 9; slot++) {
                        class_1799 stack = inventory.method_5438(slot);
                        if (FishingSupport.isFishingRod(stack)) {
                                return slot;
                        }
                }

                for (int slot = 9; slot < 36; slot++) {
                        class_1799 stack = inventory.method_5438(slot);
                        if (FishingSupport.isFishingRod(stack)) {
                                return slot;
                        }
                }
                return -1;
        }

        /**
         * Issues one method_2906 click using field_7498.field_7763, the converted slot, the hotbar
         * index as the button and field_7791 as the action; it returns true once the click is
         * sent, not once the item is seen to have moved.
         */
        private boolean moveInventorySlotIntoHotbar(ActionContext ctx, int inventorySlot, int hotbarSlot) {
                if (ctx.client.field_1724 == null || ctx.client.field_1761 == null
                                || hotbarSlot < 0 || hotbarSlot > 8) {
                        return false;
                }

                int screenInventorySlot = toScreenSlot(inventorySlot);
                if (screenInventorySlot < 0) {
                        return false;
                }

                ctx.client.field_1761.method_2906(
                                ctx.client.field_1724.field_7498.field_7763,
                                screenInventorySlot,
                                hotbarSlot,
                                class_1713.field_7791,
                                ctx.client.field_1724);
                return true;
        }

        /**
         * Maps inventory indexes to the numbering the click uses: 0 to 8 become 36 to 44 (slot 3
         * becomes 39), 9 to 35 stay the same (slot 20 stays 20), and anything outside 0 to 35
         * gives -1.
         */
        private int toScreenSlot(int inventorySlot) {
                if (inventorySlot < 0 || inventorySlot >= 36) {
                        return -1;
                }
                if (inventorySlot < 9) {
                        return 36 + inventorySlot;
                }
                return inventorySlot;
        }

        /**
         * Runs each tick while the bobber is in water: publishes progress, keeps the player still
         * facing the stored surfaceTarget, and after AUTO_HOOK_TICKS queues one server-side catch
         * and then reels in FORCED_CATCH_REEL_DELAY_TICKS later.
         */
        private void tickActiveBobber(ActionContext ctx, FishingSupport.FishingTarget fishingTarget,
                        class_1536 fishHook) {
                FishingState state = ctx.getActionState(FishingState.class);
                int playerAge = Math.max(0, ctx.client.field_1724.field_6012);
                // Progress example: 40 ticks after the water was first seen, current=40,
                // remainingTicks=60, ratio=0.4.
                int elapsedTicks = this.castObservedAge < 0 ? 0
                                : Math.max(0, playerAge - this.castObservedAge);
                int total = AUTO_HOOK_TICKS;
                int current = Math.clamp(elapsedTicks, 0, total);
                int remainingTicks = Math.max(0, total - current);
                float ratio = Math.min(1.0F, (float) current / total);
                publishProgress(ctx, state == null ? fishingTarget.progressAnchor() : state.progressAnchor(),
                                current, total, ratio, remainingTicks);
                ctx.stopMovement();
                ctx.setFaceTarget(state == null ? fishingTarget.aimTarget() : state.surfaceTarget());

                if (elapsedTicks < AUTO_HOOK_TICKS) {
                        return;
                }

                // Example: water first seen at age 400, so at age 500 the catch is queued and
                // forcedCatchReadyAge becomes 502; from 502 on, tryUseRod is tried every tick
                // until a use is accepted.
                if (!this.forcedCatchScheduled) {
                        forceCatchOnServer(ctx);
                        this.forcedCatchScheduled = true;
                        this.forcedCatchReadyAge = playerAge + FORCED_CATCH_REEL_DELAY_TICKS;
                        publishProgress(ctx, state == null ? fishingTarget.progressAnchor() : state.progressAnchor(),
                                        total, total, 1.0F, 0);
                        return;
                }

                if (playerAge < this.forcedCatchReadyAge) {
                        return;
                }

                // Once this reel removes the hook, a later tick finds no hook with castObserved
                // set and calls finishFishing.
                tryUseRod(ctx);
        }

        /**
         * Handles a hook that exists but is not in water. It keeps the player still and facing
         * surfaceTarget, and reels in as a failed cast when method_24828 is true for the hook or
         * the hook has been out of water longer than CAST_WATER_SETTLE_TIMEOUT_TICKS; for example,
         * spawned at age 100 and still dry at age 136.
         */
        private void tickBobberAwaitingWater(ActionContext ctx, FishingState state,
                        FishingSupport.FishingTarget fishingTarget, class_1536 fishHook) {
                int playerAge = Math.max(0, ctx.client.field_1724.field_6012);
                int elapsedTicks = this.bobberSpawnAge < 0 ? 0
                                : Math.max(0, playerAge - this.bobberSpawnAge);
                publishProgress(ctx, state.progressAnchor(), 0, AUTO_HOOK_TICKS, 0.0F, AUTO_HOOK_TICKS);
                ctx.stopMovement();
                ctx.setFaceTarget(state.surfaceTarget());

                if (fishHook.method_24828() || elapsedTicks > CAST_WATER_SETTLE_TIMEOUT_TICKS) {
                        // The failure bookkeeping runs only when the reel was accepted; a refused
                        // use is retried on a later tick under the same checks.
                        if (tryUseRod(ctx)) {
                                LOGGER.debug(
                                                "Reeling failed fishing cast for {} because bobber did not settle in water; bobberPos={} elapsedTicks={}",
                                                fishingTarget.clickedBlock(),
                                                fishHook.method_24515(),
                                                elapsedTicks);
                                // The spot is rejected before the cast fields are cleared, and
                                // relocation is set so tick searches for another spot before the
                                // next cast.
                                rememberRejectedStandSpot(ctx);
                                this.relocatingAfterFailedCast = true;
                                resetCastAttemptState();
                        }
                }
        }

        /**
         * Returns true while walking to a different stand spot and false when tick should cast
         * from the current position. With no spot left, the rejected set is cleared as well, so
         * later searches may pick those spots again.
         */
        private boolean tickRelocateAfterFailedCast(ActionContext ctx, FishingState state,
                        FishingSupport.FishingTarget fishingTarget) {
                class_2338 desiredStandSpot = chooseStandSpot(ctx, fishingTarget.aimTarget(), this.rejectedStandSpots);
                if (desiredStandSpot == null) {
                        LOGGER.debug(
                                        "No alternate fishing stand spot found for {}; retrying from current position",
                                        fishingTarget.clickedBlock());
                        this.relocatingAfterFailedCast = false;
                        this.rejectedStandSpots.clear();
                        return false;
                }

                this.standSpot = desiredStandSpot.method_10062();
                // Already standing on the chosen spot, so relocation ends and the path controller
                // is reset before casting.
                if (isAtStandSpot(ctx, this.standSpot)) {
                        this.relocatingAfterFailedCast = false;
                        this.pathApproach.reset();
                        return false;
                }

                class_243 walkTarget = class_243.method_24953(this.standSpot);
                this.pathApproach.tick(ctx, walkTarget, fishingTarget.aimTarget(), STAND_SPOT_REACH_DIST);
                publishProgress(ctx, state.progressAnchor(), 0, AUTO_HOOK_TICKS, 0.0F, AUTO_HOOK_TICKS);
                return true;
        }

        /**
         * Records where the failed cast was made and trims the set to MAX_REJECTED_STAND_SPOTS by
         * removing the oldest entries; adding a spot that is already stored keeps its earlier
         * place in the LinkedHashSet order.
         */
        private void rememberRejectedStandSpot(ActionContext ctx) {
                if (ctx.client.field_1724 == null) {
                        return;
                }
                // Falls back to the player's current block when the cast was made away from a
                // chosen spot, such as mid-walk toward it.
                class_2338 rejected = this.standSpot != null && isAtStandSpot(ctx, this.standSpot)
                                ? this.standSpot
                                : ctx.client.field_1724.method_24515();
                this.rejectedStandSpots.add(rejected.method_10062());
                while (this.rejectedStandSpots.size() > MAX_REJECTED_STAND_SPOTS) {
                        class_2338 first = this.rejectedStandSpots.iterator().next();
                        this.rejectedStandSpots.remove(first);
                }
        }

        /**
         * Counts the bobber as in water when method_5799 or method_5869 is true for it, or when
         * the fluid at its block or at the block below matches class_3486.field_15517 through
         * method_15767.
         */
        private boolean isBobberInWater(ActionContext ctx, class_1536 fishHook) {
                if (ctx.client.field_1687 == null || fishHook == null) {
                        return false;
                }

                if (fishHook.method_5799() || fishHook.method_5869()) {
                        return true;
                }

                class_2338 bobberPos = class_2338.method_49638(fishHook.method_19538());
                return ctx.client.field_1687.method_8316(bobberPos).method_15767(class_3486.field_15517)
                                || ctx.client.field_1687.method_8316(bobberPos.method_10074())
                                                .method_15767(class_3486.field_15517);
        }

        /**
         * Clears only the per-cast fields; unlike resetLocalState it keeps the target, stand spot,
         * rejected spots, relocation flag and rod timer.
         */
        private void resetCastAttemptState() {
                this.preparingFreshCast = false;
                this.castIssued = false;
                this.castObserved = false;
                this.castIssuedAge = 0;
                this.bobberSpawnAge = -1;
                this.castObservedAge = -1;
                this.aimStableTicks = 0;
                this.forcedCatchScheduled = false;
                this.forcedCatchReadyAge = -1;
        }

        /**
         * Aims at castTarget and casts once aligned: both the yaw error (taken through
         * method_15393) and the pitch error must stay within AIM_ALIGNMENT_TOLERANCE_DEGREES for
         * AIM_SETTLE_TICKS consecutive ticks. On an accepted use, castIssued and its age are set
         * and the other per-cast stamps cleared, so tick then waits for the hook.
         */
        private void tryCastTowardTarget(ActionContext ctx, class_243 castTarget, class_243 progressAnchor) {
                ThrowAim aim = computeAim(ctx.client.field_1724.method_33571(), castTarget);
                ctx.stopMovement();
                ctx.setFaceTarget(aim.faceTarget());

                float yawError = Math.abs(class_3532.method_15393(aim.yaw() - ctx.client.field_1724.method_36454()));
                float pitchError = Math.abs(aim.pitch() - ctx.client.field_1724.method_36455());
                if (yawError > AIM_ALIGNMENT_TOLERANCE_DEGREES || pitchError > AIM_ALIGNMENT_TOLERANCE_DEGREES) {
                        this.aimStableTicks = 0;
                        publishProgress(ctx, progressAnchor, 0, AUTO_HOOK_TICKS, 0.0F, AUTO_HOOK_TICKS);
                        return;
                }

                this.aimStableTicks++;
                publishProgress(ctx, progressAnchor, 0, AUTO_HOOK_TICKS, 0.0F, AUTO_HOOK_TICKS);
                // Example: the first aligned tick counts 1 and returns; the second counts 2 and
                // uses the rod, provided tryUseRod's interval allows it.
                if (this.aimStableTicks < AIM_SETTLE_TICKS) {
                        return;
                }

                if (tryUseRod(ctx)) {
                        this.castIssued = true;
                        this.castIssuedAge = Math.max(0, ctx.client.field_1724.field_6012);
                        this.bobberSpawnAge = -1;
                        this.aimStableTicks = 0;
                        this.castObservedAge = -1;
                        this.forcedCatchScheduled = false;
                        this.forcedCatchReadyAge = -1;
                }
        }

        /**
         * Uses the rod once through method_2919 with field_5808, refusing while the player age is
         * below nextRodActionAge. On a result where method_23665 is true it calls method_6104 and
         * moves the next allowed use ROD_ACTION_INTERVAL_TICKS ahead. A refused or throttled call
         * returns false and changes nothing. tick uses this both to cast and to reel in.
         */
        private boolean tryUseRod(ActionContext ctx) {
                if (ctx.client.field_1724 == null || ctx.client.field_1761 == null) {
                        return false;
                }

                int playerAge = Math.max(0, ctx.client.field_1724.field_6012);
                if (playerAge < this.nextRodActionAge) {
                        return false;
                }

                class_1269 result = ctx.client.field_1761.method_2919(ctx.client.field_1724, class_1268.field_5808);
                if (result.method_23665()) {
                        ctx.client.field_1724.method_6104(class_1268.field_5808);
                        this.nextRodActionAge = playerAge + ROD_ACTION_INTERVAL_TICKS;
                        return true;
                }
                return false;
        }

        /**
         * Form with no excluded spots.
         */
        private class_2338 chooseStandSpot(ActionContext ctx, class_243 target) {
                return chooseStandSpot(ctx, target, Set.of());
        }

        /**
         * Looks for a standable shoreline spot near the line from the player to the target. Sample
         * columns along that line, at the target's block height, are scanned within
         * LOCAL_SHORE_SCAN_RADIUS, and the lowest score is kept across samples. The loop stops at
         * the first sample with t of at least 0.25 once any candidate exists, so later samples
         * toward the target are not scanned. Only when nothing was found is SHORE_SEARCH_RADIUS
         * scanned around the target column; null if that fails too.
         */
        private class_2338 chooseStandSpot(ActionContext ctx, class_243 target, Set<class_2338> excludedStandSpots) {
                if (ctx.client.field_1687 == null || ctx.client.field_1724 == null || target == null) {
                        return null;
                }

                class_2338 targetColumn = class_2338.method_49638(target);
                class_243 playerPos = ctx.client.field_1724.method_19538();
                ShoreCandidate best = null;

                double horizontalDistance = Math.sqrt(
                                Math.pow(target.field_1352 - playerPos.field_1352, 2.0)
                                                + Math.pow(target.field_1350 - playerPos.field_1350, 2.0));
                int sampleCount = Math.max(1, (int) Math.ceil(horizontalDistance / SHORELINE_SAMPLE_STEP));
                for (int i = 0; i <= sampleCount; i++) {
                        double t = sampleCount == 0 ? 1.0D : (double) i / sampleCount;
                        class_243 sample = playerPos.method_35590(target, t);
                        class_2338 sampleColumn = new class_2338(class_3532.method_15357(sample.field_1352),
                                        targetColumn.method_10264(), class_3532.method_15357(sample.field_1350));
                        best = scanShorelineCandidatesAround(ctx, sampleColumn, target, playerPos,
                                        LOCAL_SHORE_SCAN_RADIUS, best, excludedStandSpots);
                        if (best != null && t >= 0.25D) {
                                break;
                        }
                }

                if (best == null) {
                        best = scanShorelineCandidatesAround(ctx, targetColumn, target, playerPos, SHORE_SEARCH_RADIUS,
                                        null, excludedStandSpots);
                }

                return best == null ? null : best.pos();
        }

        /**
         * Scans a disc of columns whose offset length is within radius, tests each column's
         * candidate feet positions, and returns the lowest-scoring standable shoreline spot. It
         * starts from currentBest so results carry across calls. Score is 8 times the squared
         * distance from the player-to-target segment, plus the method_1025 value to the player,
         * plus 0.15 times the method_1025 value to the target; for example 1, 25 and 36 give 8 +
         * 25 + 5.4 = 38.4. Ties keep the earlier candidate.
         */
        private ShoreCandidate scanShorelineCandidatesAround(ActionContext ctx, class_2338 centerColumn,
                        class_243 desiredTarget, class_243 playerPos, int radius, ShoreCandidate currentBest,
                        Set<class_2338> excludedStandSpots) {
                if (ctx.client.field_1687 == null || centerColumn == null) {
                        return currentBest;
                }

                ShoreCandidate best = currentBest;
                for (int dx = -radius; dx <= radius; dx++) {
                        for (int dz = -radius; dz <= radius; dz++) {
                                double horizontal = Math.sqrt((dx * dx) + (dz * dz));
                                if (horizontal > radius) {
                                        continue;
                                }

                                int x = centerColumn.method_10263() + dx;
                                int z = centerColumn.method_10260() + dz;
                                for (class_2338 candidate : collectShoreCandidateFeetPositions(ctx, x,
                                                centerColumn.method_10264(), z)) {
                                        if (isRejectedStandSpot(candidate, excludedStandSpots)) {
                                                continue;
                                        }
                                        if (!isStandableAt(ctx, candidate)) {
                                                continue;
                                        }
                                        if (!isShorelineSpot(ctx, candidate)) {
                                                continue;
                                        }

                                        class_243 candidateCenter = class_243.method_24953(candidate);
                                        double lineDistance = squaredDistanceToSegmentXZ(candidateCenter, playerPos,
                                                        desiredTarget);
                                        double score = (lineDistance * 8.0D)
                                                        + playerPos.method_1025(candidateCenter)
                                                        + (candidateCenter.method_1025(desiredTarget) * 0.15D);
                                        if (best == null || score < best.score()) {
                                                best = new ShoreCandidate(candidate.method_10062(), score);
                                        }
                                }
                        }
                }
                return best;
        }

        /**
         * True when the candidate's method_10262 value against any remembered spot is at most 2.0;
         * null entries are skipped, and an empty or null set rejects nothing.
         */
        private boolean isRejectedStandSpot(class_2338 candidate, Set<class_2338> excludedStandSpots) {
                if (candidate == null || excludedStandSpots == null || excludedStandSpots.isEmpty()) {
                        return false;
                }
                for (class_2338 rejected : excludedStandSpots) {
                        if (rejected == null) {
                                continue;
                        }
                        if (rejected.method_10262(candidate) <= 2.0D) {
                                return true;
                        }
                }
                return false;
        }

        /**
         * Builds the feet heights to test in one column: one below, at and one above the position
         * method_8598 returns for field_13203, then waterY + 4 down to waterY - 5. The
         * LinkedHashSet drops overlaps and keeps this order, which decides ties in the scan; at
         * most 13 positions result.
         */
        private Set<class_2338> collectShoreCandidateFeetPositions(ActionContext ctx, int x, int waterY, int z) {
                Set<class_2338> candidates = new LinkedHashSet<>();
                class_2338 topFeet = ctx.client.field_1687.method_8598(class_2902.class_2903.field_13203,
                                new class_2338(x, 0, z));
                for (int yAdjust = -1; yAdjust <= 1; yAdjust++) {
                        candidates.add(topFeet.method_10069(0, yAdjust, 0).method_10062());
                }
                for (int y = waterY + 4; y >= waterY - 5; y--) {
                        candidates.add(new class_2338(x, y, z));
                }
                return candidates;
        }

        /**
         * Squared horizontal distance from point to the segment from start to end, ignoring Y. The
         * projection t is clamped to 0..1; with start (0,0), end (10,0) and point (4,3), t is 0.4,
         * the closest point is (4,0) and the result is 9, while point (-2,1) clamps to t 0 and
         * gives 5. A segment with squared length up to 1e-6 falls back to the distance from start.
         */
        private double squaredDistanceToSegmentXZ(class_243 point, class_243 start, class_243 end) {
                double segX = end.field_1352 - start.field_1352;
                double segZ = end.field_1350 - start.field_1350;
                double segLenSq = (segX * segX) + (segZ * segZ);
                if (segLenSq <= 1.0E-6D) {
                        double dx = point.field_1352 - start.field_1352;
                        double dz = point.field_1350 - start.field_1350;
                        return (dx * dx) + (dz * dz);
                }

                double pointX = point.field_1352 - start.field_1352;
                double pointZ = point.field_1350 - start.field_1350;
                double t = Math.clamp(((pointX * segX) + (pointZ * segZ)) / segLenSq, 0.0D, 1.0D);
                double closestX = start.field_1352 + (segX * t);
                double closestZ = start.field_1350 + (segZ * t);
                double dx = point.field_1352 - closestX;
                double dz = point.field_1350 - closestZ;
                return (dx * dx) + (dz * dz);
        }

        /**
         * Picks the water point to cast at, moving back from the target toward the eye. Distances
         * are sampled from min(11.75, distance to target) down to MIN_CAST_SAMPLE_DISTANCE, and
         * each sample column at the target's Y is resolved. The first sample within MAX_CAST_RANGE
         * and in line of sight is returned, so the farthest visible water along the line wins; the
         * first in-range sample without sight becomes the fallback.
         */
        private class_243 findCastTarget(ActionContext ctx, class_243 origin, class_243 desiredTarget) {
                if (ctx.client.field_1687 == null || origin == null || desiredTarget == null) {
                        return null;
                }

                class_243 delta = desiredTarget.method_1020(origin);
                // A target at the origin needs no search and is returned as it is.
                if (delta.method_1027() <= 1.0E-6D) {
                        return desiredTarget;
                }

                class_243 direction = delta.method_1029();
                class_2338 desiredColumn = class_2338.method_49638(desiredTarget);
                double maxDistance = Math.min(11.75D, origin.method_1022(desiredTarget));
                class_243 fallbackTarget = null;

                for (double sampleDistance = Math.max(MIN_CAST_SAMPLE_DISTANCE,
                                maxDistance); sampleDistance >= MIN_CAST_SAMPLE_DISTANCE; sampleDistance -= CAST_SAMPLE_STEP) {
                        class_243 sample = origin.method_1019(direction.method_1021(sampleDistance));
                        FishingSupport.FishingTarget candidate = FishingSupport.resolveFishingTarget(
                                        ctx.client.field_1687,
                                        new class_2338(
                                                        class_3532.method_15357(sample.field_1352),
                                                        desiredColumn.method_10264(),
                                                        class_3532.method_15357(sample.field_1350)));
                        if (candidate == null) {
                                continue;
                        }
                        if (origin.method_1022(candidate.aimTarget()) > MAX_CAST_RANGE) {
                                continue;
                        }
                        if (fallbackTarget == null) {
                                fallbackTarget = candidate.aimTarget();
                        }
                        if (hasLineOfSight(ctx, origin, candidate.aimTarget())) {
                                return candidate.aimTarget();
                        }
                }

                // After the loop, an in-range target is used when it is visible or when no sample
                // qualified; out of range, the fallback is returned, which may be null. Example: a
                // target 15 away with no valid sample returns null, and tick walks to a stand
                // spot.
                if (origin.method_1022(desiredTarget) <= MAX_CAST_RANGE) {
                        return hasLineOfSight(ctx, origin, desiredTarget) || fallbackTarget == null ? desiredTarget
                                        : fallbackTarget;
                }

                return fallbackTarget;
        }

        /**
         * A feet position is standable when method_1110 is false for the method_26220 result of
         * the block below and true for the feet and head blocks, and neither the feet nor the head
         * fluid matches field_15517.
         */
        private boolean isStandableAt(ActionContext ctx, class_2338 feetPos) {
                if (ctx.client.field_1687 == null || feetPos == null) {
                        return false;
                }

                class_2338 groundPos = feetPos.method_10074();
                class_2338 headPos = feetPos.method_10084();
                class_2680 groundState = ctx.client.field_1687.method_8320(groundPos);
                class_2680 feetState = ctx.client.field_1687.method_8320(feetPos);
                class_2680 headState = ctx.client.field_1687.method_8320(headPos);
                if (groundState.method_26220(ctx.client.field_1687, groundPos).method_1110()) {
                        return false;
                }
                if (!feetState.method_26220(ctx.client.field_1687, feetPos).method_1110()) {
                        return false;
                }
                if (!headState.method_26220(ctx.client.field_1687, headPos).method_1110()) {
                        return false;
                }
                return !feetState.method_26227().method_15767(class_3486.field_15517)
                                && !headState.method_26227().method_15767(class_3486.field_15517);
        }

        /**
         * Arrival needs the horizontal distance to the spot's center, measured at the player's own
         * height, within STAND_SPOT_REACH_DIST, a height difference within 1.1, and method_24828
         * true for the player.
         */
        private boolean isAtStandSpot(ActionContext ctx, class_2338 feetPos) {
                if (ctx.client.field_1724 == null || feetPos == null) {
                        return false;
                }

                class_243 center = class_243.method_24953(feetPos);
                double horizontal = ctx.client.field_1724.method_19538()
                                .method_1022(new class_243(center.field_1352, ctx.client.field_1724.method_23318(),
                                                center.field_1350));
                double vertical = Math.abs(ctx.client.field_1724.method_23318() - center.field_1351);
                return horizontal <= STAND_SPOT_REACH_DIST
                                && vertical <= 1.1D
                                && ctx.client.field_1724.method_24828();
        }

        /**
         * A spot counts as shoreline when any neighbouring column from field_11062 yields a water
         * surface through findNearbySurfaceWater; the scan stops at the first match.
         */
        private boolean isShorelineSpot(ActionContext ctx, class_2338 feetPos) {
                if (ctx.client.field_1687 == null || feetPos == null) {
                        return false;
                }

                for (class_2350 direction : class_2350.class_2353.field_11062) {
                        class_2338 adjacentColumn = feetPos.method_10093(direction);
                        class_2338 nearbySurface = findNearbySurfaceWater(ctx, adjacentColumn, feetPos.method_10264());
                        if (nearbySurface != null) {
                                return true;
                        }
                }
                return false;
        }

        /**
         * Probes the column from one above feet height down to three below (five probes) and
         * returns the first position WaterSurfaceSupport resolves, or null.
         */
        private class_2338 findNearbySurfaceWater(ActionContext ctx, class_2338 column, int feetY) {
                if (ctx.client.field_1687 == null || column == null) {
                        return null;
                }
                for (int y = feetY + 1; y >= feetY - 3; y--) {
                        class_2338 probe = new class_2338(column.method_10263(), y, column.method_10260());
                        class_2338 surface = WaterSurfaceSupport.resolveDirectWaterSurfaceBlock(ctx.client.field_1687, probe);
                        if (surface != null) {
                                return surface;
                        }
                }
                return null;
        }

        /**
         * Casts a ray from eyePos to target with the field_17558 and field_1348 modes and the
         * player as context entity; sight is clear when there is no hit or the hit type is
         * field_1333.
         */
        private boolean hasLineOfSight(ActionContext ctx, class_243 eyePos, class_243 target) {
                if (ctx.client.field_1687 == null || ctx.client.field_1724 == null) {
                        return false;
                }

                class_3965 hit = ctx.client.field_1687.method_17742(new class_3959(
                                eyePos,
                                target,
                                class_3959.class_3960.field_17558,
                                class_3959.class_242.field_1348,
                                ctx.client.field_1724));
                return hit == null || hit.method_17783() == class_239.class_240.field_1333;
        }

        /**
         * Turns a target into yaw, pitch and a face point. Yaw is atan2(-dx, dz) in degrees, so a
         * target along +z gives 0 and one along +x gives -90. The face point is the origin plus
         * AIM_FACE_DISTANCE along directionFromYawPitch, which uses the same conventions.
         */
        private ThrowAim computeAim(class_243 origin, class_243 target) {
                double dx = target.field_1352 - origin.field_1352;
                double dy = target.field_1351 - origin.field_1351;
                double dz = target.field_1350 - origin.field_1350;
                double horizontalDistance = Math.sqrt((dx * dx) + (dz * dz));

                float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
                float pitch = computePitch(horizontalDistance, dy);
                class_243 faceTarget = origin.method_1019(directionFromYawPitch(yaw, pitch).method_1021(AIM_FACE_DISTANCE));
                return new ThrowAim(faceTarget, yaw, pitch);
        }

        /**
         * Solves for the low-arc launch angle with speed ROD_LAUNCH_POWER and gravity
         * ROD_LAUNCH_GRAVITY. Example: distance 8 and vertical -1 give discriminant 0.1296 - 0.03
         * × (1.92 - 0.72) = 0.0936, tangent (0.36 - 0.306) / 0.24 ≈ 0.225, and pitch ≈ -12.7. A
         * negative pitch points upward, as directionFromYawPitch shows.
         */
        private float computePitch(double horizontalDistance, double verticalDistance) {
                final double gravity = ROD_LAUNCH_GRAVITY;
                // The floor on distance keeps the division below finite for a target straight
                // above or below.
                double distance = Math.max(horizontalDistance, 1.0E-4D);

                double speedSquared = ROD_LAUNCH_POWER * ROD_LAUNCH_POWER;
                double discriminant = speedSquared * speedSquared
                                - gravity * (gravity * distance * distance + 2.0D * verticalDistance * speedSquared);
                // Out of reach at this speed, so the aim falls back to the straight line; for
                // example distance 20 at equal height gives a negative discriminant and pitch 0.
                if (discriminant < 0.0D) {
                        double fallbackPitch = Math.atan2(verticalDistance, distance);
                        return (float) Math.toDegrees(-fallbackPitch);
                }

                double sqrt = Math.sqrt(discriminant);
                double lowArcTangent = (speedSquared - sqrt) / (gravity * distance);
                return (float) -Math.toDegrees(Math.atan(lowArcTangent));
        }

        /**
         * Unit vector for yaw and pitch in degrees: yaw 0 with pitch 0 gives (0, 0, 1), yaw -90
         * gives (1, 0, 0), and a negative pitch gives positive y.
         */
        private class_243 directionFromYawPitch(float yaw, float pitch) {
                double yawRad = Math.toRadians(yaw);
                double pitchRad = Math.toRadians(pitch);
                double x = -Math.sin(yawRad) * Math.cos(pitchRad);
                double y = -Math.sin(pitchRad);
                double z = Math.cos(yawRad) * Math.cos(pitchRad);
                return new class_243(x, y, z);
        }

        /**
         * Writes timed progress into the current FishingState through withTimedProgress; does
         * nothing when no state is held, such as after cancel has cleared it.
         */
        private void publishProgress(ActionContext ctx, class_243 anchor, int current, int total, float ratio,
                        int remainingTicks) {
                FishingState state = ctx.getActionState(FishingState.class);
                if (state == null) {
                        return;
                }

                ctx.setActionState(state.withTimedProgress(anchor, current, total, ratio, remainingTicks));
        }

        /**
         * Queues work through server.execute on the server from method_1576. When that is null
         * nothing is queued, and tickActiveBobber still reels in after the delay. The queued task
         * looks the player up by UUID through method_3760().method_14602 and runs the version
         * bridge's forceFishingCatch on that player's field_7513 hook when both exist.
         */
        private void forceCatchOnServer(ActionContext ctx) {
                if (ctx.client.method_1576() == null || ctx.client.field_1724 == null) {
                        return;
                }

                MinecraftServer server = ctx.client.method_1576();
                UUID playerUuid = ctx.client.field_1724.method_5667();
                server.execute(() -> {
                        class_3222 serverPlayer = server.method_3760().method_14602(playerUuid);
                        if (serverPlayer == null || serverPlayer.field_7513 == null) {
                                return;
                        }
                        ctx.getVersionBridge().forceFishingCatch(serverPlayer.field_7513);
                });
        }

        /**
         * Ends the action after the bobber had been in water and its hook is gone, with the same
         * clearing steps and order as cancel.
         */
        private void finishFishing(ActionContext ctx) {
                ctx.stopMovement();
                this.pathApproach.reset();
                resetLocalState();
                ctx.clearActionState();
                ctx.requestActionComplete();
        }

        /**
         * Aim result: the face point for setFaceTarget plus the yaw and pitch compared against the
         * player's rotation.
         */
        private record ThrowAim(class_243 faceTarget, float yaw, float pitch) {
        }

        /**
         * Candidate feet position with its score; lower scores win.
         */
        private record ShoreCandidate(class_2338 pos, double score) {
        }
}
