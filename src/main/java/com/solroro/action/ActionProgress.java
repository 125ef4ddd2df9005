/*
 * Turns an action's state into progress figures for display: a fraction complete, done and total
 * counts, a world position to anchor the readout, and two text labels. Tree chopping and fishing
 * pass on figures their states already hold. Tunnel mining, block placement, fills and blueprint
 * builds derive them from a path or queue plus an index into it. progressRatioFor prefers a timed
 * progress when there is one and otherwise divides an index by a queue size. The class keeps no
 * state; cases without usable progress give null or 0.
 */
package com.solroro.action;

import net.minecraft.class_243;

final class ActionProgress {
	/**
	 * Gives a result only for the CHOP_TREE action type and only when the state carries a non-null
	 * anchor and a positive total; in every other case it gives null.
	 */
	TreeChopProgress getTreeChopProgress(ActionExecutor.ActionType currentAction, ActionState state) {
		TreeChopProgress progress = getTreeChopProgress(state);
		if (currentAction != ActionExecutor.ActionType.CHOP_TREE) {
			return null;
		}
		return progress;
	}

	/**
	 * Each branch needs both the matching action type and the matching state class, and the
	 * INTERACT branches are tried in the order PlaceBlocks, BuildFill, Blueprint. Any state that
	 * matches no branch, or whose path or queue is empty, gives null.
	 */
	TimedActionProgress timedActionProgressFor(ActionExecutor.ActionType actionType, ActionState actionState) {
		if (actionType == ActionExecutor.ActionType.CHOP_TREE) {
			TreeChopProgress progress = getTreeChopProgress(actionState);
			if (progress == null) {
				return null;
			}
			// The first label shows the counts in parentheses, for example "(3/10)", and the
			// second label is empty.
			return new TimedActionProgress(progress.anchor(), progress.current(), progress.total(), progress.ratio(), progress.remainingTicks(), "(" + progress.current() + "/" + progress.total() + ")", "");
		}

		if (actionType == ActionExecutor.ActionType.MINE && actionState instanceof TunnelMineState tunnelState && !tunnelState.floorPath().isEmpty()) {
			int total = tunnelState.floorPath().size();
			// completed may reach total so that an index past the end reads as finished, while
			// anchorIndex stops at total - 1 so that get() stays in range. For example, segment 5
			// on a 5-entry path gives completed 5, ratio 1.0 and the anchor at entry 4. The
			// emptiness check above keeps total at 1 or more, so the clamp bounds never cross.
			int completed = Math.clamp(tunnelState.segment(), 0, total);
			int anchorIndex = Math.clamp(tunnelState.segment(), 0, total - 1);
			float ratio = total <= 0 ? 0.0F : (float) completed / (float) total;
			// The indexed branches pass 0 remaining ticks, a fixed label, and "completed/total" as
			// the second text.
			return new TimedActionProgress(class_243.method_24953(tunnelState.floorPath().get(anchorIndex).method_10084()), completed, total, ratio, 0, "Tunnel", completed + "/" + total);
		}

		if (actionType == ActionExecutor.ActionType.INTERACT && actionState instanceof PlaceBlocksState placeBlocksState && !placeBlocksState.queue().isEmpty()) {
			int total = placeBlocksState.queue().size();
			int completed = Math.clamp(placeBlocksState.index(), 0, total);
			int anchorIndex = Math.clamp(placeBlocksState.index(), 0, total - 1);
			float ratio = total <= 0 ? 0.0F : (float) completed / (float) total;
			return new TimedActionProgress(class_243.method_24953(placeBlocksState.queue().get(anchorIndex).placePos()), completed, total, ratio, 0, "Place", completed + "/" + total);
		}

		if (actionType == ActionExecutor.ActionType.INTERACT && actionState instanceof BuildFillState buildFillState && !buildFillState.queue().isEmpty()) {
			int total = buildFillState.queue().size();
			int completed = Math.clamp(buildFillState.index(), 0, total);
			int anchorIndex = Math.clamp(buildFillState.index(), 0, total - 1);
			float ratio = total <= 0 ? 0.0F : (float) completed / (float) total;
			return new TimedActionProgress(class_243.method_24953(buildFillState.queue().get(anchorIndex)), completed, total, ratio, 0, "Build", completed + "/" + total);
		}

		if (actionType == ActionExecutor.ActionType.INTERACT && actionState instanceof BlueprintBuildState blueprintBuildState && !blueprintBuildState.queue().isEmpty()) {
			int total = blueprintBuildState.queue().size();
			int completed = Math.clamp(blueprintBuildState.index(), 0, total);
			int anchorIndex = Math.clamp(blueprintBuildState.index(), 0, total - 1);
			float ratio = total <= 0 ? 0.0F : (float) completed / (float) total;
			return new TimedActionProgress(class_243.method_24953(blueprintBuildState.queue().get(anchorIndex).pos()), completed, total, ratio, 0, "Blueprint", completed + "/" + total);
		}

		// Fishing needs a non-null anchor and a positive total; its current count, ratio and
		// remaining ticks are passed on unchanged.
		if (actionType == ActionExecutor.ActionType.FISHING && actionState instanceof FishingState fishingState && fishingState.progressAnchor() != null && fishingState.progressTotal() > 0) {
			return new TimedActionProgress(fishingState.progressAnchor(), fishingState.progressCurrent(), fishingState.progressTotal(), fishingState.progressRatio(), fishingState.progressRemainingTicks(), "Fishing", "");
		}

		return null;
	}

	/**
	 * A timed progress wins, and its ratio is clamped to [0, 1]. Otherwise the state class alone
	 * decides, regardless of the action type, and any state without an index and queue gives 0.
	 */
	float progressRatioFor(ActionExecutor.ActionType type, ActionState state, TimedActionProgress timedProgress) {
		if (timedProgress != null) {
			return Math.clamp(timedProgress.ratio(), 0.0F, 1.0F);
		}

		if (state instanceof MineState mineState) {
			return indexedRatio(mineState.index(), mineState.queue().size());
		}
		if (state instanceof AttackState attackState) {
			return indexedRatio(attackState.index(), attackState.queue().size());
		}
		if (state instanceof EntityInteractState entityState) {
			return indexedRatio(entityState.index(), entityState.queue().size());
		}
		if (state instanceof PlaceBlocksState placeBlocksState) {
			return indexedRatio(placeBlocksState.index(), placeBlocksState.queue().size());
		}
		if (state instanceof BuildFillState buildFillState) {
			return indexedRatio(buildFillState.index(), buildFillState.queue().size());
		}
		if (state instanceof BlueprintBuildState blueprintBuildState) {
			return indexedRatio(blueprintBuildState.index(), blueprintBuildState.queue().size());
		}

		return 0.0F;
	}

	/**
	 * Index 3 of 4 gives 0.75. A total of zero or less gives 0 instead of dividing by zero, and a
	 * negative or overshooting index is clamped into [0, 1].
	 */
	private float indexedRatio(int index, int total) {
		return total <= 0 ? 0.0F : Math.clamp((float) index / (float) total, 0.0F, 1.0F);
	}

	/**
	 * Copies the five chop fields only from a ChopTreeState that has an anchor and at least one
	 * unit of total work.
	 */
	private TreeChopProgress getTreeChopProgress(ActionState actionState) {
		if (!(actionState instanceof ChopTreeState state) || state.progressAnchor() == null || state.progressTotal() <= 0) {
			return null;
		}

		return new TreeChopProgress(state.progressAnchor(), state.progressCurrent(), state.progressTotal(), state.progressRatio(), state.progressRemainingTicks());
	}
}
