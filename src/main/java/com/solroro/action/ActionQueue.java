/*
 * Holds at most one running task and an ordered deque of waiting tasks, and passes the running
 * task's state to and from the shared ActionContext. Tasks are started only by startNextTask,
 * which takes the deque head once its inventory check allows it. Completion, cancellation, moves
 * and reordering reset the context and then call it. Moves take priority: scheduleMove puts the
 * new move first, drops queued moves, cancels a running move and pauses any other running task
 * back to the front. A blocked head is logged once per task and reason.
 */
package com.solroro.action;

import com.solroro.debug.MovementDebugLogger;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

final class ActionQueue {
	private final Deque<ActionTask> queuedTasks = new ArrayDeque<>();
	private ActionTask currentTask;
	/**
	 * Ids start at 1, so -1 in lastRejectedTaskId can mean that no rejection is remembered.
	 */
	private long nextTaskId = 1L;
	private long lastRejectedTaskId = -1L;
	private String lastRejectedReason = "";

	long nextTaskId() {
		return nextTaskId++;
	}

	ActionTask currentTask() {
		return currentTask;
	}

	/**
	 * This returns a copy, so changing it does not alter the queue.
	 */
	List<ActionTask> queuedTasks() {
		return List.copyOf(queuedTasks);
	}

	/**
	 * Despite its name, this also counts the running task.
	 */
	boolean hasQueuedTasks() {
		return currentTask != null || !queuedTasks.isEmpty();
	}

	ActionExecutor.ActionType currentActionType() {
		return currentTask == null ? ActionExecutor.ActionType.NONE : currentTask.type();
	}

	/**
	 * Only the running task's strategy gets cancel(); waiting tasks are dropped without it.
	 */
	void clear(ActionContext ctx, MovementDebugLogger debugLogger) {
		if (currentTask != null) {
			currentTask.strategy().cancel(ctx);
			debugLogger.finishAction("cancel");
		}

		queuedTasks.clear();
		currentTask = null;
		clearRejectedTask();
		ctx.reset();
	}

	void schedule(ActionTask task, ActionContext ctx, MovementDebugLogger debugLogger) {
		queuedTasks.addLast(task);
		startNextTask(ctx, debugLogger);
	}

	/**
	 * Example: with MINE running, waiting tasks [MOVE a, PLACE] and a new MOVE b, MOVE a is
	 * removed, MINE is paused to the front giving [MINE, PLACE], b is inserted first and started,
	 * and MINE resumes after it.
	 */
	void scheduleMove(ActionTask task, ActionContext ctx, MovementDebugLogger debugLogger) {
		queuedTasks.removeIf(candidate -> candidate.type() == ActionExecutor.ActionType.MOVE);
		if (currentTask != null && currentTask.type() == ActionExecutor.ActionType.MOVE) {
			currentTask.strategy().cancel(ctx);
			debugLogger.finishAction("superseded");
			currentTask = null;
			ctx.reset();
		} else {
			pauseCurrentTaskToFront(ctx, debugLogger);
		}

		queuedTasks.addFirst(task);
		startNextTask(ctx, debugLogger);
	}

	/**
	 * This ends the running task without calling cancel, logs it as complete, and starts the next
	 * waiting task if its inventory check allows it.
	 */
	void completeCurrent(ActionContext ctx, MovementDebugLogger debugLogger) {
		debugLogger.finishAction("complete");
		currentTask = null;
		ctx.reset();
		startNextTask(ctx, debugLogger);
	}

	/**
	 * A waiting task is removed without cancel or a restart, because it never began; an unknown id
	 * gives false.
	 */
	boolean cancelTask(long taskId, ActionContext ctx, MovementDebugLogger debugLogger) {
		if (currentTask != null && currentTask.id() == taskId) {
			currentTask.strategy().cancel(ctx);
			debugLogger.finishAction("cancel");
			currentTask = null;
			ctx.reset();
			startNextTask(ctx, debugLogger);
			return true;
		}

		Iterator<ActionTask> iterator = queuedTasks.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().id() == taskId) {
				iterator.remove();
				return true;
			}
		}

		return false;
	}

	/**
	 * Indexes count over the combined list, where index 0 is the running task. Example: for [MOVE,
	 * MINE, PLACE], moving PLACE to 0 leaves one move, so the minimum is 1 and the result is
	 * [MOVE, PLACE, MINE]. An unknown id or fewer than two tasks leaves everything as it was.
	 */
	void moveTask(long taskId, int desiredIndex, ActionContext ctx, MovementDebugLogger debugLogger) {
		List<ActionTask> tasks = collectAllTasks();
		if (tasks.size() <= 1) {
			return;
		}

		int fromIndex = -1;
		for (int i = 0; i < tasks.size(); i++) {
			if (tasks.get(i).id() == taskId) {
				fromIndex = i;
				break;
			}
		}

		if (fromIndex < 0) {
			return;
		}

		ActionTask task = tasks.remove(fromIndex);
		int moveTaskCount = 0;
		for (ActionTask candidate : tasks) {
			if (candidate.type() == ActionExecutor.ActionType.MOVE) {
				moveTaskCount++;
			}
		}

		// Non-move tasks may not be placed ahead of any move task
		int minimumIndex = task.type() == ActionExecutor.ActionType.MOVE ? 0 : moveTaskCount;
		// The upper bound tasks.size() allows appending at the end; the minimum can never exceed
		// it, because it counts items from that same list.
		int targetIndex = Math.clamp(desiredIndex, minimumIndex, tasks.size());
		tasks.add(targetIndex, task);
		applyTaskOrder(tasks, ctx, debugLogger);
	}

	boolean hasPlacementTask() {
		if (currentTask != null && isPlacementState(currentTask.state())) {
			return true;
		}

		for (ActionTask task : queuedTasks) {
			if (isPlacementState(task.state())) {
				return true;
			}
		}

		return false;
	}

	boolean hasPlacementQueueTask() {
		if (currentTask != null && isPlacementQueueState(currentTask.state())) {
			return true;
		}

		for (ActionTask task : queuedTasks) {
			if (isPlacementQueueState(task.state())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * An unknown id gives false.
	 */
	boolean isPlacementQueueTask(long taskId) {
		if (currentTask != null && currentTask.id() == taskId) {
			return isPlacementQueueState(currentTask.state());
		}

		for (ActionTask task : queuedTasks) {
			if (task.id() == taskId) {
				return isPlacementQueueState(task.state());
			}
		}

		return false;
	}

	/**
	 * Copies the live context state into the task so that snapshots and timed progress see current
	 * data.
	 */
	void syncCurrentTaskState(ActionContext ctx) {
		if (currentTask != null) {
			currentTask.setState(ctx.getActionState());
		}
	}

	/**
	 * This returns a new mutable list, which moveTask edits in place, with the running task first.
	 */
	List<ActionTask> collectAllTasks() {
		List<ActionTask> tasks = new ArrayList<>();
		if (currentTask != null) {
			tasks.add(currentTask);
		}
		tasks.addAll(queuedTasks);
		return tasks;
	}

	/**
	 * The state is saved before ctx.reset() so that the task keeps its progress when startNextTask
	 * later hands it back through setActionState.
	 */
	private void pauseCurrentTaskToFront(ActionContext ctx, MovementDebugLogger debugLogger) {
		if (currentTask == null) {
			return;
		}

		currentTask.setState(ctx.getActionState());
		debugLogger.finishAction("pause");
		queuedTasks.addFirst(currentTask);
		currentTask = null;
		ctx.reset();
	}

	/**
	 * The head is peeked, not polled: if its inventory check fails, it stays first and nothing
	 * behind it starts. The context is reset before the state is set, so the new task does not
	 * inherit the previous task's context.
	 */
	void startNextTask(ActionContext ctx, MovementDebugLogger debugLogger) {
		if (currentTask != null || queuedTasks.isEmpty()) {
			return;
		}

		ActionTask candidate = queuedTasks.peekFirst();
		BlockInventoryRequirements.CheckResult inventoryCheck = BlockInventoryRequirements.check(ctx, candidate);
		if (!inventoryCheck.allowed()) {
			logRejectedTaskOnce(candidate, inventoryCheck);
			return;
		}

		clearRejectedTask();
		currentTask = queuedTasks.pollFirst();
		ctx.reset();
		ctx.setActionState(currentTask.state());
		debugLogger.beginAction(currentTask.type().name(), currentTask.debugDetail(), currentTask.debugTarget());
	}

	private void logRejectedTaskOnce(ActionTask task, BlockInventoryRequirements.CheckResult result) {
		// The same task with the same reason is logged once; a new reason or a different head task
		// logs again.
		if (task.id() == lastRejectedTaskId && result.reason().equals(lastRejectedReason)) {
			return;
		}

		lastRejectedTaskId = task.id();
		lastRejectedReason = result.reason();
		BlockInventoryRequirements.logRejection(task, result);
	}

	private void clearRejectedTask() {
		lastRejectedTaskId = -1L;
		lastRejectedReason = "";
	}

	/**
	 * If the new head is the task already running, it keeps running and only the waiting order is
	 * rewritten. Otherwise the running task, with its state saved above, goes into the deque at
	 * its new position, and the head is then tried.
	 */
	private void applyTaskOrder(List<ActionTask> orderedTasks, ActionContext ctx, MovementDebugLogger debugLogger) {
		ActionTask currentHead = orderedTasks.isEmpty() ? null : orderedTasks.getFirst();
		if (currentTask != null) {
			currentTask.setState(ctx.getActionState());
		}

		if (currentTask != null && currentTask == currentHead) {
			queuedTasks.clear();
			for (int i = 1; i < orderedTasks.size(); i++) {
				queuedTasks.addLast(orderedTasks.get(i));
			}
			return;
		}

		if (currentTask != null) {
			debugLogger.finishAction("pause");
		}

		currentTask = null;
		ctx.reset();
		queuedTasks.clear();
		queuedTasks.addAll(orderedTasks);
		startNextTask(ctx, debugLogger);
	}

	/**
	 * This covers fills and blueprint builds as well, while isPlacementQueueState covers single
	 * and queued placement only.
	 */
	private boolean isPlacementState(ActionState state) {
		return state instanceof PlaceState
				|| state instanceof PlaceBlocksState
				|| state instanceof BuildFillState
				|| state instanceof BlueprintBuildState;
	}

	private boolean isPlacementQueueState(ActionState state) {
		return state instanceof PlaceState || state instanceof PlaceBlocksState;
	}
}
