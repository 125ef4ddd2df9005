/*
 * Per-action state shared between action code and its executor: the current ActionState, movement
 * intent (walking flag, approach target, face target) and per-tick signals (forced jump, auto-jump
 * permission, completion request). clearTickSignals resets only the signals and leaves movement
 * intent in place, while reset clears movement, signals and the action state together.
 * Pathfinding, placement and material depot managers are injected by setters after construction
 * and stay null until set.
 */
package com.solroro.action;

import com.solroro.compat.MinecraftVersionBridge;
import com.solroro.compat.NoOpMinecraftVersionBridge;
import com.solroro.material.MaterialDepotManager;
import com.solroro.pathfinding.PathfindingManager;
import com.solroro.placement.PlacementManager;

import net.minecraft.class_243;
import net.minecraft.class_310;

/**
 * Context and state holder for action execution.
 * Contains references to client and managers, plus control state flags
 * for movement, jumping and action completion.
 */
public class ActionContext {
    /**
     * Public and final, so callers read the client directly instead of through a getter.
     */
    public final class_310 client;
    private final MinecraftVersionBridge versionBridge;
    /**
     * Not final and not set by any constructor; its getter returns null until
     * setPathfindingManager is called. The same holds for the next two managers.
     */
    private PathfindingManager pathfindingManager;
    private PlacementManager placementManager;
    private MaterialDepotManager materialDepotManager;
    private ActionState actionState;

    // Control state
    private boolean walking = false;
    private class_243 approachTarget = null;       // Where to walk to
    /**
     * May differ from approachTarget via the two-argument moveToward, and survives stopMovement,
     * so looking can continue after walking stops.
     */
    private class_243 faceTarget = null;
    private boolean forceJump = false;
    /**
     * Defaults to true and clearTickSignals restores it to true, so disallowing auto-jump must be
     * requested again each tick.
     */
    private boolean autoJumpAllowed = true;
    private boolean actionCompleteRequested = false;

    // Constants for distances
    public static final double ACTION_RANGE = 5.0;
    public static final double MOVE_THRESHOLD = 1.5;
    public static final double ATTACK_RANGE = 3.0;

    public ActionContext(class_310 client) {
        // Falls back to the no-op bridge, so versionBridge is never null through this constructor.
        this(client, NoOpMinecraftVersionBridge.INSTANCE);
    }

    public ActionContext(class_310 client, MinecraftVersionBridge versionBridge) {
        this.client = client;
        this.versionBridge = versionBridge;
    }

    /**
     * Reset all state for a new action.
     */
    public void reset() {
        // Dropping the state and then all control state leaves the context as freshly constructed,
        // apart from the injected managers.
        actionState = null;
        clearControlState();
    }

    /**
     * Clear the per-tick signal flags.
     */
    public void clearTickSignals() {
        // Keep walking, approachTarget and faceTarget
        forceJump = false;
        // Restored to true, not false, matching the field's default.
        autoJumpAllowed = true;
        actionCompleteRequested = false;
    }

    public ActionState getActionState() {
        return actionState;
    }

    public void setActionState(ActionState state) {
        this.actionState = state;
    }

    public void clearActionState() {
        this.actionState = null;
    }

    /**
     * isInstance is false for null, so this returns null both when no state is set and when the
     * state is of another type.
     */
    public <T extends ActionState> T getActionState(Class<T> type) {
        if (type.isInstance(actionState)) {
            return type.cast(actionState);
        }
        return null;
    }

    public void setPathfindingManager(PathfindingManager pathfindingManager) {
        this.pathfindingManager = pathfindingManager;
    }

    public void setPlacementManager(PlacementManager placementManager) {
        this.placementManager = placementManager;
    }

    public void setMaterialDepotManager(MaterialDepotManager materialDepotManager) {
        this.materialDepotManager = materialDepotManager;
    }

    private void clearControlState() {
        walking = false;
        clearApproachTarget();
        clearFaceTarget();
        // Clearing the signals last also restores autoJumpAllowed to true.
        clearTickSignals();
    }

    public void moveToward(class_243 target) {
        // Walks toward and faces the same point.
        moveToward(target, target);
    }

    public void moveToward(class_243 walkTarget, class_243 lookTarget) {
        walking = true;
        approachTarget = walkTarget;
        // A null lookTarget clears the face target, since it is assigned directly.
        setFaceTarget(lookTarget);
    }

    public void stopMovement() {
        walking = false;
        // Leaves faceTarget in place; use clearFaceTarget or reset to drop it.
        clearApproachTarget();
    }

    public boolean isWalking() {
        return walking;
    }

    public class_243 getApproachTarget() {
        return approachTarget;
    }

    public void clearApproachTarget() {
        approachTarget = null;
    }

    public class_243 getFaceTarget() {
        return faceTarget;
    }

    public void setFaceTarget(class_243 faceTarget) {
        this.faceTarget = faceTarget;
    }

    public void clearFaceTarget() {
        faceTarget = null;
    }

    public boolean shouldForceJump() {
        return forceJump;
    }

    public void setForceJump(boolean forceJump) {
        this.forceJump = forceJump;
    }

    public boolean isAutoJumpAllowed() {
        return autoJumpAllowed;
    }

    public void setAutoJumpAllowed(boolean allowed) {
        this.autoJumpAllowed = allowed;
    }

    public boolean isActionCompleteRequested() {
        return actionCompleteRequested;
    }

    public void requestActionComplete() {
        // Only sets the flag; it lasts until the next clearTickSignals or reset.
        this.actionCompleteRequested = true;
    }

    /**
     * Returns null if setPathfindingManager was never called.
     */
    public PathfindingManager getPathfindingManager() {
        return pathfindingManager;
    }

    public PlacementManager getPlacementManager() {
        return placementManager;
    }

    public MaterialDepotManager getMaterialDepotManager() {
        return materialDepotManager;
    }

    public MinecraftVersionBridge getVersionBridge() {
        return versionBridge;
    }
}
