// Stand-in for Minecraft 1.21.1's Direction (class_2350): the six block faces with offsets, axes and Y rotation.
package net.minecraft;

import java.util.Iterator;
import java.util.List;

public enum class_2350 {
    field_11033(0, -1, 0),  // down
    field_11036(0, 1, 0),   // up
    field_11043(0, 0, -1),  // north
    field_11035(0, 0, 1),   // south
    field_11039(-1, 0, 0),  // west
    field_11034(1, 0, 0);   // east

    private static final String[] NAMES = {"down", "up", "north", "south", "west", "east"};

    private final int dx;
    private final int dy;
    private final int dz;

    class_2350(int dx, int dy, int dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    public int method_10148() {
        return dx;
    }

    public int method_10164() {
        return dy;
    }

    public int method_10165() {
        return dz;
    }

    public class_2350 method_10153() {
        return switch (this) {
            case field_11033 -> field_11036;
            case field_11036 -> field_11033;
            case field_11043 -> field_11035;
            case field_11035 -> field_11043;
            case field_11039 -> field_11034;
            case field_11034 -> field_11039;
        };
    }

    /** north -> east -> south -> west (seen from above); up and down throw. */
    public class_2350 method_10170() {
        return switch (this) {
            case field_11043 -> field_11034;
            case field_11034 -> field_11035;
            case field_11035 -> field_11039;
            case field_11039 -> field_11043;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public class_2350 method_10160() {
        return method_10170().method_10153();
    }

    public class_2351 method_10166() {
        return dx != 0 ? class_2351.field_11048 : dy != 0 ? class_2351.field_11052 : class_2351.field_11051;
    }

    /** The lowercase name ("north"). */
    public String getName() {
        return NAMES[ordinal()];
    }

    /** The horizontal direction a yaw (degrees, 0 = south, 90 = west) faces. */
    public static class_2350 fromHorizontalDegrees(double yaw) {
        int q = Math.floorMod((int) Math.floor(yaw / 90.0 + 0.5), 4);
        return switch (q) {
            case 0 -> field_11035;
            case 1 -> field_11039;
            case 2 -> field_11043;
            default -> field_11034;
        };
    }

    /** The direction closest to the vector (largest dot product); north for the zero vector. */
    public static class_2350 method_10142(double x, double y, double z) {
        class_2350 best = field_11043;
        double bestDot = Float.MIN_VALUE;
        for (class_2350 d : values()) {
            double dot = x * d.dx + y * d.dy + z * d.dz;
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    @Override
    public String toString() {
        return getName();
    }

    public enum class_2351 {
        field_11048,  // x
        field_11052,  // y
        field_11051;  // z

        public boolean method_10179() {
            return this != field_11052;
        }

        public String getName() {
            return switch (this) {
                case field_11048 -> "x";
                case field_11052 -> "y";
                case field_11051 -> "z";
            };
        }

        @Override
        public String toString() {
            return getName();
        }
    }

    public enum class_2353 implements Iterable<class_2350> {
        /**
         * Only the horizontal set exists here; vanilla also has a vertical set of up and down.
         */
        field_11062(List.of(class_2350.field_11043, class_2350.field_11034, class_2350.field_11035, class_2350.field_11039));

        private final List<class_2350> directions;

        class_2353(List<class_2350> directions) {
            this.directions = directions;
        }

        @Override
        public Iterator<class_2350> iterator() {
            return directions.iterator();
        }
    }
}
