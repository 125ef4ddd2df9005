/*
 * Tracks the current selection of entities and block positions, plus a preview list that refills
 * while a box is dragged on screen. A drag runs startDrag, then updateDrag each frame, then
 * endDrag, which copies the preview into the selection or recomputes the box if the preview is
 * empty. Blocks are found by casting rays from a grid of screen samples whose density grows with
 * estimated distance, passing through foliage-like blocks. Entities are found by projecting their
 * box corners to the screen. Chain expansion swaps the selection for every same-block position
 * reachable from the selected blocks, up to a cap.
 */
package com.solroro.selection;

import com.solroro.building.BuildModeState;
import com.solroro.camera.CameraController;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_2248;
import net.minecraft.class_2261;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3481;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages what is currently selected.
 * Supports:
 * - Single entity or block selection
 * - Box drag selection of entities and blocks projected onto the screen
 * - Chain expansion of selected blocks to connected blocks of the same type
 */
public class SelectionSystem {

    private static final Logger LOGGER = LoggerFactory.getLogger("SolroRo/Selection");
    /**
     * Half-width of the cube around the camera that is searched for entities, so the cube spans
     * 512 blocks per axis.
     */
    private static final double ENTITY_SELECTION_SEARCH_RADIUS = 256.0;
    private static final double SCREEN_SELECTION_EPSILON = 0.001;
    private static final double BLOCK_RAYCAST_DISTANCE = 200.0;
    /**
     * Rough number of screen cells a box is split into; computeBlockSampleStep turns it into a
     * cell side length.
     */
    private static final int BLOCK_SAMPLE_BUDGET = 512;
    private static final double BLOCK_MIN_SAMPLE_STEP = 5.0;
    /**
     * Extra ray restarts allowed after foliage hits, so one sample casts at most seven rays.
     */
    private static final int TRANSPARENT_FOLIAGE_PENETRATION_LIMIT = 6;
    private static final double DISTANCE_REFINEMENT_START = 20.0;
    private static final double DISTANCE_REFINEMENT_STEP = 12.0;
    private static final int MIN_DISTANCE_SUBDIVISIONS = 3;
    private static final int MAX_DISTANCE_SUBDIVISIONS = 6;
    private static final int MAX_CHAIN_SELECTION = 8192;

    private final class_310 client;
    private final BuildModeState buildModeState;
    /**
     * Committed targets, in insertion order; the getters expose it read-only.
     */
    private final List<Selectable> selected = new ArrayList<>();
    /**
     * Targets under the current drag box, rebuilt on every updateDrag and cleared when a drag ends
     * or the selection is reset.
     */
    private final List<Selectable> preview = new ArrayList<>();

    // Box selection drag state
    private double boxX1, boxY1, boxX2, boxY2;
    private boolean dragging = false;

    public SelectionSystem(class_310 client, BuildModeState buildModeState) {
        this.client = client;
        this.buildModeState = buildModeState;
    }

    // ==================== Single selection ====================

    public void select(class_1297 entity) {
        // Clearing first makes single selection replace, never add to, earlier targets and
        // preview.
        deselect();
        selected.add(new Selectable.EntityTarget(entity));
    }

    public void select(class_2338 pos) {
        deselect();
        selected.add(new Selectable.BlockTarget(pos));
    }

    public void deselect() {
        selected.clear();
        preview.clear();
        // Also cancels any drag in progress, so a later endDrag becomes a no-op.
        dragging = false;
    }

    /** Remove block targets at the given positions from the selection and the preview. */
    public void removeBlockTargets(Collection<class_2338> positions) {
        // Null or empty input changes nothing; entity targets are never removed here.
        if (positions == null || positions.isEmpty()) return;
        // A set gives constant-time lookups for the two removeIf passes over the lists.
        Set<class_2338> removalSet = new LinkedHashSet<>(positions);
        selected.removeIf(s -> s instanceof Selectable.BlockTarget(class_2338 pos) && removalSet.contains(pos));
        preview.removeIf(s -> s instanceof Selectable.BlockTarget(class_2338 pos) && removalSet.contains(pos));
    }

    public boolean isEmpty() {
        return selected.isEmpty();
    }

    public int size() {
        return selected.size();
    }

    public List<Selectable> getSelectedTargets() {
        // Read-only view of the live list, so it reflects later changes to the selection.
        return Collections.unmodifiableList(selected);
    }

    public List<Selectable> getPreviewTargets() {
        return Collections.unmodifiableList(preview);
    }

    /**
     * Expand selected block targets by same-type connectivity.
     * If no loaded blocks are selected, the selection is left unchanged.
     *
     * @return number of block positions selected after expansion
     */
    public int expandConnectedBlockSelection() {
        // Returns 0 and leaves the selection as is when there is no world or nothing is selected.
        if (client.field_1687 == null || selected.isEmpty()) return 0;

        // Entity targets are skipped and duplicate positions collapse, so each block seeds at most
        // once.
        Set<class_2338> seedPositions = new LinkedHashSet<>();
        for (Selectable selectable : selected) {
            if (!(selectable instanceof Selectable.BlockTarget(class_2338 pos))) continue;
            if (client.field_1687.method_22340(pos)) {
                seedPositions.add(pos.method_10062());
            }
        }
        // No usable block seed means the selection, entities included, stays unchanged.
        if (seedPositions.isEmpty()) return 0;

        // The found set and queue are shared across all seeds, so a seed already reached from an
        // earlier seed adds nothing and costs no extra search.
        Set<class_2338> expanded = new LinkedHashSet<>();
        ArrayDeque<class_2338> queue = new ArrayDeque<>();

        for (class_2338 seedPos : seedPositions) {
            if (!client.field_1687.method_22340(seedPos)) continue;
            class_2248 seedBlock = client.field_1687.method_8320(seedPos).method_26204();
            floodFillMatchingBlocks(seedPos, seedBlock, expanded, queue);
            // Stops starting new fills once the cap is hit; a fill already underway checks the cap
            // itself.
            if (expanded.size() >= MAX_CHAIN_SELECTION) break;
        }

        // Any entity targets are dropped here, since the selection is replaced by blocks only.
        replaceWithBlockSelection(expanded);
        LOGGER.debug("Expanded block selection by chain: {} -> {}", seedPositions.size(), expanded.size());
        return expanded.size();
    }

    private void replaceWithBlockSelection(Collection<class_2338> positions) {
        selected.clear();
        preview.clear();
        dragging = false;
        // The lists are already cleared, so empty input leaves an empty selection.
        if (positions == null || positions.isEmpty()) return;
        for (class_2338 pos : positions) {
            selected.add(new Selectable.BlockTarget(pos.method_10062()));
        }
    }

    private void floodFillMatchingBlocks(class_2338 seedPos, class_2248 targetBlock,
                                         Set<class_2338> expanded, ArrayDeque<class_2338> queue) {
        if (client.field_1687 == null || seedPos == null || targetBlock == null) return;
        // Reuses the caller's queue; clearing it keeps leftovers from a fill that stopped at the
        // cap from spreading into this seed's region.
        queue.clear();

        // A seed already in the set is not queued, so the loop below ends at once.
        if (expanded.add(seedPos.method_10062())) {
            queue.add(seedPos.method_10062());
        }

        // The cap is checked once per dequeued block, and each block can add up to six neighbors,
        // so the set can end up to five above MAX_CHAIN_SELECTION (8197 at most).
        while (!queue.isEmpty() && expanded.size() < MAX_CHAIN_SELECTION) {
            class_2338 current = queue.removeFirst();
            for (class_2350 direction : class_2350.values()) {
                class_2338 neighbor = current.method_10093(direction);
                // Skipping found positions before the world lookups keeps each block's state read
                // at most once per neighbor visit.
                if (expanded.contains(neighbor)) continue;
                if (!client.field_1687.method_22340(neighbor)) continue;
                // Match compares block objects by identity, so any state of the seed's block
                // counts, but a different block never does.
                if (client.field_1687.method_8320(neighbor).method_26204() != targetBlock) continue;

                class_2338 immutableNeighbor = neighbor.method_10062();
                if (expanded.add(immutableNeighbor)) {
                    queue.addLast(immutableNeighbor);
                }
            }
        }
    }

    // ==================== Box drag selection ====================

    public void startDrag(double mouseX, double mouseY) {
        // Both corners start at the press point, so the box has zero size until updateDrag moves
        // the second corner.
        dragging = true;
        boxX1 = mouseX;
        boxY1 = mouseY;
        boxX2 = mouseX;
        boxY2 = mouseY;
        preview.clear();
    }

    public void updateDrag(CameraController camera, double startX, double startY, double endX, double endY) {
        // startX and startY are used only when no drag is active; during a drag the first corner
        // from startDrag is kept.
        if (!dragging) {
            startDrag(startX, startY);
        }
        boxX2 = endX;
        boxY2 = endY;
        // Without a player or world the preview is emptied, but the box corners still update.
        if (client.field_1724 == null || client.field_1687 == null) {
            preview.clear();
            return;
        }

        preview.clear();
        // Corners are sorted here, so dragging up or left gives the same rectangle as dragging
        // down or right.
        preview.addAll(collectTargets(
                camera,
                Math.min(boxX1, boxX2),
                Math.min(boxY1, boxY2),
                Math.max(boxX1, boxX2),
                Math.max(boxY1, boxY2)
        ));
    }

    public void endDrag(CameraController camera) {
        if (!dragging) return;
        dragging = false;
        // The old selection is dropped before the world check, so a drag that ends with no world
        // leaves an empty selection.
        selected.clear();

        if (client.field_1724 == null || client.field_1687 == null) return;

        double x1 = Math.min(boxX1, boxX2);
        double y1 = Math.min(boxY1, boxY2);
        double x2 = Math.max(boxX1, boxX2);
        double y2 = Math.max(boxY1, boxY2);

        // Reusing the preview avoids a second full scan; the box is only scanned again when the
        // last update found nothing or never ran.
        if (!preview.isEmpty()) {
            selected.addAll(preview);
        } else {
            selected.addAll(collectTargets(camera, x1, y1, x2, y2));
        }
        preview.clear();
        LOGGER.debug("Box select complete: {} targets selected", selected.size());
    }

    private List<Selectable> collectTargets(CameraController camera, double x1, double y1, double x2, double y2) {
        List<Selectable> targets = new ArrayList<>();
        // In build mode only blocks are collected; otherwise entities come first, so they come
        // before blocks in the list.
        if (buildModeState.isBuildMode()) {
            addBlockTargets(camera, x1, y1, x2, y2, targets);
        } else {
            addEntityTargets(camera, x1, y1, x2, y2, targets);
            addBlockTargets(camera, x1, y1, x2, y2, targets);
        }
        return targets;
    }

    private void addBlockTargets(CameraController camera, double x1, double y1, double x2, double y2, List<Selectable> targets) {
        if (client.field_1687 == null || client.field_1724 == null) return;

        // The floor of 1 only shapes the step size; a zero-size box, such as a plain click, still
        // samples one cell at the click point.
        double width = Math.max(1.0, x2 - x1);
        double height = Math.max(1.0, y2 - y1);
        double sampleStep = computeBlockSampleStep(width, height);

        // Many rays hit the same block, so the set removes duplicates while keeping first-hit
        // order.
        Set<class_2338> blockSelections = new LinkedHashSet<>();
        collectAdaptiveBlockTargets(camera, x1, y1, x2, y2, sampleStep, blockSelections);

        for (class_2338 pos : blockSelections) {
            targets.add(new Selectable.BlockTarget(pos));
        }
    }

    private double computeBlockSampleStep(double width, double height) {
        // Side length that splits the box into about 512 square cells: an 800 by 600 box gives
        // sqrt(480000 / 512), about 30.6 pixels, while a 50 by 40 box gives about 2.0, raised to
        // the 5-pixel minimum.
        double estimatedStep = Math.sqrt((width * height) / Math.max(1, BLOCK_SAMPLE_BUDGET));
        return Math.max(BLOCK_MIN_SAMPLE_STEP, estimatedStep);
    }

    private void collectAdaptiveBlockTargets(CameraController camera, double x1, double y1, double x2, double y2,
                                             double sampleStep, Set<class_2338> blockSelections) {
        double clampedStep = Math.max(1.0, sampleStep);

        // The epsilon lets a cell still start at the far edge when repeated float addition lands
        // just short of it; the last row and column are cut to end at y2 and x2.
        for (double cellTop = y1; cellTop < y2 + SCREEN_SELECTION_EPSILON; cellTop += clampedStep) {
            double cellBottom = Math.min(y2, cellTop + clampedStep);
            for (double cellLeft = x1; cellLeft < x2 + SCREEN_SELECTION_EPSILON; cellLeft += clampedStep) {
                double cellRight = Math.min(x2, cellLeft + clampedStep);
                sampleAdaptiveCell(camera, cellLeft, cellTop, cellRight, cellBottom, blockSelections);
            }
        }
    }

    private void sampleAdaptiveCell(CameraController camera, double left, double top, double right, double bottom,
                                    Set<class_2338> blockSelections) {
        double centerX = (left + right) * 0.5;
        double centerY = (top + bottom) * 0.5;
        // Each cell gets an n by n grid of rays, with n from 3 to 6, set by how far away the cell
        // centre looks.
        int subdivisions = estimateDistanceSubdivisions(camera, centerX, centerY);

        for (int sx = 0; sx < subdivisions; sx++) {
            // Samples sit at fractions (sx + 0.5) / n across the cell, passed to method_16436 with
            // the cell edges; with n = 3 they are 1/6, 1/2 and 5/6.
            double sampleX = class_3532.method_16436((sx + 0.5) / subdivisions, left, right);
            for (int sy = 0; sy < subdivisions; sy++) {
                double sampleY = class_3532.method_16436((sy + 0.5) / subdivisions, top, bottom);
                collectVisibleBlocksForSample(camera, sampleX, sampleY, blockSelections);
            }
        }
    }

    private int estimateDistanceSubdivisions(CameraController camera, double sampleX, double sampleY) {
        class_243 cameraPos = camera.getCameraPos();
        class_243 worldEstimate = camera.screenToWorld(sampleX, sampleY);
        double distanceEstimate;
        if (worldEstimate != null) {
            distanceEstimate = worldEstimate.method_1022(cameraPos);
        } else {
            class_243 rayDirection = camera.screenToRayDirection(sampleX, sampleY);
            if (rayDirection == null) return 1;
            distanceEstimate = BLOCK_RAYCAST_DISTANCE;
        }

        if (distanceEstimate <= DISTANCE_REFINEMENT_START) {
            return MIN_DISTANCE_SUBDIVISIONS;
        }

        // One more subdivision for each full 12 blocks beyond 20: a distance of 50 gives 3 +
        // floor(30 / 12) = 5, and 100 gives 9, clamped to 6.
        int subdivisions = MIN_DISTANCE_SUBDIVISIONS
                + (int) Math.floor((distanceEstimate - DISTANCE_REFINEMENT_START) / DISTANCE_REFINEMENT_STEP);
        return Math.clamp(subdivisions, MIN_DISTANCE_SUBDIVISIONS, MAX_DISTANCE_SUBDIVISIONS);
    }

    private void collectVisibleBlocksForSample(CameraController camera, double mouseX, double mouseY,
                                               Set<class_2338> blockSelections) {
        class_243 direction = camera.screenToRayDirection(mouseX, mouseY);
        if (direction == null) return;

        class_243 cameraPos = camera.getCameraPos();
        // The end point stays fixed at 200 blocks from the camera while the start moves forward
        // past each foliage hit.
        class_243 rayEnd = cameraPos.method_1019(direction.method_1021(BLOCK_RAYCAST_DISTANCE));
        class_243 currentStart = cameraPos;

        // Cast through transparent foliage so the blocks behind it are selected as well
        for (int depth = 0; depth <= TRANSPARENT_FOLIAGE_PENETRATION_LIMIT; depth++) {
            class_3965 hit = client.field_1687.method_17742(new class_3959(
                    currentStart,
                    rayEnd,
                    class_3959.class_3960.field_17559,
                    class_3959.class_242.field_1348,
                    client.field_1724
            ));

            // Any hit type other than field_1332 ends this sample without adding a block.
            if (hit.method_17783() != class_239.class_240.field_1332) {
                return;
            }

            class_2338 hitPos = hit.method_17777();
            if (!client.field_1687.method_22340(hitPos)) {
                return;
            }

            class_2680 hitState = client.field_1687.method_8320(hitPos);
            // The first block that fails isTransparentFoliage is kept and ends the ray; blocks
            // behind it are never reached.
            if (!isTransparentFoliage(hitState)) {
                blockSelections.add(hitPos.method_10062());
                return;
            }

            // Foliage blocks are selected too, not just passed through.
            blockSelections.add(hitPos.method_10062());
            // Restarting 0.05 past the hit point along the ray keeps the next cast from hitting
            // the same block again.
            currentStart = hit.method_17784().method_1019(direction.method_1021(0.05));
            // Compared against the squared range, so a ray pushed past 200 blocks by restarts
            // stops.
            if (currentStart.method_1025(cameraPos) >= BLOCK_RAYCAST_DISTANCE * BLOCK_RAYCAST_DISTANCE) {
                return;
            }
        }
    }

    private boolean isTransparentFoliage(class_2680 state) {
        // This tag is checked first and overrides every other test, so a block carrying it always
        // stops the ray.
        if (state.method_26164(class_3481.field_15503)) {
            return false;
        }

        return state.method_45474()
                || state.method_26164(class_3481.field_20339)
                || state.method_26164(class_3481.field_15480)
                || state.method_26164(class_3481.field_15462)
                || state.method_26164(class_3481.field_20341)
                || state.method_26164(class_3481.field_44470)
                || state.method_26164(class_3481.field_20342)
                || state.method_26164(class_3481.field_44589)
                || state.method_26204() instanceof class_2261;
    }

    private void addEntityTargets(CameraController camera, double x1, double y1, double x2, double y2, List<Selectable> targets) {
        class_243 cameraPos = camera.getCameraPos();
        // A zero-size box at the camera grown by the radius on every side gives the search cube.
        class_238 searchBox = new class_238(cameraPos, cameraPos).method_1014(ENTITY_SELECTION_SEARCH_RADIUS);
        // The client's own entity is passed as the excluded entity and also rejected in the
        // filter, along with any entity failing method_7325 or method_5863.
        List<class_1297> entities = client.field_1687.method_8333(client.field_1724, searchBox,
                e -> !e.method_7325() && e.method_5863() && e != client.field_1724);

        for (class_1297 entity : entities) {
            if (intersectsScreenRect(camera, entity.method_5829(), x1, y1, x2, y2)) {
                targets.add(new Selectable.EntityTarget(entity));
            }
        }
    }

    private boolean intersectsScreenRect(CameraController camera, class_238 box, double x1, double y1, double x2, double y2) {
        // Projects the box centre and all eight corners; the screen rectangle around whichever
        // points project is tested against the selection box.
        ScreenBounds bounds = projectBoundsToScreen(
                camera,
                box.method_1005(),
                new class_243(box.field_1323, box.field_1322, box.field_1321),
                new class_243(box.field_1323, box.field_1322, box.field_1324),
                new class_243(box.field_1323, box.field_1325, box.field_1321),
                new class_243(box.field_1323, box.field_1325, box.field_1324),
                new class_243(box.field_1320, box.field_1322, box.field_1321),
                new class_243(box.field_1320, box.field_1322, box.field_1324),
                new class_243(box.field_1320, box.field_1325, box.field_1321),
                new class_243(box.field_1320, box.field_1325, box.field_1324)
        );

        // Edges count as overlapping: an entity whose projection ends at x = 100 meets a box
        // starting at x = 100; if no point projects, the entity is never selected.
        return bounds.valid()
                && bounds.maxX() >= x1
                && bounds.minX() <= x2
                && bounds.maxY() >= y1
                && bounds.minY() <= y2;
    }

    private boolean intersectsScreenRect(CameraController camera, class_2338 pos, double x1, double y1, double x2, double y2) {
        // Same test for one block cell, using its centre and the eight corners of the unit cube
        // from pos to pos plus one on each axis.
        ScreenBounds bounds = projectBoundsToScreen(
                camera,
                class_243.method_24953(pos),
                new class_243(pos.method_10263(), pos.method_10264(), pos.method_10260()),
                new class_243(pos.method_10263(), pos.method_10264(), pos.method_10260() + 1.0),
                new class_243(pos.method_10263(), pos.method_10264() + 1.0, pos.method_10260()),
                new class_243(pos.method_10263(), pos.method_10264() + 1.0, pos.method_10260() + 1.0),
                new class_243(pos.method_10263() + 1.0, pos.method_10264(), pos.method_10260()),
                new class_243(pos.method_10263() + 1.0, pos.method_10264(), pos.method_10260() + 1.0),
                new class_243(pos.method_10263() + 1.0, pos.method_10264() + 1.0, pos.method_10260()),
                new class_243(pos.method_10263() + 1.0, pos.method_10264() + 1.0, pos.method_10260() + 1.0)
        );

        return bounds.valid()
                && bounds.maxX() >= x1
                && bounds.minX() <= x2
                && bounds.maxY() >= y1
                && bounds.minY() <= y2;
    }

    private ScreenBounds projectBoundsToScreen(CameraController camera, class_243... corners) {
        // Infinite starting values mean the first projected point sets all four bounds.
        double minScreenX = Double.POSITIVE_INFINITY;
        double minScreenY = Double.POSITIVE_INFINITY;
        double maxScreenX = Double.NEGATIVE_INFINITY;
        double maxScreenY = Double.NEGATIVE_INFINITY;
        boolean hasProjection = false;

        for (class_243 corner : corners) {
            CameraController.ScreenProjection projection = camera.worldToScreen(corner);
            // Points with no projection are skipped, so the bounds cover only the points that do
            // project.
            if (projection == null) continue;

            hasProjection = true;
            minScreenX = Math.min(minScreenX, projection.x());
            maxScreenX = Math.max(maxScreenX, projection.x());
            minScreenY = Math.min(minScreenY, projection.y());
            maxScreenY = Math.max(maxScreenY, projection.y());
        }

        // If no point projected, valid is false and the bounds stay infinite, which callers must
        // check before using them.
        return new ScreenBounds(minScreenX, minScreenY, maxScreenX, maxScreenY, hasProjection);
    }

    private record ScreenBounds(double minX, double minY, double maxX, double maxY, boolean valid) {
    }

    /**
     * Corner getters return the raw, unsorted drag coordinates.
     */
    public boolean isDragging() { return dragging; }
    public double getBoxX1() { return boxX1; }
    public double getBoxY1() { return boxY1; }
    public double getBoxX2() { return boxX2; }
    public double getBoxY2() { return boxY2; }
}
