// Stand-in for Minecraft 1.21.1's MatrixStack (class_4587): a real stack of JOML matrices; pop without push fails.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.addLast(new class_4665(new Matrix4f()));
    }

    /** push */
    public void method_22903() {
        class_4665 top = stack.getLast();
        stack.addLast(new class_4665(new Matrix4f(top.positionMatrix)));
    }

    /** pop */
    public void method_22909() {
        // Throws on the last entry; the game's stack removes it and leaves the deque empty.
        if (stack.size() == 1) {
            throw new IllegalStateException("MatrixStack popped more than pushed");
        }
        stack.removeLast();
    }

    /** peek */
    public class_4665 method_23760() {
        return stack.getLast();
    }

    /** translate */
    public void method_22904(double x, double y, double z) {
        stack.getLast().positionMatrix.translate((float) x, (float) y, (float) z);
    }

    /** scale */
    public void method_22905(float x, float y, float z) {
        stack.getLast().positionMatrix.scale(x, y, z);
    }

    /** multiply */
    public void method_22907(Quaternionf rotation) {
        stack.getLast().positionMatrix.rotate(rotation);
    }

    public boolean isEmpty() {
        return stack.size() == 1;
    }

    /** Entry */
    public static final class class_4665 {
        /**
         * Holds only the position matrix; the game's entry also keeps a normal matrix.
         */
        final Matrix4f positionMatrix;

        class_4665(Matrix4f positionMatrix) {
            this.positionMatrix = positionMatrix;
        }

        /** getPositionMatrix */
        public Matrix4f method_23761() {
            return positionMatrix;
        }
    }
}
