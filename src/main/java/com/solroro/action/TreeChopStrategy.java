/*
 * Runs a tick-driven tree-chopping routine over a queue of detected tree structures kept in the
 * context's ChopTreeState. For each tree it builds a plan once (root log, stand spot, chop
 * duration), walks to the stand spot while breaking tree leaves that block the approach, then
 * stands facing the root for a timed chop before breaking every recorded log and leaf in one pass.
 * After a short hold it loads the next queue entry that has logs, and it cancels when the queue is
 * spent or ctx.client.field_1724 or field_1687 is null. Plan data lives in this instance's fields,
 * while queue, index and progress live in the shared action state, so reset paths clear both.
 */
package com.solroro.action;

import com.solroro.tree.TreeDetector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.class_1132;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1743;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_3965;
import net.minecraft.class_5321;
import net.minecraft.class_6862;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The instance fields describe the current tree only; advanceToNextTree and cancel clear them, and
 * initializeTreePlan rebuilds them when the clicked log changes.
 */
final class TreeChopStrategy implements ActionStrategy {
	private static final Logger LOGGER = LoggerFactory.getLogger("SolroRo/Tree");
	/**
	 * Fallback per-log duration, used when the target or client objects are null or the computed
	 * delta is not a positive finite number.
	 */
	private static final int DEFAULT_SINGLE_LOG_CHOP_TICKS = 24;
	/**
	 * Lower bound on per-log ticks: a delta of 0.5 gives ceil(2) = 2, which is raised to 6.
	 */
	private static final int MIN_SINGLE_LOG_CHOP_TICKS = 6;
	/**
	 * Ticks spent idle facing the root after the collapse, with progress shown as full, before the
	 * next tree is loaded.
	 */
	private static final int COMPLETE_HOLD_TICKS = 20;
	/**
	 * Horizontal distance from the stand spot centre that counts as arrived; the path controller
	 * also gets it as its reach.
	 */
	private static final double STAND_SPOT_REACH_DIST = 0.9D;
	/**
	 * Only leaves whose centre is within this distance of the player's position are picked for
	 * clearing.
	 */
	private static final double APPROACH_TREE_LEAF_CLEAR_RANGE = 4.75D;
	/**
	 * Largest horizontal distance of a leaf centre from the player-to-stand-spot segment; it is
	 * compared squared (about 0.90).
	 */
	private static final double APPROACH_TREE_LEAF_CORRIDOR_RADIUS = 0.95D;

	private final PathApproachController pathApproach = new PathApproachController();

	/**
	 * Clicked log of the tree the plan was built for; a different value triggers a rebuild.
	 */
	private class_2338 treeAnchor;
	private class_2338 rootLog;
	private class_2338 standSpot;
	/**
	 * Logs that matched class_3481.field_15475 when the plan was built; this count scales the
	 * total chop time.
	 */
	private int totalLogs = 0;
	private int ticksPerLog = DEFAULT_SINGLE_LOG_CHOP_TICKS;
	private int totalChopTicks = 0;
	private int chopTicks = 0;
	/**
	 * A nonzero value means the tree is already collapsed and the strategy is only waiting.
	 */
	private int completionHoldTicks = 0;
	/**
	 * Leaf being broken; it is kept across ticks so clearing does not hop between leaves.
	 */
	private class_2338 activeLeafClearTarget;
	private boolean leafClearStarted = false;
	/**
	 * State seen when breaking began; a different state instance later ends this leaf's clearing.
	 */
	private class_2680 leafStateWhenStarted;

	/**
	 * Order per tick: guard, resolve tree, ensure plan, publish progress, then exactly one of
	 * hold, leaf clear, move, or chop.
	 */
	@Override
	public void tick(ActionContext ctx) {
		if (ctx.client.field_1724 == null || ctx.client.field_1687 == null || state(ctx) == null) {
			cancel(ctx);
			return;
		}

		// May pull the next queue entry and write a new state before the plan is checked.
		TreeDetector.TreeStructure currentTree = resolveCurrentTree(ctx);
		if (currentTree == null) {
			cancel(ctx);
			return;
		}
		// Runs every tick, but it rebuilds only when the anchor changes or a plan piece is null.
		initializeTreePlan(ctx);
		publishProgress(ctx);

		if (completionHoldTicks > 0) {
			completionHoldTicks--;
			ctx.stopMovement();
			ctx.setFaceTarget(rootLog != null ? class_243.method_24953(rootLog) : null);
			// When the hold runs out, the next tree is loaded in this same tick.
			if (completionHoldTicks == 0) {
				advanceToNextTree(ctx);
			}
			return;
		}

		// standSpot is null when the tree has no access spots, so such a tree ends the action.
		if (rootLog == null || standSpot == null) {
			LOGGER.debug("Tree chopping plan is incomplete for {}", treeAnchor);
			cancel(ctx);
			return;
		}

		if (!isAtStandSpot(ctx, standSpot)) {
			// A blocking leaf takes priority over moving; tickLeafClear stops movement for that
			// tick.
			class_2338 blockingLeaf = findBlockingTreeLeafOnApproach(ctx, currentTree, standSpot);
			if (blockingLeaf != null) {
				tickLeafClear(ctx, blockingLeaf);
				return;
			}
			tickMoveToStandSpot(ctx, standSpot);
			return;
		}

		tickRootChop(ctx);
	}

	/**
	 * Returns the state's tree if it has logs. Otherwise it scans the queue from the stored index,
	 * skipping null or log-less entries, and saves the found tree with the index past it so the
	 * entry is not picked again. Progress fields carry over unchanged.
	 */
	private TreeDetector.TreeStructure resolveCurrentTree(ActionContext ctx) {
		ChopTreeState state = state(ctx);
		if (state == null) {
			return null;
		}
		if (state.currentTree() != null && !state.currentTree().logs().isEmpty()) {
			return state.currentTree();
		}

		int index = state.index();
		while (index < state.queue().size()) {
			TreeDetector.TreeStructure candidate = state.queue().get(index++);
			if (candidate == null || candidate.logs().isEmpty()) {
				continue;
			}
			ctx.setActionState(new ChopTreeState(
					candidate,
					state.queue(),
					index,
					state.progressAnchor(),
					state.progressCurrent(),
					state.progressTotal(),
					state.progressRatio(),
					state.progressRemainingTicks()
			));
			return candidate;
		}

		// Queue exhausted: the current tree and progress are cleared and null is returned, which
		// makes callers cancel.
		ctx.setActionState(state.withCurrentTree(null).withTimedProgress(null, 0, 0, 0.0F, 0));
		return null;
	}

	/**
	 * Clears the current tree and progress but keeps the queue and index, so resolveCurrentTree
	 * takes the following entry.
	 */
	private void advanceToNextTree(ActionContext ctx) {
		ChopTreeState state = state(ctx);
		if (state != null) {
			ctx.setActionState(new ChopTreeState(
					null,
					state.queue(),
					state.index(),
					null,
					0,
					0,
					0.0F,
					0
			));
		}
		treeAnchor = null;
		rootLog = null;
		standSpot = null;
		totalLogs = 0;
		ticksPerLog = DEFAULT_SINGLE_LOG_CHOP_TICKS;
		totalChopTicks = 0;
		chopTicks = 0;
		completionHoldTicks = 0;
		resetLeafClearState();
		resetMovementPathState();

		// No remaining tree with logs ends the whole action.
		if (resolveCurrentTree(ctx) == null) {
			cancel(ctx);
		}
	}

	private void initializeTreePlan(ActionContext ctx) {
		TreeDetector.TreeStructure currentTree = currentTree(ctx);
		if (currentTree == null) {
			return;
		}
		class_2338 anchor = currentTree.clickedLog();
		// The plan is rebuilt only when the clicked log changes or a piece is missing. A tree
		// counted with zero live logs keeps its plan and still takes one log's worth of ticks.
		if (Objects.equals(treeAnchor, anchor) && rootLog != null && standSpot != null) {
			return;
		}

		treeAnchor = anchor;
		totalLogs = countLiveLogs(ctx);
		rootLog = chooseRootLog(ctx);
		ticksPerLog = estimateTicksPerLog(ctx, rootLog);
		// Five live logs at 24 ticks each give 120 total ticks.
		totalChopTicks = Math.max(ticksPerLog, totalLogs * ticksPerLog);
		standSpot = chooseStandSpot(ctx, rootLog);
		chopTicks = 0;
		completionHoldTicks = 0;
		resetLeafClearState();
		resetMovementPathState();

		// The progress anchor sits over the mean log column: logs at x 10 and 11 average 11.0
		// (10.5 and 11.5), placed at maxY + 1.8. orElse applies only when there are no logs.
		double avgX = currentTree.logs().stream()
				.mapToDouble(pos -> pos.method_10263() + 0.5D)
				.average()
				.orElse(anchor.method_10263() + 0.5D);
		double avgZ = currentTree.logs().stream()
				.mapToDouble(pos -> pos.method_10260() + 0.5D)
				.average()
				.orElse(anchor.method_10260() + 0.5D);
		updateProgress(ctx, new class_243(avgX, currentTree.maxY() + 1.8D, avgZ), 0, totalLogs, 0.0F, totalChopTicks);
	}

	private int countLiveLogs(ActionContext ctx) {
		TreeDetector.TreeStructure currentTree = currentTree(ctx);
		if (currentTree == null) {
			return 0;
		}
		int count = 0;
		for (class_2338 pos : currentTree.logs()) {
			if (ctx.client.field_1687.method_8320(pos).method_26164(class_3481.field_15475)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Picks the base log with the smallest squared distance to the clicked log, breaking ties by
	 * distance to the player's method_24515 position. With no base logs it uses the clicked log.
	 */
	private class_2338 chooseRootLog(ActionContext ctx) {
		TreeDetector.TreeStructure currentTree = currentTree(ctx);
		if (currentTree == null) {
			return null;
		}
		class_2338 clicked = currentTree.clickedLog();
		return currentTree.baseLogs().stream()
				.min(Comparator.<class_2338>comparingDouble(pos -> pos.method_10262(clicked))
						.thenComparingDouble(pos -> pos.method_10262(ctx.client.field_1724.method_24515())))
				.orElseGet(() -> currentTree.baseLogs().isEmpty() ? clicked : currentTree.baseLogs().getFirst());
	}

	/**
	 * Scores each access spot as 4 times its horizontal squared distance to the root plus its
	 * squared distance to the player. A spot 1 block from the root with the player 3 away scores 4
	 * + 9 = 13 and beats a spot 2 away with the player on it, 16 + 0. Returns null when there are
	 * no spots.
	 */
	private class_2338 chooseStandSpot(ActionContext ctx, class_2338 root) {
		TreeDetector.TreeStructure currentTree = currentTree(ctx);
		if (root == null || currentTree == null || currentTree.accessSpots().isEmpty()) {
			return null;
		}

		class_243 playerPos = ctx.client.field_1724.method_19538();
		return currentTree.accessSpots().stream()
				.min(Comparator.comparingDouble((pos) -> horizontalDistanceSquared(pos, root) * 4.0D
						+ playerPos.method_1025(class_243.method_24953(pos))))
				.orElse(null);
	}

	private int estimateTicksPerLog(ActionContext ctx, class_2338 targetLog) {
		if (targetLog == null || ctx.client.field_1724 == null || ctx.client.field_1687 == null) {
			return DEFAULT_SINGLE_LOG_CHOP_TICKS;
		}
		// Delta comes from method_26165 for the current player; the per-log ticks are ceil(1 /
		// delta), so a delta of 0.04 gives 25.
		float delta = ctx.client.field_1687.method_8320(targetLog).method_26165(ctx.client.field_1724, ctx.client.field_1687, targetLog);
		if (delta <= 0.0F || Float.isNaN(delta) || Float.isInfinite(delta)) {
			return DEFAULT_SINGLE_LOG_CHOP_TICKS;
		}
		return Math.max(MIN_SINGLE_LOG_CHOP_TICKS, (int) Math.ceil(1.0F / delta));
	}

	private void tickMoveToStandSpot(ActionContext ctx, class_2338 targetStandSpot) {
		publishProgress(ctx);
		class_243 standSpotCenter = class_243.method_24953(targetStandSpot);
		class_243 lookTarget = rootLog != null ? class_243.method_24953(rootLog) : standSpotCenter;
		pathApproach.tick(ctx, standSpotCenter, lookTarget, STAND_SPOT_REACH_DIST);
	}

	private boolean isAtStandSpot(ActionContext ctx, class_2338 spot) {
		class_243 spotCenter = class_243.method_24953(spot);
		// Horizontal distance is measured at the player's own Y, so height plays no part here.
		double horizontal = ctx.client.field_1724.method_19538().method_1022(
				new class_243(spotCenter.field_1352, ctx.client.field_1724.method_23318(), spotCenter.field_1350));
		double vertical = Math.abs(ctx.client.field_1724.method_23318() - spotCenter.field_1351);
		// Also needs a vertical gap of 1.1 or less and method_24828 true for the player before
		// chopping starts.
		return horizontal <= STAND_SPOT_REACH_DIST && vertical <= 1.1D && ctx.client.field_1724.method_24828();
	}

	/**
	 * Works in three stages, using only leaves recorded for this tree that still match
	 * class_3481.field_15503 and are within range. It keeps the active target, then checks probes
	 * at and above the stand spot and one step toward the root, then takes the best-scoring leaf
	 * near the player-to-spot corridor.
	 */
	private class_2338 findBlockingTreeLeafOnApproach(ActionContext ctx, TreeDetector.TreeStructure currentTree, class_2338 targetStandSpot) {
		if (ctx.client.field_1724 == null || ctx.client.field_1687 == null || currentTree == null || targetStandSpot == null || rootLog == null) {
			return null;
		}

		if (activeLeafClearTarget != null
				&& currentTree.leaves().contains(activeLeafClearTarget)
				&& ctx.client.field_1687.method_8320(activeLeafClearTarget).method_26164(class_3481.field_15503)
				&& ctx.client.field_1724.method_19538().method_1022(class_243.method_24953(activeLeafClearTarget)) <= APPROACH_TREE_LEAF_CLEAR_RANGE) {
			return activeLeafClearTarget;
		}

		List<class_2338> probes = new ArrayList<>();
		probes.add(targetStandSpot);
		probes.add(targetStandSpot.method_10084());

		// Signs give a one-block step toward the root: a root at +2 x and -3 z from the spot steps
		// (1, -1), which may be diagonal.
		int stepX = Integer.signum(rootLog.method_10263() - targetStandSpot.method_10263());
		int stepZ = Integer.signum(rootLog.method_10260() - targetStandSpot.method_10260());
		if (stepX != 0 || stepZ != 0) {
			class_2338 towardRoot = targetStandSpot.method_10069(stepX, 0, stepZ);
			probes.add(towardRoot);
			probes.add(towardRoot.method_10084());
		}

		class_243 playerPos = ctx.client.field_1724.method_19538();
		class_243 standSpotCenter = class_243.method_24953(targetStandSpot);

		for (class_2338 probe : probes) {
			if (!currentTree.leaves().contains(probe) || !ctx.client.field_1687.method_8320(probe).method_26164(class_3481.field_15503)) {
				continue;
			}
			if (playerPos.method_1022(class_243.method_24953(probe)) <= APPROACH_TREE_LEAF_CLEAR_RANGE) {
				return probe;
			}
		}

		class_2338 bestLeaf = null;
		double bestScore = Double.POSITIVE_INFINITY;
		for (class_2338 leafPos : currentTree.leaves()) {
			if (!ctx.client.field_1687.method_8320(leafPos).method_26164(class_3481.field_15503)) {
				continue;
			}
			class_243 leafCenter = class_243.method_24953(leafPos);
			double playerDist = playerPos.method_1022(leafCenter);
			if (playerDist > APPROACH_TREE_LEAF_CLEAR_RANGE) {
				continue;
			}
			double corridorDistSq = squaredDistanceToSegmentXZ(leafCenter, playerPos, standSpotCenter);
			if (corridorDistSq > APPROACH_TREE_LEAF_CORRIDOR_RADIUS * APPROACH_TREE_LEAF_CORRIDOR_RADIUS) {
				continue;
			}

			// Corridor distance weighs most. Squared 0.25, player distance 3 and spot distance 2
			// score 1.5 + 3 + 0.4 = 4.9, and the lowest score wins.
			double score = corridorDistSq * 6.0D + playerDist + leafCenter.method_1022(standSpotCenter) * 0.2D;
			if (score < bestScore) {
				bestScore = score;
				bestLeaf = leafPos;
			}
		}
		return bestLeaf;
	}

	/**
	 * Projects the point onto the segment with t clamped to [0, 1] and ignores Y. From (0,0) to
	 * (4,0), point (2,1) gives t = 0.5, closest (2,0), result 1.
	 */
	private double squaredDistanceToSegmentXZ(class_243 point, class_243 start, class_243 end) {
		double segX = end.field_1352 - start.field_1352;
		double segZ = end.field_1350 - start.field_1350;
		double segLenSq = segX * segX + segZ * segZ;
		// A near-zero segment, such as a player already over the spot, would divide by almost
		// zero, so distance to the start is used instead.
		if (segLenSq <= 1.0E-6D) {
			double dx = point.field_1352 - start.field_1352;
			double dz = point.field_1350 - start.field_1350;
			return dx * dx + dz * dz;
		}
		double pointX = point.field_1352 - start.field_1352;
		double pointZ = point.field_1350 - start.field_1350;
		double t = Math.clamp((pointX * segX + pointZ * segZ) / segLenSq, 0.0D, 1.0D);
		double closestX = start.field_1352 + segX * t;
		double closestZ = start.field_1350 + segZ * t;
		double dx = point.field_1352 - closestX;
		double dz = point.field_1350 - closestZ;
		return dx * dx + dz * dz;
	}

	/**
	 * The first tick on a leaf calls field_1761.method_2910 and later ticks call method_2902,
	 * swinging with method_6104 each tick. Clearing resets once the block stops matching the leaf
	 * tag or its state changes, so the next tick picks a target again.
	 */
	private void tickLeafClear(ActionContext ctx, class_2338 leafPos) {
		if (ctx.client.field_1724 == null || ctx.client.field_1687 == null) {
			resetLeafClearState();
			return;
		}
		if (!ctx.client.field_1687.method_8320(leafPos).method_26164(class_3481.field_15503)) {
			resetLeafClearState();
			return;
		}

		// A new target restarts the break sequence instead of continuing the previous leaf's.
		if (!Objects.equals(activeLeafClearTarget, leafPos)) {
			activeLeafClearTarget = leafPos;
			leafClearStarted = false;
			leafStateWhenStarted = null;
		}

		ctx.stopMovement();
		ctx.setFaceTarget(class_243.method_24953(leafPos));
		class_2350 breakSide = resolveLeafBreakSide(ctx, leafPos);

		if (leafClearStarted && leafStateWhenStarted != null) {
			class_2680 currentState = ctx.client.field_1687.method_8320(leafPos);
			// Compared by reference: any state instance other than the recorded one, or one where
			// method_26215 is true, counts as finished.
			if (currentState != leafStateWhenStarted || currentState.method_26215()) {
				resetLeafClearState();
				return;
			}
		}

		if (!leafClearStarted) {
			leafStateWhenStarted = ctx.client.field_1687.method_8320(leafPos);
			ctx.client.field_1761.method_2910(leafPos, breakSide);
			leafClearStarted = true;
		} else {
			ctx.client.field_1761.method_2902(leafPos, breakSide);
		}
		ctx.client.field_1724.method_6104(class_1268.field_5808);
	}

	/**
	 * Side comes from class_2350.method_10142 on the eye-to-centre vector; if that is null it uses
	 * the hit result's method_17780, built with field_11036.
	 */
	private class_2350 resolveLeafBreakSide(ActionContext ctx, class_2338 leafPos) {
		if (ctx.client.field_1724 == null) {
			return class_2350.field_11036;
		}
		class_243 eyePos = ctx.client.field_1724.method_33571();
		class_243 target = class_243.method_24953(leafPos);
		class_3965 hitResult = new class_3965(target, class_2350.field_11036, leafPos, false);
		class_2350 side = class_2350.method_10142(
				target.field_1352 - eyePos.field_1352,
				target.field_1351 - eyePos.field_1351,
				target.field_1350 - eyePos.field_1350
		);
		return side != null ? side : hitResult.method_17780();
	}

	/**
	 * Each tick faces the root, readies an axe, refreshes timing and advances chopTicks, capped at
	 * the total. It swings only on multiples of 6. At the total it collapses the tree, marks
	 * progress full, and starts the hold.
	 */
	private void tickRootChop(ActionContext ctx) {
		class_243 rootCenter = class_243.method_24953(rootLog);
		ctx.stopMovement();
		ctx.setFaceTarget(rootCenter);
		ensureBestAxeReady(ctx, rootLog);
		refreshChopTiming(ctx, rootLog);
		chopTicks = Math.min(chopTicks + 1, totalChopTicks);
		if (chopTicks % 6 == 0) {
			ctx.client.field_1724.method_6104(class_1268.field_5808);
		}
		publishProgress(ctx);

		if (chopTicks >= totalChopTicks) {
			collapseWholeTree(ctx);
			updateProgress(ctx, progressAnchor(ctx), totalLogs, totalLogs, 1.0F, 0);
			completionHoldTicks = COMPLETE_HOLD_TICKS;
		}
	}

	/**
	 * Timing follows the held tool every tick. Five logs going from 24 to 12 ticks each drop the
	 * total from 120 to 60, and chopTicks 70 is clamped to 60, so the chop completes that tick.
	 */
	private void refreshChopTiming(ActionContext ctx, class_2338 targetLog) {
		int nextTicksPerLog = estimateTicksPerLog(ctx, targetLog);
		int nextTotalChopTicks = Math.max(nextTicksPerLog, totalLogs * nextTicksPerLog);
		ticksPerLog = nextTicksPerLog;
		totalChopTicks = Math.max(1, nextTotalChopTicks);
		chopTicks = Math.min(chopTicks, totalChopTicks);
	}

	/**
	 * Finds the best axe and, if it sits in slots 9 to 35, swaps it into the selected hotbar slot.
	 * It changes and syncs the selection only when the chosen slot differs. Returns false when no
	 * axe is found or the swap cannot be sent.
	 */
	private boolean ensureBestAxeReady(ActionContext ctx, class_2338 targetLog) {
		if (ctx.client.field_1724 == null || ctx.client.field_1687 == null || ctx.client.field_1761 == null || targetLog == null) {
			return false;
		}

		class_2680 targetState = ctx.client.field_1687.method_8320(targetLog);
		int bestSlot = findBestAxeSlot(ctx, targetState);
		if (bestSlot < 0) {
			return false;
		}

		if (bestSlot >= 9) {
			int destinationHotbarSlot = ctx.client.field_1724.method_31548().field_7545;
			if (!moveInventorySlotIntoHotbar(ctx, bestSlot, destinationHotbarSlot)) {
				return false;
			}
			bestSlot = destinationHotbarSlot;
		}

		if (ctx.client.field_1724.method_31548().field_7545 != bestSlot) {
			ctx.client.field_1724.method_31548().field_7545 = bestSlot;
			ctx.getVersionBridge().syncSelectedSlot(ctx.client);
		}
		return true;
	}

	/**
	 * Scans slots 0 to 35 for class_1743 items and keeps the highest method_7924 for the target
	 * state. Ties keep the lower slot because the comparison is strict, and the first axe is taken
	 * even at speed 0.
	 */
	private int findBestAxeSlot(ActionContext ctx, class_2680 targetState) {
		if (ctx.client.field_1724 == null || targetState == null) {
			return -1;
		}
		class_1661 inventory = ctx.client.field_1724.method_31548();
		int bestSlot = -1;
		float bestSpeed = 0.0F;
		for (int slot = 0; slot < 36; slot++) {
			class_1799 stack = inventory.method_5438(slot);
			if (stack.method_7960() || !(stack.method_7909() instanceof class_1743)) {
				continue;
			}
			float speed = stack.method_7924(targetState);
			if (bestSlot < 0 || speed > bestSpeed) {
				bestSlot = slot;
				bestSpeed = speed;
			}
		}
		return bestSlot;
	}

	/**
	 * Sends one method_2906 click of type class_1713.field_7791 on the player's field_7498 with
	 * the converted slot, passing the hotbar index as the third argument.
	 */
	private boolean moveInventorySlotIntoHotbar(ActionContext ctx, int inventorySlot, int hotbarSlot) {
		if (ctx.client.field_1724 == null || ctx.client.field_1761 == null || hotbarSlot < 0 || hotbarSlot > 8) {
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
	 * Slots 0 to 8 map to 36 to 44 (slot 3 becomes 39), slots 9 to 35 stay the same, and anything
	 * else gives -1.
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
	 * When method_1576 is non-null, the break is queued on that server through execute, with the
	 * world looked up by key and the player by UUID. Otherwise it breaks blocks locally. Logs go
	 * first with durability, then leaves without.
	 */
	private void collapseWholeTree(ActionContext ctx) {
		TreeDetector.TreeStructure currentTree = currentTree(ctx);
		if (currentTree == null) {
			return;
		}
		if (ctx.client.method_1576() != null && ctx.client.field_1687 != null && ctx.client.field_1724 != null) {
			class_1132 server = ctx.client.method_1576();
			class_5321<class_1937> worldKey = ctx.client.field_1687.method_27983();
			UUID playerUuid = ctx.client.field_1724.method_5667();
			// List.copyOf gives the queued task its own unmodifiable lists, apart from any later
			// change to the action state.
			List<class_2338> logs = List.copyOf(currentTree.logs());
			List<class_2338> leaves = List.copyOf(currentTree.leaves());
			server.execute(() -> breakTreeOnServer(server.method_3847(worldKey), server.method_3760().method_14602(playerUuid), logs, leaves));
			LOGGER.debug("Scheduled integrated-server tree collapse at {}", treeAnchor);
			return;
		}

		for (class_2338 pos : currentTree.logs()) {
			breakTreeBlockClient(ctx, pos, class_3481.field_15475, true);
		}
		for (class_2338 pos : currentTree.leaves()) {
			breakTreeBlockClient(ctx, pos, class_3481.field_15503, false);
		}
		LOGGER.debug("Collapsed tree at {} after root chop", treeAnchor);
	}

	private void breakTreeOnServer(class_3218 world, class_3222 player, List<class_2338> logs, List<class_2338> leaves) {
		// The player may be null here; breakTreeBlockServer then passes field_8037, which
		// applyToolDurability skips.
		if (world == null) {
			return;
		}
		for (class_2338 pos : logs) {
			breakTreeBlockServer(world, player, pos, class_3481.field_15475, true);
		}
		for (class_2338 pos : leaves) {
			breakTreeBlockServer(world, player, pos, class_3481.field_15503, false);
		}
	}

	private void breakTreeBlockClient(ActionContext ctx, class_2338 pos, class_6862<class_2248> tag, boolean applyDurability) {
		if (ctx.client.field_1687 == null || ctx.client.field_1724 == null) {
			return;
		}
		class_2680 state = ctx.client.field_1687.method_8320(pos);
		// Positions that no longer match the tag are skipped, so blocks already gone are not
		// broken again.
		if (!state.method_26164(tag)) {
			return;
		}
		// Durability applies only when method_8651 reports a break and the caller asked for it,
		// which means for logs only.
		if (ctx.client.field_1687.method_8651(pos, true, ctx.client.field_1724) && applyDurability) {
			applyToolDurability(ctx.client.field_1724.method_6047(), state, pos, ctx.client.field_1724);
		}
	}

	private void breakTreeBlockServer(class_3218 world, class_3222 player, class_2338 pos, class_6862<class_2248> tag, boolean applyDurability) {
		class_2680 state = world.method_8320(pos);
		if (!state.method_26164(tag)) {
			return;
		}
		if (world.method_8651(pos, true, player) && applyDurability) {
			class_1799 stack = player == null ? class_1799.field_8037 : player.method_6047();
			applyToolDurability(stack, state, pos, player);
		}
	}

	private void applyToolDurability(class_1799 stack, class_2680 state, class_2338 pos, class_1657 miner) {
		// Nothing is applied for a null or empty stack, a null miner, or a state where
		// method_26215 is true.
		if (stack == null || stack.method_7960() || miner == null || state.method_26215()) {
			return;
		}
		stack.method_7952(miner.method_37908(), state, pos, miner);
	}

	/**
	 * Counts logs as chopTicks divided by ticksPerLog. With 50 ticks at 24 per log and 5 logs,
	 * that is 2 done, ratio 50/120 ≈ 0.417 and 70 left. If the state has no anchor, it falls back
	 * to the clicked log's centre.
	 */
	private void publishProgress(ActionContext ctx) {
		class_243 anchor = progressAnchor(ctx);
		TreeDetector.TreeStructure currentTree = currentTree(ctx);
		if (anchor == null && currentTree != null) {
			anchor = class_243.method_24953(currentTree.clickedLog());
		}
		if (completionHoldTicks > 0) {
			updateProgress(ctx, anchor, totalLogs, totalLogs, 1.0F, 0);
			return;
		}
		updateProgress(
				ctx,
				anchor,
				totalLogs <= 0 ? 0 : Math.min(totalLogs, chopTicks / Math.max(1, ticksPerLog)),
				totalLogs,
				totalChopTicks <= 0 ? 0.0F : Math.min(1.0F, (float) chopTicks / totalChopTicks),
				Math.max(0, totalChopTicks - chopTicks)
		);
	}

	private void resetMovementPathState() {
		pathApproach.reset();
	}

	private void resetLeafClearState() {
		activeLeafClearTarget = null;
		leafClearStarted = false;
		leafStateWhenStarted = null;
	}

	private double horizontalDistanceSquared(class_2338 a, class_2338 b) {
		double dx = (a.method_10263() + 0.5D) - (b.method_10263() + 0.5D);
		double dz = (a.method_10260() + 0.5D) - (b.method_10260() + 0.5D);
		return dx * dx + dz * dz;
	}

	/**
	 * The single exit path: it releases movement, facing and jump control, requests completion,
	 * drops the action state and resets every plan field.
	 */
	@Override
	public void cancel(ActionContext ctx) {
		ctx.stopMovement();
		ctx.clearFaceTarget();
		ctx.setForceJump(false);
		ctx.requestActionComplete();
		ctx.clearActionState();
		treeAnchor = null;
		rootLog = null;
		standSpot = null;
		totalLogs = 0;
		ticksPerLog = DEFAULT_SINGLE_LOG_CHOP_TICKS;
		totalChopTicks = 0;
		chopTicks = 0;
		completionHoldTicks = 0;
		resetLeafClearState();
		resetMovementPathState();
	}

	private ChopTreeState state(ActionContext ctx) {
		return ctx.getActionState(ChopTreeState.class);
	}

	private TreeDetector.TreeStructure currentTree(ActionContext ctx) {
		ChopTreeState state = state(ctx);
		return state == null ? null : state.currentTree();
	}

	private class_243 progressAnchor(ActionContext ctx) {
		ChopTreeState state = state(ctx);
		return state == null ? null : state.progressAnchor();
	}

	/**
	 * Does nothing without a ChopTreeState, and otherwise replaces it with a copy carrying the new
	 * progress.
	 */
	private void updateProgress(ActionContext ctx, class_243 anchor, int current, int total, float ratio, int remainingTicks) {
		ChopTreeState state = state(ctx);
		if (state == null) {
			return;
		}
		ctx.setActionState(state.withTimedProgress(anchor, current, total, ratio, remainingTicks));
	}

}
