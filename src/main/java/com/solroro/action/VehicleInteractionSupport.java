/*
 * Bundles a path approach controller, a debug logger and two caller-supplied callbacks so action
 * code can reach them through one object. It also adds small helpers: a hotbar scan for a free
 * slot, text formatting of entities and vectors for debug output, and the distance from a point to
 * a box. The controller and callbacks are fixed at construction and are only forwarded to.
 */
package com.solroro.action;

import com.solroro.debug.MovementDebugLogger;

import java.util.function.Consumer;

import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_243;

final class VehicleInteractionSupport {
    private final PathApproachController pathApproach;
    private final MovementDebugLogger debugLogger;
    private final Consumer<ActionContext> cancelAction;
    private final Consumer<ActionContext> completeCurrentTargetAction;

    VehicleInteractionSupport(
        PathApproachController pathApproach,
        MovementDebugLogger debugLogger,
        Consumer<ActionContext> cancelAction,
        Consumer<ActionContext> completeCurrentTargetAction
    ) {
        this.pathApproach = pathApproach;
        this.debugLogger = debugLogger;
        this.cancelAction = cancelAction;
        this.completeCurrentTargetAction = completeCurrentTargetAction;
    }

    PathApproachController pathApproach() {
        return this.pathApproach;
    }

    void recordDetail(String tag, String detail) {
        this.debugLogger.recordDetail(tag, detail);
    }

    void cancel(ActionContext ctx) {
        this.cancelAction.accept(ctx);
    }

    void completeCurrentEntityTarget(ActionContext ctx) {
        this.completeCurrentTargetAction.accept(ctx);
    }

    /**
     * Scans slots 0 to 8 in order and returns the first whose stack reports method_7960, so the
     * lowest-numbered free slot wins; returns -1 when all nine are filled.
     */
    int findEmptyHotbarSlot(ActionContext ctx) {
        for (int slot = 0; slot < 9; slot++) {
            if (ctx.client.field_1724.method_31548().method_5438(slot).method_7960()) {
                return slot;
            }
        }
        return -1;
    }

    String describeEntity(class_1297 entity) {
        if (entity == null) {
            return "null";
        }
        return entity.method_5864().method_5897().getString() + "#" + entity.method_5628();
    }

    String formatVec(class_243 vec) {
        if (vec == null) {
            return "null";
        }
        return "(" + this.formatDouble(vec.field_1352) + ", " + this.formatDouble(vec.field_1351) + ", " + this.formatDouble(vec.field_1350) + ")";
    }

    String formatDouble(double value) {
        return String.format("%.2f", value);
    }

    /**
     * Each axis is clamped separately: the gap is how far the point lies below the lower bound or
     * above the upper bound, and zero inside that range, so a point inside the box gives 0.
     * Example: x of 5 against bounds 0 to 2 gives dx 3, and with dy and dz at 0 the result is 3.
     */
    double distanceToBox(class_243 pos, class_238 box) {
        double dx = Math.max(Math.max(box.field_1323 - pos.field_1352, 0.0), pos.field_1352 - box.field_1320);
        double dy = Math.max(Math.max(box.field_1322 - pos.field_1351, 0.0), pos.field_1351 - box.field_1325);
        double dz = Math.max(Math.max(box.field_1321 - pos.field_1350, 0.0), pos.field_1350 - box.field_1324);
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
