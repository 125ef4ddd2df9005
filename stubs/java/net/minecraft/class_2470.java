// Stand-in for Minecraft 1.21.1's BlockRotation (class_2470): quarter turns about the Y axis.
package net.minecraft;

public enum class_2470 {
    field_11467,  // none
    field_11463,  // clockwise 90
    field_11464,  // clockwise 180
    field_11465;  // counterclockwise 90

    public static class_2470 ofQuarterTurns(int turns) {
        return values()[Math.floorMod(turns, 4)];
    }

    public class_2470 method_10501(class_2470 other) {
        return ofQuarterTurns(ordinal() + other.ordinal());
    }

    /** Turns a horizontal direction clockwise (seen from above) by this rotation; up and down stay. */
    public class_2350 rotate(class_2350 dir) {
        if (dir.method_10166() == class_2350.class_2351.field_11052) return dir;
        class_2350 d = dir;
        for (int i = 0; i < ordinal(); i++) d = d.method_10170();
        return d;
    }
}
