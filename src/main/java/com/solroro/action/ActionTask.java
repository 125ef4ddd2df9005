/*
 * Holds one queued action: a fixed id, type, strategy, title and debug data, plus its current
 * ActionState. State is the only mutable field, and setState swaps in a new immutable state
 * instance when the strategy advances.
 */
package com.solroro.action;

import net.minecraft.class_243;

final class ActionTask {
    private final long id;
    private final ActionExecutor.ActionType type;
    private final ActionStrategy strategy;
    private final String title;
    private final String debugDetail;
    private final class_243 debugTarget;
    private ActionState state;

    ActionTask(
            long id,
            ActionExecutor.ActionType type,
            ActionStrategy strategy,
            ActionState state,
            String title,
            String debugDetail,
            class_243 debugTarget
    ) {
        this.id = id;
        this.type = type;
        this.strategy = strategy;
        this.state = state;
        this.title = title;
        this.debugDetail = debugDetail;
        this.debugTarget = debugTarget;
    }

    long id() {
        return this.id;
    }

    ActionExecutor.ActionType type() {
        return this.type;
    }

    ActionStrategy strategy() {
        return this.strategy;
    }

    ActionState state() {
        return this.state;
    }

    /**
     * The state is replaced as a whole rather than edited, because ActionState instances are
     * immutable.
     */
    void setState(ActionState state) {
        this.state = state;
    }

    String title() {
        return this.title;
    }

    String debugDetail() {
        return this.debugDetail;
    }

    class_243 debugTarget() {
        return this.debugTarget;
    }
}
