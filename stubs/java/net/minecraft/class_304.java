// Stand-in for Minecraft 1.21.1's KeyBinding (class_304): a named key or mouse button; Keyboard and Mouse set its
// pressed state and count its presses, which wasPressed() hands out one at a time. Every binding made is listed.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_304 {
    private static final List<class_304> ALL = new CopyOnWriteArrayList<>();

    private final String translationKey;
    private final class_3675.class_307 type;
    private final int code;
    private boolean pressed;
    private int timesPressed;

    /** The category only groups bindings in the controls screen, which the stand-in has not. */
    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.type = type;
        this.code = code;
        ALL.add(this);
    }

    public static List<class_304> all() {
        return ALL;
    }

    /** Sets the pressed state of every binding on this key or button. */
    public static void setKeyPressed(class_3675.class_307 type, int code, boolean pressed) {
        // Every binding on the key changes here; vanilla maps each key to a single binding and
        // updates only that one.
        for (class_304 binding : ALL) {
            if (binding.type == type && binding.code == code) {
                binding.pressed = pressed;
            }
        }
    }

    /** Counts one press for every binding on this key or button. */
    public static void onKeyPressed(class_3675.class_307 type, int code) {
        // As with setKeyPressed, vanilla counts the press only for the one binding its map holds
        // for the key.
        for (class_304 binding : ALL) {
            if (binding.type == type && binding.code == code) {
                binding.timesPressed++;
            }
        }
    }

    /** Releases every binding and forgets unread presses, as when a screen opens. */
    public static void unpressAll() {
        for (class_304 binding : ALL) {
            binding.pressed = false;
            binding.timesPressed = 0;
        }
    }

    public boolean isPressed() {
        return pressed;
    }

    /** setPressed */
    public void method_23481(boolean pressed) {
        this.pressed = pressed;
    }

    /** wasPressed: true once for each press not yet read. */
    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    /** matchesKey */
    public boolean method_1417(int keyCode, int scanCode) {
        if (keyCode == class_3675.UNKNOWN_CODE) {
            return type == class_3675.class_307.SCANCODE && code == scanCode;
        }
        return type == class_3675.class_307.field_1668 && code == keyCode;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return translationKey + "(" + type + " " + code + ")";
    }
}
