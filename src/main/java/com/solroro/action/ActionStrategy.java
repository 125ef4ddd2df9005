package com.solroro.action;

/**
 * Strategy interface for action execution. Each implementation handles a single action type.
 */
public interface ActionStrategy {
    /** Called each tick while this action is active. */
    void tick(ActionContext ctx);

    /** Called when the action is cancelled or completed. Must clean up all state and request completion. */
    void cancel(ActionContext ctx);
}
