/*
 * Checks, before a queued task resumes, that the player holds enough block items for the
 * placements it still has to make. It skips the check when there is no task or player, or when the
 * player's method_31549().field_7477 flag is set. Needs are gathered from the remaining part of
 * the state's queue, merged per matching stack, then compared one by one against counts from the
 * depot manager or the main inventory. The first shortfall produces a rejection reason, which
 * logRejection writes as a warning.
 */
package com.solroro.action;

import com.solroro.placement.PlacementManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2338;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class BlockInventoryRequirements {
    private static final Logger LOGGER = LoggerFactory.getLogger("SolroRo/ActionQueue");

    private BlockInventoryRequirements() {
    }

    static CheckResult check(ActionContext ctx, ActionTask task) {
        if (task == null || ctx.client == null || ctx.client.field_1724 == null) {
            return CheckResult.ok();
        }
        if (ctx.client.field_1724.method_31549().field_7477) {
            return CheckResult.ok();
        }

        // Only placement-type states produce requirements. Any other state yields an empty list
        // and passes.
        List<Requirement> requirements = collectRequirements(ctx, task.state());
        for (Requirement requirement : requirements) {
            int available = countMatchingBlocks(ctx, requirement.stack());
            if (available < requirement.count()) {
                return CheckResult.insufficient(
                        "requires " + requirement.count()
                                + " of " + requirement.stack().method_7909()
                                + " but inventory has " + available
                );
            }
        }

        return CheckResult.ok();
    }

    static void logRejection(ActionTask task, CheckResult result) {
        LOGGER.warn(
                "Rejecting queued task '{}' before resume because block inventory is insufficient: {}",
                task.title(),
                result.reason()
        );
    }

    private static List<Requirement> collectRequirements(ActionContext ctx, ActionState state) {
        List<Requirement> requirements = new ArrayList<>();
        if (state instanceof PlaceState placeState) {
            addRequirementIfPlacementConsumesBlock(ctx, requirements, placeState.stack(), placeState.targetBlock(), 1);
        } else if (state instanceof PlaceBlocksState placeBlocksState) {
            for (int i = Math.max(0, placeBlocksState.index()); i < placeBlocksState.queue().size(); i++) {
                PlacementManager.PlacementTarget target = placeBlocksState.queue().get(i);
                addRequirementIfPlacementConsumesBlock(ctx, requirements, target.stack(), target.placePos(), 1);
            }
        } else if (state instanceof BuildFillState buildFillState) {
            // Fill counts every remaining queue entry without checking the world. Example: a queue
            // of 10 with index 4 needs 6 of the stack.
            addRequirement(requirements, buildFillState.stack(), Math.max(0, buildFillState.queue().size() - Math.max(0, buildFillState.index())));
        } else if (state instanceof BlueprintBuildState blueprintBuildState) {
            for (int i = Math.max(0, blueprintBuildState.index()); i < blueprintBuildState.queue().size(); i++) {
                BlueprintBuildTarget target = blueprintBuildState.queue().get(i);
                addRequirementIfPlacementConsumesBlock(
                        ctx,
                        requirements,
                        BuildModeBlockPlacement.stackForState(target.state()),
                        target.pos(),
                        1
                );
            }
        }
        return requirements;
    }

    /**
     * A target is skipped when the world is loaded and the block state there returns false from
     * method_45474. With no world loaded, every target counts.
     */
    private static void addRequirementIfPlacementConsumesBlock(
            ActionContext ctx,
            List<Requirement> requirements,
            class_1799 stack,
            class_2338 target,
            int count
    ) {
        if (ctx.client.field_1687 != null && target != null
                && !ctx.client.field_1687.method_8320(target).method_45474()) {
            return;
        }
        addRequirement(requirements, stack, count);
    }

    /**
     * Only non-empty stacks whose item is a class_1747 count. Stacks that match through
     * method_7984 are merged into one entry with the counts added together.
     */
    private static void addRequirement(List<Requirement> requirements, class_1799 stack, int count) {
        if (count <= 0 || stack == null || stack.method_7960() || !(stack.method_7909() instanceof class_1747)) {
            return;
        }

        for (int i = 0; i < requirements.size(); i++) {
            Requirement requirement = requirements.get(i);
            if (class_1799.method_7984(requirement.stack(), stack)) {
                requirements.set(i, new Requirement(requirement.stack(), requirement.count() + count));
                return;
            }
        }

        // The stored key is a copy reduced to count 1, so the caller's stack is left unchanged and
        // the key's own count plays no part in the total.
        class_1799 requirementStack = stack.method_7972();
        requirementStack.method_7939(1);
        requirements.add(new Requirement(requirementStack, count));
    }

    /**
     * The depot manager, when present, answers alone, and the local slot scan below is not added
     * to it.
     */
    private static int countMatchingBlocks(ActionContext ctx, class_1799 expectedStack) {
        if (expectedStack == null || expectedStack.method_7960()) {
            return 0;
        }
        if (ctx.getMaterialDepotManager() != null) {
            return ctx.getMaterialDepotManager().countInInventoryAndDepots(expectedStack);
        }
        if (ctx.client.field_1724 == null) {
            return 0;
        }

        int count = 0;
        class_1661 inventory = ctx.client.field_1724.method_31548();
        // Only the first 36 inventory slots are summed, adding the count of each slot that matches
        // through method_7984.
        for (int slot = 0; slot < 36; slot++) {
            class_1799 candidate = inventory.method_5438(slot);
            if (class_1799.method_7984(candidate, expectedStack)) {
                count += candidate.method_7947();
            }
        }
        return count;
    }

    /**
     * An allowed result carries an empty reason, and a rejected one carries the text that
     * logRejection prints.
     */
    record CheckResult(boolean allowed, String reason) {
        static CheckResult ok() {
            return new CheckResult(true, "");
        }

        static CheckResult insufficient(String reason) {
            return new CheckResult(false, reason);
        }
    }

    private record Requirement(class_1799 stack, int count) {
    }
}
