// Stand-in for Minecraft 1.21.1's InputUtil (class_3675): the kinds of input code a key binding can hold.
package net.minecraft;

public final class class_3675 {
    public static final int UNKNOWN_CODE = -1;

    private class_3675() {
    }

    /** Type: a GLFW key code, a scancode, or a mouse button. */
    public enum class_307 {
        field_1668, // KEYSYM
        SCANCODE,
        MOUSE
    }
}
