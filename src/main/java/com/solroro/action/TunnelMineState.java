/*
 * Holds one tunnel task as an immutable value. Every change builds a new record through a wither,
 * so the compact constructor's defaults and copies apply at each step. A task starts from a
 * TunnelMiningPlan, switches between WORK and ADVANCE with withPhase, moves on with withSegment,
 * and drops torch segments one by one as they are handled.
 */
package com.solroro.action;

import com.solroro.menu.TunnelMiningPlan;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;

/**
 * A tunnel task: the plan's lists, the segment being worked and its phase, and the torch
 * segments not yet handled. Null lists become empty and all lists are stored as immutable copies.
 */
record TunnelMineState(List<class_2338> queue, List<Integer> targetSegments, List<class_2338> floorPath,
		List<class_2338> profileOffsets, List<Integer> pendingTorchSegments, int verticalStep, int segment,
		TunnelPhase phase) implements ActionState {

	/**
	 * A null phase becomes WORK.
	 */
	TunnelMineState {
		// List.copyOf throws on a null element, so the stored lists never hold nulls.
		queue = queue == null ? List.of() : List.copyOf(queue);
		targetSegments = targetSegments == null ? List.of() : List.copyOf(targetSegments);
		floorPath = floorPath == null ? List.of() : List.copyOf(floorPath);
		profileOffsets = profileOffsets == null ? List.of() : List.copyOf(profileOffsets);
		pendingTorchSegments = pendingTorchSegments == null ? List.of() : List.copyOf(pendingTorchSegments);
		phase = phase == null ? TunnelPhase.WORK : phase;
	}

	/**
	 * Starts at segment 0 in the work phase, with every torch segment of the plan pending.
	 */
	TunnelMineState(TunnelMiningPlan plan) {
		this(plan.queue(), plan.targetSegments(), plan.floorPath(), plan.profileOffsets(), plan.torchSegments(),
				plan.verticalStep(), 0, TunnelPhase.WORK);
	}

	/**
	 * The next segment starts in the work phase, so it is filled, sealed and dug before it is
	 * walked into.
	 */
	TunnelMineState withSegment(int nextSegment) {
		// The pending torch list carries over unchanged, so a torch not yet placed stays pending
		// into later segments.
		return new TunnelMineState(queue, targetSegments, floorPath, profileOffsets, pendingTorchSegments,
				verticalStep, nextSegment, TunnelPhase.WORK);
	}

	TunnelMineState withPhase(TunnelPhase nextPhase) {
		return new TunnelMineState(queue, targetSegments, floorPath, profileOffsets, pendingTorchSegments,
				verticalStep, segment, nextPhase);
	}

	boolean hasPendingTorchSegment(int torchSegment) {
		return pendingTorchSegments.contains(torchSegment);
	}

	/**
	 * Returns this same state when the segment had no pending torch, so callers can tell by
	 * identity whether anything changed.
	 */
	TunnelMineState withoutPendingTorchSegment(int torchSegment) {
		if (!hasPendingTorchSegment(torchSegment)) {
			return this;
		}
		// The stored list is immutable, so removal works on a mutable copy, which the constructor
		// then copies again.
		List<Integer> remaining = new ArrayList<>(pendingTorchSegments);
		// pending is unboxed for ==, so the comparison is by value. Every duplicate entry of the
		// segment is removed at once.
		remaining.removeIf(pending -> pending == torchSegment);
		return new TunnelMineState(queue, targetSegments, floorPath, profileOffsets, remaining,
				verticalStep, segment, phase);
	}
}
