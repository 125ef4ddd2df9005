/*
 * Each frame, draws highlight boxes for at most one group of entities. render takes, in priority
 * order, the menu-hovered entities, the drag preview, the selection and finally the hovered entity
 * from ModContext, and draws the first non-empty group in its HighlightStyle. Before drawing,
 * collectEntityTargets keeps only entity selections and aliveEntities drops null and dead ones.
 * renderHighlights puts every box into one buffer and draws it in a single call.
 */
package com.solroro.hud;

import com.solroro.ModContext;
import com.solroro.hud.BlockHighlightRenderer.HighlightStyle;
import com.solroro.selection.Selectable;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

/**
 * Renders translucent highlight boxes around the bounding boxes of menu-hovered, drag-previewed,
 * selected and hovered entities, drawn the way BlockHighlightRenderer draws blocks.
 */
public final class EntityHighlightRenderer {

    /**
     * Each face sits 0.02 outside the entity box, so a 0.6-wide box is drawn 0.64 wide.
     */
    private static final double EXPAND = 0.02;

    private EntityHighlightRenderer() {
    }

    public static void render(class_4587 matrices, class_4597 consumers, class_4184 camera) {
        class_310 client = class_310.method_1551();
        // With no player or world there is nothing to highlight.
        if (client.field_1724 == null || client.field_1687 == null) {
            return;
        }

        // Same priority as the block highlights: menu hover, then drag preview, each returning
        // once it draws; then the selection, which also hides the hover box.
        List<class_1297> menuHovered = aliveEntities(ModContext.getInstance().getContextMenuRenderer().getHoveredEntityHighlightTargets());
        if (!menuHovered.isEmpty()) {
            renderHighlights(matrices, camera, menuHovered, HighlightStyle.MENU_HOVER);
            return;
        }

        List<class_1297> previewEntities = collectEntityTargets(ModContext.getInstance().getSelectionSystem().getPreviewTargets());
        if (!previewEntities.isEmpty()) {
            renderHighlights(matrices, camera, previewEntities, HighlightStyle.DRAG_PREVIEW);
            return;
        }

        List<class_1297> selectedEntities = collectEntityTargets(ModContext.getInstance().getSelectionSystem().getSelectedTargets());
        if (!selectedEntities.isEmpty()) {
            renderHighlights(matrices, camera, selectedEntities, HighlightStyle.GROUP);
            return;
        }

        class_1297 hovered = ModContext.getInstance().getInputHandler().getHoveredEntity();
        // The player's own entity and dead entities never get a hover box.
        if (hovered != null && hovered != client.field_1724 && hovered.method_5805()) {
            renderHighlights(matrices, camera, List.of(hovered), HighlightStyle.HOVER);
        }
    }

    /**
     * One translucent box per entity in a single batch, with no depth test, so boxes show through
     * terrain. An empty list returns before any render state is changed.
     */
    private static void renderHighlights(class_4587 matrices, class_4184 camera, List<class_1297> entities, HighlightStyle style) {
        if (entities.isEmpty()) {
            return;
        }
        // Draw through terrain (GL_ALWAYS), restore GL_LEQUAL afterwards
        RenderSystem.disableDepthTest();
        RenderSystem.depthFunc(GL11.GL_ALWAYS);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(class_757::method_34540);

        class_289 tessellator = class_289.method_1348();
        // All boxes share this buffer and are drawn together at the end of the loop.
        class_287 buffer = tessellator.method_60827(class_293.class_5596.field_27382, class_290.field_1576);

        float e = (float) EXPAND;
        class_243 camPos = camera.method_19326();
        for (class_1297 entity : entities) {
            class_238 box = entity.method_5829();
            // Each entity pushes and pops its own matrix, so the translations do not add up across
            // entities.
            matrices.method_22903();
            // Relative to the camera, from the box's minimum corner, so the floats stay small.
            matrices.method_22904(
                box.field_1323 - camPos.field_1352,
                box.field_1322 - camPos.field_1351,
                box.field_1321 - camPos.field_1350
            );

            Matrix4f matrix = matrices.method_23760().method_23761();
            float lx = -e;
            float ly = -e;
            float lz = -e;
            // The far corner is the box size plus the margin: a 0.6 × 1.8 × 0.6 box gives hx=0.62,
            // hy=1.82, hz=0.62, with the low corner at -0.02 on each axis.
            float hx = (float) (box.field_1320 - box.field_1323) + e;
            float hy = (float) (box.field_1325 - box.field_1322) + e;
            float hz = (float) (box.field_1324 - box.field_1321) + e;
            // The six faces, in the same vertex order as BlockHighlightRenderer's unit cube.
            BlockHighlightRenderer.addQuad(buffer, matrix, style, lx, ly, lz, lx, ly, hz, hx, ly, hz, hx, ly, lz);
            BlockHighlightRenderer.addQuad(buffer, matrix, style, lx, hy, lz, hx, hy, lz, hx, hy, hz, lx, hy, hz);
            BlockHighlightRenderer.addQuad(buffer, matrix, style, lx, ly, lz, hx, ly, lz, hx, hy, lz, lx, hy, lz);
            BlockHighlightRenderer.addQuad(buffer, matrix, style, lx, ly, hz, lx, hy, hz, hx, hy, hz, hx, ly, hz);
            BlockHighlightRenderer.addQuad(buffer, matrix, style, hx, ly, lz, hx, ly, hz, hx, hy, hz, hx, hy, lz);
            BlockHighlightRenderer.addQuad(buffer, matrix, style, lx, ly, lz, lx, hy, lz, lx, hy, hz, lx, ly, hz);
            matrices.method_22909();
        }

        // The draw happens before the depth state is restored, so the boxes ignore the depth
        // buffer.
        class_286.method_43433(buffer.method_60800());
        RenderSystem.depthFunc(GL11.GL_LEQUAL);
        RenderSystem.enableDepthTest();
    }

    /**
     * Dead or removed entities keep no box, even while they are still listed.
     */
    private static List<class_1297> collectEntityTargets(List<Selectable> targets) {
        // Selectables that are not entity targets are skipped.
        List<class_1297> entities = new ArrayList<>();
        for (Selectable selectable : targets) {
            if (selectable instanceof Selectable.EntityTarget entityTarget) {
                entities.add(entityTarget.entity());
            }
        }
        return aliveEntities(entities);
    }

    private static List<class_1297> aliveEntities(List<class_1297> entities) {
        List<class_1297> alive = new ArrayList<>();
        for (class_1297 entity : entities) {
            // Null entries are dropped along with dead ones, so the drawing code never meets a
            // null.
            if (entity != null && entity.method_5805()) {
                alive.add(entity);
            }
        }
        return alive;
    }
}
