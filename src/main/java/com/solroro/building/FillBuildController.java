/*
 * Builds the list of positions a fill would cover, plus a flag telling whether any of them is
 * occupied according to the caller's predicate. calculatePreview either gathers a sphere, cylinder
 * or pyramid around the anchor through one of the private collectors, or walks the box spanned by
 * the two region corners. Either way the result is packed into a PreviewComputation, and the class
 * keeps no state between calls.
 */
package com.solroro.building;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.class_2338;

final class FillBuildController {

	PreviewComputation calculatePreview(BuildingModeManager.FillShape fillShape, class_2338 shapedAnchor, class_2338 regionStart,
			class_2338 regionEnd, int fillThickness, int shapeRadius, boolean detectBlocked, Predicate<class_2338> occupiedTest) {
		// Both corners are required even for the round shapes, so a missing corner gives an empty,
		// unblocked preview.
		if (regionStart == null || regionEnd == null) {
			return PreviewComputation.empty();
		}

		List<class_2338> positions = new ArrayList<>();
		boolean blocked = false;
		// A non-cube shape without an anchor falls through to the box below instead of returning
		// nothing.
		if (fillShape != BuildingModeManager.FillShape.CUBE && shapedAnchor != null) {
			Set<class_2338> shapedPositions = switch (fillShape) {
				case SPHERE -> collectSpherePositions(shapedAnchor, shapeRadius);
				case CYLINDER -> collectCylinderPositions(shapedAnchor, fillThickness, shapeRadius);
				case PYRAMID -> collectPyramidPositions(shapedAnchor, fillThickness, shapeRadius);
				// Never reached because of the guard above; it only keeps the switch expression
				// exhaustive.
				case CUBE -> Set.of();
			};
			for (class_2338 pos : shapedPositions) {
				positions.add(pos);
				// The predicate is consulted only when detectBlocked is set, and collection
				// carries on after the first occupied hit.
				if (detectBlocked && occupiedTest.test(pos)) {
					blocked = true;
				}
			}
			return new PreviewComputation(positions, blocked);
		}

		// X and Z come from both corners in either order, but Y comes from regionStart alone and
		// grows upward by fillThickness layers. Start Y 64 with thickness 3 gives layers 64 to 66,
		// and a thickness of 0 gives an empty list.
		int minX = Math.min(regionStart.method_10263(), regionEnd.method_10263());
		int maxX = Math.max(regionStart.method_10263(), regionEnd.method_10263());
		int minZ = Math.min(regionStart.method_10260(), regionEnd.method_10260());
		int maxZ = Math.max(regionStart.method_10260(), regionEnd.method_10260());
		int minY = regionStart.method_10264();
		int maxY = regionStart.method_10264() + fillThickness - 1;

		for (int y = minY; y <= maxY; y++) {
			for (int x = minX; x <= maxX; x++) {
				for (int z = minZ; z <= maxZ; z++) {
					class_2338 pos = new class_2338(x, y, z);
					positions.add(pos);
					if (detectBlocked && occupiedTest.test(pos)) {
						blocked = true;
					}
				}
			}
		}
		return new PreviewComputation(positions, blocked);
	}

	/**
	 * Stacks fillThickness discs from the anchor's Y upward, keeping offsets with dx² + dz² ≤ r².
	 * A radius of 1 gives 5 columns per layer because the corners score 2; a radius of 0 gives a
	 * single column.
	 */
	private Set<class_2338> collectCylinderPositions(class_2338 shapedAnchor, int fillThickness, int shapeRadius) {
		Set<class_2338> positions = new LinkedHashSet<>();
		int radiusSq = shapeRadius * shapeRadius;
		for (int y = shapedAnchor.method_10264(); y < shapedAnchor.method_10264() + fillThickness; y++) {
			for (int dx = -shapeRadius; dx <= shapeRadius; dx++) {
				for (int dz = -shapeRadius; dz <= shapeRadius; dz++) {
					if (dx * dx + dz * dz <= radiusSq) {
						positions.add(shapedAnchor.method_10069(dx, y - shapedAnchor.method_10264(), dz));
					}
				}
			}
		}
		return positions;
	}

	/**
	 * Stacks square layers whose half side shrinks from shapeRadius at the base to 0 at the top,
	 * rounded up. Thickness 3 with radius 4 gives half sides 4, 2 and 0, that is 9×9, 5×5 and one
	 * block; a thickness of 1 keeps the full radius.
	 */
	private Set<class_2338> collectPyramidPositions(class_2338 shapedAnchor, int fillThickness, int shapeRadius) {
		Set<class_2338> positions = new LinkedHashSet<>();
		for (int level = 0; level < fillThickness; level++) {
			int halfSide;
			if (fillThickness <= 1) {
				halfSide = shapeRadius;
			} else {
				double normalizedHeight = (double) level / (fillThickness - 1);
				halfSide = Math.max(0, (int) Math.ceil(shapeRadius * (1.0D - normalizedHeight)));
			}
			int y = shapedAnchor.method_10264() + level;
			for (int dx = -halfSide; dx <= halfSide; dx++) {
				for (int dz = -halfSide; dz <= halfSide; dz++) {
					positions.add(new class_2338(shapedAnchor.method_10263() + dx, y, shapedAnchor.method_10260() + dz));
				}
			}
		}
		return positions;
	}

	/**
	 * Keeps every offset inside the inclusive sphere dx² + dy² + dz² ≤ r² around the anchor.
	 * fillThickness plays no part here, and radius 1 gives 7 positions.
	 */
	private Set<class_2338> collectSpherePositions(class_2338 shapedAnchor, int shapeRadius) {
		Set<class_2338> positions = new LinkedHashSet<>();
		int radiusSq = shapeRadius * shapeRadius;
		for (int dy = -shapeRadius; dy <= shapeRadius; dy++) {
			for (int dx = -shapeRadius; dx <= shapeRadius; dx++) {
				for (int dz = -shapeRadius; dz <= shapeRadius; dz++) {
					if (dx * dx + dy * dy + dz * dz <= radiusSq) {
						positions.add(shapedAnchor.method_10069(dx, dy, dz));
					}
				}
			}
		}
		return positions;
	}

	/**
	 * blocked is true when at least one listed position tested as occupied.
	 */
	record PreviewComputation(List<class_2338> positions, boolean blocked) {
		static PreviewComputation empty() {
			return new PreviewComputation(List.of(), false);
		}
	}
}
