package com.solroro.pathfinding;

import com.solroro.ModContext;

import net.minecraft.class_2266;
import net.minecraft.class_2338;
import net.minecraft.class_2413;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_310;
import net.minecraft.class_3481;
import net.minecraft.class_3486;

/**
 * Determines whether a given block position is a standable, passable ground tile.
 *
 * <p>A position is walkable when:
 * <ul>
 *   <li>The block directly below has a non-empty collision shape and is not a tree block.</li>
 *   <li>The block at the position itself (feet level) has no collision.</li>
 *   <li>The block one above the feet (head level) also has no collision.</li>
 *   <li>Neither the feet nor head block is hazardous.</li>
 * </ul>
 */
class WalkabilityChecker {

    /**
     * The world field is read afresh on every call rather than cached, so results follow world
     * loads and unloads. While it is null, every query returns false, or 64 for the surface
     * height.
     */
    private final class_310 client;

    WalkabilityChecker(class_310 client) {
        this.client = client;
    }

    /**
     * Returns {@code true} if a world is currently loaded.
     */
    boolean isWorldReady() {
        return client.field_1687 != null;
    }

    // =========================================================================
    // Core query
    // =========================================================================

    /**
     * Returns {@code true} if a player can stand with their feet at {@code (x, y, z)}.
     */
    boolean isStandableAt(int x, int y, int z) {
        // Example: feet at y=64 means ground is read at y=63 and head room at y=65.
        class_2338 below = new class_2338(x, y - 1, z);
        class_2338 feet  = new class_2338(x, y,     z);
        class_2338 head  = new class_2338(x, y + 1, z);

        // Virtual blocks are handled inside each helper: one below counts as ground, but one at
        // feet or head fails the passability checks, so a unit never stands inside one.
        if (!isSolidGround(below)) return false;
        if (!isPassable(feet))     return false;
        if (!isPassable(head))     return false;
        // Reached only when feet and head are already passable; damaging ground (magma, a
        // campfire) is tested below them.
        if (isHazardous(below) || isHazardous(feet) || isHazardous(head)) return false;
        return true;
    }

    /**
     * Returns {@code true} if a player can stand with their feet at {@code pos}.
     */
    boolean isWalkable(class_2338 pos) {
        return isStandableAt(pos.method_10263(), pos.method_10264(), pos.method_10260());
    }

    // =========================================================================
    // Individual block checks
    // =========================================================================

    /**
     * Returns {@code true} if the block at {@code pos} can support a player standing on it.
     */
    boolean isSolidGround(class_2338 pos) {
        // Virtual ground block from placement system - always solid
        if (isVirtualBlock(pos)) return true;

        // This null check comes after the virtual-block check, so virtual ground still counts as
        // solid with no world loaded.
        if (client.field_1687 == null) return false;
        class_2680 state = client.field_1687.method_8320(pos);
        class_265 shape = state.method_26220(client.field_1687, pos);
        if (shape.method_1110()) return false;
        // Tree blocks are not treated as ground even though they have collision
        if (isTreeBlock(state)) return false;
        return true;
    }

    /**
     * Returns {@code true} if the block at {@code pos} has no collision shape and can
     * therefore be occupied by a standing player.
     */
    boolean isPassable(class_2338 pos) {
        // Virtual block from placement system - always blocks movement
        if (isVirtualBlock(pos)) return false;

        if (client.field_1687 == null) return false;
        class_2680 state = client.field_1687.method_8320(pos);
        // Uses the collision shape, so blocks without collision count as passable
        if (!state.method_26220(client.field_1687, pos).method_1110()) return false;
        // Tree blocks (logs, leaves) are never walk-through
        if (isTreeBlock(state)) return false;
        return true;
    }

    /**
     * Returns {@code true} if the block at {@code pos} (head level) is a leaf block.
     */
    boolean isHeadBlockedByLeaf(class_2338 pos) {
        // The head and feet variants have the same body; the name only records which position the
        // caller passes in.
        if (client.field_1687 == null) return false;
        class_2680 state = client.field_1687.method_8320(pos);
        return isLeafBlock(state);
    }

    /**
     * Returns {@code true} if the block at {@code pos} (feet level) is a leaf block.
     */
    boolean isFeetBlockedByLeaf(class_2338 pos) {
        if (client.field_1687 == null) return false;
        class_2680 state = client.field_1687.method_8320(pos);
        return isLeafBlock(state);
    }

    // =========================================================================
    // Tree block checks (logs and leaves)
    // =========================================================================

    /**
     * Returns {@code true} if the block at {@code pos} is a log or leaves (tree block).
     */
    boolean isTreeBlock(class_2338 pos) {
        if (client.field_1687 == null) return false;
        class_2680 state = client.field_1687.method_8320(pos);
        return isTreeBlock(state);
    }

    /**
     * The state overloads let callers that already hold a state avoid a second world lookup.
     */
    boolean isTreeBlock(class_2680 state) {
        return isLogBlock(state) || isLeafBlock(state);
    }

    /**
     * Returns {@code true} if the block at {@code pos} is a log block.
     */
    boolean isLogBlock(class_2338 pos) {
        if (client.field_1687 == null) return false;
        return isLogBlock(client.field_1687.method_8320(pos));
    }

    boolean isLogBlock(class_2680 state) {
        return state.method_26164(class_3481.field_15475);
    }

    /**
     * Returns {@code true} if the block at {@code pos} is a leaf block.
     */
    boolean isLeafBlock(class_2338 pos) {
        if (client.field_1687 == null) return false;
        return isLeafBlock(client.field_1687.method_8320(pos));
    }

    boolean isLeafBlock(class_2680 state) {
        return state.method_26164(class_3481.field_15503);
    }

    /**
     * Returns {@code true} if the block at {@code pos} is hazardous to a basic player
     * (lava, fire and similar damaging blocks).
     */
    boolean isHazardous(class_2338 pos) {
        // Virtual blocks are never hazardous
        if (isVirtualBlock(pos)) return false;

        if (client.field_1687 == null) return false;
        class_2680 state = client.field_1687.method_8320(pos);

        // When this condition holds, only the fluid test decides the result, and the tag and
        // block-type tests below are skipped for that state.
        if (state.method_51176()) {
            return state.method_26227().method_15767(class_3486.field_15518);
        }

        return state.method_26164(class_3481.field_21952)
                || state.method_26164(class_3481.field_23799)
                || state.method_26204() instanceof class_2266
                || state.method_26204() instanceof class_2413;
    }

    /**
     * Returns {@code true} if the block at {@code pos} contains water.
     */
    boolean isWater(class_2338 pos) {
        if (client.field_1687 == null) return false;
        return client.field_1687.method_8320(pos).method_26227().method_15767(class_3486.field_15517);
    }

    /**
     * Returns the Y coordinate of the column top from the heightmap at the given X/Z,
     * or 64 when no world is loaded.
     */
    int getSurfaceY(int x, int z) {
        // This is a fixed fallback and does not reflect any terrain.
        if (client.field_1687 == null) return 64;
        // The Y of the query position is fixed at 0; only x and z come from the caller.
        return client.field_1687
                .method_8598(
                        class_2902.class_2903.field_13203,
                        new class_2338(x, 0, z)
                )
                .method_10264();
    }

    // =========================================================================
    // Private helpers
    // =========================================================================

    /**
     * Returns {@code true} if the given position is a virtual ground block from the placement system.
     */
    private boolean isVirtualBlock(class_2338 pos) {
        // Goes through the global mod context on every check, so a placement manager must exist
        // before any walkability query runs.
        return ModContext.getInstance().getPlacementManager().isPathfindingVirtualBlock(pos);
    }
}
