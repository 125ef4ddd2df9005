/*
 * Checks that the pathfinding manager caches a found path and drops that cache when a block
 * changes. A repeated search must return the very same list object. After a stone wall is filled
 * across z 4, a new list must come back that avoids every wall cell. The wall is removed again at
 * the end.
 */
package com.solroro.pathfinding;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solroro.ModContext;
import com.solroro.TestGame;

import java.util.List;

import net.minecraft.class_243;

import org.junit.jupiter.api.Test;

class BlockUpdatePathCacheTest {
    @Test
    void aBlockChangeClearsTheCachedPaths() {
        // Called only to make sure the game is running before the manager is fetched.
        TestGame.client();
        PathfindingManager paths = ModContext.getInstance().getPathfindingManager();
        class_243 from = new class_243(585.5, -60.0, 0.5);
        class_243 to = new class_243(585.5, -60.0, 8.5);
        List<PathNode> first = paths.findPath(from, to);
        assertFalse(first.isEmpty());
        // assertSame checks identity, so an equal path that was recomputed fails here; only a
        // cache hit passes.
        assertSame(first, paths.findPath(from, to));

        // A wall across the straight way: the next search sees it and goes round.
        TestGame.command("/fill 583 -60 4 587 -59 4 stone");
        List<PathNode> after = paths.findPath(from, to);
        assertNotSame(first, after);
        assertTrue(after.stream().noneMatch(n -> n.pos().method_10260() == 4
                && n.pos().method_10263() >= 583 && n.pos().method_10263() <= 587), after.toString());
        TestGame.command("/fill 583 -60 4 587 -59 4 air");
    }
}
