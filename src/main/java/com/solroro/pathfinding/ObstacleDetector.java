/*
 * Answers tree questions for pathfinding by asking WalkabilityChecker about block types. It
 * reports whether a tree block fills a position or the block above it, treated as a two-high body
 * column. It also reports whether any of the eight horizontal neighbours holds a log at foot
 * height or a leaf at foot or head height.
 */
package com.solroro.pathfinding;

import net.minecraft.class_2338;

class ObstacleDetector {
    private final WalkabilityChecker walkability;

    ObstacleDetector(WalkabilityChecker walkability) {
        this.walkability = walkability;
    }

    boolean isBlockedByTree(class_2338 pos) {
        return isTreeBlockingBodyColumn(pos);
    }

    boolean isNearTree(class_2338 pos) {
        int[][] offsets = {
                {1, 0},
                {-1, 0},
                {0, 1},
                {0, -1},
                {1, 1},
                {1, -1},
                {-1, 1},
                {-1, -1}
        };

        for (int[] off : offsets) {
            class_2338 feet = pos.method_10069(off[0], 0, off[1]);
            // Logs are checked only at foot height, but leaves are checked at both foot and head
            // height.
            if (walkability.isLogBlock(feet) || walkability.isLeafBlock(feet) || walkability.isLeafBlock(feet.method_10084())) {
                return true;
            }
        }

        return false;
    }

    boolean isTreeBlockingBodyColumn(int x, int y, int z) {
        return isTreeBlockingBodyColumn(new class_2338(x, y, z));
    }

    private boolean isTreeBlockingBodyColumn(class_2338 pos) {
        return walkability.isTreeBlock(pos) || walkability.isTreeBlock(pos.method_10084());
    }
}
