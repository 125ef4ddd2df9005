/*
 * At the start of every handled block update, before the update is applied, tells the pathfinding
 * manager through markWorldChanged that terrain may differ. It does this whatever the position,
 * state or flags.
 */
package com.solroro.mixin;

import com.solroro.ModContext;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_638.class)
public class ClientWorldMixin {
    @Inject(method = "handleBlockUpdate", at = @At("HEAD"))
    private void onHandleBlockUpdate(class_2338 pos, class_2680 state, int flags, CallbackInfo ci) {
        ModContext.getInstance().getPathfindingManager().markWorldChanged();
    }
}
