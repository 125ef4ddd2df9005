package com.solroro.action;

/**
 * Sealed interface representing the execution state of each strategy type.
 * All fields are immutable (final). Only state transitions create new instances.
 */
public sealed interface ActionState permits
        MoveState, AttackState, MineState, TunnelMineState,
        EntityInteractState, BlockInteractState,
        PlaceState, PlaceBlocksState, BuildFillState, BlueprintBuildState,
        ChopTreeState,
        FishingState {
}
