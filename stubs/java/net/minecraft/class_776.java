// Stand-in for Minecraft 1.21.1's BlockRenderManager (class_776): emits a unit cube's quads for a non-air block state.
package net.minecraft;

import org.joml.Matrix4f;

public class class_776 {
    private static final float[][] FACES = {
        {0, 0, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1}, {0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0},
        {0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0, 0}, {0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1},
        {0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0}, {1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1}
    };

    /** renderBlockAsEntity */
    public void method_3353(class_2680 state, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        if (state.method_26215()) {
            return;
        }
        // The same white cube for every state, with light and overlay ignored; vanilla draws the
        // state's model with both.
        Matrix4f matrix = matrices.method_23760().method_23761();
        class_4588 consumer = vertexConsumers.getBuffer("solid");
        for (float[] f : FACES) {
            for (int i = 0; i < 12; i += 3) {
                consumer.method_22918(matrix, f[i], f[i + 1], f[i + 2]).method_22915(1, 1, 1, 1);
            }
        }
    }
}
