/*
 * Turns tunnel settings into a TunnelMiningPlan and checks a plan's floor against the world.
 * buildMiningPlan walks the tunnel one segment at a time from the anchor and visits the 5×4
 * cross-section cells in the fixed DIG_ORDER. For each selected, mineable block it records the
 * position and its segment index, and it also records each segment's floor position, the
 * cross-section offsets and the torch segments. hasMissingTunnelFloorSupport later reads the same
 * plan, using its floor path and the bottom-row profile offsets to pick the positions it tests.
 */
package com.solroro.menu;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;

final class TunnelMiningPlanner {
    /**
     * Must agree with TunnelMiningScreen's grid, because buildMiningPlan rejects any selection
     * array whose length is not GRID_COLUMNS * GRID_ROWS = 20. A cell index is row * 5 + column,
     * and row 0 is the top row.
     */
    private static final int GRID_COLUMNS = 5;
    private static final int GRID_ROWS = 4;
    private static final int CENTER_COLUMN = 2;
    /**
     * A torch segment is recorded whenever the 1-based segment number is a multiple of this, so
     * the 0-based indices are 4, 9, 14 and so on; a length of 8 yields only index 4.
     */
    private static final int TORCH_SPACING = 5;
    /**
     * Computed once when the class loads; buildMiningPlan visits cells in this order, which fixes
     * the order of queued blocks within each segment.
     */
    private static final int[] DIG_ORDER = buildDigOrder();

    private TunnelMiningPlanner() {
    }

    static TunnelMiningPlan buildMiningPlan(class_2338 anchor, class_2350 cameraFacing, TunnelMiningScreen.StepMode stepMode,
                                            boolean[] selectedCells, boolean autoPlaceTorches, int segmentLength,
                                            class_1937 level) {
        // Any missing argument, a wrongly sized selection array or a non-positive length yields a
        // plan with every list empty and a vertical delta of 0; callers can detect this case by
        // its empty floor path.
        if (anchor == null || cameraFacing == null || stepMode == null || selectedCells == null
                || selectedCells.length != GRID_COLUMNS * GRID_ROWS || segmentLength <= 0 || level == null) {
            return new TunnelMiningPlan(List.of(), List.of(), List.of(), List.of(), List.of(), 0);
        }

        // Facings whose axis fails the method_10179 check fall back to field_11043. right is
        // forward turned a quarter clockwise under the north/south/east/west labels used by
        // TunnelMiningScreen, so field_11043 (north) gives field_11034 (east).
        class_2350 forward = cameraFacing.method_10166().method_10179() ? cameraFacing : class_2350.field_11043;
        class_2350 right = switch (forward) {
            case field_11043 -> class_2350.field_11034;
            case field_11035 -> class_2350.field_11039;
            case field_11034 -> class_2350.field_11035;
            case field_11039 -> class_2350.field_11043;
            default -> class_2350.field_11034;
        };

        // orderedBlocks only stops a position from being queued twice. queuedBreakBlocks and
        // segmentIndicesForBlocks are parallel lists, so entry i of one always pairs with entry i
        // of the other.
        LinkedHashSet<class_2338> orderedBlocks = new LinkedHashSet<>();
        List<class_2338> queuedBreakBlocks = new ArrayList<>();
        List<Integer> segmentIndicesForBlocks = new ArrayList<>();
        List<class_2338> floorPath = new ArrayList<>(segmentLength);
        // A set, because every segment adds the same offsets; it ends up with one offset per
        // selected cell, in DIG_ORDER order.
        LinkedHashSet<class_2338> profileOffsets = new LinkedHashSet<>();
        List<Integer> torchSegmentIndices = new ArrayList<>();

        for (int segmentIndex = 0; segmentIndex < segmentLength; segmentIndex++) {
            // Each segment is one step further forward and shifted by verticalDelta per step, so
            // with DOWN the segment at index 3 is three steps forward and 3 blocks lower than the
            // anchor.
            class_2338 segment = anchor.method_10079(forward, segmentIndex).method_10069(0, segmentIndex * stepMode.verticalDelta(), 0);
            class_2338 floorTarget = segment.method_10074();
            floorPath.add(floorTarget.method_10062());
            if (autoPlaceTorches && (segmentIndex + 1) % TORCH_SPACING == 0) {
                torchSegmentIndices.add(segmentIndex);
            }
            for (int cellIndex : DIG_ORDER) {
                if (!selectedCells[cellIndex]) {
                    continue;
                }
                // vertical counts up from the bottom row (row 3 → 0, row 0 → 3), and lateral runs
                // from -2 to 2 around the centre column; for example, cell 16 gives lateral -1 and
                // vertical 0.
                int row = cellIndex / GRID_COLUMNS;
                int column = cellIndex % GRID_COLUMNS;
                int lateral = column - CENTER_COLUMN;
                int vertical = (GRID_ROWS - 1) - row;
                // The offset is recorded before the shouldMine check, so a cell whose block is air
                // or unbreakable still shapes the profile used for floor-support checks.
                profileOffsets.add(new class_2338(
                        lateral * right.method_10148(),
                        vertical,
                        lateral * right.method_10165()));

                class_2338 target = segment.method_10079(right, lateral)
                        .method_10069(0, vertical, 0)
                        .method_10062();

                if (!shouldMine(level, target)) {
                    continue;
                }

                if (orderedBlocks.add(target)) {
                    queuedBreakBlocks.add(target);
                    segmentIndicesForBlocks.add(segmentIndex);
                }
            }
        }

        return new TunnelMiningPlan(
                queuedBreakBlocks,
                segmentIndicesForBlocks,
                floorPath,
                new ArrayList<>(profileOffsets),
                torchSegmentIndices,
                stepMode.verticalDelta());
    }

    static boolean hasMissingTunnelFloorSupport(TunnelMiningPlan plan, class_1937 level) {
        if (plan == null || level == null) {
            return false;
        }

        // Returns true at the first support position, segment by segment, whose state passes
        // method_45474 or whose method_26220 shape reports method_1110. An empty floor path
        // therefore yields false.
        for (int segmentIndex = 0; segmentIndex < plan.floorPath().size(); segmentIndex++) {
            for (class_2338 supportPos : collectSupportPositions(plan, segmentIndex)) {
                class_2680 supportState = level.method_8320(supportPos);
                if (supportState.method_45474() || supportState.method_26220(level, supportPos).method_1110()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Support positions lie at the segment's floor level, one for each profile offset in the
     * bottom row (y offset 0), shifted sideways by that offset. For example, bottom cells 16, 17
     * and 18 give positions at lateral -1, 0 and +1. With offsets but none in the bottom row, the
     * list is empty and that segment is never reported.
     */
    private static List<class_2338> collectSupportPositions(TunnelMiningPlan plan, int segmentIndex) {
        if (segmentIndex < 0 || segmentIndex >= plan.floorPath().size()) {
            return List.of();
        }

        class_2338 floorBase = plan.floorPath().get(segmentIndex);
        LinkedHashSet<class_2338> supports = new LinkedHashSet<>();

        // With no profile offsets at all, the floor position itself is the only support.
        if (plan.profileOffsets().isEmpty()) {
            supports.add(floorBase);
            return new ArrayList<>(supports);
        }

        for (class_2338 profileOffset : plan.profileOffsets()) {
            if (profileOffset.method_10264() != 0) {
                continue;
            }
            supports.add(new class_2338(
                    floorBase.method_10263() + profileOffset.method_10263(),
                    floorBase.method_10264(),
                    floorBase.method_10260() + profileOffset.method_10260()));
        }

        return new ArrayList<>(supports);
    }

    private static boolean shouldMine(class_1937 level, class_2338 blockPos) {
        class_2680 state = level.method_8320(blockPos);

        // Air has nothing to mine; negative hardness marks unbreakable blocks.
        if (state.method_26215()) {
            return false;
        }

        return state.method_26214(level, blockPos) >= 0.0F;
    }

    /**
     * Band 0 holds only the centre-column cells with vertical ≤ 1, which are cells 17 and 12, the
     * ones TunnelMiningScreen keeps selected. Within a band, cells sort by vertical ascending,
     * then distance from the centre, then negative lateral first. The result is 17, 12, 16, 18,
     * 15, 19, 11, 13, 10, 14, 7, 6, 8, 5, 9, 2, 1, 3, 0, 4.
     */
    private static int[] buildDigOrder() {
        record CellPriority(int index, int priorityBand, int verticalOffset, int lateralDistance, int lateralOffset) {
        }

        List<CellPriority> ordered = new ArrayList<>(GRID_COLUMNS * GRID_ROWS);
        for (int row = 0; row < GRID_ROWS; row++) {
            for (int column = 0; column < GRID_COLUMNS; column++) {
                int index = row * GRID_COLUMNS + column;
                int lateralOffset = column - CENTER_COLUMN;
                int verticalOffset = (GRID_ROWS - 1) - row;
                int priorityBand = (column == CENTER_COLUMN && verticalOffset <= 1) ? 0 : 1;
                ordered.add(new CellPriority(index, priorityBand, verticalOffset, Math.abs(lateralOffset), lateralOffset));
            }
        }

        ordered.sort((left, right) -> {
            int byBand = Integer.compare(left.priorityBand(), right.priorityBand());
            if (byBand != 0) {
                return byBand;
            }

            int byVertical = Integer.compare(left.verticalOffset(), right.verticalOffset());
            if (byVertical != 0) {
                return byVertical;
            }

            int byDistance = Integer.compare(left.lateralDistance(), right.lateralDistance());
            if (byDistance != 0) {
                return byDistance;
            }

            return Integer.compare(left.lateralOffset(), right.lateralOffset());
        });

        return ordered.stream().mapToInt(CellPriority::index).toArray();
    }
}
