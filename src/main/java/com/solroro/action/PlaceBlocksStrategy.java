/*
 * Places a queue of blocks by reusing InteractStrategy for one target at a time. Each tick the
 * current queue entry is wrapped in a PlaceState and ticked through the delegate. The batch state
 * is then restored, or advanced once that placement completes.
 */
package com.solroro.action;

import com.solroro.placement.PlacementManager;

final class PlaceBlocksStrategy implements ActionStrategy {
    private final InteractStrategy delegate = new InteractStrategy();

    @Override
    public void tick(ActionContext ctx) {
        PlaceBlocksState placeBlocksState = ctx.getActionState(PlaceBlocksState.class);
        if (placeBlocksState == null) {
            cancel(ctx);
            return;
        }
        if (placeBlocksState.index() >= placeBlocksState.queue().size()) {
            ctx.requestActionComplete();
            return;
        }

        PlacementManager.PlacementTarget target = placeBlocksState.queue().get(placeBlocksState.index());
        ctx.setActionState(new PlaceState(target.supportPos(), target.placePos(), target.side(), target.hotbarSlot(), target.stack()));
        this.delegate.tick(ctx);
        // The delegate was handed a PlaceState, so the batch state has to be put back while the
        // current placement is still in progress.
        if (!ctx.isActionCompleteRequested()) {
            ctx.setActionState(placeBlocksState);
            return;
        }

        // Clears the signals left by the finished single placement; completion is requested again
        // below only when the index passes the end of the queue.
        ctx.clearTickSignals();
        PlaceBlocksState nextState = placeBlocksState.withIndex(placeBlocksState.index() + 1);
        ctx.setActionState(nextState);
        if (nextState.index() >= nextState.queue().size()) {
            ctx.requestActionComplete();
        }
    }

    @Override
    public void cancel(ActionContext ctx) {
        this.delegate.cancel(ctx);
    }
}
