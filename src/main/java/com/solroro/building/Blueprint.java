/*
 * Holds a loaded structure as immutable data: a name, a source path, dimensions of at least one,
 * and blocks at local positions. placements maps every block through BlockEntry.transformed for a
 * rotation and adds the anchor, producing world positions with the rotated state and block entity
 * data.
 */
package com.solroro.building;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2470;
import net.minecraft.class_2487;
import net.minecraft.class_2680;

public final class Blueprint {
    private final String name;
    private final Path path;
    private final int sizeX;
    private final int sizeY;
    private final int sizeZ;
    private final List<BlockEntry> blocks;

    public Blueprint(String name, Path path, int sizeX, int sizeY, int sizeZ, List<BlockEntry> blocks) {
        this.name = name;
        this.path = path;
        this.sizeX = Math.max(1, sizeX);
        this.sizeY = Math.max(1, sizeY);
        this.sizeZ = Math.max(1, sizeZ);
        // Copies the caller's list before wrapping it, so later changes to the argument do not
        // reach this blueprint.
        this.blocks = Collections.unmodifiableList(new ArrayList<>(blocks));
    }

    public String name() {
        return this.name;
    }

    public Path path() {
        return this.path;
    }

    public int sizeX() {
        return this.sizeX;
    }

    public int sizeY() {
        return this.sizeY;
    }

    public int sizeZ() {
        return this.sizeZ;
    }

    public List<BlockEntry> blocks() {
        return this.blocks;
    }

    /**
     * Swaps the footprint for the two rotations that rotateLocalPos maps by exchanging x and z.
     * The identity and the rotation that negates both axes keep it.
     */
    public int rotatedSizeX(class_2470 rotation) {
        return rotation == class_2470.field_11463 || rotation == class_2470.field_11465 ? this.sizeZ : this.sizeX;
    }

    public int rotatedSizeZ(class_2470 rotation) {
        return rotation == class_2470.field_11463 || rotation == class_2470.field_11465 ? this.sizeX : this.sizeZ;
    }

    public List<Placement> placements(class_2338 anchor, class_2470 rotation) {
        // A null anchor yields an empty list instead of failing.
        if (anchor == null) {
            return List.of();
        }

        List<Placement> placements = new ArrayList<>(this.blocks.size());
        for (BlockEntry block : this.blocks) {
            BlockEntry transformed = block.transformed(rotation, this.sizeX, this.sizeZ);
            placements.add(new Placement(
                anchor.method_10081(transformed.localPos()),
                transformed.localPos(),
                transformed.state(),
                transformed.blockEntityNbt()
            ));
        }

        return Collections.unmodifiableList(placements);
    }

    public record BlockEntry(class_2338 localPos, class_2680 state, class_2487 blockEntityNbt) {
        /**
         * The entry's NBT goes through method_10553 when present; null stays null.
         */
        public BlockEntry transformed(class_2470 rotation, int sizeX, int sizeZ) {
            return new BlockEntry(
                rotateLocalPos(this.localPos, rotation, sizeX, sizeZ),
                this.state.method_26186(rotation),
                this.blockEntityNbt == null ? null : this.blockEntityNbt.method_10553()
            );
        }

        /**
         * Turns about the local origin, not the footprint centre, so results can be negative:
         * (2,0,3) under field_11465 becomes (3,0,-2). A null rotation makes the switch throw.
         */
        private static class_2338 rotateLocalPos(class_2338 pos, class_2470 rotation, int sizeX, int sizeZ) {
            return switch (rotation) {
                case field_11467 -> pos;
                case field_11465 -> new class_2338(pos.method_10260(), pos.method_10264(), -pos.method_10263());
                case field_11464 -> new class_2338(-pos.method_10263(), pos.method_10264(), -pos.method_10260());
                case field_11463 -> new class_2338(-pos.method_10260(), pos.method_10264(), pos.method_10263());
            };
        }
    }

    public record Placement(class_2338 worldPos, class_2338 localPos, class_2680 state, class_2487 blockEntityNbt) {
    }
}
