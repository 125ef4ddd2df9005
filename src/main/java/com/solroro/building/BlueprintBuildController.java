/*
 * Computes how a selected blueprint would look at an anchor and rotation, and which blocks it
 * needs. calculatePreview transforms each blueprint block the way Blueprint.placements does,
 * recording world positions, preview blocks and whether placement is blocked. buildOptions then
 * takes those preview blocks and tallies how many of each placeable item they need, asking a
 * caller-supplied counter how many are on hand. No state is kept between calls.
 */
package com.solroro.building;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2470;

final class BlueprintBuildController {
    SelectedBlueprintPreview calculatePreview(
        class_1937 world,
        Blueprint selectedBlueprint,
        class_2338 blueprintAnchor,
        class_2470 blueprintRotation,
        boolean blueprintAnchorFixed,
        Predicate<class_2338> occupiedTest
    ) {
        // A missing world, blueprint or anchor gives the empty preview: no positions and not
        // blocked.
        if (world == null || selectedBlueprint == null || blueprintAnchor == null) {
            return SelectedBlueprintPreview.empty();
        }

        List<class_2338> positions = new ArrayList<>();
        List<BuildingModeManager.BlueprintPreviewBlock> previewBlocks = new ArrayList<>();
        boolean blocked = false;

        for (Blueprint.BlockEntry entry : selectedBlueprint.blocks()) {
            Blueprint.BlockEntry transformed = entry.transformed(
                blueprintRotation,
                selectedBlueprint.sizeX(),
                selectedBlueprint.sizeZ()
            );
            class_2338 worldPos = blueprintAnchor.method_10081(transformed.localPos());
            positions.add(worldPos);
            previewBlocks.add(new BuildingModeManager.BlueprintPreviewBlock(
                worldPos,
                transformed.state(),
                transformed.blockEntityNbt() == null ? null : transformed.blockEntityNbt().method_10553()
            ));

            // Occupancy is only tested once the anchor is fixed, so a floating preview is never
            // blocked. The loop does not stop at the first hit, so every position is still
            // collected.
            if (blueprintAnchorFixed && occupiedTest.test(worldPos)) {
                blocked = true;
            }
        }

        return new SelectedBlueprintPreview(positions, previewBlocks, blocked);
    }

    List<BuildingModeManager.FillBlockOption> buildOptions(
        List<BuildingModeManager.BlueprintPreviewBlock> previewBlocks,
        ToIntFunction<class_1799> countAvailableBlocks
    ) {
        if (previewBlocks.isEmpty()) {
            return List.of();
        }

        // Keyed by item in first-seen order, so options follow the blueprint's block order. For
        // example, three blocks of item A then two of B give option A with total 3 and option B
        // with total 2.
        Map<class_1792, FillBlockOptionBuilder> requirements = new LinkedHashMap<>();
        for (BuildingModeManager.BlueprintPreviewBlock preview : previewBlocks) {
            class_1799 stack = new class_1799(preview.state().method_26204().method_8389());
            // Blocks whose stack is empty or whose item is not a class_1747 are left out of the
            // requirements.
            if (!stack.method_7960() && stack.method_7909() instanceof class_1747) {
                requirements
                    .computeIfAbsent(stack.method_7909(), item -> new FillBlockOptionBuilder(stack.method_7972()))
                    .add(1);
            }
        }

        List<BuildingModeManager.FillBlockOption> result = new ArrayList<>();
        for (FillBlockOptionBuilder builder : requirements.values()) {
            class_1799 preview = builder.stack.method_7972();
            // Each option shows a single item; the required total travels separately.
            preview.method_7939(1);
            result.add(new BuildingModeManager.FillBlockOption(
                preview,
                builder.total,
                countAvailableBlocks.applyAsInt(preview)
            ));
        }

        return result;
    }

    record SelectedBlueprintPreview(
        List<class_2338> positions,
        List<BuildingModeManager.BlueprintPreviewBlock> previewBlocks,
        boolean blocked
    ) {
        static SelectedBlueprintPreview empty() {
            return new SelectedBlueprintPreview(List.of(), List.of(), false);
        }
    }

    private static final class FillBlockOptionBuilder {
        private final class_1799 stack;
        private int total;

        private FillBlockOptionBuilder(class_1799 stack) {
            this.stack = stack;
        }

        private void add(int count) {
            this.total += count;
        }
    }
}
