// Stand-in for Fabric API's KeyBindingHelper: the game's KeyBinding (class_304) already lists every
// binding made, so registering one just hands it back.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 keyBinding) {
        // Registering the same binding or the same ID twice passes here, while Fabric API throws
        // IllegalArgumentException.
        return keyBinding;
    }
}
