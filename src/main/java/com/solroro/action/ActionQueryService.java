/*
 * Answers read-only questions from outside the action package: whether a task is running, where
 * the player is walking or facing, which blocks the tasks target, and what progress to show. Task
 * data comes from the queue, while the running task's live movement, facing and state come from
 * the shared context. Block lists and snapshots are delegated to the snapshot builder, and
 * progress figures to ActionProgress. The class holds only final references and stores nothing of
 * its own.
 */
package com.solroro.action;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_243;

final class ActionQueryService {
	private final ActionQueue actionQueue;
	private final ActionContext ctx;
	private final ActionSnapshotBuilder snapshotBuilder;
	private final ActionProgress actionProgress;

	ActionQueryService(ActionQueue actionQueue, ActionContext ctx, ActionSnapshotBuilder snapshotBuilder, ActionProgress actionProgress) {
		this.actionQueue = actionQueue;
		this.ctx = ctx;
		this.snapshotBuilder = snapshotBuilder;
		this.actionProgress = actionProgress;
	}

	/**
	 * This is false while tasks wait with none running, for example when the head task fails its
	 * inventory check; hasQueuedTasks counts those waiting tasks.
	 */
	boolean isActive() {
		return actionQueue.currentTask() != null;
	}

	boolean hasQueuedTasks() {
		return actionQueue.hasQueuedTasks();
	}

	/**
	 * Movement and facing exclude each other: facing is reported only while the context is not
	 * walking.
	 */
	boolean hasActiveMovement() {
		return actionQueue.currentTask() != null && ctx.isWalking();
	}

	/**
	 * This does not check for a running task, so it should be read together with
	 * hasActiveMovement.
	 */
	class_243 getMovementTarget() {
		return ctx.getApproachTarget();
	}

	boolean hasActiveFacing() {
		return actionQueue.currentTask() != null && !ctx.isWalking() && ctx.getFaceTarget() != null;
	}

	class_243 getFacingTarget() {
		return ctx.getFaceTarget();
	}

	boolean shouldForceJump() {
		return actionQueue.currentTask() != null && ctx.shouldForceJump();
	}

	boolean isAutoJumpAllowed() {
		return actionQueue.currentTask() != null && ctx.isAutoJumpAllowed();
	}

	/**
	 * The action type comes from the queue but the state comes from the live context. Only single
	 * and queued placement count here, not fills or blueprints, unlike hasPlacementTask.
	 */
	boolean isPlacementActionActive() {
		return actionQueue.currentActionType() == ActionExecutor.ActionType.INTERACT
				&& (ctx.getActionState() instanceof PlaceState || ctx.getActionState() instanceof PlaceBlocksState);
	}

	boolean hasPlacementTask() {
		return actionQueue.hasPlacementTask();
	}

	boolean hasPlacementQueueTask() {
		return actionQueue.hasPlacementQueueTask();
	}

	List<class_2338> getActiveTaskBlockTargets() {
		ActionTask currentTask = actionQueue.currentTask();
		if (currentTask == null) {
			return List.of();
		}

		return snapshotBuilder.targetBlocksFor(currentTask.state());
	}

	/**
	 * Collects the targets of the running task first and then those of the waiting tasks in order.
	 * Duplicates across tasks are kept, and the returned list is unmodifiable.
	 */
	List<class_2338> getTaskBlockTargets() {
		List<class_2338> targets = new ArrayList<>();
		for (ActionTask task : actionQueue.collectAllTasks()) {
			targets.addAll(snapshotBuilder.targetBlocksFor(task.state()));
		}
		return List.copyOf(targets);
	}

	/**
	 * Only the running task's snapshot is flagged true; an empty queue gives an empty list.
	 */
	List<TaskSnapshot> getTaskSnapshots() {
		List<TaskSnapshot> snapshots = new ArrayList<>();
		ActionTask currentTask = actionQueue.currentTask();
		if (currentTask != null) {
			snapshots.add(snapshotBuilder.toSnapshot(currentTask, true));
		}
		for (ActionTask task : actionQueue.queuedTasks()) {
			snapshots.add(snapshotBuilder.toSnapshot(task, false));
		}
		return List.copyOf(snapshots);
	}

	/**
	 * Reads the live context state, whereas getTimedActionProgress reads the task's stored state,
	 * which matches only after syncCurrentTaskState.
	 */
	TreeChopProgress getTreeChopProgress() {
		return actionProgress.getTreeChopProgress(actionQueue.currentActionType(), ctx.getActionState());
	}

	TimedActionProgress getTimedActionProgress() {
		ActionTask currentTask = actionQueue.currentTask();
		return currentTask == null ? null : actionProgress.timedActionProgressFor(currentTask.type(), currentTask.state());
	}

	/**
	 * Tasks without displayable progress are skipped, so the list can be shorter than the task
	 * count.
	 */
	List<TimedActionProgress> getTimedActionProgresses() {
		List<TimedActionProgress> progressEntries = new ArrayList<>();
		for (ActionTask task : actionQueue.collectAllTasks()) {
			TimedActionProgress progress = actionProgress.timedActionProgressFor(task.type(), task.state());
			if (progress != null) {
				progressEntries.add(progress);
			}
		}
		return List.copyOf(progressEntries);
	}

	/**
	 * True while any task is running or waiting, including a head task that its inventory check
	 * keeps blocked.
	 */
	boolean shouldTick() {
		return actionQueue.hasQueuedTasks();
	}
}
