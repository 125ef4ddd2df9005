/*
 * Static helpers that clean target lists before use: null or empty input gives an empty list, and
 * otherwise null entries are dropped and duplicates are removed by equals, keeping the order of
 * first occurrence. Results come from Stream.toList and cannot be modified. The tree variant also
 * drops trees whose log list is empty.
 */
package com.solroro.action;

import com.solroro.placement.PlacementManager;
import com.solroro.tree.TreeDetector;

import java.util.List;
import java.util.Objects;

import net.minecraft.class_1297;

final class ActionSanitizers {
	private ActionSanitizers() {
	}

	static List<class_1297> sanitizeEntityTargets(List<class_1297> targets) {
		if (targets == null || targets.isEmpty()) {
			return List.of();
		}

		return targets.stream()
				.filter(Objects::nonNull)
				.distinct()
				.toList();
	}

	static List<TreeDetector.TreeStructure> sanitizeTreeTargets(List<TreeDetector.TreeStructure> trees) {
		if (trees == null || trees.isEmpty()) {
			return List.of();
		}

		return trees.stream()
				.filter(Objects::nonNull)
				.filter(tree -> !tree.logs().isEmpty())
				.distinct()
				.toList();
	}

	static List<PlacementManager.PlacementTarget> sanitizePlacementTargets(List<PlacementManager.PlacementTarget> targets) {
		if (targets == null || targets.isEmpty()) {
			return List.of();
		}

		return targets.stream()
				.filter(Objects::nonNull)
				.distinct()
				.toList();
	}
}
