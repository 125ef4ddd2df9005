// Stand-in for Minecraft 1.21.1's VertexFormats (class_290): the vertex formats the mod names.
package net.minecraft;

public final class class_290 {
    public static final class_293 field_1576 = new class_293(); // POSITION_COLOR

    private class_290() {
    }
}
