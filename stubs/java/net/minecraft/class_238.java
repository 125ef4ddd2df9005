// Stand-in for Minecraft 1.21.1's Box (class_238): an axis-aligned box with intersection, containment and ray clipping.
package net.minecraft;

import java.util.Optional;

public class class_238 {
    public final double field_1323; // minX
    public final double field_1322; // minY
    public final double field_1321; // minZ
    public final double field_1320; // maxX
    public final double field_1325; // maxY
    public final double field_1324; // maxZ

    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.field_1323 = Math.min(x1, x2);
        this.field_1322 = Math.min(y1, y2);
        this.field_1321 = Math.min(z1, z2);
        this.field_1320 = Math.max(x1, x2);
        this.field_1325 = Math.max(y1, y2);
        this.field_1324 = Math.max(z1, z2);
    }

    public class_238(class_2338 pos) {
        this(pos.method_10263(), pos.method_10264(), pos.method_10260(),
                pos.method_10263() + 1, pos.method_10264() + 1, pos.method_10260() + 1);
    }

    public class_238(class_243 a, class_243 b) {
        this(a.field_1352, a.field_1351, a.field_1350, b.field_1352, b.field_1351, b.field_1350);
    }

    public class_238 method_989(double x, double y, double z) {
        return new class_238(field_1323 + x, field_1322 + y, field_1321 + z, field_1320 + x, field_1325 + y, field_1324 + z);
    }

    public class_238 expand(double x, double y, double z) {
        return new class_238(field_1323 - x, field_1322 - y, field_1321 - z, field_1320 + x, field_1325 + y, field_1324 + z);
    }

    public class_238 method_1014(double d) {
        return expand(d, d, d);
    }

    public class_238 method_1011(double d) {
        return expand(-d, -d, -d);
    }

    /** Grows the box in the direction of the vector (for swept movement tests). */
    public class_238 stretch(double x, double y, double z) {
        return new class_238(
                x < 0 ? field_1323 + x : field_1323, y < 0 ? field_1322 + y : field_1322, z < 0 ? field_1321 + z : field_1321,
                x > 0 ? field_1320 + x : field_1320, y > 0 ? field_1325 + y : field_1325, z > 0 ? field_1324 + z : field_1324);
    }

    public boolean method_994(class_238 o) {
        return intersects(o.field_1323, o.field_1322, o.field_1321, o.field_1320, o.field_1325, o.field_1324);
    }

    public boolean intersects(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return field_1323 < maxX && field_1320 > minX && field_1322 < maxY && field_1325 > minY
                && field_1321 < maxZ && field_1324 > minZ;
    }

    public boolean method_1008(double x, double y, double z) {
        return x >= field_1323 && x < field_1320 && y >= field_1322 && y < field_1325 && z >= field_1321 && z < field_1324;
    }

    public boolean contains(class_243 v) {
        return method_1008(v.field_1352, v.field_1351, v.field_1350);
    }

    public class_243 method_1005() {
        return new class_243((field_1323 + field_1320) / 2, (field_1322 + field_1325) / 2, (field_1321 + field_1324) / 2);
    }

    /** How far {@code moving} can travel by {@code dx} along X before touching this box (dx itself when it never does). */
    public double clipX(class_238 moving, double dx) {
        if (moving.field_1325 <= field_1322 || moving.field_1322 >= field_1325
                || moving.field_1324 <= field_1321 || moving.field_1321 >= field_1324) return dx;
        if (dx > 0 && moving.field_1320 <= field_1323) return Math.min(dx, field_1323 - moving.field_1320);
        if (dx < 0 && moving.field_1323 >= field_1320) return Math.max(dx, field_1320 - moving.field_1323);
        return dx;
    }

    public double clipY(class_238 moving, double dy) {
        if (moving.field_1320 <= field_1323 || moving.field_1323 >= field_1320
                || moving.field_1324 <= field_1321 || moving.field_1321 >= field_1324) return dy;
        if (dy > 0 && moving.field_1325 <= field_1322) return Math.min(dy, field_1322 - moving.field_1325);
        if (dy < 0 && moving.field_1322 >= field_1325) return Math.max(dy, field_1325 - moving.field_1322);
        return dy;
    }

    public double clipZ(class_238 moving, double dz) {
        if (moving.field_1320 <= field_1323 || moving.field_1323 >= field_1320
                || moving.field_1325 <= field_1322 || moving.field_1322 >= field_1325) return dz;
        if (dz > 0 && moving.field_1324 <= field_1321) return Math.min(dz, field_1321 - moving.field_1324);
        if (dz < 0 && moving.field_1321 >= field_1324) return Math.max(dz, field_1324 - moving.field_1321);
        return dz;
    }

    /** Where the segment from -> to first enters this box; empty when it misses or starts inside. */
    public Optional<class_243> method_992(class_243 from, class_243 to) {
        Hit hit = clip(from, to);
        return hit == null ? Optional.empty() : Optional.of(hit.pos());
    }

    /** Segment entry point (slab method): parameter t in [0,1], the point and the face entered. */
    public record Hit(double t, class_243 pos, class_2350 side) {
    }

    public Hit clip(class_243 from, class_243 to) {
        double dx = to.field_1352 - from.field_1352;
        double dy = to.field_1351 - from.field_1351;
        double dz = to.field_1350 - from.field_1350;
        double tEnter = Double.NEGATIVE_INFINITY, tExit = 1.0;
        class_2350 side = null;
        double[][] slabs = {
                {from.field_1352, dx, field_1323, field_1320},
                {from.field_1351, dy, field_1322, field_1325},
                {from.field_1350, dz, field_1321, field_1324}};
        class_2350[][] faces = {
                {class_2350.field_11039, class_2350.field_11034},
                {class_2350.field_11033, class_2350.field_11036},
                {class_2350.field_11043, class_2350.field_11035}};
        for (int i = 0; i < 3; i++) {
            double start = slabs[i][0], d = slabs[i][1], min = slabs[i][2], max = slabs[i][3];
            if (Math.abs(d) < 1.0E-12) {
                if (start < min || start > max) return null;
                continue;
            }
            double t1 = (min - start) / d, t2 = (max - start) / d;
            class_2350 nearFace = d > 0 ? faces[i][0] : faces[i][1];
            if (t1 > t2) {
                double tmp = t1;
                t1 = t2;
                t2 = tmp;
            }
            if (t1 > tEnter) {
                tEnter = t1;
                side = nearFace;
            }
            tExit = Math.min(tExit, t2);
            if (tEnter > tExit) return null;
        }
        if (side == null || tEnter < -1.0E-7) return null; // zero-length segment, or it starts inside the box
        tEnter = Math.max(0.0, tEnter);
        return new Hit(tEnter, new class_243(from.field_1352 + dx * tEnter, from.field_1351 + dy * tEnter,
                from.field_1350 + dz * tEnter), side);
    }

    @Override
    public boolean equals(Object o) {
        // Compares with ==, so 0.0 and -0.0 count as equal and NaN never matches; the game's Box
        // compares each bound with Double.compare.
        return o instanceof class_238 b && b.field_1323 == field_1323 && b.field_1322 == field_1322 && b.field_1321 == field_1321
                && b.field_1320 == field_1320 && b.field_1325 == field_1325 && b.field_1324 == field_1324;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(field_1323, field_1322, field_1321, field_1320, field_1325, field_1324);
    }

    @Override
    public String toString() {
        // The text starts with "Box[" here; the game's Box.toString starts with "AABB[".
        return "Box[" + field_1323 + ", " + field_1322 + ", " + field_1321 + "] -> [" + field_1320 + ", " + field_1325 + ", " + field_1324 + "]";
    }
}
