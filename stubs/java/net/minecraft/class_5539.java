// Stand-in for Minecraft 1.21.1's HeightLimitView (class_5539): the build height range (bottom inclusive, top exclusive).
package net.minecraft;

public interface class_5539 {
    int method_31600();

    int method_31607();

    default boolean isOutOfHeightLimit(int y) {
        return y < method_31607() || y >= method_31600();
    }

    default boolean isOutOfHeightLimit(class_2338 pos) {
        return isOutOfHeightLimit(pos.method_10264());
    }
}
