// Stand-in for Minecraft 1.21.1's VoxelShape (class_265): a list of boxes in block-local 0..1 coordinates.
package net.minecraft;

import java.util.List;

public class class_265 {
    public static final class_265 EMPTY = new class_265(List.of());
    public static final class_265 FULL_CUBE = new class_265(List.of(new class_238(0, 0, 0, 1, 1, 1)));

    private final List<class_238> boxes;

    public class_265(List<class_238> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    /** A one-box shape in block-local coordinates. */
    public static class_265 cuboid(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        // A box with zero thickness is kept as a box here; vanilla VoxelShapes.cuboid returns the
        // empty shape for one.
        return new class_265(List.of(new class_238(minX, minY, minZ, maxX, maxY, maxZ)));
    }

    public List<class_238> method_1090() {
        return boxes;
    }

    public boolean method_1110() {
        return boxes.isEmpty();
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
