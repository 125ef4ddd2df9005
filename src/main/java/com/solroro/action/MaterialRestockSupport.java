/*
 * Runs a per-tick state machine that fetches a requested stack from the nearest depot that holds
 * it. beginRestock picks the depot and builds the first APPROACH state. The caller then feeds each
 * returned state back into tick until the result is COMPLETE or FAILED. Each state carries a tick
 * threshold, compared against the player's age counter, which spaces out retries. It also carries
 * an attempt count that caps how many times the container is opened.
 */
package com.solroro.action;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3965;

final class MaterialRestockSupport {

	/**
	 * After each open request, the next attempt waits this many ticks of the player's age counter.
	 */
	private static final int OPEN_RETRY_DELAY_TICKS = 4;
	/**
	 * Attempts start at 0 and rise by one per request, so requests go out at counts 0 through 4
	 * and the check at count 5 fails.
	 */
	private static final int MAX_OPEN_ATTEMPTS = 5;

	private MaterialRestockSupport() {
	}

	/**
	 * Returns null if the player or depot manager is missing, the stack is null or empty, or no
	 * depot holds the stack. Otherwise the state starts in APPROACH with zeroed counters, and
	 * desiredCount is clamped so that 0 or -3 becomes 1.
	 */
	static MaterialRestockState beginRestock(ActionContext ctx, class_1799 stack, int desiredCount) {
		if (ctx.client.field_1724 == null || ctx.getMaterialDepotManager() == null || stack == null || stack.method_7960()) {
			return null;
		}

		return ctx.getMaterialDepotManager()
			.findNearestDepotWith(stack, ctx.client.field_1724.method_19538())
			.map(target -> new MaterialRestockState(
				target.pos(),
				stack,
				Math.max(1, desiredCount),
				RestockPhase.APPROACH,
				0,
				0))
			.orElse(null);
	}

	/**
	 * Fails at once if any client piece is missing or the stored position is no longer a depot, so
	 * a depot removed mid-run ends the restock.
	 */
	static TickResult tick(ActionContext ctx, MaterialRestockState state, PathApproachController pathApproach) {
		if (ctx.client.field_1724 == null || ctx.client.field_1687 == null || ctx.client.field_1761 == null
			|| ctx.getMaterialDepotManager() == null || state == null || state.depotPos() == null
			|| state.stack().method_7960() || !ctx.getMaterialDepotManager().isDepot(state.depotPos())) {
			return TickResult.failed();
		}

		// Clamps a negative age to 0 so it compares sanely with the stored threshold.
		int playerAge = Math.max(0, ctx.client.field_1724.field_6012);
		// While waiting for a retry delay, the same state is returned unchanged.
		if (playerAge < state.nextActionTick()) {
			return TickResult.running(state);
		}

		class_243 depotCenter = class_243.method_24953(state.depotPos());
		// The range never drops below 1.0, even if the reported reach is smaller.
		double interactionRange = Math.max(1.0, ctx.client.field_1724.method_55754());
		return switch (state.phase()) {
			case APPROACH -> {
				if (isWithinInteractionRange(ctx, state.depotPos(), interactionRange)) {
					ctx.stopMovement();
					ctx.setFaceTarget(depotCenter);
					yield TickResult.running(state.withPhase(RestockPhase.OPEN_CONTAINER, playerAge, state.attempts()));
				}
				class_243 approachPos = PathApproachController.computeAdjacentBlockApproachPosition(ctx, state.depotPos());
				// The stop distance is a bit under the range, for example 4.5 - 0.15 = 4.35, with
				// a floor of 0.25. This keeps the player inside range once the path reports it has
				// arrived.
				boolean reached = pathApproach.tickUntilWithinRange(
					ctx,
					approachPos,
					depotCenter,
					depotCenter,
					Math.max(0.25, interactionRange - 0.15),
					0.35);
				yield reached
					? TickResult.running(state.withPhase(RestockPhase.OPEN_CONTAINER, playerAge, state.attempts()))
					: TickResult.running(state);
			}
			case OPEN_CONTAINER -> {
				// If the player drifts out of range, the state goes back to APPROACH instead of
				// sending requests from too far away.
				if (!isWithinInteractionRange(ctx, state.depotPos(), interactionRange)) {
					yield TickResult.running(state.withPhase(RestockPhase.APPROACH, playerAge, state.attempts()));
				}
				ctx.stopMovement();
				ctx.setFaceTarget(depotCenter);
				// A direct transfer is tried on every tick first, so any positive count finishes
				// without opening the container.
				int moved = ctx.getMaterialDepotManager().transferDirectFromDepot(state.depotPos(), state.stack(), state.desiredCount());
				if (moved > 0) {
					pathApproach.reset();
					yield TickResult.complete();
				}
				// Once an earlier request has opened the screen, the state moves to TRANSFER_ITEMS
				// and the attempt count resets to 0.
				if (ctx.getMaterialDepotManager().isDepotScreenOpen()) {
					yield TickResult.running(state.withPhase(RestockPhase.TRANSFER_ITEMS, playerAge, 0));
				}
				if (state.attempts() >= MAX_OPEN_ATTEMPTS) {
					yield TickResult.failed();
				}
				// The hidden transfer is registered before the interaction is sent, so the screen
				// it opens is already flagged.
				ctx.getMaterialDepotManager().requestHiddenDepotTransfer(state.depotPos());
				ctx.client.field_1761.method_2896(
					ctx.client.field_1724,
					class_1268.field_5808,
					new class_3965(depotCenter, class_2350.field_11036, state.depotPos(), false));
				ctx.client.field_1724.method_6104(class_1268.field_5808);
				// Stays in OPEN_CONTAINER, pushes the next try 4 ticks ahead and counts one more
				// attempt.
				yield TickResult.running(state.withPhase(
					RestockPhase.OPEN_CONTAINER,
					playerAge + OPEN_RETRY_DELAY_TICKS,
					state.attempts() + 1));
			}
			case TRANSFER_ITEMS -> {
				if (!ctx.getMaterialDepotManager().isDepotScreenOpen()) {
					yield TickResult.failed();
				}
				// The screen is closed whether or not anything moved. The result counts as success
				// if items moved or the player already holds some of the stack.
				int moved = ctx.getMaterialDepotManager().transferFromOpenDepot(state.stack(), state.desiredCount());
				int available = ctx.getMaterialDepotManager().countInPlayerInventory(state.stack());
				ctx.getMaterialDepotManager().closeDepotScreen();
				yield moved > 0 || available > 0 ? TickResult.complete() : TickResult.failed();
			}
			case CLOSE_CONTAINER -> {
				// Closes the screen and rechecks one tick later. It only resolves after the screen
				// is gone, completing if the inventory holds any of the stack.
				if (ctx.getMaterialDepotManager().isDepotScreenOpen()) {
					ctx.getMaterialDepotManager().closeDepotScreen();
					yield TickResult.running(state.withPhase(RestockPhase.CLOSE_CONTAINER, playerAge + 1, state.attempts()));
				}
				pathApproach.reset();
				yield ctx.getMaterialDepotManager().countInPlayerInventory(state.stack()) > 0
					? TickResult.complete()
					: TickResult.failed();
			}
		};
	}

	/**
	 * Measures the straight-line distance from the player's position to the block's center; a null
	 * player or position counts as out of range.
	 */
	private static boolean isWithinInteractionRange(ActionContext ctx, class_2338 pos, double interactionRange) {
		return ctx.client.field_1724 != null
			&& pos != null
			&& ctx.client.field_1724.method_19538().method_1022(class_243.method_24953(pos)) <= interactionRange;
	}

	/**
	 * Only RUNNING carries a next state. COMPLETE and FAILED carry null, so nextState must not be
	 * read unless the status is RUNNING.
	 */
	record TickResult(Status status, MaterialRestockState nextState) {
		static TickResult running(MaterialRestockState nextState) {
			return new TickResult(Status.RUNNING, nextState);
		}

		static TickResult complete() {
			return new TickResult(Status.COMPLETE, null);
		}

		static TickResult failed() {
			return new TickResult(Status.FAILED, null);
		}
	}

	enum Status {
		RUNNING,
		COMPLETE,
		FAILED
	}
}
