// Stand-in for Fabric API's WorldRenderContext: what a world-render listener gets (the game makes one per frame).
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

/**
 * Three accessors only, as a record; Fabric API's WorldRenderContext is an interface with many
 * more.
 */
public record WorldRenderContext(class_4587 matrixStack, class_4597 consumers, class_4184 camera) {
}
