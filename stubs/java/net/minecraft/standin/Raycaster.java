// Stand-in helper (vanilla BlockView.raycast internals): walks the block cells along a segment, testing block shapes and fluids.
package net.minecraft.standin;

import net.minecraft.class_1922;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3610;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

public final class Raycaster {
    private Raycaster() {
    }

    public static class_3965 raycast(class_1922 world, class_3959 context) {
        class_243 start = context.start();
        class_243 end = context.end();
        double dx = end.field_1352 - start.field_1352;
        double dy = end.field_1351 - start.field_1351;
        double dz = end.field_1350 - start.field_1350;
        // A segment whose squared length is at most 1.0E-14 skips the walk and gets the miss
        // result here. Vanilla BlockView.raycast skips it only when start equals end exactly.
        if (dx * dx + dy * dy + dz * dz > 1.0E-14) {
            // Vanilla first moves both ends 1.0E-7 outward along the segment and then walks the
            // cells. This stub walks from the exact start to the exact end.
            int x = (int) Math.floor(start.field_1352);
            int y = (int) Math.floor(start.field_1351);
            int z = (int) Math.floor(start.field_1350);
            int stepX = (int) Math.signum(dx);
            int stepY = (int) Math.signum(dy);
            int stepZ = (int) Math.signum(dz);
            double tDeltaX = dx == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dx);
            double tDeltaY = dy == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dy);
            double tDeltaZ = dz == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dz);
            double tMaxX = dx == 0 ? Double.POSITIVE_INFINITY : (dx > 0 ? x + 1 - start.field_1352 : start.field_1352 - x) * tDeltaX;
            double tMaxY = dy == 0 ? Double.POSITIVE_INFINITY : (dy > 0 ? y + 1 - start.field_1351 : start.field_1351 - y) * tDeltaY;
            double tMaxZ = dz == 0 ? Double.POSITIVE_INFINITY : (dz > 0 ? z + 1 - start.field_1350 : start.field_1350 - z) * tDeltaZ;
            // Bounded: a segment crosses at most |dx|+|dy|+|dz|+3 cells.
            int maxSteps = (int) (Math.abs(dx) + Math.abs(dy) + Math.abs(dz)) + 4;
            for (int i = 0; i <= maxSteps; i++) {
                class_3965 hit = testCell(world, context, new class_2338(x, y, z), start, end);
                if (hit != null) return hit;
                // When two crossing times are equal, this stub steps x before y before z. Vanilla
                // steps z first, then y, so a ray through an exact cell edge or corner can visit
                // different cells.
                if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                    if (tMaxX > 1.0) break;
                    x += stepX;
                    tMaxX += tDeltaX;
                } else if (tMaxY <= tMaxZ) {
                    if (tMaxY > 1.0) break;
                    y += stepY;
                    tMaxY += tDeltaY;
                } else {
                    if (tMaxZ > 1.0) break;
                    z += stepZ;
                    tMaxZ += tDeltaZ;
                }
            }
        }
        class_2350 side = class_2350.method_10142(start.field_1352 - end.field_1352, start.field_1351 - end.field_1351, start.field_1350 - end.field_1350);
        return class_3965.method_17778(end, side, class_2338.method_49637(end.field_1352, end.field_1351, end.field_1350));
    }

    private static class_3965 testCell(class_1922 world, class_3959 context, class_2338 pos, class_243 start, class_243 end) {
        if (world.isOutOfHeightLimit(pos)) return null;
        class_2680 state = world.method_8320(pos);
        class_265 shape = context.shapeType() == class_3959.class_3960.field_17558 ? state.getCollisionShape() : state.getOutlineShape();
        class_3965 blockHit = raycastShape(shape, start, end, pos);
        class_3610 fluid = state.method_26227();
        boolean fluidCounts = switch (context.fluidHandling()) {
            case field_1348 -> false;
            case field_1347 -> fluid.isStill();
            case field_1345 -> !fluid.method_15769();
        };
        class_3965 fluidHit = null;
        if (fluidCounts) {
            double height = fluid.getHeight(world, pos);
            fluidHit = raycastShape(class_265.cuboid(0, 0, 0, 1, height, 1), start, end, pos);
        }
        if (blockHit == null) return fluidHit;
        if (fluidHit == null) return blockHit;
        return squaredDistance(fluidHit.method_17784(), start) < squaredDistance(blockHit.method_17784(), start) ? fluidHit : blockHit;
    }

    /** The first entry of the segment into the shape at pos; a start inside the shape hits at once (insideBlock). */
    public static class_3965 raycastShape(class_265 shape, class_243 start, class_243 end, class_2338 pos) {
        if (shape.method_1110()) return null;
        class_238.Hit best = null;
        for (class_238 local : shape.method_1090()) {
            class_238 box = local.method_989(pos.method_10263(), pos.method_10264(), pos.method_10260());
            if (box.contains(start)) {
                class_2350 side = class_2350.method_10142(end.field_1352 - start.field_1352, end.field_1351 - start.field_1351,
                        end.field_1350 - start.field_1350).method_10153();
                return new class_3965(start, side, pos, true);
            }
            class_238.Hit hit = box.clip(start, end);
            if (hit != null && (best == null || hit.t() < best.t())) best = hit;
        }
        return best == null ? null : new class_3965(best.pos(), best.side(), pos, false);
    }

    private static double squaredDistance(class_243 a, class_243 b) {
        double x = a.field_1352 - b.field_1352, y = a.field_1351 - b.field_1351, z = a.field_1350 - b.field_1350;
        return x * x + y * y + z * z;
    }
}
