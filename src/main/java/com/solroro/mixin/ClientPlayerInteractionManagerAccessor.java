/*
 * Exposes the interaction manager's private syncSelectedSlot method through a mixin invoker so mod
 * code can call it directly.
 */
package com.solroro.mixin;

import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_636.class)
public interface ClientPlayerInteractionManagerAccessor {
    @Invoker("syncSelectedSlot")
    void solroro$syncSelectedSlot();
}
