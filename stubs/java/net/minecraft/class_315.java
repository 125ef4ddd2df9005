// Stand-in for Minecraft 1.21.1's GameOptions (class_315): the vanilla key bindings with their default keys,
// the camera perspective, field of view and mouse sensitivity.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

/**
 * Only these bindings exist; Minecraft's options also have drop, swap hands, pick block, player
 * list, screenshot and more bindings, and are loaded from and saved to options.txt, which this
 * stub never touches.
 */
public class class_315 {
    private static final String MOVEMENT = "key.categories.movement";
    private static final String GAMEPLAY = "key.categories.gameplay";
    private static final String INVENTORY = "key.categories.inventory";
    private static final String MISC = "key.categories.misc";
    private static final String MULTIPLAYER = "key.categories.multiplayer";

    public final class_304 field_1894 = key("key.forward", GLFW.GLFW_KEY_W, MOVEMENT); // forwardKey
    public final class_304 field_1913 = key("key.left", GLFW.GLFW_KEY_A, MOVEMENT); // leftKey
    public final class_304 field_1881 = key("key.back", GLFW.GLFW_KEY_S, MOVEMENT); // backKey
    public final class_304 field_1849 = key("key.right", GLFW.GLFW_KEY_D, MOVEMENT); // rightKey
    public final class_304 field_1903 = key("key.jump", GLFW.GLFW_KEY_SPACE, MOVEMENT); // jumpKey
    public final class_304 field_1832 = key("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, MOVEMENT); // sneakKey
    public final class_304 field_1867 = key("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL, MOVEMENT); // sprintKey
    public final class_304 field_1822 = key("key.inventory", GLFW.GLFW_KEY_E, INVENTORY); // inventoryKey
    public final class_304 attackKey = new class_304("key.attack", class_3675.class_307.MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT, GAMEPLAY);
    public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, GAMEPLAY); // useKey
    public final class_304 chatKey = key("key.chat", GLFW.GLFW_KEY_T, MULTIPLAYER);
    public final class_304 commandKey = key("key.command", GLFW.GLFW_KEY_SLASH, MULTIPLAYER);
    public final class_304 togglePerspectiveKey = key("key.togglePerspective", GLFW.GLFW_KEY_F5, MISC);
    public final class_304[] hotbarKeys = new class_304[9];

    private final class_7172<Integer> fov = new class_7172<>(70);
    private final class_7172<Double> mouseSensitivity = new class_7172<>(0.5);
    private class_5498 perspective = class_5498.field_26664;

    public class_315() {
        for (int i = 0; i < 9; i++) {
            hotbarKeys[i] = key("key.hotbar." + (i + 1), GLFW.GLFW_KEY_1 + i, INVENTORY);
        }
    }

    private static class_304 key(String id, int code, String category) {
        return new class_304(id, class_3675.class_307.field_1668, code, category);
    }

    public class_5498 getPerspective() {
        return perspective;
    }

    /** setPerspective */
    public void method_31043(class_5498 perspective) {
        this.perspective = perspective;
    }

    /** getFov */
    public class_7172<Integer> method_41808() {
        return fov;
    }

    public class_7172<Double> getMouseSensitivity() {
        return mouseSensitivity;
    }
}
