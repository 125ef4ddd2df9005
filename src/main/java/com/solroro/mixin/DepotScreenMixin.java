/*
 * Cancels method_1507 on class_310 at its head whenever the depot manager reports an open depot
 * screen and grants a suppression. A null screen, or a call made while field_1724 is null, always
 * passes through untouched.
 */
package com.solroro.mixin;

import com.solroro.ModContext;
import com.solroro.material.MaterialDepotManager;

import net.minecraft.class_310;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hides the container screen a hidden depot scan or transfer opens: the screen is not shown while
 * its screen handler stays open for the snapshot and the transfer.
 */
@Mixin(class_310.class)
public class DepotScreenMixin {
    @Inject(method = "method_1507", at = @At("HEAD"), cancellable = true)
    private void onSetScreen(class_437 screen, CallbackInfo ci) {
        if (screen == null || ((class_310) (Object) this).field_1724 == null) {
            return;
        }
        MaterialDepotManager depots = ModContext.getInstance().getMaterialDepotManager();
        // The && order matters: consumeDepotScreenSuppression is only called while
        // isDepotScreenOpen is true, so no suppression is used up while no depot screen is open.
        if (depots.isDepotScreenOpen() && depots.consumeDepotScreenSuppression()) {
            ci.cancel();
        }
    }
}
