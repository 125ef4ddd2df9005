// Stand-in for Minecraft 1.21.1's VertexConsumer (class_4588): takes vertices; the matrix form transforms them first.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface class_4588 {
    class_4588 vertex(float x, float y, float z);

    /** color */
    class_4588 method_22915(float red, float green, float blue, float alpha);

    /** vertex with a position matrix */
    default class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector3f v = matrix.transformPosition(x, y, z, new Vector3f());
        return vertex(v.x, v.y, v.z);
    }
}
