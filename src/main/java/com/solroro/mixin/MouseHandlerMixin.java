/*
 * While RTS mode is on, sends mouse buttons, cursor motion and scrolling to the mod's input
 * handler and cancels the game's own handling of them. When a screen is open, each event is left
 * to the game, and any right-button event also arms suppression until release. Cursor positions
 * are stored through CursorTracking before the screen check, so button and move events read the
 * same latest GUI coordinates. Each path times itself with PerformanceMonitor under its own label,
 * with a separate label for the screen case.
 */
package com.solroro.mixin;

import com.solroro.ModContext;
import com.solroro.debug.PerformanceMonitor;
import com.solroro.input.CursorTracking;

import net.minecraft.class_310;
import net.minecraft.class_312;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_312.class)
public class MouseHandlerMixin {
    @Inject(method = "onMouseButton", at = @At("HEAD"), cancellable = true)
    private void onMouseButton(long window, int button, int action, int mods, CallbackInfo ci) {
        ModContext ctx = ModContext.getInstance();
        if (!ctx.isRtsMode()) {
            return;
        }
        long perfStart = PerformanceMonitor.start();

        class_310 client = class_310.method_1551();
        if (client.field_1755 != null) {
            // Presses and releases both arm suppression here, because the action is not checked.
            if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
                ctx.getInputHandler().suppressRightClickUntilRelease();
            }
            PerformanceMonitor.record("mouse.button.screen", perfStart);
            return;
        }

        // Uses the tracked GUI coordinates instead of raw window pixels, so clicks and moves reach
        // the handler in one coordinate space.
        ctx.getInputHandler().onMouseButton(
                button,
                action,
                CursorTracking.getLastGuiX(),
                CursorTracking.getLastGuiY()
        );
        ci.cancel();
        PerformanceMonitor.record("mouse.button", perfStart);
    }

    @Inject(method = "onCursorPos", at = @At("HEAD"), cancellable = true)
    private void onCursorPos(long window, double x, double y, CallbackInfo ci) {
        ModContext ctx = ModContext.getInstance();
        if (!ctx.isRtsMode()) {
            return;
        }
        long perfStart = PerformanceMonitor.start();

        class_310 client = class_310.method_1551();
        // Updated before the screen check, so the tracked position stays current while a screen is
        // open and is right once it closes.
        CursorTracking.updateFromRaw(client, x, y);
        if (client.field_1755 != null) {
            PerformanceMonitor.record("mouse.cursor.screen", perfStart);
            return;
        }

        ctx.getInputHandler().onMouseMove(
                CursorTracking.getLastGuiX(),
                CursorTracking.getLastGuiY()
        );
        ci.cancel();
        PerformanceMonitor.record("mouse.cursor", perfStart);
    }

    @Inject(method = "onMouseScroll", at = @At("HEAD"), cancellable = true)
    private void onMouseScroll(long window, double horizontal, double vertical, CallbackInfo ci) {
        ModContext ctx = ModContext.getInstance();
        if (!ctx.isRtsMode()) {
            return;
        }
        long perfStart = PerformanceMonitor.start();
        class_310 client = class_310.method_1551();
        if (client.field_1755 != null) {
            PerformanceMonitor.record("mouse.scroll.screen", perfStart);
            return;
        }

        // Only the vertical amount is forwarded; horizontal scrolling is dropped, yet the whole
        // event is still cancelled.
        ctx.getInputHandler().onMouseScroll(vertical);
        ci.cancel();
        PerformanceMonitor.record("mouse.scroll", perfStart);
    }
}
