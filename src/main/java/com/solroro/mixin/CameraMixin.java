/*
 * Overrides the camera's position and rotation after every camera update while RTS mode is on. The
 * values come from the shared CameraController, which is enabled the first time it is needed.
 * Outside RTS mode the result of the normal camera update is left unchanged.
 */
package com.solroro.mixin;

import com.solroro.ModContext;
import com.solroro.camera.CameraController;

import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_243;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4184.class)
public abstract class CameraMixin {
    @Shadow
    protected abstract void method_19327(double x, double y, double z);

    @Shadow
    protected abstract void method_19325(float yaw, float pitch);

    @Inject(method = "update", at = @At("TAIL"))
    private void onCameraUpdate(class_1922 area, class_1297 focusedEntity, boolean thirdPerson,
                                 boolean inverseView, float tickDelta, CallbackInfo ci) {
        ModContext ctx = ModContext.getInstance();
        if (ctx.isRtsMode()) {
            CameraController cam = ctx.getCameraController();
            if (!cam.isEnabled()) {
                cam.enable();
            }
            // Injected at TAIL, so this position and the yaw and pitch below replace whatever the
            // update just computed for the focused entity.
            class_243 pos = cam.getCameraPos();
            this.method_19327(pos.field_1352, pos.field_1351, pos.field_1350);
            this.method_19325(cam.getYaw(), cam.getPitch());
        }
    }
}
