/*
 * One path step: a position plus a flag marking that leaves must be broken there, built through
 * two factory methods.
 */
package com.solroro.pathfinding;

import net.minecraft.class_2338;

public record PathNode(class_2338 pos, boolean needsLeafBreak) {
    public static PathNode normal(class_2338 pos) {
        return new PathNode(pos, false);
    }

    public static PathNode withLeafBreak(class_2338 pos) {
        return new PathNode(pos, true);
    }
}
