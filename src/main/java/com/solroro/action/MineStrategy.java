/*
 * Drives one mining action per client tick from the action state held in ActionContext. A
 * MineState is a queue of block positions that are walked to, broken and advanced through by
 * index. A TunnelMineState is a floor path dug one segment at a time. Each tunnel tick takes the
 * first step that still applies: reach the stand, fill missing floor support, seal fluid, dig
 * profile blocks, wait out falling blocks, place a pending torch, then walk onto the segment and
 * move to the next one. Dig progress, the active tunnel block, placement cooldown ages and the
 * captured tool slot persist across ticks, and cancel resets all of them.
 */
package com.solroro.action;

import com.solroro.debug.MineLog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1540;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2346;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3610;
import net.minecraft.class_3965;
import net.minecraft.class_8810;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One-shot mining strategy.
 *
 * Start ActionState: MineState — list of target block coordinates and the current index.
 * Each tick, mine the current block in the list. Once all blocks are broken,
 * finish the task. A TunnelMineState instead runs tunnel mining segment by segment.
 *
 * Movement: walks toward a queued target that is more than 5 blocks away using the
 * path approach. Mining begins only when close enough.
 * If a target moves out of reach mid-mining, restart the approach.
 */
final class MineStrategy implements ActionStrategy {
	private static final Logger LOGGER = LoggerFactory.getLogger("SolroRo/Dig");

	/**
	 * Reach distance passed to the path approach when walking to an out-of-range block.
	 */
	private static final double BLOCK_APPROACH_REACH_DIST = 0.95;

	/**
	 * Horizontal tolerance for treating the player as standing on a tunnel stand position.
	 */
	private static final double TUNNEL_STAND_REACH_DIST = 0.45;
	/**
	 * Allowed gap between the player's feet height and the stand block's integer y. A player at y
	 * 64.5 still counts for a stand block at y 64 (gap 0.5), while one at 65.0 does not.
	 */
	private static final double TUNNEL_STAND_VERTICAL_TOLERANCE = 0.9;
	/**
	 * Greatest distance from the player position to a target block centre at which tunnel digging
	 * proceeds. Beyond it, tickTunnelDigTarget only stops and faces the block, without walking.
	 */
	private static final double TUNNEL_ACTION_RANGE = 4.75;
	/**
	 * Minimum ticks between placement attempts. It is checked together with
	 * TUNNEL_PLACE_ACTION_INTERVAL_TICKS, so the larger of the two sets the real gap.
	 */
	private static final int TUNNEL_PLACE_RETRY_COOLDOWN_TICKS = 4;
	/**
	 * Ticks after a placement before another may run. A placement at player age 100 sets the retry
	 * age to 104 and the action age to 107, so the next placement comes no earlier than age 107.
	 */
	private static final int TUNNEL_PLACE_ACTION_INTERVAL_TICKS = 7;
	/**
	 * Cells above each profile column scanned for unsupported falling blocks: dy runs from 0 to 5,
	 * six cells in all. The value also adds to the top of the entity scan box.
	 */
	private static final int TUNNEL_FALLING_SCAN_HEIGHT = 5;
	/**
	 * Order in which neighbour sides are tried in findTunnelSupportPlan; the first side whose
	 * neighbour is solid is used.
	 */
	private static final List<class_2350> TUNNEL_SUPPORT_SIDE_PRIORITY = List.of(
			class_2350.field_11036,
			class_2350.field_11043,
			class_2350.field_11035,
			class_2350.field_11034,
			class_2350.field_11039,
			class_2350.field_11033
	);
	/**
	 * Block kinds tried in this order as filler for supports and fluid seals. A later kind is
	 * considered only when no stack of an earlier kind is found in slots 0-35.
	 */
	private static final List<class_2248> TUNNEL_FILL_BLOCK_PRIORITY = List.of(
			class_2246.field_10566,
			class_2246.field_10445,
			class_2246.field_10340,
			class_2246.field_29031,
			class_2246.field_10115,
			class_2246.field_10508,
			class_2246.field_10474,
			class_2246.field_27165
	);

	/**
	 * True once method_2910 has been sent for the current target. Later ticks then send
	 * method_2902 until the target breaks, changes type or progress is reset.
	 */
	private boolean miningStarted = false;
	/**
	 * Block state read when digging began. It is compared each tick to notice the block being
	 * replaced by another type.
	 */
	private class_2680 stateWhenStarted;
	private final PathApproachController pathApproach = new PathApproachController();
	/** Tunnel block currently being dug; kept until it is cleared. */
	private class_2338 activeTunnelTarget;
	/**
	 * Player ages (field_6012) before which no block or torch placement is attempted. Every
	 * placement sets both fields, and cancel zeroes them.
	 */
	private int nextTunnelPlaceRetryAge = 0;
	private int nextTunnelPlaceActionAge = 0;
	/**
	 * Hotbar slot that was selected when tunnel mining first ticked; -1 until captured.
	 * restoreMiningToolSlot switches back to it after filler or torch placement changed the
	 * selection.
	 */
	private int preferredMiningHotbarSlot = -1;

	/**
	 * A present TunnelMineState takes precedence; the MineState path is not examined at all on
	 * such a tick.
	 */
	@Override
	public void tick(ActionContext ctx) {
		TunnelMineState tunnelState = ctx.getActionState(TunnelMineState.class);
		if (tunnelState != null) {
			tickTunnelMine(ctx, tunnelState);
			return;
		}

		MineState state = ctx.getActionState(MineState.class);
		// Auto-jump is off for queue mining and on for tunnels, so each branch sets it on every
		// tick.
		ctx.setAutoJumpAllowed(false);

		// This also covers the normal end. advanceToNextTarget pushes the index up to the queue
		// size, and the following tick lands here and calls cancel.
		if (ctx.client.field_1724 == null || ctx.client.field_1687 == null || state == null
				|| state.index() >= state.queue().size()) {
			LOGGER.debug("Dig queue exhausted or null, finishing");
			this.cancel(ctx);
			return;
		}

		// Target the block at the current queue index.
		List<class_2338> queue = state.queue();
		int index = state.index();
		class_2338 target = queue.get(index);
		class_243 blockCenter = class_243.method_24953(target);

		// Face the block immediately each tick — don't wait for movement completion.
		ctx.setFaceTarget(blockCenter);

		// Straight-line distance from the player position to the block centre. Beyond
		// ActionContext.ACTION_RANGE the player walks toward a spot next to the block.
		double blockDist = ctx.client.field_1724.method_19538().method_1022(blockCenter);
		if (blockDist > ActionContext.ACTION_RANGE) {
			class_243 approachPos = PathApproachController.computeAdjacentBlockApproachPosition(ctx, target);
			pathApproach.tick(ctx, approachPos, blockCenter, BLOCK_APPROACH_REACH_DIST);
			// Resetting here means a dig interrupted by walking restarts with a fresh method_2910
			// once the player is back in range.
			this.resetMiningProgress();
			return;
		}

		// Stand still and mine the block — don't move while digging.
		ctx.stopMovement();

		// The callback captures this tick's index. When the block at queue[2] of 5 is gone, it
		// stores index 3 and logs 3/5.
		tickDigTarget(ctx, target, () -> this.advanceToNextTarget(ctx, state, index, queue.size(), target), "Mine");
	}

	/**
	 * Runs at most one step per tick, in priority order. Any step that acts returns at once, so
	 * later steps run only after the earlier conditions hold on a fresh tick.
	 */
	private void tickTunnelMine(ActionContext ctx, TunnelMineState state) {
		ctx.setAutoJumpAllowed(true);

		if (ctx.client.field_1724 == null || ctx.client.field_1687 == null || ctx.client.field_1761 == null
				|| state.floorPath().isEmpty() || state.segment() >= state.floorPath().size()) {
			LOGGER.debug("Tunnel mining exhausted or null, finishing");
			MineLog.record("Tunnel", "Tunnel task finished");
			this.cancel(ctx);
			return;
		}

		// Captured once per task; cancel sets it back to -1 so the next task records its own tool
		// slot.
		if (preferredMiningHotbarSlot < 0) {
			preferredMiningHotbarSlot = ctx.client.field_1724.method_31548().field_7545;
		}

		int segment = state.segment();
		// In ADVANCE no support, fluid or dig checks run; the player only walks onto the cleared
		// segment.
		if (state.phase() == TunnelPhase.ADVANCE) {
			tickTunnelAdvance(ctx, state, segment);
			return;
		}

		// Work on a segment is done from the stand chosen by chooseStandBeforeSegment while facing
		// the segment origin. Until the player is there, only walking happens.
		class_2338 beforeStand = chooseStandBeforeSegment(ctx, state, segment);
		class_243 segmentLookTarget = class_243.method_24953(segmentOrigin(state, segment));
		if (!isPlayerAtTunnelStand(ctx, beforeStand)) {
			this.resetMiningProgress();
			this.tickTunnelDirectApproach(ctx, beforeStand, segmentLookTarget);
			return;
		}

		// Floor support filling comes before fluid sealing and digging. Each placement returns,
		// and the next tick re-checks from the top.
		class_2338 missingSupport = findMissingTunnelSupport(ctx, state, segment);
		if (missingSupport != null) {
			this.resetMiningProgress();
			this.tickTunnelSupportPlacement(ctx, missingSupport);
			return;
		}

		class_2338 blockingFluid = findBlockingTunnelFluid(ctx, state, segment);
		if (blockingFluid != null) {
			this.resetMiningProgress();
			this.tickTunnelFluidPlacement(ctx, blockingFluid);
			return;
		}

		// A placement step may have selected a filler or torch slot, so the tool slot is selected
		// again before any dig.
		this.restoreMiningToolSlot(ctx);

		List<class_2338> segmentTargets = collectTunnelSegmentTargets(ctx, state, segment);
		if (!segmentTargets.isEmpty()) {
			// The first entry is the active target while it is still mineable; otherwise it is the
			// first mineable profile cell in offset order.
			class_2338 target = segmentTargets.getFirst();
			tickTunnelDigTarget(ctx, target);
			return;
		}

		// With nothing left to dig, the segment waits while falling entities or unsupported
		// falling blocks are near, since they may drop into the cleared cells.
		if (hasTunnelFallingActivity(ctx, state, segment)) {
			this.resetMiningProgress();
			ctx.stopMovement();
			ctx.setFaceTarget(segmentLookTarget);
			return;
		}

		// null means a torch placement is waiting on the cooldown. Otherwise the returned state
		// has no pending torch for this segment and is used for the phase switch.
		TunnelMineState nextState = processPendingTunnelTorch(ctx, state, segment);
		if (nextState == null) {
			return;
		}
		this.resetMiningProgress();
		// Advancing in the same tick avoids an idle tick between clearing a segment and walking
		// onto it.
		ctx.setActionState(nextState.withPhase(TunnelPhase.ADVANCE));
		tickTunnelAdvance(ctx, nextState, segment);
	}

	/**
	 * Walks to the cell above the current floor entry while facing the next segment, and stores
	 * segment + 1 on arrival. With 3 floor entries, arriving at segment 2 stores 3, which equals
	 * the size, so the task completes here.
	 */
	private void tickTunnelAdvance(ActionContext ctx, TunnelMineState state, int segment) {
		if (segment < 0 || segment >= state.floorPath().size()) {
			ctx.requestActionComplete();
			return;
		}

		class_2338 segmentStand = state.floorPath().get(segment).method_10084();
		if (!isPlayerAtTunnelStand(ctx, segmentStand)) {
			this.tickTunnelDirectApproach(ctx, segmentStand, nextTunnelLookTarget(state, segment));
			return;
		}

		int nextSegment = segment + 1;
		// Only the segment changes here; the phase carried by the returned state decides what the
		// next tick does.
		ctx.setActionState(state.withSegment(nextSegment));
		this.resetMiningProgress();
		if (nextSegment >= state.floorPath().size()) {
			LOGGER.debug("Tunnel segment queue exhausted, finishing");
			MineLog.record("Tunnel", "Completed all tunnel segments");
			ctx.stopMovement();
			ctx.requestActionComplete();
		}
	}

	/**
	 * Keeps one block as activeTunnelTarget across ticks, so collectTunnelSegmentTargets returns
	 * it until it is broken rather than switching to another profile cell.
	 */
	private void tickTunnelDigTarget(ActionContext ctx, class_2338 target) {
		// If this is a new target, update the tracked state and reset mining.
		if (this.activeTunnelTarget == null || !this.activeTunnelTarget.equals(target)) {
			this.activeTunnelTarget = target.method_10062();
			this.resetMiningProgress();
		}
		class_243 blockCenter = class_243.method_24953(target);
		ctx.setFaceTarget(blockCenter);
		// Out of range the player is neither moved nor digging; it only stops and faces the block.
		if (ctx.client.field_1724.method_19538().method_1022(blockCenter) > TUNNEL_ACTION_RANGE) {
			ctx.stopMovement();
			return;
		}

		ctx.stopMovement();

		// On completion the active target is cleared, so the next tick picks the next mineable
		// profile cell.
		this.tickDigTarget(ctx, target, () -> {
			this.activeTunnelTarget = null;
			this.resetMiningProgress();
		}, "Tunnel");
	}

	/**
	 * Shared by queue and tunnel mining. Each tick it does one of three things: runs onComplete
	 * when the block is no longer mineable, sends method_2910 once to start, or sends method_2902
	 * to continue. After starting or continuing it calls method_6104 with field_5808.
	 */
	private void tickDigTarget(ActionContext ctx, class_2338 target, Runnable onComplete, String logChannel) {
		// Re-read the actual block state every tick — don't trust stale data from list construction.
		if (!this.isMineableTarget(ctx, target)) {
			onComplete.run();
			return;
		}

		// Block state changed — if a new mineable replacement is present, keep clearing it.
		if (this.miningStarted && this.stateWhenStarted != null) {
			class_2680 currentState = ctx.client.field_1687.method_8320(target);
			if (currentState.method_26215()) {
				onComplete.run();
				return;
			}
			// A different block type restarts the dig. miningStarted goes false, so the code below
			// sends a fresh method_2910 for the replacement in this same tick.
			if (currentState.method_26204() != this.stateWhenStarted.method_26204()) {
				LOGGER.debug("Block at {} changed from {} to {}; continuing to clear replacement",
						target, this.stateWhenStarted.method_26204().method_9518().getString(),
						currentState.method_26204().method_9518().getString());
				MineLog.record(logChannel, "Block changed at " + target + " from "
						+ this.stateWhenStarted.method_26204().method_9518().getString() + " to "
						+ currentState.method_26204().method_9518().getString() + "; continuing");
				this.stateWhenStarted = currentState;
				this.miningStarted = false;
			}
		}

		// Face picked by computeDirection from the player's offset to the block centre. It is
		// recomputed each tick, so it follows player movement.
		class_2350 face = computeDirection(ctx.client.field_1724.method_19538(), target);
		if (!this.miningStarted) {
			this.stateWhenStarted = ctx.client.field_1687.method_8320(target);
			boolean started = ctx.client.field_1761.method_2910(target, face);
			this.miningStarted = true;
			LOGGER.debug("Started digging block at {} (attackBlock returned {})", target, started);
			MineLog.record(logChannel, "Started digging " + target + " face=" + face + " attackBlock=" + started);
		} else {
			ctx.client.field_1761.method_2902(target, face);
		}
		ctx.client.field_1724.method_6104(class_1268.field_5808);
	}

	/**
	 * Picks the axis with the largest offset from the block centre, and y wins only when strictly
	 * largest. Player (10.5, 64, 3.5) and target (12, 64, 3) give dx -2, dy -0.5, dz 0, so x wins
	 * and negative dx returns field_11034.
	 */
	private class_2350 computeDirection(class_243 playerPos, class_2338 target) {
		double dx = playerPos.field_1352 - (target.method_10263() + 0.5);
		double dy = playerPos.field_1351 - (target.method_10264() + 0.5);
		double dz = playerPos.field_1350 - (target.method_10260() + 0.5);
		double absDx = Math.abs(dx), absDy = Math.abs(dy), absDz = Math.abs(dz);
		if (absDy > absDx && absDy > absDz) {
			return dy > 0 ? class_2350.field_11033 : class_2350.field_11036;
		}
		if (absDx > absDz) {
			return dx > 0 ? class_2350.field_11039 : class_2350.field_11034;
		}
		return dz > 0 ? class_2350.field_11043 : class_2350.field_11035;
	}

	/**
	 * Resets each per-task field and clears the action state before requesting completion. The
	 * same strategy instance then starts the next task with no leftover dig, target, cooldown or
	 * tool slot.
	 */
	@Override
	public void cancel(ActionContext ctx) {
		ctx.stopMovement();
		this.pathApproach.reset();
		ctx.clearActionState();
		this.resetMiningProgress();
		this.activeTunnelTarget = null;
		this.nextTunnelPlaceRetryAge = 0;
		this.nextTunnelPlaceActionAge = 0;
		this.preferredMiningHotbarSlot = -1;
		ctx.requestActionComplete();
	}

	/**
	 * Progress is logged as index + 1 of queueSize. The last block of a 4-entry queue reports 4/4
	 * and leaves the index at 4, which the next tick treats as finished.
	 */
	private void advanceToNextTarget(ActionContext ctx, MineState state, int index, int queueSize, class_2338 target) {
		LOGGER.debug("Block at {} broken, advancing to next ({}/{})", target, index + 1, queueSize);
		MineLog.record("Mine", "Completed " + target + "; advancing to " + (index + 1) + "/" + queueSize);
		ctx.setActionState(state.withIndex(index + 1));
		this.resetMiningProgress();
	}

	private void resetMiningProgress() {
		this.miningStarted = false;
		this.stateWhenStarted = null;
	}

	/**
	 * A target counts as mineable when it is not method_26215 and its method_26214 value is zero
	 * or more. A negative value, a missing world or a null target all return false, and the caller
	 * then completes that target.
	 */
	private boolean isMineableTarget(ActionContext ctx, class_2338 target) {
		if (ctx.client.field_1687 == null || target == null) {
			return false;
		}
		class_2680 state = ctx.client.field_1687.method_8320(target);
		return !state.method_26215() && state.method_26214(ctx.client.field_1687, target) >= 0.0f;
	}

	/**
	 * The cell above the floor entry at that index. It is both the stand cell used when advancing
	 * and the anchor for profile offsets.
	 */
	private class_2338 segmentOrigin(TunnelMineState state, int segment) {
		return state.floorPath().get(segment).method_10084();
	}

	/**
	 * Clamped to the last segment: with 4 floor entries, segment 3 looks at its own origin rather
	 * than reading past the end.
	 */
	private class_243 nextTunnelLookTarget(TunnelMineState state, int segment) {
		int lookSegment = Math.min(segment + 1, state.floorPath().size() - 1);
		return class_243.method_24953(this.segmentOrigin(state, lookSegment));
	}

	/**
	 * For later segments the stand is the previous segment's origin. For segment 0 it steps from
	 * the first floor entry against the inferred forward direction, shifts by -verticalStep and
	 * takes the cell above. If that cell is not standable, or no direction is found, the player's
	 * current block position is used.
	 */
	private class_2338 chooseStandBeforeSegment(ActionContext ctx, TunnelMineState state, int segment) {
		if (segment > 0) {
			return state.floorPath().get(segment - 1).method_10084().method_10062();
		}

		class_2350 forward = this.inferTunnelForward(ctx, state);
		if (forward == null) {
			return ctx.client.field_1724.method_24515().method_10062();
		}

		class_2338 firstFloor = state.floorPath().getFirst();
		class_2338 stand = firstFloor.method_10093(forward.method_10153()).method_10069(0, -state.verticalStep(), 0)
				.method_10084().method_10062();
		return this.isTunnelStandableAt(ctx, stand) ? stand : ctx.client.field_1724.method_24515().method_10062();
	}

	/**
	 * Direction comes from the first two floor entries. When there is only one entry, or both
	 * share x and z, the player's method_5735 is used; null results only without a player.
	 */
	private class_2350 inferTunnelForward(ActionContext ctx, TunnelMineState state) {
		if (state.floorPath().size() >= 2) {
			class_2350 direction = directionFromHorizontalDelta(
					state.floorPath().get(1).method_10263() - state.floorPath().get(0).method_10263(),
					state.floorPath().get(1).method_10260() - state.floorPath().get(0).method_10260()
			);
			if (direction != null) {
				return direction;
			}
		}
		return ctx.client.field_1724 == null ? null : ctx.client.field_1724.method_5735();
	}

	/**
	 * The larger horizontal change wins and ties go to x. (1, 1) gives field_11034, (0, -2) gives
	 * field_11043, and (0, 0) gives null.
	 */
	private class_2350 directionFromHorizontalDelta(int dx, int dz) {
		if (Math.abs(dx) >= Math.abs(dz) && dx != 0) {
			return dx > 0 ? class_2350.field_11034 : class_2350.field_11039;
		}
		if (dz != 0) {
			return dz > 0 ? class_2350.field_11035 : class_2350.field_11043;
		}
		return null;
	}

	/**
	 * Horizontal distance puts the stand centre at the player's own height, so only x and z count.
	 * Player (10.8, 64.3, 5.5) at stand (10, 64, 5) is 0.3 off horizontally and 0.3 vertically, so
	 * it counts.
	 */
	private boolean isPlayerAtTunnelStand(ActionContext ctx, class_2338 standPos) {
		if (ctx.client.field_1724 == null || standPos == null) {
			return false;
		}
		class_243 standCenter = new class_243(
				standPos.method_10263() + 0.5,
				ctx.client.field_1724.method_23318(),
				standPos.method_10260() + 0.5
		);
		double horizontalDist = ctx.client.field_1724.method_19538().method_1022(standCenter);
		double verticalDist = Math.abs(ctx.client.field_1724.method_23318() - standPos.method_10264());
		return horizontalDist <= TUNNEL_STAND_REACH_DIST && verticalDist <= TUNNEL_STAND_VERTICAL_TOLERANCE;
	}

	/**
	 * Uses the same horizontal and vertical tolerances as isPlayerAtTunnelStand. When they are met
	 * it stops and faces lookTarget; otherwise it moves straight toward the stand centre without a
	 * path search.
	 */
	private boolean tickTunnelDirectApproach(ActionContext ctx, class_2338 standPos, class_243 lookTarget) {
		if (ctx.client.field_1724 == null || standPos == null) {
			return false;
		}
		class_243 walkTarget = new class_243(
				standPos.method_10263() + 0.5,
				standPos.method_10264(),
				standPos.method_10260() + 0.5
		);
		double horizontalDist = ctx.client.field_1724.method_19538().method_1022(
				new class_243(walkTarget.field_1352, ctx.client.field_1724.method_23318(), walkTarget.field_1350)
		);
		double verticalDist = Math.abs(ctx.client.field_1724.method_23318() - walkTarget.field_1351);
		if (horizontalDist <= TUNNEL_STAND_REACH_DIST && verticalDist <= TUNNEL_STAND_VERTICAL_TOLERANCE) {
			ctx.stopMovement();
			ctx.setFaceTarget(lookTarget);
			return true;
		}

		// Walk straight toward the stand position, which is the player's foot
		// position above the floor, as in isPlayerAtTunnelStand().
		ctx.moveToward(walkTarget, lookTarget != null ? lookTarget : walkTarget);
		return false;
	}

	/**
	 * Returns only the active target while it stays inside this segment's profile and is mineable,
	 * so one dig continues across ticks. Otherwise it returns every mineable profile cell in
	 * offset order.
	 */
	private List<class_2338> collectTunnelSegmentTargets(ActionContext ctx, TunnelMineState state, int segment) {
		if (activeTunnelTarget != null
				&& isTargetInTunnelSegment(state, segment, activeTunnelTarget)
				&& this.isMineableTarget(ctx, activeTunnelTarget)) {
			return List.of(activeTunnelTarget);
		}

		List<class_2338> targets = new ArrayList<>();
		class_2338 origin = this.segmentOrigin(state, segment);
		for (class_2338 offset : this.tunnelProfileOffsets(state)) {
			class_2338 target = origin.method_10081(offset).method_10062();
			if (this.isMineableTarget(ctx, target)) {
				targets.add(target);
			}
		}
		return targets;
	}

	/**
	 * Compares target with the origin plus each profile offset; segment indexes outside the floor
	 * path never match.
	 */
	private boolean isTargetInTunnelSegment(TunnelMineState state, int segment, class_2338 target) {
		if (target == null || segment < 0 || segment >= state.floorPath().size()) {
			return false;
		}
		class_2338 origin = this.segmentOrigin(state, segment);
		for (class_2338 offset : this.tunnelProfileOffsets(state)) {
			if (origin.method_10081(offset).equals(target)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * An empty profile falls back to a one-entry list holding field_10980, so each segment still
	 * has one cell to dig, support and scan.
	 */
	private List<class_2338> tunnelProfileOffsets(TunnelMineState state) {
		return state.profileOffsets().isEmpty() ? List.of(class_2338.field_10980) : state.profileOffsets();
	}

	/**
	 * Returns the first position, in collectTunnelSupportPositions order, for which
	 * needsTunnelSupport holds; null means the floor is complete.
	 */
	private class_2338 findMissingTunnelSupport(ActionContext ctx, TunnelMineState state, int segment) {
		for (class_2338 supportPos : this.collectTunnelSupportPositions(state, segment)) {
			if (this.needsTunnelSupport(ctx, supportPos)) {
				return supportPos.method_10062();
			}
		}
		return null;
	}

	/**
	 * Keeps offsets whose method_10264 part is zero and moves them onto the floor entry's level,
	 * deduplicated in order. Offsets (0,0,0), (0,1,0) and (1,0,0) yield the floor entry and the
	 * entry plus (1,0,0); with no such offset the floor entry alone is returned.
	 */
	private List<class_2338> collectTunnelSupportPositions(TunnelMineState state, int segment) {
		if (segment < 0 || segment >= state.floorPath().size()) {
			return List.of();
		}
		class_2338 floorBase = state.floorPath().get(segment);
		LinkedHashSet<class_2338> supports = new LinkedHashSet<>();
		for (class_2338 offset : this.tunnelProfileOffsets(state)) {
			if (offset.method_10264() == 0) {
				supports.add(new class_2338(floorBase.method_10263() + offset.method_10263(), floorBase.method_10264(),
						floorBase.method_10260() + offset.method_10260()));
			}
		}
		if (supports.isEmpty()) {
			supports.add(floorBase);
		}
		return new ArrayList<>(supports);
	}

	/**
	 * A support is needed where the block is method_45474 or has an empty method_26220 shape.
	 * isTunnelPassable uses the same test, and isSolidTunnelGround uses its negation.
	 */
	private boolean needsTunnelSupport(ActionContext ctx, class_2338 supportPos) {
		if (ctx.client.field_1687 == null || supportPos == null) {
			return false;
		}
		class_2680 state = ctx.client.field_1687.method_8320(supportPos);
		return state.method_45474() || state.method_26220(ctx.client.field_1687, supportPos).method_1110();
	}

	/**
	 * Placement chosen for one support cell: the clicked block and side, the hit point, the filler
	 * slot and stack, and whether placePos itself is clicked because no solid neighbour was found.
	 */
	private record TunnelSupportPlan(
			class_2338 placePos,
			class_2338 supportPos,
			class_2350 side,
			class_243 hitPos,
			int slot,
			class_1799 stack,
			boolean directAirPlacement
	) {
	}

	/**
	 * Hotbar slot holding filler blocks, plus the stack read from it when it was chosen.
	 * ensureTunnelFillSlotReady compares against that stack.
	 */
	private record TunnelFillSlot(int slot, class_1799 stack) {
	}

	private record TunnelTorchSlot(int slot) {
	}

	/**
	 * Walks positions from TunnelMiningGeometry.collectTunnelFluidCheckPositions in order and
	 * returns the first one holding fluid in a passable cell.
	 */
	private class_2338 findBlockingTunnelFluid(ActionContext ctx, TunnelMineState state, int segment) {
		if (ctx.client.field_1687 == null) {
			return null;
		}
		for (class_2338 candidate : TunnelMiningGeometry.collectTunnelFluidCheckPositions(state, segment)) {
			if (hasBlockingTunnelFluid(ctx, candidate)) {
				return candidate.method_10062();
			}
		}
		return null;
	}

	/**
	 * Fluid counts as blocking only where the cell is also passable (method_45474 or empty shape);
	 * fluid in a solid cell is ignored.
	 */
	private boolean hasBlockingTunnelFluid(ActionContext ctx, class_2338 pos) {
		if (ctx.client.field_1687 == null || pos == null) {
			return false;
		}
		class_2680 state = ctx.client.field_1687.method_8320(pos);
		class_3610 fluidState = state.method_26227();
		return !fluidState.method_15769()
				&& (state.method_45474() || state.method_26220(ctx.client.field_1687, pos).method_1110());
	}

	/**
	 * Handles at most one torch per segment, placed on top of the floor block. Every outcome
	 * except the cooldown wait clears the pending flag, so a skipped or failed placement is not
	 * retried. Returns null only while waiting, and the state unchanged when nothing is pending.
	 */
	private TunnelMineState processPendingTunnelTorch(ActionContext ctx, TunnelMineState state, int segment) {
		if (!state.hasPendingTorchSegment(segment)) {
			return state;
		}

		class_2338 torchPos = state.floorPath().get(segment).method_10084();
		class_2338 supportPos = torchPos.method_10074();
		if (ctx.client.field_1687 == null || ctx.client.field_1724 == null) {
			return this.clearPendingTunnelTorch(ctx, state, segment,
					"Skipping torch placement because context is incomplete");
		}

		class_2680 torchState = ctx.client.field_1687.method_8320(torchPos);
		if (this.isPlacedTunnelTorch(torchState)) {
			return this.clearPendingTunnelTorch(ctx, state, segment, "Torch already present at " + torchPos);
		}
		if (!torchState.method_45474() && !torchState.method_26220(ctx.client.field_1687, torchPos).method_1110()) {
			return this.clearPendingTunnelTorch(ctx, state, segment,
					"Skipping torch placement because " + torchPos + " is occupied");
		}
		if (!this.isSolidTunnelGround(ctx, supportPos)) {
			return this.clearPendingTunnelTorch(ctx, state, segment,
					"Skipping torch placement because support is missing at " + supportPos);
		}

		TunnelTorchSlot torchSlot = this.findTunnelTorchSlot(ctx);
		if (torchSlot == null) {
			return this.clearPendingTunnelTorch(ctx, state, segment,
					"Skipping torch placement at " + torchPos + " because no torch was found");
		}

		ctx.stopMovement();
		ctx.setFaceTarget(class_243.method_24953(torchPos));
		int playerAge = Math.max(0, ctx.client.field_1724.field_6012);
		// Both cooldowns must have passed. Waiting returns null, so tickTunnelMine stops for this
		// tick with the torch still pending.
		if (playerAge < nextTunnelPlaceRetryAge || playerAge < nextTunnelPlaceActionAge) {
			return null;
		}

		// Selecting the torch slot changes the held item; restoreMiningToolSlot selects the tool
		// again before the next dig.
		ctx.client.field_1724.method_31548().field_7545 = torchSlot.slot();
		ctx.getVersionBridge().syncSelectedSlot(ctx.client);
		// The click aims at the top centre of the support block (y + 1.0) on side field_11036.
		class_1269 result = ctx.client.field_1761.method_2896(
				ctx.client.field_1724,
				class_1268.field_5808,
				new class_3965(
						new class_243(
								supportPos.method_10263() + 0.5,
								supportPos.method_10264() + 1.0,
								supportPos.method_10260() + 0.5
						),
						class_2350.field_11036,
						supportPos,
						false
				)
		);
		ctx.client.field_1724.method_6104(class_1268.field_5808);
		nextTunnelPlaceRetryAge = playerAge + TUNNEL_PLACE_RETRY_COOLDOWN_TICKS;
		nextTunnelPlaceActionAge = playerAge + TUNNEL_PLACE_ACTION_INTERVAL_TICKS;
		return this.clearPendingTunnelTorch(ctx, state, segment,
				"Torch placement at " + torchPos + " returned " + result);
	}

	/**
	 * Writes the state back only when withoutPendingTorchSegment returns a different instance. The
	 * result is returned for tickTunnelMine to continue with.
	 */
	private TunnelMineState clearPendingTunnelTorch(ActionContext ctx, TunnelMineState state, int segment,
			String logMessage) {
		if (logMessage != null && !logMessage.isBlank()) {
			MineLog.record("Tunnel", logMessage);
		}
		TunnelMineState nextState = state.withoutPendingTorchSegment(segment);
		if (nextState != state) {
			ctx.setActionState(nextState);
		}
		return nextState;
	}

	/**
	 * Cancels the task when no filler exists, no plan can be built or the slot cannot be readied.
	 * Otherwise it places at most one block per cooldown window and lets the next tick re-check
	 * the support.
	 */
	private boolean tickTunnelSupportPlacement(ActionContext ctx, class_2338 placePos) {
		TunnelFillSlot fillSlot = this.findTunnelFillSlot(ctx);
		if (fillSlot == null) {
			LOGGER.warn("Stopping tunnel mining because no support blocks are available for {}", placePos);
			MineLog.record("Tunnel", "Stopping because no support blocks are available for " + placePos);
			this.cancel(ctx);
			return false;
		}

		TunnelSupportPlan plan = this.findTunnelSupportPlan(ctx, placePos, fillSlot);
		if (plan == null) {
			LOGGER.warn("Stopping tunnel mining because no placement face exists for support {}", placePos);
			MineLog.record("Tunnel", "Stopping because no placement face exists for support " + placePos);
			this.cancel(ctx);
			return false;
		}

		// Slot selection happens before the cooldown wait, so the filler stays selected while
		// waiting.
		if (!this.ensureTunnelFillSlotReady(ctx, plan)) {
			LOGGER.warn("Stopping tunnel mining because support blocks ran out while filling {}", placePos);
			MineLog.record("Tunnel", "Stopping because support blocks ran out while filling " + placePos);
			this.cancel(ctx);
			return false;
		}

		ctx.stopMovement();
		ctx.setFaceTarget(class_243.method_24953(placePos));
		int playerAge = Math.max(0, ctx.client.field_1724.field_6012);
		if (playerAge < nextTunnelPlaceRetryAge || playerAge < nextTunnelPlaceActionAge) {
			return true;
		}

		class_1269 result = ctx.client.field_1761.method_2896(ctx.client.field_1724, class_1268.field_5808,
				new class_3965(plan.hitPos(), plan.side(), plan.supportPos(), false));
		ctx.client.field_1724.method_6104(class_1268.field_5808);
		nextTunnelPlaceRetryAge = playerAge + TUNNEL_PLACE_RETRY_COOLDOWN_TICKS;
		nextTunnelPlaceActionAge = playerAge + TUNNEL_PLACE_ACTION_INTERVAL_TICKS;
		LOGGER.debug("Tunnel support placement at {} via {} returned {}", placePos,
			plan.directAirPlacement() ? "air" : plan.supportPos(), result);
		MineLog.record("Tunnel", "Support placement at " + placePos + " via "
			+ (plan.directAirPlacement() ? "air" : plan.supportPos()) + " side=" + plan.side()
			+ " result=" + result);
		return true;
	}

	/**
	 * No plan or slot selection is made here; DirectBlockPlacement.placeNow gets the cell and the
	 * filler stack. Only OUT_OF_BLOCKS ends the task, and other results leave the next tick to
	 * re-check the fluid.
	 */
	private boolean tickTunnelFluidPlacement(ActionContext ctx, class_2338 placePos) {
		TunnelFillSlot fillSlot = this.findTunnelFillSlot(ctx);
		if (fillSlot == null) {
			LOGGER.warn("Stopping tunnel mining because no sealing blocks are available for {}", placePos);
			MineLog.record("Tunnel", "Stopping because no sealing blocks are available for " + placePos);
			this.cancel(ctx);
			return false;
		}

		ctx.stopMovement();
		ctx.setFaceTarget(class_243.method_24953(placePos));
		int playerAge = Math.max(0, ctx.client.field_1724.field_6012);
		if (playerAge < nextTunnelPlaceRetryAge || playerAge < nextTunnelPlaceActionAge) {
			return true;
		}

		DirectBlockPlacement.Result result = DirectBlockPlacement.placeNow(
				ctx,
				placePos,
				fillSlot.stack()
		);
		nextTunnelPlaceRetryAge = playerAge + TUNNEL_PLACE_RETRY_COOLDOWN_TICKS;
		nextTunnelPlaceActionAge = playerAge + TUNNEL_PLACE_ACTION_INTERVAL_TICKS;
		LOGGER.debug("Tunnel fluid seal at {} returned {}", placePos, result);
		MineLog.record("Tunnel", "Fluid seal at " + placePos + " result=" + result);
		if (result == DirectBlockPlacement.Result.OUT_OF_BLOCKS) {
			LOGGER.warn("Stopping tunnel mining because sealing blocks ran out while filling {}", placePos);
			MineLog.record("Tunnel", "Stopping because sealing blocks ran out while filling " + placePos);
			this.cancel(ctx);
			return false;
		}
		return true;
	}

	/**
	 * Returns null when placePos is already solid. Otherwise it uses the first side in
	 * TUNNEL_SUPPORT_SIDE_PRIORITY whose neighbour (placePos stepped by side.method_10153()) is
	 * solid. With no solid neighbour it clicks placePos itself on field_11036 at its centre.
	 */
	private TunnelSupportPlan findTunnelSupportPlan(ActionContext ctx, class_2338 placePos, TunnelFillSlot fillSlot) {
		if (ctx.client.field_1687 == null || placePos == null) {
			return null;
		}
		class_2680 placeState = ctx.client.field_1687.method_8320(placePos);
		if (!placeState.method_45474() && !placeState.method_26220(ctx.client.field_1687, placePos).method_1110()) {
			return null;
		}

		for (class_2350 side : TUNNEL_SUPPORT_SIDE_PRIORITY) {
			class_2338 supportPos = placePos.method_10093(side.method_10153());
			class_2680 supportState = ctx.client.field_1687.method_8320(supportPos);
			if (supportState.method_45474()
					|| supportState.method_26220(ctx.client.field_1687, supportPos).method_1110()) {
				continue;
			}
			return new TunnelSupportPlan(
					placePos,
					supportPos.method_10062(),
					side,
					this.hitPosForSupportFace(supportPos, side),
					fillSlot.slot(),
					fillSlot.stack(),
					false
			);
		}

			return new TunnelSupportPlan(
					placePos,
					placePos.method_10062(),
					class_2350.field_11036,
					class_243.method_24953(placePos),
					fillSlot.slot(),
					fillSlot.stack(),
					true
			);
	}

	/**
	 * Shifts the support centre half a block along the side's three components. Support (10, 63,
	 * 5) with components (0, 1, 0) gives (10.5, 64.0, 5.5).
	 */
	private class_243 hitPosForSupportFace(class_2338 supportPos, class_2350 side) {
		return new class_243(
				supportPos.method_10263() + 0.5 + side.method_10148() * 0.5,
				supportPos.method_10264() + 0.5 + side.method_10164() * 0.5,
				supportPos.method_10260() + 0.5 + side.method_10165() * 0.5
		);
	}

	/**
	 * For each block kind in priority order, the largest hotbar stack wins. If none is on the
	 * hotbar, the largest main-inventory stack is moved into a chosen hotbar slot. If that move
	 * cannot be made, it returns null at once without trying the next kind.
	 */
	private TunnelFillSlot findTunnelFillSlot(ActionContext ctx) {
		if (ctx.client.field_1724 == null) {
			return null;
		}

		class_1661 inventory = ctx.client.field_1724.method_31548();
		for (class_2248 preferredBlock : TUNNEL_FILL_BLOCK_PRIORITY) {
			int bestHotbarSlot = -1;
			int bestHotbarCount = -1;
			int bestInventorySlot = -1;
			int bestInventoryCount = -1;

			// Slots 0-8 are the hotbar, 9-35 the main inventory.
			for (int slot = 0; slot < 36; slot++) {
				class_1799 stack = inventory.method_5438(slot);
				if (!isTunnelFillStack(stack, preferredBlock)) {
					continue;
				}
				if (slot < 9) {
					if (stack.method_7947() > bestHotbarCount) {
						bestHotbarSlot = slot;
						bestHotbarCount = stack.method_7947();
					}
				} else if (stack.method_7947() > bestInventoryCount) {
					bestInventorySlot = slot;
					bestInventoryCount = stack.method_7947();
				}
			}

			if (bestHotbarSlot >= 0) {
				return new TunnelFillSlot(bestHotbarSlot, inventory.method_5438(bestHotbarSlot).method_7972());
			}
			if (bestInventorySlot >= 0) {
				int destinationHotbarSlot = this.chooseTunnelFillHotbarDestination(ctx);
				if (destinationHotbarSlot >= 0 && this.moveInventorySlotIntoHotbar(ctx, bestInventorySlot, destinationHotbarSlot)) {
					return new TunnelFillSlot(destinationHotbarSlot, inventory.method_5438(destinationHotbarSlot).method_7972());
				}
				return null;
			}
		}
		return null;
	}

	/**
	 * Same search as findTunnelFillSlot, but for any block item whose block is a class_8810,
	 * ignoring kind.
	 */
	private TunnelTorchSlot findTunnelTorchSlot(ActionContext ctx) {
		if (ctx.client.field_1724 == null) {
			return null;
		}

		class_1661 inventory = ctx.client.field_1724.method_31548();
		int bestHotbarSlot = -1;
		int bestHotbarCount = -1;
		int bestInventorySlot = -1;
		int bestInventoryCount = -1;
		for (int slot = 0; slot < 36; slot++) {
			class_1799 stack = inventory.method_5438(slot);
			if (!this.isTunnelTorchStack(stack)) {
				continue;
			}
			if (slot < 9) {
				if (stack.method_7947() > bestHotbarCount) {
					bestHotbarSlot = slot;
					bestHotbarCount = stack.method_7947();
				}
			} else if (stack.method_7947() > bestInventoryCount) {
				bestInventorySlot = slot;
				bestInventoryCount = stack.method_7947();
			}
		}

		if (bestHotbarSlot >= 0) {
			return new TunnelTorchSlot(bestHotbarSlot);
		}
		if (bestInventorySlot >= 0) {
			int destinationHotbarSlot = this.chooseTunnelFillHotbarDestination(ctx);
			if (destinationHotbarSlot >= 0 && this.moveInventorySlotIntoHotbar(ctx, bestInventorySlot, destinationHotbarSlot)) {
				return new TunnelTorchSlot(destinationHotbarSlot);
			}
			return null;
		}
		return null;
	}

	/**
	 * Re-selects the planned slot while it still holds a stack that class_1799.method_7984 matches
	 * with plan.stack(). Otherwise the filler search runs again and its slot is selected; false
	 * means no filler was found.
	 */
	private boolean ensureTunnelFillSlotReady(ActionContext ctx, TunnelSupportPlan plan) {
		if (ctx.client.field_1724 == null || ctx.client.field_1761 == null || plan == null) {
			return false;
		}

		class_1799 slotStack = ctx.client.field_1724.method_31548().method_5438(plan.slot());
		if (!slotStack.method_7960() && class_1799.method_7984(slotStack, plan.stack())) {
			// syncSelectedSlot runs only when the selection actually changes.
			if (ctx.client.field_1724.method_31548().field_7545 != plan.slot()) {
				ctx.client.field_1724.method_31548().field_7545 = plan.slot();
				ctx.getVersionBridge().syncSelectedSlot(ctx.client);
			}
			return true;
		}

		TunnelFillSlot refreshedSlot = this.findTunnelFillSlot(ctx);
		if (refreshedSlot == null) {
			return false;
		}

		slotStack = ctx.client.field_1724.method_31548().method_5438(refreshedSlot.slot());
		if (slotStack.method_7960()) {
			return false;
		}

		ctx.client.field_1724.method_31548().field_7545 = refreshedSlot.slot();
		ctx.getVersionBridge().syncSelectedSlot(ctx.client);
		return true;
	}

	/**
	 * Picks a slot other than the selected one, so the held item is not swapped out. An empty slot
	 * comes first, then one holding a class_1747 item, then the lowest other slot. With 0 selected
	 * and slots 0-8 all holding non-block items, the result is 1.
	 */
	private int chooseTunnelFillHotbarDestination(ActionContext ctx) {
		if (ctx.client.field_1724 == null) {
			return -1;
		}

		class_1661 inventory = ctx.client.field_1724.method_31548();
		int selectedSlot = inventory.field_7545;
		for (int slot = 0; slot < 9; slot++) {
			if (slot == selectedSlot) {
				continue;
			}
			if (inventory.method_5438(slot).method_7960()) {
				return slot;
			}
		}

		for (int slot = 0; slot < 9; slot++) {
			if (slot == selectedSlot) {
				continue;
			}
			if (inventory.method_5438(slot).method_7909() instanceof class_1747) {
				return slot;
			}
		}

		for (int slot = 0; slot < 9; slot++) {
			if (slot != selectedSlot) {
				return slot;
			}
		}
		return selectedSlot;
	}

	/**
	 * Sends one method_2906 click with class_1713.field_7791, using the hotbar index as the button
	 * and the screen number of the inventory slot. It returns true once the click is sent, without
	 * reading the inventory back.
	 */
	private boolean moveInventorySlotIntoHotbar(ActionContext ctx, int inventorySlot, int hotbarSlot) {
		if (ctx.client.field_1724 == null || ctx.client.field_1761 == null || hotbarSlot < 0
				|| hotbarSlot > 8) {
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
				ctx.client.field_1724
		);
		return true;
	}

	/**
	 * Inventory slot 3 maps to 39, slot 20 stays 20, and 36 or -1 give -1.
	 */
	private int toScreenSlot(int inventorySlot) {
		if (inventorySlot < 0 || inventorySlot >= 36) {
			return -1;
		}
		// Hotbar slots sit at 36-44 in the player screen handler; main slots keep their index.
		if (inventorySlot < 9) {
			return 36 + inventorySlot;
		}
		return inventorySlot;
	}

	/**
	 * A filler stack is a non-empty block item whose method_7711 block is exactly expectedBlock.
	 */
	private boolean isTunnelFillStack(class_1799 stack, class_2248 expectedBlock) {
		return !stack.method_7960()
				&& stack.method_7909() instanceof class_1747 blockItem
				&& blockItem.method_7711() == expectedBlock;
	}

	private boolean isTunnelTorchStack(class_1799 stack) {
		return !stack.method_7960()
				&& stack.method_7909() instanceof class_1747 blockItem
				&& blockItem.method_7711() instanceof class_8810;
	}

	/**
	 * A placed torch is recognised by its block being a class_8810, matching the item test in
	 * isTunnelTorchStack.
	 */
	private boolean isPlacedTunnelTorch(class_2680 state) {
		return state.method_26204() instanceof class_8810;
	}

	/**
	 * Does nothing until a slot has been captured, or when the slot lies outside 0-8; syncs only
	 * on an actual change.
	 */
	private void restoreMiningToolSlot(ActionContext ctx) {
		if (ctx.client.field_1724 == null || ctx.client.field_1761 == null || preferredMiningHotbarSlot < 0
				|| preferredMiningHotbarSlot > 8) {
			return;
		}
		if (ctx.client.field_1724.method_31548().field_7545 != preferredMiningHotbarSlot) {
			ctx.client.field_1724.method_31548().field_7545 = preferredMiningHotbarSlot;
			ctx.getVersionBridge().syncSelectedSlot(ctx.client);
		}
	}

	/**
	 * True when any class_1540 entity is in the scan box. Also true when a class_2346 block in the
	 * profile columns, from the origin height up TUNNEL_FALLING_SCAN_HEIGHT cells, sits on a state
	 * that class_2346.method_10128 accepts.
	 */
	private boolean hasTunnelFallingActivity(ActionContext ctx, TunnelMineState state, int segment) {
		if (ctx.client.field_1687 == null || segment < 0 || segment >= state.floorPath().size()) {
			return false;
		}
		if (!ctx.client.field_1687.method_8390(class_1540.class, this.tunnelSegmentScanBox(state, segment), entity -> true).isEmpty()) {
			return true;
		}
		for (class_2338 columnBase : this.collectTunnelProfileColumns(state, segment)) {
			for (int dy = 0; dy <= TUNNEL_FALLING_SCAN_HEIGHT; dy++) {
				if (this.isUnstableFallingBlock(ctx, columnBase.method_10086(dy))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Origin (100, 64, 50) gives a box from (98, 63, 48) to (103, 72, 53). The top is 64 + 5 + 3.
	 */
	private class_238 tunnelSegmentScanBox(TunnelMineState state, int segment) {
		class_2338 origin = this.segmentOrigin(state, segment);
		return new class_238(
				origin.method_10263() - 2.0,
				origin.method_10264() - 1.0,
				origin.method_10260() - 2.0,
				origin.method_10263() + 3.0,
				origin.method_10264() + TUNNEL_FALLING_SCAN_HEIGHT + 3.0,
				origin.method_10260() + 3.0
		);
	}

	/**
	 * Profile offsets are moved to the origin's height, with duplicates removed in first-seen
	 * order; offsets (0,0,0) and (0,1,0) share one column.
	 */
	private List<class_2338> collectTunnelProfileColumns(TunnelMineState state, int segment) {
		class_2338 origin = this.segmentOrigin(state, segment);
		LinkedHashSet<class_2338> columns = new LinkedHashSet<>();
		for (class_2338 offset : this.tunnelProfileOffsets(state)) {
			columns.add(new class_2338(origin.method_10263() + offset.method_10263(), origin.method_10264(),
					origin.method_10260() + offset.method_10260()));
		}
		return new ArrayList<>(columns);
	}

	private boolean isUnstableFallingBlock(ActionContext ctx, class_2338 pos) {
		if (ctx.client.field_1687 == null) {
			return false;
		}
		class_2680 state = ctx.client.field_1687.method_8320(pos);
		if (!(state.method_26204() instanceof class_2346)) {
			return false;
		}
		return class_2346.method_10128(ctx.client.field_1687.method_8320(pos.method_10074()));
	}

	/**
	 * A stand cell needs solid ground below, and passable cells at the feet and the head.
	 */
	private boolean isTunnelStandableAt(ActionContext ctx, class_2338 standPos) {
		if (ctx.client.field_1687 == null || standPos == null) {
			return false;
		}
		class_2338 ground = standPos.method_10074();
		class_2338 head = standPos.method_10084();
		return this.isSolidTunnelGround(ctx, ground)
				&& this.isTunnelPassable(ctx, standPos)
				&& this.isTunnelPassable(ctx, head);
	}

	/**
	 * No world null check here; both callers test field_1687 first.
	 */
	private boolean isSolidTunnelGround(ActionContext ctx, class_2338 pos) {
		class_2680 state = ctx.client.field_1687.method_8320(pos);
		return !state.method_45474() && !state.method_26220(ctx.client.field_1687, pos).method_1110();
	}

	private boolean isTunnelPassable(ActionContext ctx, class_2338 pos) {
		class_2680 state = ctx.client.field_1687.method_8320(pos);
		return state.method_45474() || state.method_26220(ctx.client.field_1687, pos).method_1110();
	}
}
