/*
 * Builds the ActionTask objects that ActionExecutor queues, pairing each state with the strategy
 * that will tick it.
 */
package com.solroro.action;

final class ActionFactory {
    ActionTask createTask(
        long id,
        ActionExecutor.ActionType type,
        ActionState state,
        String title,
        String debugDetail,
        net.minecraft.class_243 debugTarget
    ) {
        return new ActionTask(id, type, createStrategy(type, state), state, title, debugDetail, debugTarget);
    }

    /**
     * State classes are checked before the action type, so a PlaceBlocksState scheduled as
     * INTERACT gets PlaceBlocksStrategy instead of InteractStrategy; NONE has no strategy and
     * throws.
     */
    private ActionStrategy createStrategy(ActionExecutor.ActionType type, ActionState state) {
        if (state instanceof PlaceBlocksState) {
            return new PlaceBlocksStrategy();
        }
        if (state instanceof BuildFillState) {
            return new BuildFillStrategy();
        }
        if (state instanceof BlueprintBuildState) {
            return new BlueprintBuildStrategy();
        }

        return switch (type) {
            case MOVE -> new MoveStrategy();
            case ATTACK -> new AttackStrategy();
            case MINE -> new MineStrategy();
            case INTERACT -> new InteractStrategy();
            case CHOP_TREE -> new TreeChopStrategy();
            case FISHING -> new FishingStrategy();
            case NONE -> throw new IllegalArgumentException("No strategy for NONE");
        };
    }
}
