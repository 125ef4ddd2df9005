// Stand-in for Minecraft 1.21.1's VertexFormat (class_293): a named vertex layout, with its draw modes.
package net.minecraft;

public class class_293 {
    private final String name;

    public class_293(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** DrawMode: how many vertices make one primitive. */
    public enum class_5596 {
        field_27382(4); // QUADS

        private final int verticesPerPrimitive;

        class_5596(int verticesPerPrimitive) {
            this.verticesPerPrimitive = verticesPerPrimitive;
        }

        public int getVerticesPerPrimitive() {
            return verticesPerPrimitive;
        }
    }
}
