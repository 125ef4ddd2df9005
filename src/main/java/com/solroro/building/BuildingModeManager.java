/*
 * Runs the client-side building tools: rectangular and shaped fills, multi-node walls, and saved
 * blueprints. Each tool moves from pointer input through a live preview to a confirmed build.
 * Input and menu code call the public methods, which update anchors, regions and one immutable
 * BuildPreviewState value. They then recompute the shared blueprintPositions list (plus
 * blueprintPreviewBlocks for blueprints) through the fill, wall or blueprint controller. Every
 * mode switch calls cancel() first, so only one tool's data is live at a time. Confirmation checks
 * material counts from inventory and depots through ModContext and hands the work to its action
 * executor, while renderGhostBlocks draws the current preview translucently.
 */
package com.solroro.building;

import com.solroro.ModContext;
import com.solroro.compat.MinecraftVersionBridge;
import com.solroro.placement.PlacementManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_156;
import net.minecraft.class_1661;
import net.minecraft.class_1690;
import net.minecraft.class_1713;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2470;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BuildingModeManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("SolroRo/Build");
    /**
     * Distance from the player to a target below which tick() places the block. At or beyond it,
     * tick() turns the player toward the target instead.
     */
    private static final double PLACE_RADIUS = 5.0;
    /**
     * Minimum gap, in player age ticks, between two placements in tick(). A block placed at age
     * 100 lets the next one go at 107 or later.
     */
    private static final int PLACE_INTERVAL_TICKS = 7;
    /**
     * Bounds for fillThickness, which serves both as the fill thickness and as the
     * blueprint-capture height.
     */
    private static final int MIN_FILL_THICKNESS = 1;
    private static final int MAX_FILL_THICKNESS = 32;
    /**
     * Bounds for shapeRadius. updateShapedSize clamps into this range, so a pointer right on the
     * anchor still yields radius 1.
     */
    private static final int MIN_SHAPE_RADIUS = 1;
    private static final int MAX_SHAPE_RADIUS = 64;
    /**
     * Wall height bounds. The default is restored by setFillMode(true) and by exitBuildMode.
     */
    private static final int DEFAULT_WALL_HEIGHT = 2;
    private static final int MIN_WALL_HEIGHT = 1;
    private static final int MAX_WALL_HEIGHT = 64;
    /**
     * Alpha given to the RenderSystem shader color while fill, wall and blueprint ghosts draw. It
     * is set back to 1 after each batch.
     */
    private static final float GHOST_ALPHA = 0.48f;

    /**
     * Taken once from class_310.method_1551(). Its field_1687 and field_1724 are null-checked at
     * most entry points because either can be absent.
     */
    private final class_310 client = class_310.method_1551();
    /**
     * Shared gate: many start and adjust methods do nothing unless its isBuildMode() is true.
     */
    private final BuildModeState buildModeState;
    private final MinecraftVersionBridge versionBridge;
    private final FillBuildController fillBuildController = new FillBuildController();
    private final WallBuildController wallBuildController = new WallBuildController();
    private final BlueprintBuildController blueprintBuildController = new BlueprintBuildController();

    /**
     * Single source of truth for which tool is active, whether a drag or menu is in progress, and
     * whether the preview is blocked. It is replaced, never mutated, on each transition.
     */
    private BuildPreviewState previewState;
    /**
     * Shared by the fill tool and blueprint creation, so a thickness set in one carries into the
     * other until exitBuildMode resets it.
     */
    private int fillThickness = MIN_FILL_THICKNESS;
    private int shapeRadius = MIN_SHAPE_RADIUS;
    private int wallHeight = DEFAULT_WALL_HEIGHT;
    private FillShape fillShape;
    /**
     * Corners of the cube drag or blueprint-capture area. Shaped fills set both to shapedAnchor so
     * that calculateBlueprint's null guard passes.
     */
    private class_2338 regionStart;
    private class_2338 regionEnd;
    private class_2338 shapedAnchor;
    private class_2338 blueprintAnchor;
    /**
     * Pointer node of an open wall, handed to the wall controller along with the fixed nodes. It
     * is null once the loop is closed or after cancel().
     */
    private class_2338 wallHoverNode;
    /**
     * Block item used for fill and wall previews and builds. cancel() resets it to
     * class_1799.field_8037, and captureBuildBlock refreshes it from the selected slot.
     */
    private class_1799 buildBlock;
    /**
     * Output of whichever preview is active: fill, wall, blueprint capture and selected blueprint
     * all clear and refill this list. tick() also walks it as the build queue.
     */
    private final List<class_2338> blueprintPositions;
    /**
     * Filled only by the selected-blueprint preview. The fill and wall recalculations clear it
     * too, so stale blueprint blocks never remain beside their positions.
     */
    private final List<BlueprintPreviewBlock> blueprintPreviewBlocks;
    /**
     * Ordered wall nodes. The first entry defines the anchor column used by isWallAnchor.
     */
    private final List<class_2338> wallNodes;
    private final BlueprintStorage blueprintStorage;
    private Blueprint selectedBlueprint;
    private class_2470 blueprintRotation;
    /**
     * Index of the next entry of blueprintPositions for tick() to place. nextPlaceTick holds the
     * player age before which no placement happens.
     */
    private int buildIndex = 0;
    private int nextPlaceTick = 0;
    /**
     * Screen position where the block menu was last opened, kept so the UI can read it back.
     */
    private double fillMenuX = 32;
    private double fillMenuY = 32;

    /**
     * client is already set here because field initializers run before the constructor body, so
     * BlueprintStorage receives a live value.
     */
    public BuildingModeManager(BuildModeState buildModeState, MinecraftVersionBridge versionBridge) {
        this.previewState = BuildPreviewState.none();
        this.fillShape = FillShape.CUBE;
        this.buildBlock = class_1799.field_8037;
        this.blueprintPositions = new ArrayList<>();
        this.blueprintPreviewBlocks = new ArrayList<>();
        this.wallNodes = new ArrayList<>();
        this.blueprintStorage = new BlueprintStorage(client);
        this.blueprintRotation = class_2470.field_11467;
        this.buildModeState = buildModeState;
        this.versionBridge = versionBridge;
    }

    public boolean isPreviewing() {
        return previewState.isPreviewing();
    }

    public boolean isFillMode() {
        return previewState.isFillMode();
    }

    public boolean isWallMode() {
        return previewState.isWallMode();
    }

    /**
     * True during any drag the current state reports: fill area, shaped anchor or size, blueprint
     * capture, or blueprint anchor move.
     */
    public boolean isFillDragging() {
        return previewState.isAnyDragging();
    }

    public int getFillThickness() {
        return fillThickness;
    }

    public int getShapeRadius() {
        return shapeRadius;
    }

    public FillShape getFillShape() {
        return fillShape;
    }

    public int getWallHeight() {
        return wallHeight;
    }

    /**
     * Any wall node at all counts as an anchor; the first node marks the anchor column.
     */
    public boolean hasWallAnchor() {
        return !wallNodes.isEmpty();
    }

    public boolean isWallClosed() {
        return previewState.isWallClosed();
    }

    /**
     * Any shape other than CUBE uses the anchor-and-radius flow instead of a corner drag.
     */
    public boolean isShapedFillMode() {
        return fillShape != FillShape.CUBE;
    }

    public boolean hasShapedAnchor() {
        return shapedAnchor != null;
    }

    public class_2338 getShapedAnchor() {
        return shapedAnchor;
    }

    public boolean isShapedAnchorDragging() {
        return previewState.isShapedAnchorDragging();
    }

    public boolean isShapedSizeDragging() {
        return previewState.isShapedSizeDragging();
    }

    public void toggleFillMode() {
        setFillMode(!previewState.isFillMode());
    }

    /**
     * Both enabling and disabling go through cancel(), so previews from another tool are dropped.
     * The early return keeps a repeated call from wiping an active fill preview.
     */
    public void setFillMode(boolean enabled) {
        if (previewState.isFillMode() == enabled) {
            return;
        }

        if (enabled) {
            cancel();
            // Wall height is reset here rather than in cancel(), so entering the fill tool
            // restores the default.
            wallHeight = DEFAULT_WALL_HEIGHT;
            previewState = BuildPreviewState.fillTool();
        } else {
            cancel();
            previewState = BuildPreviewState.none();
        }
        clearSelectedBlueprint();
        LOGGER.debug("Fill build tool: {}", enabled ? "ON" : "OFF");
    }

    public void toggleWallMode() {
        setWallMode(!previewState.isWallMode());
    }

    /**
     * Mirrors setFillMode for walls but leaves wallHeight as it was.
     */
    public void setWallMode(boolean enabled) {
        if (previewState.isWallMode() == enabled) {
            return;
        }

        if (enabled) {
            cancel();
            previewState = BuildPreviewState.wallTool();
        } else {
            cancel();
            previewState = BuildPreviewState.none();
        }
        clearSelectedBlueprint();
        LOGGER.debug("Wall build tool: {}", enabled ? "ON" : "OFF");
    }

    public void toggleBlueprintMenu() {
        if (!buildModeState.isBuildMode()) return;
        // Read before cancel(), because cancel turns a blueprint preview into the blueprint menu
        // state and reading afterwards would flip the wrong way. Example: with a blueprint preview
        // shown, isBlueprintMenuOpen is true, so next is false and the menu closes to the none
        // state.
        boolean next = !previewState.isBlueprintMenuOpen();
        cancel();
        previewState = next ? BuildPreviewState.blueprintMenu() : BuildPreviewState.none();
    }

    public boolean isBlueprintMenuOpen() {
        return previewState.isBlueprintMenuOpen();
    }

    public boolean isBlueprintCreateMode() {
        return previewState.isBlueprintCreateMode();
    }

    /**
     * All three parts are needed: cancel() nulls the blueprint and the anchor, and the state must
     * still be a previewing one.
     */
    public boolean hasSelectedBlueprintPreview() {
        return selectedBlueprint != null && blueprintAnchor != null && previewState.isPreviewing();
    }

    public boolean isBlueprintAnchorDragging() {
        return previewState.isBlueprintAnchorDragging();
    }

    public boolean isBlueprintAnchorFixed() {
        return previewState.isBlueprintAnchorFixed();
    }

    public class_2338 getBlueprintAnchor() {
        return blueprintAnchor;
    }

    public BlueprintStorage getBlueprintStorage() {
        return blueprintStorage;
    }

    public List<BlueprintStorage.BlueprintSummary> listBlueprints() {
        return blueprintStorage.listBlueprints();
    }

    public Blueprint loadBlueprint(BlueprintStorage.BlueprintSummary summary) throws IOException {
        // A null summary becomes an IOException, so callers handle it on the same path as a failed
        // read.
        if (summary == null) throw new IOException("No blueprint selected");
        return blueprintStorage.load(summary.path());
    }

    public void previewBlueprint(Blueprint blueprint) {
        if (blueprint == null || blueprint.blocks().isEmpty()) return;
        // cancel() runs before the new blueprint is stored because it nulls selectedBlueprint and
        // blueprintAnchor.
        cancel();
        selectedBlueprint = blueprint;
        blueprintRotation = class_2470.field_11467;
        // The anchor starts at the hovered block, or else at the player's position; see
        // defaultBlueprintAnchor.
        blueprintAnchor = defaultBlueprintAnchor();
        previewState = BuildPreviewState.blueprint(BlueprintPreviewPhase.FLOATING);
        recalculateSelectedBlueprintPreview();
    }

    public void beginBlueprintCreateMode() {
        if (!buildModeState.isBuildMode()) return;
        cancel();
        previewState = BuildPreviewState.blueprintCreateTool();
        LOGGER.debug("Blueprint create tool: ON");
    }

    /**
     * Starts a capture drag at the hit block. When isBoatMounted holds, or there is no world, the
     * whole tool is cancelled instead of leaving a half-started preview.
     */
    public boolean startBlueprintCreateDrag(class_2338 hitBlockPos) {
        if (!buildModeState.isBuildMode() || !previewState.isBlueprintCreateMode() || hitBlockPos == null) return false;
        if (isBoatMounted() || client.field_1687 == null) {
            cancel();
            return false;
        }
        captureBuildBlock();
        regionStart = hitBlockPos.method_10062();
        regionEnd = regionStart;
        previewState = BuildPreviewState.blueprintCreate(true);
        calculateBlueprint();
        return true;
    }

    public void updateBlueprintCreateDrag(class_2338 hitBlockPos) {
        if (!previewState.isBlueprintCreateDragging() || hitBlockPos == null || client.field_1687 == null || regionStart == null) return;
        // The end takes the hit's method_10263 and method_10260 but keeps the start's
        // method_10264. The dragged footprint therefore stays flat at the level where the drag
        // began; the saved box height comes from fillThickness.
        regionEnd = new class_2338(hitBlockPos.method_10263(), regionStart.method_10264(), hitBlockPos.method_10260());
        calculateBlueprint();
    }

    /**
     * There is no mode guard here: settle() only ends a drag in states that have one and returns
     * the others unchanged.
     */
    public void endBlueprintCreateDrag() {
        previewState = previewState.settle();
        calculateBlueprint();
    }

    /**
     * Scroll handler for capture height. It shares fillThickness with the fill tool and recomputes
     * only while a capture preview exists.
     */
    public boolean adjustBlueprintCreateHeight(int delta) {
        if (!buildModeState.isBuildMode() || !previewState.isBlueprintCreateMode() || delta == 0) return false;
        int next = Math.clamp(fillThickness + delta, MIN_FILL_THICKNESS, MAX_FILL_THICKNESS);
        // An unchanged clamped value still returns true, so the scroll counts as handled, but the
        // recompute is skipped. Example: thickness 32 plus 1 clamps back to 32.
        if (next == fillThickness) return true;
        fillThickness = next;
        if (previewState.isPreviewing()) {
            calculateBlueprint();
        }
        return true;
    }

    public boolean saveBlueprintSelection(String name) {
        // Any missing piece cancels the capture, so a refused save leaves the tool reset rather
        // than half-selected.
        if (!previewState.isBlueprintCreateMode() || regionStart == null || regionEnd == null || blueprintPositions.isEmpty()) {
            cancel();
            return false;
        }
        try {
            // The top corner keeps regionEnd's method_10263 and method_10260 and raises the
            // start's method_10264 by fillThickness - 1. Example: start level 64 with thickness 3
            // gives a top level of 66, which is a three-layer box.
            Path saved = blueprintStorage.saveFromWorld(name, regionStart, new class_2338(regionEnd.method_10263(), regionStart.method_10264() + fillThickness - 1, regionEnd.method_10260()));
            LOGGER.info("Blueprint saved to {}", saved);
            // Both success and failure end with cancel(), which returns to the create-tool state.
            cancel();
            return true;
        } catch (IOException e) {
            LOGGER.warn("Unable to save blueprint", e);
            cancel();
            return false;
        }
    }

    public void cancelBlueprintCreationDialog() {
        cancel();
    }

    public void openBlueprintFolder() {
        try {
            Path dir = blueprintStorage.getSchematicsDirectory();
            // The directory is created first, so the open call has a folder even before any
            // blueprint has been saved.
            Files.createDirectories(dir);
            class_156.method_668().method_60932(dir);
        } catch (IOException e) {
            LOGGER.warn("Unable to open blueprint folder", e);
        }
    }

    /**
     * Same setup as previewBlueprint, but it reads from a path and lets the caller choose the
     * anchor. An empty blueprint is rejected before cancel(), so the current preview survives.
     */
    public boolean loadBlueprintPreview(Path path, class_2338 anchor) {
        if (!buildModeState.isBuildMode() || path == null) return false;
        try {
            Blueprint blueprint = blueprintStorage.load(path);
            if (blueprint.blocks().isEmpty()) {
                LOGGER.warn("Blueprint {} has no non-air blocks", path);
                return false;
            }
            cancel();
            selectedBlueprint = blueprint;
            blueprintRotation = class_2470.field_11467;
            blueprintAnchor = anchor != null ? anchor.method_10062() : defaultBlueprintAnchor();
            previewState = BuildPreviewState.blueprint(BlueprintPreviewPhase.FLOATING);
            recalculateSelectedBlueprintPreview();
            LOGGER.info("Loaded blueprint {} with {} blocks", blueprint.name(), blueprint.blocks().size());
            return true;
        } catch (IOException e) {
            LOGGER.warn("Unable to load blueprint {}", path, e);
            return false;
        }
    }

    public boolean beginBlueprintAnchorMove() {
        // Requires a fixed anchor; isBlueprintAnchorFixed is true in both the FIXED and
        // ANCHOR_DRAG phases. The build menu is closed and the blocked flag carried over.
        // Positions are not recomputed until the anchor actually moves.
        if (!hasSelectedBlueprintPreview() || !previewState.isBlueprintAnchorFixed()) return false;
        previewState = BuildPreviewState.blueprint(BlueprintPreviewPhase.ANCHOR_DRAG, false, previewState.isBlueprintBlocked());
        return true;
    }

    public boolean fixBlueprintAnchor() {
        if (!hasSelectedBlueprintPreview()) return false;
        // The fixed flag is passed to the blueprint controller, so the preview is recomputed after
        // the phase change.
        previewState = BuildPreviewState.blueprint(BlueprintPreviewPhase.FIXED, false, previewState.isBlueprintBlocked());
        recalculateSelectedBlueprintPreview();
        return true;
    }

    public void updateFloatingBlueprintAnchor(class_2338 anchorPos) {
        // Follows the pointer only while FLOATING. Once fixed, moves go through
        // updateBlueprintAnchor during an ANCHOR_DRAG.
        if (!hasSelectedBlueprintPreview() || previewState.isBlueprintAnchorFixed() || anchorPos == null) return;
        blueprintAnchor = anchorPos.method_10062();
        recalculateSelectedBlueprintPreview();
    }

    public void updateBlueprintAnchor(class_2338 anchorPos) {
        if (!previewState.isBlueprintAnchorDragging() || anchorPos == null) return;
        blueprintAnchor = anchorPos.method_10062();
        recalculateSelectedBlueprintPreview();
    }

    public void endBlueprintAnchorMove() {
        // Has no guard and always produces a FIXED blueprint state with the build menu closed. The
        // blocked flag is copied from whatever state is current.
        previewState = BuildPreviewState.blueprint(BlueprintPreviewPhase.FIXED, false, previewState.isBlueprintBlocked());
    }

    public boolean adjustBlueprintAnchorHeight(int delta) {
        if (!hasSelectedBlueprintPreview() || !previewState.isBlueprintAnchorFixed() || delta == 0 || client.field_1687 == null) return false;
        // The new level stays between method_31607() and method_31600() - 1 of the world. Example
        // with bounds 0 and 256: an anchor at 255 moved up by 1 clamps to 255, so the method
        // returns true without recomputing.
        int nextY = Math.clamp(blueprintAnchor.method_10264() + delta, client.field_1687.method_31607(), client.field_1687.method_31600() - 1);
        if (nextY == blueprintAnchor.method_10264()) return true;
        blueprintAnchor = new class_2338(blueprintAnchor.method_10263(), nextY, blueprintAnchor.method_10260());
        recalculateSelectedBlueprintPreview();
        return true;
    }

    public boolean rotateSelectedBlueprintClockwise() {
        if (!hasSelectedBlueprintPreview() || !previewState.isBlueprintAnchorFixed()) return false;
        // Rotation accumulates through method_10501 with class_2470.field_11463 on each call.
        // cancel() and a fresh preview reset it to field_11467.
        blueprintRotation = blueprintRotation.method_10501(class_2470.field_11463);
        recalculateSelectedBlueprintPreview();
        return true;
    }

    /**
     * Also serves to enable the confirm control. Besides phase and the blocked flag, it requires
     * enough blocks per item in inventory and depots, a check skipped when isCreativeMode holds.
     */
    public boolean canConfirmSelectedBlueprintBuild() {
        return hasSelectedBlueprintPreview()
                && previewState.isBlueprintAnchorFixed()
                && !blueprintPositions.isEmpty()
                && !previewState.isBlueprintBlocked()
                && hasEnoughSelectedBlueprintBlocks();
    }

    public boolean confirmSelectedBlueprintBuild() {
        if (!canConfirmSelectedBlueprintBuild()
                || selectedBlueprint == null
                || blueprintAnchor == null) {
            LOGGER.debug("Cannot confirm blueprint build: fixed={} blocked={} positions={} hasBlueprint={}",
                    previewState.isBlueprintAnchorFixed(), previewState.isBlueprintBlocked(), blueprintPositions.size(), selectedBlueprint != null);
            return false;
        }
        // Placements are derived from the anchor and rotation before both are cleared below.
        var placements = selectedBlueprint.placements(blueprintAnchor, blueprintRotation);
        ModContext.getInstance().getActionExecutor().executeBlueprintBuild(placements);
        int totalBlocks = placements.size();
        // Returns to the blueprint menu rather than to none, so another blueprint can be picked
        // right away.
        previewState = BuildPreviewState.blueprintMenu();
        blueprintPositions.clear();
        blueprintPreviewBlocks.clear();
        selectedBlueprint = null;
        blueprintAnchor = null;
        blueprintRotation = class_2470.field_11467;
        LOGGER.info("Blueprint build confirmed: {} blocks to place", totalBlocks);
        return true;
    }

    public void setFillShape(FillShape shape) {
        // Switching shape cancels the preview and resets the radius to 1; fillThickness is kept.
        if (shape == null || fillShape == shape) return;
        cancel();
        fillShape = shape;
        shapeRadius = MIN_SHAPE_RADIUS;
        LOGGER.debug("Fill shape: {}", fillShape);
    }

    public boolean adjustFillThickness(int delta) {
        if (!buildModeState.isBuildMode() || !previewState.isFillMode() || delta == 0) return false;
        // For SPHERE, the same scroll moves the anchor's level instead of changing fillThickness.
        if (fillShape == FillShape.SPHERE) {
            return adjustSphereAnchorHeight(delta);
        }
        int next = Math.clamp(fillThickness + delta, MIN_FILL_THICKNESS, MAX_FILL_THICKNESS);
        // Example: thickness 1 minus 1 clamps back to 1, and the call returns true with no
        // recompute.
        if (next == fillThickness) return true;
        fillThickness = next;
        if (previewState.isPreviewing()) {
            calculateBlueprint();
        }
        LOGGER.debug("Fill thickness: {}", fillThickness);
        return true;
    }

    public boolean adjustWallHeight(int delta) {
        // Needs at least one node, so the height cannot change before a wall is started. Each
        // change rebuilds the wall preview.
        if (!buildModeState.isBuildMode() || !previewState.isWallMode() || !hasWallAnchor() || delta == 0) return false;
        int next = Math.clamp(wallHeight + delta, MIN_WALL_HEIGHT, MAX_WALL_HEIGHT);
        if (next == wallHeight) return true;
        wallHeight = next;
        recalculateWallPreview();
        LOGGER.debug("Wall height: {}", wallHeight);
        return true;
    }

    /**
     * Needs a live anchor and preview. regionStart and regionEnd follow the anchor so all three
     * stay equal, as startShapedFillAnchor set them.
     */
    private boolean adjustSphereAnchorHeight(int delta) {
        if (client.field_1687 == null || shapedAnchor == null || !previewState.isPreviewing()) return false;
        int minY = client.field_1687.method_31607();
        int maxY = client.field_1687.method_31600() - 1;
        int nextY = Math.clamp(shapedAnchor.method_10264() + delta, minY, maxY);
        if (nextY == shapedAnchor.method_10264()) return true;
        shapedAnchor = new class_2338(shapedAnchor.method_10263(), nextY, shapedAnchor.method_10260());
        regionStart = shapedAnchor;
        regionEnd = shapedAnchor;
        calculateBlueprint();
        LOGGER.debug("Sphere anchor height: {}", nextY);
        return true;
    }

    public boolean startFillDrag(class_2338 hitBlockPos) {
        // The world check comes after the boat check, so only isBoatMounted cancels; a missing
        // world just refuses the drag.
        if (!buildModeState.isBuildMode() || !previewState.isFillMode() || hitBlockPos == null) return false;
        if (isBoatMounted()) {
            cancel();
            return false;
        }
        if (client.field_1687 == null) return false;
        // The block held when the drag starts becomes the fill block; endFillDrag captures it
        // again.
        captureBuildBlock();
        regionStart = hitBlockPos.method_10062();
        regionEnd = regionStart;
        previewState = BuildPreviewState.fill(true);
        calculateBlueprint();
        LOGGER.debug("Started fill drag at {}", regionStart);
        return true;
    }

    /**
     * Discards any earlier nodes and starts a fresh open wall at anchorPos. The hover node is set
     * to the same position, so the first preview has a single node column.
     */
    public boolean startWallAnchor(class_2338 anchorPos) {
        if (!buildModeState.isBuildMode() || !previewState.isWallMode() || anchorPos == null) return false;
        if (isBoatMounted()) {
            cancel();
            return false;
        }
        if (client.field_1687 == null) return false;
        captureBuildBlock();
        wallNodes.clear();
        wallNodes.add(anchorPos.method_10062());
        wallHoverNode = anchorPos.method_10062();
        previewState = BuildPreviewState.wall(false, false, false);
        recalculateWallPreview();
        LOGGER.debug("Started wall anchor at {}", anchorPos);
        return true;
    }

    public void updateFloatingWallNode(class_2338 nodePos) {
        if (!previewState.isWallMode() || previewState.isWallClosed() || wallNodes.isEmpty() || nodePos == null) return;
        class_2338 nextNode = nodePos.method_10062();
        // Moving within the same column, where only the level differs, changes nothing, so the
        // recompute is skipped.
        if (sameWallColumn(nextNode, wallHoverNode)) return;
        wallHoverNode = nextNode;
        // Re-creating the state keeps the menu and blocked flags as they were. closed is false
        // here because closed walls return above.
        previewState = BuildPreviewState.wall(previewState.isWallClosed(), previewState.isFillBlockMenuOpen(), previewState.isBlueprintBlocked());
        recalculateWallPreview();
    }

    public boolean addWallNode(class_2338 nodePos) {
        if (!previewState.isWallMode() || nodePos == null) return false;
        // With no nodes, or after a loop is closed, a click starts a new wall instead of extending
        // the old one.
        if (wallNodes.isEmpty() || previewState.isWallClosed()) {
            return startWallAnchor(nodePos);
        }

        class_2338 nextNode = nodePos.method_10062();
        class_2338 lastNode = wallNodes.getLast();
        // A click on the last node's column is a no-op that still reports success, so no
        // zero-length segment is added.
        if (sameWallColumn(lastNode, nextNode)) return true;

        captureBuildBlock();
        wallNodes.add(nextNode);
        wallHoverNode = nextNode;
        // Adding a node closes any open block menu.
        previewState = BuildPreviewState.wall(false, false, previewState.isBlueprintBlocked());
        recalculateWallPreview();
        LOGGER.debug("Added wall node {} ({} total)", nextNode, wallNodes.size());
        return true;
    }

    public boolean closeWallLoop() {
        // Closing a loop needs at least three nodes. Clearing the hover node removes the pointer
        // node from the next preview.
        if (!previewState.isWallMode() || previewState.isWallClosed() || wallNodes.size() < 3) return false;
        wallHoverNode = null;
        previewState = BuildPreviewState.wall(true, false, previewState.isBlueprintBlocked());
        captureBuildBlock();
        recalculateWallPreview();
        LOGGER.debug("Closed wall loop with {} nodes", wallNodes.size());
        return true;
    }

    public void updateFillDrag(class_2338 hitBlockPos) {
        if (!previewState.isFillAreaDragging() || hitBlockPos == null || client.field_1687 == null || regionStart == null) return;
        // As in the capture drag, the end keeps the start's method_10264, so the fill area stays
        // at the level where the drag began.
        regionEnd = new class_2338(hitBlockPos.method_10263(), regionStart.method_10264(), hitBlockPos.method_10260());
        calculateBlueprint();
    }

    /**
     * Ends the drag and records the menu point. The block menu flag is set only if the preview
     * holds positions.
     */
    public void endFillDrag(double menuX, double menuY) {
        if (!previewState.isFillAreaDragging()) return;
        if (isBoatMounted()) {
            cancel();
            return;
        }
        // Captured again so that a block switched to mid-drag becomes the fill block.
        captureBuildBlock();
        previewState = BuildPreviewState.fill(false, !blueprintPositions.isEmpty(), previewState.isBlueprintBlocked());
        fillMenuX = menuX;
        fillMenuY = menuY;
        calculateBlueprint();
    }

    /**
     * Recomputes fill and capture previews from the current shape, anchor, region, thickness and
     * radius. With no world or region it returns early and leaves the lists untouched.
     */
    private void calculateBlueprint() {
        if (client.field_1687 == null || regionStart == null || regionEnd == null) return;
        blueprintPositions.clear();
        blueprintPreviewBlocks.clear();

        // The boolean argument is false only during blueprint capture. The controller tests
        // targets through isBuildTargetOccupied.
        FillBuildController.PreviewComputation preview = fillBuildController.calculatePreview(
                fillShape,
                shapedAnchor,
                regionStart,
                regionEnd,
                fillThickness,
                shapeRadius,
                !previewState.isBlueprintCreateMode(),
                this::isBuildTargetOccupied
        );

        blueprintPositions.addAll(preview.positions());
        // The blocked result is folded into the state. States without a blocked flag return
        // themselves from withBlocked.
        previewState = previewState.withBlocked(preview.blocked());
        if (fillShape != FillShape.CUBE && shapedAnchor != null) {
            LOGGER.debug("Shaped blueprint calculated: shape={} anchor={} radius={} thickness={} positions={}",
                    fillShape, shapedAnchor, shapeRadius, fillThickness, blueprintPositions.size());
        } else {
            LOGGER.debug("Blueprint calculated: {} positions", blueprintPositions.size());
        }
    }

    /**
     * Checks run in order. isBoatMounted cancels, and an empty preview drops back to the tool. A
     * missing block, a blocked area or too few blocks each return while leaving the preview in
     * place, so the user can fix it.
     */
    public void confirmBuild() {
        if (isBoatMounted()) {
            cancel();
            return;
        }
        if (blueprintPositions.isEmpty()) {
            // cancelToBase keeps the tool selected; it does not clear the region or the block.
            previewState = previewState.cancelToBase();
            return;
        }
        if (buildBlock.method_7960()) {
            LOGGER.debug("No valid block in hand, cannot confirm fill build");
            return;
        }
        if (previewState.isBlueprintBlocked()) {
            LOGGER.debug("Fill build area is blocked, cannot confirm build");
            return;
        }
        if (!hasEnoughSelectedFillBlocks()) {
            LOGGER.debug("Not enough blocks for fill build: required={}, availableWithDepots={}", blueprintPositions.size(), countAvailableBlocks(buildBlock));
            return;
        }

        int totalBlocks = blueprintPositions.size();
        ModContext.getInstance().getActionExecutor().executeBuildFill(blueprintPositions, buildBlock);
        // After hand-off, the tool returns to its idle fill state and the position list is
        // cleared.
        previewState = BuildPreviewState.fillTool();
        blueprintPositions.clear();
        LOGGER.info("Build confirmed: {} blocks to place", totalBlocks);
    }

    /**
     * Lists every placeable block item from inventory slots 0-35 and from material depots, once
     * per item, for the block menu.
     */
    public List<FillBlockOption> getFillBlockOptions() {
        if (client.field_1724 == null) return List.of();

        Map<class_1792, FillBlockOptionBuilder> options = new LinkedHashMap<>();
        class_1661 inventory = client.field_1724.method_31548();
        for (int slot = 0; slot < 36; slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (stack.method_7960() || !(stack.method_7909() instanceof class_1747)) continue;
            // The first stack found for an item supplies the option's template; later stacks of
            // the same item only add counts. LinkedHashMap keeps inventory slot order, with
            // depot-only items after them.
            options.computeIfAbsent(stack.method_7909(), item -> new FillBlockOptionBuilder(stack.method_7972()))
                    .add(stack.method_7947());
        }

        ModContext.getInstance().getMaterialDepotManager().countBlockItemsInDepots().forEach((item, count) -> {
            if (!(item instanceof class_1747) || count <= 0) return;
            // Items found only in depots get a fresh stack built from the item.
            options.computeIfAbsent(item, key -> new FillBlockOptionBuilder(new class_1799(key)))
                    .add(count);
        });

        List<FillBlockOption> result = new ArrayList<>();
        for (FillBlockOptionBuilder builder : options.values()) {
            class_1799 preview = builder.stack.method_7972();
            preview.method_7939(1);
            // Each option carries a single-count template, the current preview size as its
            // required count, and the inventory-plus-depot total from countAvailableBlocks.
            result.add(new FillBlockOption(preview, blueprintPositions.size(), countAvailableBlocks(preview)));
        }
        return result;
    }

    public List<FillBlockOption> getBlueprintBuildOptions() {
        if (client.field_1724 == null || blueprintPreviewBlocks.isEmpty()) return List.of();
        // Counting reuses countAvailableBlocks, so the blueprint and fill menus report totals the
        // same way.
        return blueprintBuildController.buildOptions(blueprintPreviewBlocks, this::countAvailableBlocks);
    }

    public boolean isFillBlockMenuOpen() {
        // The state flag alone is not enough: a non-previewing state or an empty preview keeps the
        // menu hidden.
        return previewState.isFillBlockMenuOpen()
                && previewState.isPreviewing()
                && !blueprintPositions.isEmpty();
    }

    public boolean isBlueprintBuildMenuOpen() {
        return previewState.isBlueprintBuildMenuOpen()
                && hasSelectedBlueprintPreview()
                && previewState.isBlueprintAnchorFixed()
                && !blueprintPositions.isEmpty();
    }

    public void openFillBlockMenu(double menuX, double menuY) {
        if (!previewState.isPreviewing() || blueprintPositions.isEmpty()) return;
        // settle() ends any drag first. withFillBlockMenuOpen returns the state unchanged for
        // states that have no such menu.
        previewState = previewState.settle().withFillBlockMenuOpen(true);
        fillMenuX = menuX;
        fillMenuY = menuY;
        // The block is refreshed and then recomputed through the wall or the fill path, so
        // positions and the blocked flag match the current mode.
        captureBuildBlock();
        if (previewState.isWallMode()) {
            recalculateWallPreview();
        } else {
            calculateBlueprint();
        }
    }

    public void openBlueprintBuildMenu(double menuX, double menuY) {
        if (!hasSelectedBlueprintPreview()
                || !previewState.isBlueprintAnchorFixed()
                || blueprintPositions.isEmpty()) return;
        // Recomputed after opening, so the blocked flag reflects the world at that moment.
        previewState = previewState.settle().withBlueprintBuildMenuOpen(true);
        fillMenuX = menuX;
        fillMenuY = menuY;
        recalculateSelectedBlueprintPreview();
    }

    public double getFillMenuX() {
        return fillMenuX;
    }

    public double getFillMenuY() {
        return fillMenuY;
    }

    public boolean hasSelectedFillBlock() {
        return !buildBlock.method_7960();
    }

    public boolean isSelectedFillBlock(class_1799 stack) {
        // Both stacks must pass method_7960 before method_7984 compares them, so an empty held
        // stack never matches an unset selection.
        return !stack.method_7960() && !buildBlock.method_7960() && class_1799.method_7984(stack, buildBlock);
    }

    public void selectFillBlock(class_1799 stack) {
        // Only class_1747 items are accepted. The stored stack is method_7972 of the input with
        // method_7939(1) applied.
        if (stack == null || stack.method_7960() || !(stack.method_7909() instanceof class_1747)) return;
        buildBlock = stack.method_7972();
        buildBlock.method_7939(1);
        LOGGER.debug("Selected fill block: {}", buildBlock.method_7909());
    }

    public void cancelFillSelection() {
        cancel();
    }

    public void cancelBlueprintBuildSelection() {
        cancel();
    }

    /**
     * Matches the checks in confirmBuild after its boat check, so the UI enables confirm only when
     * confirmBuild would act.
     */
    public boolean canConfirmFillBuild() {
        return !blueprintPositions.isEmpty()
                && !buildBlock.method_7960()
                && !previewState.isBlueprintBlocked()
                && hasEnoughSelectedFillBlocks();
    }

    public boolean isFillPreviewBlocked() {
        return previewState.isBlueprintBlocked();
    }

    /**
     * Drops the current tool's preview data but keeps the tool itself through cancelToBase.
     * Thickness, radius, wall height and shape survive, unlike in exitBuildMode.
     */
    public void cancel() {
        previewState = previewState.cancelToBase();
        buildIndex = 0;
        nextPlaceTick = 0;
        blueprintPositions.clear();
        blueprintPreviewBlocks.clear();
        wallNodes.clear();
        wallHoverNode = null;
        buildBlock = class_1799.field_8037;
        regionStart = null;
        regionEnd = null;
        shapedAnchor = null;
        blueprintAnchor = null;
        selectedBlueprint = null;
        blueprintRotation = class_2470.field_11467;
    }

    /**
     * Full reset: cancel(), then every tool setting back to its default, with no tool active.
     */
    public void exitBuildMode() {
        cancel();
        previewState = BuildPreviewState.none();
        fillThickness = MIN_FILL_THICKNESS;
        shapeRadius = MIN_SHAPE_RADIUS;
        wallHeight = DEFAULT_WALL_HEIGHT;
        fillShape = FillShape.CUBE;
    }

    private boolean isBuildTargetOccupied(class_2338 pos) {
        // With no world, every target counts as occupied. Otherwise a target counts as occupied
        // when method_45474 of its state is false.
        return client.field_1687 == null || !client.field_1687.method_8320(pos).method_45474();
    }

    private boolean hasEnoughSelectedFillBlocks() {
        // When isCreativeMode holds, counts are skipped entirely.
        if (isCreativeMode()) return true;
        return !buildBlock.method_7960() && countAvailableBlocks(buildBlock) >= blueprintPositions.size();
    }

    private boolean hasEnoughSelectedBlueprintBlocks() {
        if (isCreativeMode()) return true;

        Map<class_1792, Integer> required = new LinkedHashMap<>();
        // Counts the needed blocks per item from each preview block's state. Example: three
        // preview blocks of item A and one of B give {A=3, B=1}, and the check then needs at least
        // 3 A and 1 B available.
        for (BlueprintPreviewBlock preview : blueprintPreviewBlocks) {
            class_1792 item = preview.state().method_26204().method_8389();
            class_1799 stack = new class_1799(item);
            // Items whose stack has method_7960 true are skipped, so they never demand materials.
            if (stack.method_7960()) continue;
            required.merge(item, 1, Integer::sum);
        }

        for (var entry : required.entrySet()) {
            class_1799 stack = new class_1799(entry.getKey());
            if (countAvailableBlocks(stack) < entry.getValue()) {
                LOGGER.debug("Not enough blocks for blueprint build: required={} item={} availableWithDepots={}",
                        entry.getValue(), entry.getKey(), countAvailableBlocks(stack));
                return false;
            }
        }
        return true;
    }

    private int countAvailableBlocks(class_1799 expectedStack) {
        // Null or empty expectations count as zero, so callers need no guard.
        if (expectedStack == null || expectedStack.method_7960()) {
            return 0;
        }
        return ModContext.getInstance().getMaterialDepotManager().countInInventoryAndDepots(expectedStack);
    }

    public void tick() {
        // Does nothing unless the state reports building. isBoatMounted cancels the job.
        if (!previewState.isBuilding() || client.field_1724 == null) return;
        if (isBoatMounted()) {
            cancel();
            return;
        }
        // Once every position is handled, it logs and returns, leaving the list in place for the
        // progress getters.
        if (buildIndex >= blueprintPositions.size()) {
            LOGGER.info("Build complete: {} blocks placed", blueprintPositions.size());
            return;
        }

        class_2338 target = blueprintPositions.get(buildIndex);

        double dist = client.field_1724.method_19538().method_1022(class_243.method_24953(target));
        if (dist < PLACE_RADIUS) {
            // Player age, floored at zero, is the clock used to space placements.
            int playerAge = Math.max(0, client.field_1724.field_6012);
            if (playerAge < nextPlaceTick) return;
            // A negative slot means no matching block is left. buildIndex is not advanced, so the
            // next tick retries the same target.
            int slot = prepareBuildBlockSlot();
            if (slot < 0) {
                LOGGER.debug("No matching block left for fill build; stopping");
                return;
            }
            // The chosen hotbar slot is selected locally and then synced through the version
            // bridge before the use call.
            client.field_1724.method_31548().field_7545 = slot;
            syncSelectedSlot();
            // The click targets method_10074 of the target with direction class_2350.field_11036,
            // sent through client.field_1761.method_2896 with class_1268.field_5808.
            class_2338 placeOn = target.method_10074();
            class_3965 hitResult = new class_3965(
                class_243.method_24953(placeOn),
                class_2350.field_11036,
                placeOn,
                false
            );
            client.field_1761.method_2896(client.field_1724, class_1268.field_5808, hitResult);
            // Example: a placement at age 200 sets nextPlaceTick to 207, so ages 201 to 206 return
            // early.
            nextPlaceTick = playerAge + PLACE_INTERVAL_TICKS;
            buildIndex++;
        } else {
            double dx = target.method_10263() + 0.5 - client.field_1724.method_23317();
            double dz = target.method_10260() + 0.5 - client.field_1724.method_23321();
            // Yaw is atan2(-dx, dz) in degrees, measured from the player to the block's center.
            // Example: dx 0 with dz positive gives 0; dx positive with dz 0 gives -90.
            float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
            client.field_1724.method_36456(yaw);
            client.field_1724.field_3913.field_3905 = 1.0f;
        }
    }

    public int countAvailableBuildBlocks() {
        if (client.field_1724 == null || buildBlock.method_7960()) return 0;
        return countAvailableBlocks(buildBlock);
    }

    private int countBlocksInInventory(class_1799 expectedStack) {
        if (client.field_1724 == null || expectedStack == null || expectedStack.method_7960()) return 0;

        int count = 0;
        class_1661 inv = client.field_1724.method_31548();
        for (int i = 0; i < 36; i++) {
            if (class_1799.method_7984(inv.method_5438(i), expectedStack)) {
                count += inv.method_5438(i).method_7947();
            }
        }
        return count;
    }

    /**
     * Returns a hotbar slot holding the build block. A matching hotbar slot wins; otherwise the
     * first matching slot in 9-35 is moved into a chosen hotbar slot. Returns -1 when neither
     * exists.
     */
    private int prepareBuildBlockSlot() {
        if (client.field_1724 == null || buildBlock.method_7960()) return -1;

        class_1661 inv = client.field_1724.method_31548();
        for (int i = 0; i < 9; i++) {
            if (class_1799.method_7984(inv.method_5438(i), buildBlock)) return i;
        }

        // Chosen once before the loop, so every try aims at the same hotbar slot.
        int destinationHotbarSlot = chooseDestinationHotbarSlot();
        for (int i = 9; i < 36; i++) {
            if (class_1799.method_7984(inv.method_5438(i), buildBlock)
                    && moveInventorySlotIntoHotbar(i, destinationHotbarSlot)) {
                return destinationHotbarSlot;
            }
        }
        return -1;
    }

    /**
     * Prefers the first empty hotbar slot other than the selected one, so the held item is not
     * displaced. When all are full, it falls back to the selected slot.
     */
    private int chooseDestinationHotbarSlot() {
        if (client.field_1724 == null) return 0;
        class_1661 inventory = client.field_1724.method_31548();
        int selectedSlot = inventory.field_7545;
        for (int slot = 0; slot < 9; slot++) {
            if (slot == selectedSlot) continue;
            if (inventory.method_5438(slot).method_7960()) {
                return slot;
            }
        }
        return selectedSlot;
    }

    private boolean moveInventorySlotIntoHotbar(int inventorySlot, int hotbarSlot) {
        // Rejects hotbar indexes outside 0-8, because the index is passed as the click's button
        // argument.
        if (client.field_1724 == null || client.field_1761 == null || hotbarSlot < 0 || hotbarSlot > 8) return false;
        int screenInventorySlot = toScreenSlot(inventorySlot);
        if (screenInventorySlot < 0) return false;
        // Sends one click on the player's field_7498.field_7763 with the screen slot, the hotbar
        // index and click type class_1713.field_7791.
        client.field_1761.method_2906(
                client.field_1724.field_7498.field_7763,
                screenInventorySlot,
                hotbarSlot,
                class_1713.field_7791,
                client.field_1724
        );
        return true;
    }

    // Player screen lists hotbar slots 0-8 after the main inventory, at 36-44.
    private int toScreenSlot(int inventorySlot) {
        // Slots outside 0-35 return -1. Example: inventory slot 4 maps to 40, while slot 20 stays
        // 20.
        if (inventorySlot < 0 || inventorySlot >= 36) return -1;
        return inventorySlot < 9 ? 36 + inventorySlot : inventorySlot;
    }

    private void syncSelectedSlot() {
        // Delegates to versionBridge, so the version-specific call stays out of this class.
        versionBridge.syncSelectedSlot(client);
    }

    private void captureBuildBlock() {
        // Cleared first, so a selected non-block item leaves no build block instead of keeping the
        // previous one.
        buildBlock = class_1799.field_8037;
        if (client.field_1724 == null) return;
        int slot = client.field_1724.method_31548().field_7545;
        class_1799 stack = client.field_1724.method_31548().method_5438(slot);
        if (stack.method_7909() instanceof class_1747) {
            buildBlock = stack.method_7972();
        }
    }

    /**
     * Called to draw the preview. Without a preview it shows the hovered placement ghost. With a
     * selected blueprint it draws each block's own state. Otherwise every position gets the build
     * block's default state.
     */
    public void renderGhostBlocks(class_4587 matrices, class_4597 vertices, class_4184 camera) {
        if (isBoatMounted()) return;

        if (!previewState.isPreviewing()) {
            renderHoveredPlacementGhost(matrices, vertices, camera);
            return;
        }

        if (hasSelectedBlueprintPreview()) {
            renderSelectedBlueprintGhost(matrices, vertices, camera);
            return;
        }

        // Nothing draws when there are no positions or no block, as happens after cancel().
        if (blueprintPositions.isEmpty() || buildBlock.method_7960()) return;

        if (!(buildBlock.method_7909() instanceof class_1747 blockItem)) return;

        // Uses method_9564 of the block, so all fill or wall ghosts share one state.
        class_2680 state = blockItem.method_7711().method_9564();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The RenderSystem shader color is global, so alpha is set once for the loop and must be
        // reset after it, or later drawing would stay translucent.
        RenderSystem.setShaderColor(1f, 1f, 1f, GHOST_ALPHA);

        for (class_2338 pos : blueprintPositions) {
            renderGhostState(matrices, vertices, camera, pos, state);
        }

        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    private void renderHoveredPlacementGhost(class_4587 matrices, class_4597 vertices, class_4184 camera) {
        // Hidden while the action executor has a placement task.
        if (ModContext.getInstance().getActionExecutor().hasPlacementTask()) return;

        PlacementManager.PlacementTarget target =
            ModContext.getInstance().getPlacementManager().getHoveredPlacementTarget();
        if (target == null || target.stack().method_7960()) return;
        if (!(target.stack().method_7909() instanceof class_1747 blockItem)) return;

        class_2338 pos = target.placePos();
        // The push and pop bracket the translation so it does not leak into later rendering. This
        // ghost leaves the shader color as it is.
        matrices.method_22903();
        matrices.method_22904(
                pos.method_10263() - camera.method_19326().field_1352,
                pos.method_10264() - camera.method_19326().field_1351,
                pos.method_10260() - camera.method_19326().field_1350
        );
        class_310.method_1551().method_1541()
                .method_3353(blockItem.method_7711().method_9564(),
                matrices,
                vertices,
                0xF000F0,
                class_4608.field_21444);
        matrices.method_22909();
    }

    private void renderSelectedBlueprintGhost(class_4587 matrices, class_4597 vertices, class_4184 camera) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1f, 1f, 1f, GHOST_ALPHA);
        // Each block draws at its own worldPos with its own state, so mixed materials show
        // individually.
        for (BlueprintPreviewBlock preview : blueprintPreviewBlocks) {
            renderGhostState(matrices, vertices, camera, preview.worldPos(), preview.state());
        }
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    private void renderGhostState(class_4587 matrices, class_4597 vertices, class_4184 camera, class_2338 pos, class_2680 state) {
        matrices.method_22903();
        // Positions are offset by the camera's method_19326 components. Example: a block at (10,
        // 64, -3) with the camera at (8.5, 65.2, -1) renders at offset (1.5, -1.2, -2).
        matrices.method_22904(
                pos.method_10263() - camera.method_19326().field_1352,
                pos.method_10264() - camera.method_19326().field_1351,
                pos.method_10260() - camera.method_19326().field_1350
        );
        class_310.method_1551().method_1541().method_3353(
            state, matrices, vertices, 0xF000F0, class_4608.field_21444
        );
        matrices.method_22909();
    }

    public class_2338 getRegionStart() { return regionStart; }
    public class_2338 getRegionEnd() { return regionEnd; }
    /**
     * Read-only views, so callers cannot change lists that the manager clears and refills.
     */
    public List<class_2338> getBlueprintPositions() { return Collections.unmodifiableList(blueprintPositions); }
    public List<BlueprintPreviewBlock> getBlueprintPreviewBlocks() { return Collections.unmodifiableList(blueprintPreviewBlocks); }
    public List<class_2338> getBlueprintPositionsExcludingAnchor() {
        // Without an anchor this returns the plain view; otherwise it builds a filtered copy on
        // each call.
        if (shapedAnchor == null) return getBlueprintPositions();

        List<class_2338> positions = new ArrayList<>(blueprintPositions.size());
        for (class_2338 pos : blueprintPositions) {
            if (!pos.equals(shapedAnchor)) {
                positions.add(pos);
            }
        }
        return Collections.unmodifiableList(positions);
    }

    public List<class_2338> getWallPreviewPositionsExcludingAnchor() {
        // Drops every position that shares method_10263 and method_10260 with the first node,
        // whatever its method_10264.
        if (wallNodes.isEmpty()) return getBlueprintPositions();

        List<class_2338> positions = new ArrayList<>(blueprintPositions.size());
        for (class_2338 pos : blueprintPositions) {
            if (!isWallAnchor(pos)) {
                positions.add(pos);
            }
        }
        return Collections.unmodifiableList(positions);
    }

    public List<class_2338> getWallAnchorPreviewPositions() {
        if (wallNodes.isEmpty()) return List.of();

        // Collects the anchor-column positions that the wall preview holds; the initial capacity
        // is wallHeight.
        List<class_2338> positions = new ArrayList<>(wallHeight);
        for (class_2338 pos : blueprintPositions) {
            if (isWallAnchor(pos)) {
                positions.add(pos);
            }
        }
        return Collections.unmodifiableList(positions);
    }
    public boolean isBlueprintBlocked() { return previewState.isBlueprintBlocked(); }
    public boolean isBuilding() { return previewState.isBuilding(); }
    /**
     * Capped at the list size, since a recompute can shrink the list without resetting buildIndex.
     */
    public int getBuildCompletedCount() { return Math.min(buildIndex, blueprintPositions.size()); }
    public int getBuildTotalCount() { return blueprintPositions.size(); }

    /**
     * Sets the shape's anchor at anchorPos and previews it with the current radius, in the idle
     * phase with the menu closed.
     */
    public boolean startShapedFillAnchor(class_2338 anchorPos) {
        if (!buildModeState.isBuildMode() || !previewState.isFillMode() || !isShapedFillMode() || anchorPos == null) {
            return false;
        }
        if (isBoatMounted()) {
            cancel();
            return false;
        }
        if (client.field_1687 == null) return false;

        captureBuildBlock();
        // regionStart and regionEnd mirror the anchor, so calculateBlueprint's null guard passes
        // for shaped fills.
        shapedAnchor = anchorPos.method_10062();
        regionStart = shapedAnchor;
        regionEnd = shapedAnchor;
        previewState = BuildPreviewState.shaped(ShapedPreviewPhase.IDLE, false, false);
        calculateBlueprint();
        LOGGER.debug("Started shaped fill anchor at {}", shapedAnchor);
        return true;
    }

    public boolean beginShapedAnchorMove() {
        if (!hasShapedAnchor() || !isShapedFillMode()) return false;
        // The phase alone decides whether updateShapedAnchor acts. The menu closes and the blocked
        // flag is carried over.
        previewState = BuildPreviewState.shaped(ShapedPreviewPhase.ANCHOR_DRAG, false, previewState.isBlueprintBlocked());
        return true;
    }

    public boolean beginShapedSizeDrag() {
        if (!hasShapedAnchor() || !isShapedFillMode()) return false;
        previewState = BuildPreviewState.shaped(ShapedPreviewPhase.SIZE_DRAG, false, previewState.isBlueprintBlocked());
        return true;
    }

    public void updateShapedAnchor(class_2338 anchorPos) {
        if (!previewState.isShapedAnchorDragging() || anchorPos == null) return;
        shapedAnchor = anchorPos.method_10062();
        regionStart = shapedAnchor;
        regionEnd = shapedAnchor;
        calculateBlueprint();
    }

    public void updateShapedSize(class_2338 planePos) {
        // Radius comes from the offset between planePos and the anchor in method_10263 and
        // method_10260. Only a change triggers a recompute.
        if (!previewState.isShapedSizeDragging() || planePos == null || shapedAnchor == null) return;

        int dx = planePos.method_10263() - shapedAnchor.method_10263();
        int dz = planePos.method_10260() - shapedAnchor.method_10260();
        int nextRadius = switch (fillShape) {
            case CUBE -> shapeRadius;
            // Example: offsets 3 and 4 give round(sqrt(25)) = 5 for a cylinder or sphere, and
            // max(3, 4) = 4 for a pyramid.
            case CYLINDER, SPHERE -> (int) Math.round(Math.sqrt((dx * dx) + (dz * dz)));
            case PYRAMID -> Math.max(Math.abs(dx), Math.abs(dz));
        };
        // Example: a pointer on the anchor gives 0, which clamps to 1; a radius past 64 clamps to
        // 64.
        nextRadius = Math.clamp(nextRadius, MIN_SHAPE_RADIUS, MAX_SHAPE_RADIUS);
        if (nextRadius != shapeRadius) {
            shapeRadius = nextRadius;
            calculateBlueprint();
        }
    }

    public void endShapedInteraction() {
        // Returns to IDLE while keeping the menu and blocked flags.
        previewState = BuildPreviewState.shaped(ShapedPreviewPhase.IDLE, previewState.isFillBlockMenuOpen(), previewState.isBlueprintBlocked());
    }

    public boolean isWallAnchor(class_2338 pos) {
        // Matches by column only, so every level of the first node's column counts.
        return pos != null && !wallNodes.isEmpty() && sameWallColumn(pos, wallNodes.getFirst());
    }

    public boolean isShapedAnchor(class_2338 pos) {
        return pos != null && shapedAnchor != null && shapedAnchor.equals(pos);
    }

    public boolean isPreviewPosition(class_2338 pos) {
        return pos != null && blueprintPositions.contains(pos);
    }

    public boolean isBlueprintAnchor(class_2338 pos) {
        return pos != null && blueprintAnchor != null && blueprintAnchor.equals(pos);
    }

    /**
     * Same check as isPreviewPosition, backed by the shared position list.
     */
    public boolean isBlueprintPreviewPosition(class_2338 pos) {
        return isPreviewPosition(pos);
    }

    /**
     * Clears the blueprint selection data but not blueprintPositions or the state.
     */
    private void clearSelectedBlueprint() {
        selectedBlueprint = null;
        blueprintAnchor = null;
        blueprintRotation = class_2470.field_11467;
        blueprintPreviewBlocks.clear();
    }

    /**
     * Compares only method_10263 and method_10260; a null on either side gives false.
     */
    private boolean sameWallColumn(class_2338 first, class_2338 second) {
        return first != null && second != null
                && first.method_10263() == second.method_10263()
                && first.method_10260() == second.method_10260();
    }

    /**
     * Rebuilds wall positions from the nodes, the hover node, the closed flag and the height. It
     * passes the player's method_31478, or 64 when there is no player.
     */
    private void recalculateWallPreview() {
        blueprintPositions.clear();
        blueprintPreviewBlocks.clear();

        WallBuildController.PreviewComputation preview = wallBuildController.calculatePreview(
                client.field_1687,
                client.field_1724 != null ? client.field_1724.method_31478() : 64,
                wallNodes,
                previewState.isWallClosed(),
                wallHoverNode,
                wallHeight,
                this::isBuildTargetOccupied
        );

        blueprintPositions.addAll(preview.positions());
        previewState = previewState.withBlocked(preview.blocked());
        LOGGER.debug("Wall preview calculated: nodes={} closed={} height={} positions={}",
                wallNodes.size(), previewState.isWallClosed(), wallHeight, blueprintPositions.size());
    }

    /**
     * Rebuilds both blueprint lists from the selected blueprint, anchor, rotation and fixed flag,
     * then stores the blocked result.
     */
    private void recalculateSelectedBlueprintPreview() {
        blueprintPositions.clear();
        blueprintPreviewBlocks.clear();
        BlueprintBuildController.SelectedBlueprintPreview preview = blueprintBuildController.calculatePreview(
                client.field_1687,
                selectedBlueprint,
                blueprintAnchor,
                blueprintRotation,
                previewState.isBlueprintAnchorFixed(),
                this::isBuildTargetOccupied
        );

        blueprintPositions.addAll(preview.positions());
        blueprintPreviewBlocks.addAll(preview.previewBlocks());
        previewState = previewState.withBlocked(preview.blocked());
    }

    /**
     * Anchor fallback order: the hovered block from the input handler, then the player's
     * method_24515, then class_2338.field_10980.
     */
    private class_2338 defaultBlueprintAnchor() {
        class_2338 hovered = ModContext.getInstance().getInputHandler().getHoveredBlockPos();
        if (hovered != null) return hovered.method_10062();
        if (client.field_1724 != null) return client.field_1724.method_24515();
        return class_2338.field_10980;
    }

    /**
     * Shapes for the fill tool; label() gives a two-letter code for each shape.
     */
    public enum FillShape {
        CUBE("Cu"),
        CYLINDER("Cy"),
        PYRAMID("Py"),
        SPHERE("Sp");

        private final String label;

        FillShape(String label) {
            this.label = label;
        }

        public String label() {
            return label;
        }
    }

    private boolean isBoatMounted() {
        // True while the player rides a class_1690. Callers cancel or skip work when it holds.
        return client.field_1724 != null && client.field_1724.method_5854() instanceof class_1690;
    }

    private boolean isCreativeMode() {
        // Read from the player's method_31549().field_7477; with no player it is false.
        return client.field_1724 != null && client.field_1724.method_31549().field_7477;
    }

    /**
     * One block-menu row: a single-count template stack, the number of blocks the preview needs,
     * and the number available in inventory and depots.
     */
    public record FillBlockOption(class_1799 stack, int requiredCount, int totalCount) {}

    /**
     * One block of a selected blueprint preview, with its world position, state and block entity
     * data.
     */
    public record BlueprintPreviewBlock(class_2338 worldPos, class_2680 state, class_2487 blockEntityNbt) {}

    /**
     * IDLE means no drag. The other two decide whether updateShapedAnchor or updateShapedSize
     * acts.
     */
    private enum ShapedPreviewPhase {
        IDLE,
        ANCHOR_DRAG,
        SIZE_DRAG
    }

    /**
     * FLOATING follows the pointer. FIXED and ANCHOR_DRAG both count as fixed for
     * isBlueprintAnchorFixed.
     */
    private enum BlueprintPreviewPhase {
        FLOATING,
        FIXED,
        ANCHOR_DRAG
    }

    /**
     * Sealed set of preview states; each state overrides only the queries it answers, and the
     * defaults report false. Transitions return new values: settle() ends a drag, cancelToBase()
     * falls back to the tool's idle state, and the with* methods copy the state with one flag
     * changed.
     */
    private sealed interface BuildPreviewState permits NoPreviewState, FillToolState, FillPreviewState, ShapedPreviewState,
            WallToolState, WallPreviewState,
            BlueprintMenuState, BlueprintCreateToolState, BlueprintCreatePreviewState, BlueprintPreviewState {
        default boolean isPreviewing() { return false; }
        default boolean isFillMode() { return false; }
        default boolean isWallMode() { return false; }
        default boolean isBlueprintMenuOpen() { return false; }
        default boolean isBlueprintCreateMode() { return false; }
        default boolean isFillBlockMenuOpen() { return false; }
        default boolean isBlueprintBuildMenuOpen() { return false; }
        default boolean isBlueprintAnchorFixed() { return false; }
        default boolean isBlueprintBlocked() { return false; }
        default boolean isWallClosed() { return false; }
        default boolean isBuilding() { return false; }
        default boolean isAnyDragging() { return false; }
        default boolean isFillAreaDragging() { return false; }
        default boolean isShapedAnchorDragging() { return false; }
        default boolean isShapedSizeDragging() { return false; }
        default boolean isBlueprintCreateDragging() { return false; }
        default boolean isBlueprintAnchorDragging() { return false; }

        /**
         * Defaults return this, so a transition on a state without that feature is a no-op.
         */
        default BuildPreviewState settle() { return this; }
        default BuildPreviewState cancelToBase() { return this; }
        default BuildPreviewState withFillBlockMenuOpen(boolean open) { return this; }
        default BuildPreviewState withBlueprintBuildMenuOpen(boolean open) { return this; }
        default BuildPreviewState withBlocked(boolean blocked) { return this; }

        /**
         * Stateless states are shared singletons; states with flags are new records on each call.
         */
        static BuildPreviewState none() { return NoPreviewState.INSTANCE; }
        static BuildPreviewState fillTool() { return FillToolState.INSTANCE; }
        /**
         * A fresh fill preview starts with its menu closed and blocked false until
         * calculateBlueprint updates it.
         */
        static BuildPreviewState fill(boolean dragging) { return new FillPreviewState(dragging, false, false); }
        static BuildPreviewState fill(boolean dragging, boolean menuOpen, boolean blocked) {
            return new FillPreviewState(dragging, menuOpen, blocked);
        }
        static BuildPreviewState shaped(ShapedPreviewPhase phase, boolean menuOpen, boolean blocked) {
            return new ShapedPreviewState(phase, menuOpen, blocked);
        }
        static BuildPreviewState wallTool() { return WallToolState.INSTANCE; }
        static BuildPreviewState wall(boolean closed, boolean menuOpen, boolean blocked) {
            return new WallPreviewState(closed, menuOpen, blocked);
        }
        static BuildPreviewState blueprintMenu() { return BlueprintMenuState.INSTANCE; }
        static BuildPreviewState blueprintCreateTool() { return BlueprintCreateToolState.INSTANCE; }
        static BuildPreviewState blueprintCreate(boolean dragging) {
            return new BlueprintCreatePreviewState(dragging, false);
        }
        static BuildPreviewState blueprint(BlueprintPreviewPhase phase) {
            return new BlueprintPreviewState(phase, false, false);
        }
        static BuildPreviewState blueprint(BlueprintPreviewPhase phase, boolean buildMenuOpen, boolean blocked) {
            return new BlueprintPreviewState(phase, buildMenuOpen, blocked);
        }
    }

    /**
     * No tool is active, so every query is false.
     */
    private static final class NoPreviewState implements BuildPreviewState {
        private static final NoPreviewState INSTANCE = new NoPreviewState();
    }

    private static final class FillToolState implements BuildPreviewState {
        private static final FillToolState INSTANCE = new FillToolState();

        @Override
        public boolean isFillMode() {
            return true;
        }
    }

    /**
     * Cube-fill preview, possibly mid-drag, with block-menu and blocked flags.
     */
    private record FillPreviewState(boolean dragging, boolean menuOpen, boolean blocked) implements BuildPreviewState {
        @Override
        public boolean isPreviewing() {
            return true;
        }

        @Override
        public boolean isFillMode() {
            return true;
        }

        @Override
        public boolean isAnyDragging() {
            return dragging;
        }

        @Override
        public boolean isFillAreaDragging() {
            return dragging;
        }

        @Override
        public boolean isFillBlockMenuOpen() {
            return menuOpen;
        }

        @Override
        public boolean isBlueprintBlocked() {
            return blocked;
        }

        @Override
        public BuildPreviewState settle() {
            // Example: a dragging preview with blocked true settles to (false, menuOpen, true).
            return dragging ? new FillPreviewState(false, menuOpen, blocked) : this;
        }

        @Override
        public BuildPreviewState cancelToBase() {
            return FillToolState.INSTANCE;
        }

        @Override
        public BuildPreviewState withFillBlockMenuOpen(boolean open) {
            // Opening or closing the menu also ends any drag.
            return new FillPreviewState(false, open, blocked);
        }

        @Override
        public BuildPreviewState withBlocked(boolean nextBlocked) {
            return new FillPreviewState(dragging, menuOpen, nextBlocked);
        }
    }

    /**
     * Shaped-fill preview; any non-IDLE phase counts as dragging.
     */
    private record ShapedPreviewState(ShapedPreviewPhase phase, boolean menuOpen, boolean blocked) implements BuildPreviewState {
        @Override
        public boolean isPreviewing() {
            return true;
        }

        @Override
        public boolean isFillMode() {
            return true;
        }

        @Override
        public boolean isAnyDragging() {
            return phase != ShapedPreviewPhase.IDLE;
        }

        @Override
        public boolean isShapedAnchorDragging() {
            return phase == ShapedPreviewPhase.ANCHOR_DRAG;
        }

        @Override
        public boolean isShapedSizeDragging() {
            return phase == ShapedPreviewPhase.SIZE_DRAG;
        }

        @Override
        public boolean isFillBlockMenuOpen() {
            return menuOpen;
        }

        @Override
        public boolean isBlueprintBlocked() {
            return blocked;
        }

        @Override
        public BuildPreviewState settle() {
            return phase == ShapedPreviewPhase.IDLE ? this : new ShapedPreviewState(ShapedPreviewPhase.IDLE, menuOpen, blocked);
        }

        @Override
        public BuildPreviewState cancelToBase() {
            // Both fill previews fall back to the same fill tool state.
            return FillToolState.INSTANCE;
        }

        @Override
        public BuildPreviewState withFillBlockMenuOpen(boolean open) {
            // Opening the menu also forces the IDLE phase.
            return new ShapedPreviewState(ShapedPreviewPhase.IDLE, open, blocked);
        }

        @Override
        public BuildPreviewState withBlocked(boolean nextBlocked) {
            return new ShapedPreviewState(phase, menuOpen, nextBlocked);
        }
    }

    private static final class WallToolState implements BuildPreviewState {
        private static final WallToolState INSTANCE = new WallToolState();

        @Override
        public boolean isWallMode() {
            return true;
        }
    }

    /**
     * Wall preview. It has no drag flag, so settle() leaves it unchanged.
     */
    private record WallPreviewState(boolean closed, boolean menuOpen, boolean blocked) implements BuildPreviewState {
        @Override
        public boolean isPreviewing() {
            return true;
        }

        @Override
        public boolean isWallMode() {
            return true;
        }

        @Override
        public boolean isWallClosed() {
            return closed;
        }

        @Override
        public boolean isFillBlockMenuOpen() {
            return menuOpen;
        }

        @Override
        public boolean isBlueprintBlocked() {
            return blocked;
        }

        @Override
        public BuildPreviewState cancelToBase() {
            return WallToolState.INSTANCE;
        }

        @Override
        public BuildPreviewState withFillBlockMenuOpen(boolean open) {
            return new WallPreviewState(closed, open, blocked);
        }

        @Override
        public BuildPreviewState withBlocked(boolean nextBlocked) {
            return new WallPreviewState(closed, menuOpen, nextBlocked);
        }
    }

    private static final class BlueprintMenuState implements BuildPreviewState {
        private static final BlueprintMenuState INSTANCE = new BlueprintMenuState();

        @Override
        public boolean isBlueprintMenuOpen() {
            return true;
        }
    }

    private static final class BlueprintCreateToolState implements BuildPreviewState {
        private static final BlueprintCreateToolState INSTANCE = new BlueprintCreateToolState();

        /**
         * The capture tool also reports the blueprint menu as open, so blueprint menu checks stay
         * true during capture.
         */
        @Override
        public boolean isBlueprintMenuOpen() {
            return true;
        }

        @Override
        public boolean isBlueprintCreateMode() {
            return true;
        }
    }

    /**
     * Capture-area preview. withFillBlockMenuOpen is not overridden, so openFillBlockMenu leaves
     * this state as it is.
     */
    private record BlueprintCreatePreviewState(boolean dragging, boolean blocked) implements BuildPreviewState {
        @Override
        public boolean isPreviewing() {
            return true;
        }

        @Override
        public boolean isBlueprintMenuOpen() {
            return true;
        }

        @Override
        public boolean isBlueprintCreateMode() {
            return true;
        }

        @Override
        public boolean isAnyDragging() {
            return dragging;
        }

        @Override
        public boolean isBlueprintCreateDragging() {
            return dragging;
        }

        @Override
        public boolean isBlueprintBlocked() {
            return blocked;
        }

        @Override
        public BuildPreviewState settle() {
            return dragging ? new BlueprintCreatePreviewState(false, blocked) : this;
        }

        @Override
        public BuildPreviewState cancelToBase() {
            return BlueprintCreateToolState.INSTANCE;
        }

        @Override
        public BuildPreviewState withBlocked(boolean nextBlocked) {
            return new BlueprintCreatePreviewState(dragging, nextBlocked);
        }
    }

    /**
     * Selected-blueprint preview with its phase, build-menu and blocked flags.
     */
    private record BlueprintPreviewState(BlueprintPreviewPhase phase, boolean buildMenuOpen, boolean blocked) implements BuildPreviewState {
        @Override
        public boolean isPreviewing() {
            return true;
        }

        @Override
        public boolean isBlueprintMenuOpen() {
            return true;
        }

        @Override
        public boolean isBlueprintBuildMenuOpen() {
            return buildMenuOpen;
        }

        @Override
        public boolean isBlueprintAnchorFixed() {
            return phase != BlueprintPreviewPhase.FLOATING;
        }

        @Override
        public boolean isBlueprintBlocked() {
            return blocked;
        }

        @Override
        public boolean isAnyDragging() {
            return phase == BlueprintPreviewPhase.ANCHOR_DRAG;
        }

        @Override
        public boolean isBlueprintAnchorDragging() {
            return phase == BlueprintPreviewPhase.ANCHOR_DRAG;
        }

        @Override
        public BuildPreviewState settle() {
            // Only ANCHOR_DRAG settles, to FIXED; FLOATING and FIXED stay as they are.
            return phase == BlueprintPreviewPhase.ANCHOR_DRAG
                    ? new BlueprintPreviewState(BlueprintPreviewPhase.FIXED, buildMenuOpen, blocked)
                    : this;
        }

        @Override
        public BuildPreviewState cancelToBase() {
            // Cancelling a blueprint preview returns to the blueprint menu, not to none.
            return BlueprintMenuState.INSTANCE;
        }

        @Override
        public BuildPreviewState withBlueprintBuildMenuOpen(boolean open) {
            return new BlueprintPreviewState(phase, open, blocked);
        }

        @Override
        public BuildPreviewState withBlocked(boolean nextBlocked) {
            return new BlueprintPreviewState(phase, buildMenuOpen, nextBlocked);
        }
    }

    /**
     * Accumulates per-item totals while getFillBlockOptions merges inventory and depot counts.
     * stack is the template that becomes the option's preview.
     */
    private static final class FillBlockOptionBuilder {
        private final class_1799 stack;
        private int total;

        private FillBlockOptionBuilder(class_1799 stack) {
            this.stack = stack;
        }

        private void add(int count) {
            total += count;
        }
    }
}
