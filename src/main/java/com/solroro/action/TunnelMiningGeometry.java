/*
 * Works out which block positions to check for fluids before a tunnel segment is dug. A segment's
 * origin is one above its floorPath entry, and its cells are that origin plus each profile offset.
 * The check list is the cells' face neighbours that lie neither in the segment nor in the open
 * cross-section behind it, followed by the cells themselves. Insertion-ordered sets keep the
 * output stable and free of duplicates.
 */
package com.solroro.action;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2338;
import net.minecraft.class_2350;

/**
 * Cell geometry of a tunnel segment. A segment's cells are its origin, the cell above its floor
 * block, plus each profile offset; an empty profile means the origin alone.
 */
final class TunnelMiningGeometry {
	/**
	 * The order of this list sets the order in which each cell's neighbours are emitted.
	 */
	private static final List<class_2350> FLUID_CHECK_SIDES = List.of(
			class_2350.field_11036,
			class_2350.field_11043,
			class_2350.field_11035,
			class_2350.field_11034,
			class_2350.field_11039,
			class_2350.field_11033
	);

	private TunnelMiningGeometry() {
	}

	/**
	 * The cells a fluid could flow from once the segment is opened: every face neighbour of the
	 * segment's cells, then the cells themselves, since a fluid already inside one must be
	 * replaced before it is dug. The previous segment's cells are left out, because that part of
	 * the tunnel is open and the player stands in it; for segment 0 the cells one step before the
	 * first segment play that part. An out-of-range segment gives an empty list.
	 */
	static List<class_2338> collectTunnelFluidCheckPositions(TunnelMineState state, int segment) {
		if (state == null || segment < 0 || segment >= state.floorPath().size()) {
			return List.of();
		}

		class_2338 origin = segmentOrigin(state, segment);
		Set<class_2338> cells = segmentCells(state, origin);
		Set<class_2338> behind = Set.of();
		// This needs a segment 1 to take the direction from; a one-entry path has no behind set,
		// so every neighbour is checked.
		if (segment > 0) {
			behind = segmentCells(state, segmentOrigin(state, segment - 1));
		} else if (state.floorPath().size() >= 2) {
			// The step from segment 0 to segment 1, taken backwards, gives the cross-section
			// before the tunnel; its origin is the stand chooseStandBeforeSegment prefers.
			class_2338 next = segmentOrigin(state, 1);
			// Mirroring the next origin through this one: origin (5,65,0) with next (5,65,1) gives
			// a behind origin of (5,65,-1).
			behind = segmentCells(state, new class_2338(
					2 * origin.method_10263() - next.method_10263(),
					2 * origin.method_10264() - next.method_10264(),
					2 * origin.method_10260() - next.method_10260()));
		}

		// A neighbour shared by two cells is kept once, in the order it was first seen.
		LinkedHashSet<class_2338> positions = new LinkedHashSet<>();
		for (class_2338 cell : cells) {
			for (class_2350 side : FLUID_CHECK_SIDES) {
				class_2338 neighbour = cell.method_10093(side);
				if (!cells.contains(neighbour) && !behind.contains(neighbour)) {
					positions.add(neighbour);
				}
			}
		}
		// The cells go in after the neighbours, so they come last in the result.
		positions.addAll(cells);
		return new ArrayList<>(positions);
	}

	private static class_2338 segmentOrigin(TunnelMineState state, int segment) {
		return state.floorPath().get(segment).method_10084();
	}

	private static Set<class_2338> segmentCells(TunnelMineState state, class_2338 origin) {
		if (state.profileOffsets().isEmpty()) {
			return Set.of(origin);
		}
		LinkedHashSet<class_2338> cells = new LinkedHashSet<>();
		for (class_2338 offset : state.profileOffsets()) {
			cells.add(origin.method_10081(offset));
		}
		return cells;
	}
}
