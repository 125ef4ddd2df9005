/*
 * Draws translucent, slightly enlarged cubes around block positions each frame, and picks which
 * set of blocks to show by a fixed priority. render checks these sources in order: the build-mode
 * fill, wall, shaped or blueprint preview; the selection preview; context-menu hover; task targets
 * plus selected blocks; and finally queued placements plus the single hovered block. Most stages
 * return once they draw, so later stages stay hidden. Every stage goes through renderHighlights,
 * which sets depth and blend state, builds one buffer of six quads per block via addQuad, submits
 * it and restores depth testing. HighlightStyle supplies the RGBA colour of each quad.
 */
package com.solroro.hud;

import com.solroro.ModContext;
import com.solroro.building.BuildingModeManager;
import com.solroro.input.BlockInteractionSupport;
import com.solroro.menu.ContextMenuRenderer;
import com.solroro.placement.PlacementManager;
import com.solroro.selection.Selectable;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Renders translucent highlight boxes over previewed, selected, queued and hovered blocks.
 */
public class BlockHighlightRenderer {

    private static final Logger LOGGER = LoggerFactory.getLogger("SolroRo/Highlight");

    /**
     * Outward margin in block units: each box spans -0.002 to 1.002 on every axis, making it 1.004
     * wide.
     */
    private static final double EXPAND = 0.002;
    /**
     * Counts render calls only while debug logging is on, and resets to 0 on reaching 120, so one
     * debug line is written per 120 calls.
     */
    private static int logCounter = 0;

    /**
     * The consumers argument is not used. Each stage that draws returns, except the task-target
     * and queued-placement stages, which draw and then fall through to the next stage.
     */
    public static void render(class_4587 matrices, class_4597 consumers, class_4184 camera) {
        class_310 client = class_310.method_1551();
        // Nothing is drawn until both client fields are set; later stages read block states
        // through field_1687.
        if (client.field_1724 == null || client.field_1687 == null) {
            return;
        }

        List<class_2338> previewBlocks = collectBuildFillPreviewTargets();
        if (!previewBlocks.isEmpty()) {
            BuildingModeManager buildManager = ModContext.getInstance().getBuildingModeManager();
            // The body turns PLACEMENT_BLOCKED when the manager reports the fill preview as
            // blocked, while the anchor branches below keep FILL_ANCHOR whatever the body style
            // is.
            HighlightStyle style = buildManager.isFillPreviewBlocked()
                    ? HighlightStyle.PLACEMENT_BLOCKED
                    : HighlightStyle.FILL_PREVIEW;
            // The blueprint check comes first, so a selected blueprint preview wins over the wall
            // and shaped modes. Body and anchor are drawn in separate calls so the anchor gets its
            // own FILL_ANCHOR box.
            if (buildManager.hasSelectedBlueprintPreview() && buildManager.getBlueprintAnchor() != null) {
                // Removes the anchor from a copy, leaving the manager's list unchanged;
                // List.remove(Object) drops only the first equal position, and when the anchor is
                // the only position the body draw is skipped.
                List<class_2338> bodyBlocks = new ArrayList<>(previewBlocks);
                bodyBlocks.remove(buildManager.getBlueprintAnchor());
                if (!bodyBlocks.isEmpty()) {
                    renderHighlights(matrices, camera, bodyBlocks, style);
                }
                renderHighlights(matrices, camera, List.of(buildManager.getBlueprintAnchor()), HighlightStyle.FILL_ANCHOR);
            } else if (buildManager.isWallMode() && buildManager.hasWallAnchor()) {
                // Wall mode takes both lists already split by the manager, and its anchor list may
                // hold several positions.
                List<class_2338> bodyBlocks = buildManager.getWallPreviewPositionsExcludingAnchor();
                if (!bodyBlocks.isEmpty()) {
                    renderHighlights(matrices, camera, bodyBlocks, style);
                }
                List<class_2338> anchorBlocks = buildManager.getWallAnchorPreviewPositions();
                if (!anchorBlocks.isEmpty()) {
                    renderHighlights(matrices, camera, anchorBlocks, HighlightStyle.FILL_ANCHOR);
                }
            } else if (buildManager.isShapedFillMode() && buildManager.hasShapedAnchor()) {
                // Shaped fill pairs the body list without the anchor with a single anchor
                // position.
                List<class_2338> bodyBlocks = buildManager.getBlueprintPositionsExcludingAnchor();
                if (!bodyBlocks.isEmpty()) {
                    renderHighlights(matrices, camera, bodyBlocks, style);
                }
                renderHighlights(matrices, camera, List.of(buildManager.getShapedAnchor()), HighlightStyle.FILL_ANCHOR);
            } else {
                // With no anchor, every preview position uses the body style.
                renderHighlights(matrices, camera, previewBlocks, style);
            }
            return;
        }

        // Second stage: only block targets from the selection system's preview are drawn; other
        // Selectable kinds are ignored.
        previewBlocks = collectPreviewBlockTargets();
        if (!previewBlocks.isEmpty()) {
            renderHighlights(matrices, camera, previewBlocks, HighlightStyle.DRAG_PREVIEW);
            return;
        }

        ContextMenuRenderer contextMenuRenderer = ModContext.getInstance().getContextMenuRenderer();
        List<class_2338> highlightedBlocks = contextMenuRenderer.getHoveredBlockHighlightPositions();
        if (!highlightedBlocks.isEmpty()) {
            renderHighlights(matrices, camera, highlightedBlocks, HighlightStyle.MENU_HOVER);
            return;
        }

        // Task targets are drawn without returning, so selected blocks, or when there are none the
        // queued placements and the hover box, may be drawn in the same frame.
        List<class_2338> taskTargets = ModContext.getInstance().getActionExecutor().getTaskBlockTargets();
        if (!taskTargets.isEmpty()) {
            renderHighlights(matrices, camera, taskTargets, HighlightStyle.GROUP);
        }

        // Rendering ends here whenever any selected block passes the method_26215 filter, so
        // queued placements and the hover box are not drawn in that case.
        List<class_2338> selectedBlocks = collectSelectedBlockTargets();
        if (!selectedBlocks.isEmpty()) {
            renderHighlights(matrices, camera, selectedBlocks, HighlightStyle.GROUP);
            return;
        }

        PlacementManager placementManager = ModContext.getInstance().getPlacementManager();
        List<PlacementManager.PlacementTarget> queuedPlacements = placementManager.getQueuedPlacements();
        if (!queuedPlacements.isEmpty()) {
            // Splits the queue by isQueueable: three queued targets with one not queueable give
            // two PLACEMENT boxes and one PLACEMENT_BLOCKED box, drawn in two calls.
            List<class_2338> queuedValid = new ArrayList<>();
            List<class_2338> queuedBlocked = new ArrayList<>();
            for (PlacementManager.PlacementTarget target : queuedPlacements) {
                if (target.isQueueable()) {
                    queuedValid.add(target.placePos());
                } else {
                    queuedBlocked.add(target.placePos());
                }
            }
            if (!queuedValid.isEmpty()) {
                renderHighlights(matrices, camera, queuedValid, HighlightStyle.PLACEMENT);
            }
            if (!queuedBlocked.isEmpty()) {
                renderHighlights(matrices, camera, queuedBlocked, HighlightStyle.PLACEMENT_BLOCKED);
            }
        }

        PlacementManager.PlacementTarget placementTarget = placementManager.getHoveredPlacementTarget();
        boolean hasPlaceableSelectedItem = placementManager.hasPlaceableSelectedItem();
        boolean buildMode = ModContext.getInstance().isBuildMode();
        class_2338 hoveredBlockPos = ModContext.getInstance().getInputHandler().getHoveredBlockPos();
        // Decides whether the hover box follows the hovered block rather than the placement
        // position.
        boolean preferInteractionHover = shouldPreferInteractionHover(client, placementTarget, hoveredBlockPos, hasPlaceableSelectedItem, buildMode);
        // When preferInteractionHover is true, at least one of hoveredBlockPos and placementTarget
        // is non-null, because shouldPreferInteractionHover returns false otherwise, so
        // supportPos() is never called on null. In the other case the placement position wins over
        // the hovered block.
        class_2338 pos = preferInteractionHover
                ? (hoveredBlockPos != null ? hoveredBlockPos : placementTarget.supportPos())
                : (placementTarget != null ? placementTarget.placePos() : hoveredBlockPos);
        // Interaction hover gives HOVER. A placement target gives PLACEMENT_PREVIEW when
        // isSelectablePreview is true and PLACEMENT_BLOCKED otherwise. With neither, build mode
        // gives PLACEMENT_PREVIEW and anything else gives HOVER.
        HighlightStyle style = preferInteractionHover
                ? HighlightStyle.HOVER
                : placementTarget != null
                ? (placementTarget.isSelectablePreview() ? HighlightStyle.PLACEMENT_PREVIEW : HighlightStyle.PLACEMENT_BLOCKED)
                : buildMode ? HighlightStyle.PLACEMENT_PREVIEW : HighlightStyle.HOVER;

        // The log line prints the chosen position and the camera coordinates to one decimal place.
        if (LOGGER.isDebugEnabled()) {
            logCounter++;
            if (logCounter >= 120) {
                logCounter = 0;
                class_243 camPos = camera.method_19326();
                LOGGER.debug("[BlockHighlight] render() called, hoveredPos={}, camPos=({}, {}, {})",
                    pos, String.format("%.1f", camPos.field_1352), String.format("%.1f", camPos.field_1351), String.format("%.1f", camPos.field_1350));
            }
        }
        if (pos == null) {
            return;
        }
        // Holding a placeable item outside build mode with no placement target shows nothing
        // rather than a plain hover box.
        if (!preferInteractionHover && placementTarget == null && hasPlaceableSelectedItem && !buildMode) {
            return;
        }
        // A placement target already in the queue is skipped, because the queued stage above has
        // already drawn that position.
        if (!preferInteractionHover && placementTarget != null && queuedPlacements.stream().anyMatch(target -> target.placePos().equals(pos))) {
            return;
        }
        // Outside build mode and with no placement target, a position whose block state reports
        // method_26215 true is not highlighted.
        if (placementTarget == null && !buildMode && client.field_1687.method_8320(pos).method_26215()) {
            return;
        }
        renderHighlights(matrices, camera, List.of(pos), style);
        return;
    }

    /**
     * Returns true only outside build mode, with a placeable item selected, in interaction mode,
     * and when BlockInteractionSupport.hasOwnInteraction accepts the block at the hovered
     * position, or at the placement target's supportPos when nothing is hovered.
     */
    private static boolean shouldPreferInteractionHover(class_310 client, PlacementManager.PlacementTarget placementTarget,
                                                    class_2338 hoveredBlockPos, boolean hasPlaceableSelectedItem, boolean buildMode) {
        if (client.field_1687 == null || buildMode || !hasPlaceableSelectedItem || !ModContext.getInstance().getModeManager().isInteractionMode()) {
            return false;
        }
        class_2338 interactionPos = hoveredBlockPos;
        if (interactionPos == null && placementTarget != null) {
            interactionPos = placementTarget.supportPos();
        }
        if (interactionPos == null) {
            return false;
        }
        return BlockInteractionSupport.hasOwnInteraction(client.field_1687, interactionPos, client.field_1687.method_8320(interactionPos));
    }

    /**
     * Draws one box per position and returns at once on an empty list, before any render state is
     * touched.
     */
    private static void renderHighlights(class_4587 matrices, class_4184 camera, List<class_2338> positions, HighlightStyle style) {
        if (positions.isEmpty()) {
            return;
        }
        // Draw through terrain (GL_ALWAYS), restore GL_LEQUAL afterwards
        RenderSystem.disableDepthTest();
        RenderSystem.depthFunc(GL11.GL_ALWAYS);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(class_757::method_34540);

        class_289 tessellator = class_289.method_1348();
        // All boxes share this one buffer, which is begun once and submitted once after the loop,
        // however many positions there are.
        class_287 buffer = tessellator.method_60827(class_293.class_5596.field_27382, class_290.field_1576);

        // Slight outward offset so the box faces sit just outside the block
        float e = (float) EXPAND;
        class_243 camPos = camera.method_19326();
        for (class_2338 pos : positions) {
            matrices.method_22903();
            // Vertex positions are made relative to the camera by translating by block coordinates
            // minus camera position; a block at x 100 with the camera at x 98.5 puts the box
            // origin at x 1.5.
            matrices.method_22904(
                pos.method_10263() - camPos.field_1352,
                pos.method_10264() - camPos.field_1351,
                pos.method_10260() - camPos.field_1350
            );

            Matrix4f matrix = matrices.method_23760().method_23761();
            // The six faces come in this order: y = -e, y = 1+e, z = -e, z = 1+e, x = 1+e, x = -e.
            // Each quad lists its four corners in sequence around the face.
            addQuad(buffer, matrix, style, -e, -e, -e, -e, -e, 1 + e, 1 + e, -e, 1 + e, 1 + e, -e, -e);
            addQuad(buffer, matrix, style, -e, 1 + e, -e, 1 + e, 1 + e, -e, 1 + e, 1 + e, 1 + e, -e, 1 + e, 1 + e);
            addQuad(buffer, matrix, style, -e, -e, -e, 1 + e, -e, -e, 1 + e, 1 + e, -e, -e, 1 + e, -e);
            addQuad(buffer, matrix, style, -e, -e, 1 + e, -e, 1 + e, 1 + e, 1 + e, 1 + e, 1 + e, 1 + e, -e, 1 + e);
            addQuad(buffer, matrix, style, 1 + e, -e, -e, 1 + e, -e, 1 + e, 1 + e, 1 + e, 1 + e, 1 + e, 1 + e, -e);
            addQuad(buffer, matrix, style, -e, -e, -e, -e, 1 + e, -e, -e, 1 + e, 1 + e, -e, -e, 1 + e);
            matrices.method_22909();
        }

        class_286.method_43433(buffer.method_60800());
        RenderSystem.depthFunc(GL11.GL_LEQUAL);
        RenderSystem.enableDepthTest();
    }

    /**
     * Emits four vertices, each transformed by matrix and given the same style colour, so the
     * caller must pass the corners in order around the face.
     */
    static void addQuad(class_287 buffer, Matrix4f matrix, HighlightStyle style,
                                float x1, float y1, float z1,
                                float x2, float y2, float z2,
                                float x3, float y3, float z3,
                                float x4, float y4, float z4) {
        buffer.method_22918(matrix, x1, y1, z1).method_22915(style.r, style.g, style.b, style.a);
        buffer.method_22918(matrix, x2, y2, z2).method_22915(style.r, style.g, style.b, style.a);
        buffer.method_22918(matrix, x3, y3, z3).method_22915(style.r, style.g, style.b, style.a);
        buffer.method_22918(matrix, x4, y4, z4).method_22915(style.r, style.g, style.b, style.a);
    }

    /**
     * Components are floats from 0 to 1 passed straight to the vertex colour. PLACEMENT_PREVIEW
     * and FILL_PREVIEW share the same RGB and differ only in alpha, 0.48 against 0.36.
     */
    enum HighlightStyle {
        HOVER(0.83f, 0.63f, 0.09f, 0.40f),
        PLACEMENT(0.32f, 0.74f, 0.98f, 0.32f),
        PLACEMENT_PREVIEW(0.40f, 0.88f, 1.00f, 0.48f),
        PLACEMENT_BLOCKED(0.96f, 0.24f, 0.24f, 0.38f),
        GROUP(0.18f, 0.88f, 0.48f, 0.38f),
        MENU_HOVER(0.95f, 0.96f, 0.34f, 0.42f),
        DRAG_PREVIEW(0.22f, 0.95f, 0.60f, 0.34f),
        FILL_PREVIEW(0.40f, 0.88f, 1.00f, 0.36f),
        FILL_ANCHOR(1.00f, 1.00f, 1.00f, 0.58f);

        final float r;
        final float g;
        final float b;
        final float a;

        HighlightStyle(float r, float g, float b, float a) {
            this.r = r;
            this.g = g;
            this.b = b;
            this.a = a;
        }
    }

    /**
     * Returns a new list of block-target positions in the order the selection system returns its
     * preview targets.
     */
    private static List<class_2338> collectPreviewBlockTargets() {
        List<class_2338> positions = new ArrayList<>();
        for (Selectable selectable : ModContext.getInstance().getSelectionSystem().getPreviewTargets()) {
            if (selectable instanceof Selectable.BlockTarget blockTarget) {
                positions.add(blockTarget.pos());
            }
        }
        return positions;
    }

    /**
     * Returns an empty list unless build mode is on, one of the fill, wall, blueprint-create or
     * selected-blueprint preview cases applies, and the manager is previewing. Otherwise it
     * returns the manager's blueprint positions as they are.
     */
    private static List<class_2338> collectBuildFillPreviewTargets() {
        BuildingModeManager buildManager = ModContext.getInstance().getBuildingModeManager();
        if (!ModContext.getInstance().isBuildMode()) {
            return List.of();
        }
        if (!(buildManager.isFillMode() || buildManager.isWallMode() || buildManager.isBlueprintCreateMode() || buildManager.hasSelectedBlueprintPreview())) {
            return List.of();
        }
        if (!buildManager.isPreviewing()) {
            return List.of();
        }
        return buildManager.getBlueprintPositions();
    }

    /**
     * Builds a new list of selected block targets, skipping those whose current block state
     * reports method_26215 true. It returns an empty list while field_1687 is null.
     */
    private static List<class_2338> collectSelectedBlockTargets() {
        class_310 client = class_310.method_1551();
        List<class_2338> positions = new ArrayList<>();
        if (client.field_1687 == null) {
            return positions;
        }
        for (Selectable selectable : ModContext.getInstance().getSelectionSystem().getSelectedTargets()) {
            if (selectable instanceof Selectable.BlockTarget blockTarget && !client.field_1687.method_8320(blockTarget.pos()).method_26215()) {
                positions.add(blockTarget.pos());
            }
        }
        return positions;
    }
}
