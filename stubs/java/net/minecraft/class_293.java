// Stand-in for Minecraft 1.21.1's VertexFormat (class_293): a vertex layout (nothing is laid out here), with its draw modes.
package net.minecraft;

public class class_293 {
    /** DrawMode */
    public enum class_5596 {
        field_27382 // QUADS
    }
}
