package com.solroro.action;

final class MovementModeSelector {
    MovementModeType select(boolean boatMovement, boolean waterMovement, boolean moveTargetUnderwater,
            boolean unsafeDropDirectMoveAllowed) {
        if (boatMovement) {
            return MovementModeType.BOAT;
        }
        if (waterMovement && !moveTargetUnderwater) {
            return MovementModeType.SURFACE_WATER;
        }
        if (waterMovement) {
            return MovementModeType.UNDERWATER;
        }
        if (unsafeDropDirectMoveAllowed) {
            return MovementModeType.UNSAFE_DROP;
        }
        return MovementModeType.GROUND;
    }
}
