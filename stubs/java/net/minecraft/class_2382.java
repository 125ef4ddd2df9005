// Stand-in for Minecraft 1.21.1's Vec3i (class_2382): an immutable integer x/y/z triple.
package net.minecraft;

public class class_2382 {
    private final int x;
    private final int y;
    private final int z;

    public class_2382(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_10263() {
        return x;
    }

    public int method_10264() {
        return y;
    }

    public int method_10260() {
        return z;
    }

    public double method_10262(class_2382 other) {
        double dx = x - other.method_10263();
        double dy = y - other.method_10264();
        double dz = z - other.method_10260();
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2382 v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        // Bare numbers here; the game's Vec3i.toString labels them x=, y=, z= after the class
        // name.
        return x + ", " + y + ", " + z;
    }
}
