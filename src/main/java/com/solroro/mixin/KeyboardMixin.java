/*
 * Intercepts raw key events before the game handles them, but only while RTS mode is on. With a
 * screen open, pressing Escape or the inventory key arms right-click suppression in the input
 * handler and calls a mouse method on the client. With no screen and a player present, events for
 * seven listed key bindings are cancelled so the game never acts on them.
 */
package com.solroro.mixin;

import com.solroro.ModContext;

import net.minecraft.class_304;
import net.minecraft.class_309;
import net.minecraft.class_310;
import net.minecraft.class_315;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_309.class)
public class KeyboardMixin {
    @Inject(method = "onKey", at = @At("HEAD"), cancellable = true)
    private void onKey(long window, int key, int scancode, int action, int modifiers, CallbackInfo ci) {
        class_310 client = class_310.method_1551();

        // Only presses reach this branch. It does not cancel the event, so the open screen still
        // receives the key and can react to it.
        if (action == GLFW.GLFW_PRESS && client.field_1755 != null && ModContext.getInstance().isRtsMode()) {
            class_304 inventoryKey = client.field_1690.field_1822;
            if (key == GLFW.GLFW_KEY_ESCAPE || inventoryKey.method_1417(key, scancode)) {
                ModContext.getInstance().getInputHandler().suppressRightClickUntilRelease();
                client.field_1729.method_1610();
            }
        }

        // Nothing below runs while any screen is open or before a player exists.
        if (!ModContext.getInstance().isRtsMode() || client.field_1724 == null || client.field_1755 != null) {
            return;
        }

        class_315 options = client.field_1690;
        // No action check applies here, so press, release and repeat events for these bindings are
        // all cancelled alike.
        if (options.field_1894.method_1417(key, scancode)
                || options.field_1881.method_1417(key, scancode)
                || options.field_1913.method_1417(key, scancode)
                || options.field_1849.method_1417(key, scancode)
                || options.field_1903.method_1417(key, scancode)
                || options.field_1832.method_1417(key, scancode)
                || options.field_1867.method_1417(key, scancode)) {
            ci.cancel();
        }
    }
}
