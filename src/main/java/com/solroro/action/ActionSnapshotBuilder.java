/*
 * Turns a running or queued ActionTask into a TaskSnapshot that describes it for display.
 * toSnapshot asks the shared ActionProgress for timed progress and a ratio, then fills the rest
 * from the task's ActionState. targetBlocksFor lists the entries still to be handled, and
 * describeTaskDetail builds a short line of progress text. Each state type is matched by
 * instanceof, so a new ActionState variant needs a branch in both methods or it falls back to
 * defaults.
 */
package com.solroro.action;

import com.solroro.placement.PlacementManager;
import com.solroro.tree.TreeDetector;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_243;

final class ActionSnapshotBuilder {
    private final ActionProgress actionProgress;

    ActionSnapshotBuilder(ActionProgress actionProgress) {
        this.actionProgress = actionProgress;
    }

    /**
     * timedProgress may be null, and in that case the status text is left empty rather than
     * formatted. The final flag is false only for MOVE tasks.
     */
    TaskSnapshot toSnapshot(ActionTask task, boolean active) {
        TimedActionProgress timedProgress = this.actionProgress.timedActionProgressFor(task.type(), task.state());
        float progressRatio = this.actionProgress.progressRatioFor(task.type(), task.state(), timedProgress);
        return new TaskSnapshot(
                task.id(),
                task.type(),
                task.title(),
                this.describeTaskDetail(task.type(), task.state()),
                active,
                this.targetBlocksFor(task.state()),
                progressRatio,
                timedProgress == null ? "" : this.statusTextFor(timedProgress),
                task.type() != ActionExecutor.ActionType.MOVE
        );
    }

    /**
     * Returns only entries not yet processed, taken from the state's index to the end of its
     * queue. A state whose index has reached the queue size skips its branch and falls through to
     * the empty list at the end.
     */
    List<class_2338> targetBlocksFor(ActionState state) {
        if (state instanceof MoveState moveState) {
            return List.of(class_2338.method_49638(moveState.target()));
        }
        if (state instanceof MineState mineState && mineState.index() < mineState.queue().size()) {
            return List.copyOf(mineState.queue().subList(mineState.index(), mineState.queue().size()));
        }
        // A queue entry is kept when its recorded segment is at or after the current segment.
        // Entries past the end of targetSegments have no segment and are dropped. Example: with
        // targetSegments [0,1,1,2] and segment 1, the entries at queue positions 1, 2 and 3 are
        // kept.
        if (state instanceof TunnelMineState tunnelState && tunnelState.segment() < tunnelState.floorPath().size()) {
            int segment = tunnelState.segment();
            List<class_2338> remaining = new ArrayList<>();
            for (int i = 0; i < tunnelState.queue().size(); i++) {
                if (i < tunnelState.targetSegments().size() && tunnelState.targetSegments().get(i) >= segment) {
                    remaining.add(tunnelState.queue().get(i));
                }
            }
            return List.copyOf(remaining);
        }
        if (state instanceof BlockInteractState blockState) {
            return List.of(blockState.target());
        }
        if (state instanceof PlaceState placeState) {
            return List.of(placeState.targetBlock());
        }
        if (state instanceof PlaceBlocksState placeBlocksState && placeBlocksState.index() < placeBlocksState.queue().size()) {
            return placeBlocksState.queue().subList(placeBlocksState.index(), placeBlocksState.queue().size()).stream()
                    .map(PlacementManager.PlacementTarget::placePos)
                    .toList();
        }
        if (state instanceof BuildFillState buildFillState && buildFillState.index() < buildFillState.queue().size()) {
            return List.copyOf(buildFillState.queue().subList(buildFillState.index(), buildFillState.queue().size()));
        }
        if (state instanceof BlueprintBuildState blueprintBuildState && blueprintBuildState.index() < blueprintBuildState.queue().size()) {
            return blueprintBuildState.queue().subList(blueprintBuildState.index(), blueprintBuildState.queue().size()).stream()
                    .map(BlueprintBuildTarget::pos)
                    .toList();
        }
        // Every log of the current tree is preferred. Without one, only the clicked log of the
        // queue entry at index is returned.
        if (state instanceof ChopTreeState treeState) {
            TreeDetector.TreeStructure tree = treeState.currentTree();
            if (tree != null && !tree.logs().isEmpty()) {
                return List.copyOf(tree.logs());
            }
            if (treeState.index() < treeState.queue().size()) {
                return List.of(treeState.queue().get(treeState.index()).clickedLog());
            }
        }
        if (state instanceof FishingState fishingState) {
            return List.of(fishingState.targetBlock());
        }
        return List.of();
    }

    /**
     * Every permitted ActionState has a branch here, so the type-name fallback is reached only
     * when the state is null.
     */
    private String describeTaskDetail(ActionExecutor.ActionType type, ActionState state) {
        if (state instanceof MoveState moveState) {
            return this.formatVec(moveState.target());
        }
        if (state instanceof MineState mineState) {
            return this.describeIndexedBlocks(mineState.index(), mineState.queue().size());
        }
        if (state instanceof TunnelMineState tunnelState) {
            return "Segment " + this.describeIndexedTargets(tunnelState.segment(), tunnelState.floorPath().size());
        }
        if (state instanceof AttackState attackState) {
            return this.describeIndexedTargets(attackState.index(), attackState.queue().size());
        }
        if (state instanceof EntityInteractState entityState) {
            return entityState.action() + " " + this.describeIndexedTargets(entityState.index(), entityState.queue().size());
        }
        if (state instanceof BlockInteractState blockState) {
            return blockState.action() + " " + this.formatBlock(blockState.target());
        }
        if (state instanceof PlaceState placeState) {
            return this.formatBlock(placeState.targetBlock());
        }
        if (state instanceof PlaceBlocksState placeBlocksState) {
            return this.describeIndexedBlocks(placeBlocksState.index(), placeBlocksState.queue().size());
        }
        if (state instanceof BuildFillState buildFillState) {
            return this.describeIndexedBlocks(buildFillState.index(), buildFillState.queue().size());
        }
        if (state instanceof BlueprintBuildState blueprintBuildState) {
            return this.describeIndexedBlocks(blueprintBuildState.index(), blueprintBuildState.queue().size());
        }
        if (state instanceof ChopTreeState treeState) {
            return this.describeIndexedTargets(treeState.index(), treeState.queue().size());
        }
        if (state instanceof FishingState fishingState) {
            return this.formatBlock(fishingState.targetBlock());
        }
        return type.name();
    }

    /**
     * The index is clamped into 0..total so that overshoot or a negative index stays in range.
     * Example: index 12 with total 10 gives "10/10 - 0 blocks left", and index 3 gives "3/10 - 7
     * blocks left".
     */
    private String describeIndexedBlocks(int index, int total) {
        int done = Math.clamp(index, 0, total);
        int remaining = Math.max(0, total - done);
        return done + "/" + total + " - " + remaining + " blocks left";
    }

    private String describeIndexedTargets(int index, int total) {
        int done = Math.clamp(index, 0, total);
        int remaining = Math.max(0, total - done);
        return done + "/" + total + " - " + remaining + " left";
    }

    private String formatVec(class_243 vec) {
        return String.format("%.1f, %.1f, %.1f", vec.field_1352, vec.field_1351, vec.field_1350);
    }

    private String formatBlock(class_2338 pos) {
        if (pos == null) {
            return "-";
        }
        return pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260();
    }

    /**
     * Explicit status text wins, and the tick-based estimate is used only when that text is empty.
     */
    private String statusTextFor(TimedActionProgress progress) {
        return progress.statusText().isEmpty() ? this.formatEta(progress.remainingTicks()) : progress.statusText();
    }

    /**
     * Negative ticks count as zero. From 10 upward the value is rounded up to whole units, and
     * below 10 it keeps one decimal. Example: 250 ticks gives 12.5 and prints "13s", while 150
     * ticks prints "7.5s".
     */
    private String formatEta(int remainingTicks) {
        float seconds = Math.max(0, remainingTicks) / 20.0F;
        if (seconds >= 10.0F) {
            return String.format("%.0fs", Math.ceil(seconds));
        }
        return String.format("%.1fs", seconds);
    }
}
