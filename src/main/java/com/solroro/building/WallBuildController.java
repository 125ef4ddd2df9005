/*
 * Turns a chain of wall nodes into a preview of the blocks a wall would place. Each segment
 * between consecutive nodes is rasterised into x/z columns held with Y set to 0, as is either a
 * closing segment or one reaching to the hover node. Each column then gets its own base height
 * from a downward scan of the world and receives up to wallHeight blocks stacked from there, cut
 * off at the world's top. Every position goes through the occupied predicate.
 */
package com.solroro.building;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2902;

final class WallBuildController {

	PreviewComputation calculatePreview(class_1937 world, int referenceYSeed, List<class_2338> wallNodes,
			boolean wallClosed, class_2338 wallHoverNode, int wallHeight, Predicate<class_2338> occupiedTest) {
		if (world == null || wallNodes.isEmpty()) {
			return PreviewComputation.empty();
		}

		// Columns are stored with Y 0 so that points shared by neighbouring segments collapse into
		// one entry, while insertion order still follows the path.
		Set<class_2338> wallColumns = new LinkedHashSet<>();
		// The first node is added on its own so that a single-node wall still yields one column.
		wallColumns.add(flattenWallNode(wallNodes.getFirst()));
		for (int i = 1; i < wallNodes.size(); i++) {
			sampleWallSegment(wallColumns, wallNodes.get(i - 1), wallNodes.get(i));
		}

		// A closed loop needs two nodes and ignores the hover node. An open wall draws a trailing
		// segment to the hover node unless it sits in the last node's column.
		if (wallClosed && wallNodes.size() > 1) {
			sampleWallSegment(wallColumns, wallNodes.getLast(), wallNodes.getFirst());
		} else if (!wallClosed && wallHoverNode != null && !sameWallColumn(wallNodes.getLast(), wallHoverNode)) {
			sampleWallSegment(wallColumns, wallNodes.getLast(), wallHoverNode);
		}

		List<class_2338> positions = new ArrayList<>();
		boolean blocked = false;
		for (class_2338 column : wallColumns) {
			int startY = resolveWallBaseY(world, column.method_10263(), column.method_10260(), referenceYSeed,
					wallNodes, wallHoverNode);
			int maxY = world.method_31600() - 1;
			for (int dy = 0; dy < wallHeight; dy++) {
				int targetY = startY + dy;
				// Columns near the top get fewer than wallHeight blocks rather than positions
				// beyond the world.
				if (targetY > maxY) {
					break;
				}
				class_2338 pos = new class_2338(column.method_10263(), targetY, column.method_10260());
				positions.add(pos);
				if (occupiedTest.test(pos)) {
					blocked = true;
				}
			}
		}

		return new PreviewComputation(positions, blocked);
	}

	/**
	 * Steps along the longer axis, one sample per block, and rounds the interpolated other
	 * coordinate. From (0,0) to (4,2) the Z values 0, 0.5, 1, 1.5, 2 round to 0, 1, 1, 2, 2,
	 * giving five connected columns.
	 */
	private void sampleWallSegment(Set<class_2338> wallColumns, class_2338 from, class_2338 to) {
		int dx = to.method_10263() - from.method_10263();
		int dz = to.method_10260() - from.method_10260();
		int steps = Math.max(Math.abs(dx), Math.abs(dz));
		if (steps == 0) {
			wallColumns.add(flattenWallNode(from));
			return;
		}

		for (int step = 0; step <= steps; step++) {
			double progress = (double) step / steps;
			int x = (int) Math.round(from.method_10263() + dx * progress);
			int z = (int) Math.round(from.method_10260() + dz * progress);
			wallColumns.add(new class_2338(x, 0, z));
		}
	}

	/**
	 * Starts at the column's heightmap position clamped into the world's range, or at 8 above the
	 * highest reference Y when that lands at the bottom. It then scans downward for the first
	 * state failing method_45474 and returns the Y just above it, capped at the top; if nothing is
	 * found, the bottom Y is used.
	 */
	private int resolveWallBaseY(class_1937 world, int x, int z, int referenceYSeed, List<class_2338> wallNodes,
			class_2338 wallHoverNode) {
		int bottomY = world.method_31607();
		int topY = world.method_31600() - 1;
		class_2338 topPos = world.method_8598(class_2902.class_2903.field_13203, new class_2338(x, 0, z));
		int scanStartY = Math.clamp(topPos.method_10264(), bottomY, topY);
		if (scanStartY <= bottomY) {
			scanStartY = Math.clamp(resolveWallReferenceY(referenceYSeed, wallNodes, wallHoverNode) + 8, bottomY, topY);
		}

		for (int y = scanStartY; y >= bottomY; y--) {
			class_2338 supportPos = new class_2338(x, y, z);
			if (!world.method_8320(supportPos).method_45474()) {
				return Math.min(y + 1, topY);
			}
		}
		return bottomY;
	}

	/**
	 * Highest Y among the seed, all nodes and the hover node.
	 */
	private int resolveWallReferenceY(int referenceYSeed, List<class_2338> wallNodes, class_2338 wallHoverNode) {
		int referenceY = referenceYSeed;
		for (class_2338 node : wallNodes) {
			referenceY = Math.max(referenceY, node.method_10264());
		}
		if (wallHoverNode != null) {
			referenceY = Math.max(referenceY, wallHoverNode.method_10264());
		}
		return referenceY;
	}

	private class_2338 flattenWallNode(class_2338 pos) {
		return new class_2338(pos.method_10263(), 0, pos.method_10260());
	}

	/**
	 * Compares x and z only; false when either side is null.
	 */
	private boolean sameWallColumn(class_2338 first, class_2338 second) {
		return first != null && second != null
				&& first.method_10263() == second.method_10263()
				&& first.method_10260() == second.method_10260();
	}

	record PreviewComputation(List<class_2338> positions, boolean blocked) {
		static PreviewComputation empty() {
			return new PreviewComputation(List.of(), false);
		}
	}
}
