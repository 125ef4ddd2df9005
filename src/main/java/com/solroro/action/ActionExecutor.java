/*
 * Turns high-level commands (move, attack, mine, tunnel, interact, throw, place, build, chop,
 * fish) into tasks on a shared ActionQueue and advances the current one each tick. Every command
 * method checks its input, honours the emergency-resurfacing lock, then goes through scheduleTask
 * or scheduleMoveTask. Those build the task with ActionFactory and notify the activity listener.
 * tick() starts, runs and completes tasks through a single ActionContext that strategies read and
 * write. Queries are delegated to ActionQueryService, which reads the same queue, context and
 * progress objects.
 */
package com.solroro.action;

import com.solroro.building.Blueprint;
import com.solroro.compat.MinecraftVersionBridge;
import com.solroro.debug.MovementDebugLogger;
import com.solroro.material.MaterialDepotManager;
import com.solroro.menu.TunnelMiningPlan;
import com.solroro.pathfinding.PathfindingManager;
import com.solroro.placement.PlacementManager;
import com.solroro.tree.TreeDetector;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActionExecutor {
    /**
     * Air threshold for the resurfacing lock; with 0, the lock holds once method_5669 reports 0 or
     * less while method_5869 is true.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("SolroRo/Action");

    private static final int EMERGENCY_RESURFACE_AIR_THRESHOLD = 0;

    public enum ActionType {
        NONE,
        MOVE,
        ATTACK,
        MINE,
        INTERACT,
        CHOP_TREE,
        FISHING
    }
    private final PathfindingManager pathfindingManager;
    private final PlacementManager placementManager;
    /**
     * Context shared by every strategy: it carries the client, the managers, the live ActionState
     * and per-tick signals that tick() reads after each strategy tick.
     */
    private final ActionContext ctx;
    private final MovementDebugLogger debugLogger = MovementDebugLogger.getInstance();
    private final ActionFactory actionFactory = new ActionFactory();
    private final ActionQueue actionQueue = new ActionQueue();
    private final ActionProgress actionProgress = new ActionProgress();
    /**
     * snapshotBuilder and actionQuery share this one ActionProgress instance, so progress recorded
     * for snapshots is what the progress queries return.
     */
    private final ActionSnapshotBuilder snapshotBuilder = new ActionSnapshotBuilder(actionProgress);
    private final ActionQueryService actionQuery;
    /**
     * Starts as a no-op so notifyActivityChanged can call it before any listener is set;
     * setActiveStateListener keeps it non-null.
     */
    private Consumer<Boolean> activeStateListener = active -> {};

    public ActionExecutor(net.minecraft.class_310 client,
                          PathfindingManager pathfindingManager,
                          PlacementManager placementManager,
                          MaterialDepotManager materialDepotManager,
                          MinecraftVersionBridge versionBridge) {
        this.pathfindingManager = pathfindingManager;
        this.placementManager = placementManager;
        // The context is built first and given all three managers before actionQuery is created,
        // because the query service is constructed with this context.
        this.ctx = new ActionContext(client, versionBridge);
        this.ctx.setPathfindingManager(pathfindingManager);
        this.ctx.setPlacementManager(placementManager);
        this.ctx.setMaterialDepotManager(materialDepotManager);
        this.actionQuery = new ActionQueryService(actionQueue, ctx, snapshotBuilder, actionProgress);
    }

    // ==================== Lifecycle ====================

    public void cancel() {
        // Clears both the running and the queued tasks, then reports the new activity state to the
        // listener.
        actionQueue.clear(ctx, debugLogger);
        notifyActivityChanged();
    }

    public boolean isEmergencyResurfaceLocked() {
        // True only when field_1724 exists, method_5869 is true and method_5669 is at or below the
        // threshold; every command method checks this and drops the command while it holds.
        return ctx.client.field_1724 != null
            && ctx.client.field_1724.method_5869()
            && ctx.client.field_1724.method_5669() <= EMERGENCY_RESURFACE_AIR_THRESHOLD;
    }

    // ==================== Move ====================

    public void executeMoveTo(net.minecraft.class_243 target) {
        // Defaults to not allowing the unsafe-drop direct move.
        executeMoveTo(target, false);
    }

    public void executeMoveTo(net.minecraft.class_243 target, boolean allowUnsafeDropDirectMove) {
        if (target == null) {
            LOGGER.warn("executeMoveTo called with null target");
            return;
        }

        // The preview is cleared before the lock check, so a command ignored during resurfacing
        // still removes the active placement preview.
        clearActivePlacementPreview();
        if (isEmergencyResurfaceLocked()) {
            LOGGER.debug("Ignoring move command during emergency resurfacing");
            return;
        }
        // Moves go through scheduleMoveTask, which uses actionQueue.scheduleMove instead of the
        // generic schedule path.
        scheduleMoveTask(
            new MoveState(target, allowUnsafeDropDirectMove),
            "Move",
            "moveTarget=" + target + " unsafeDrop=" + allowUnsafeDropDirectMove,
            target
        );
    }

    // ==================== Attack / Mine / Interact ====================

    public void executeAttack(net.minecraft.class_1297 target) {
        // A null single target becomes an empty list, which the sanitizer-based overload then
        // rejects with a warning.
        executeAttack(target == null ? List.of() : List.of(target));
    }

    public void executeAttack(List<net.minecraft.class_1297> targets) {
        executeAttack(targets, false);
    }

    public void executeAttackOnce(net.minecraft.class_1297 target) {
        executeAttack(target == null ? List.of() : List.of(target), true);
    }

    private void executeAttack(List<net.minecraft.class_1297> targets, boolean singleStrike) {
        // Only the sanitized list is used from here on; the first remaining entity supplies the
        // debug name and position.
        List<net.minecraft.class_1297> sanitizedTargets = ActionSanitizers.sanitizeEntityTargets(targets);
        if (sanitizedTargets.isEmpty()) {
            LOGGER.warn("executeAttack called with empty/null targets");
            return;
        }

        clearActivePlacementPreview();
        if (isEmergencyResurfaceLocked()) {
            LOGGER.debug("Ignoring attack command during emergency resurfacing");
            return;
        }
        // The singleStrike flag is stored in AttackState and also selects the task title, "Attack
        // Once" rather than "Attack".
        scheduleTask(
            ActionType.ATTACK,
            new AttackState(null, sanitizedTargets, 0, singleStrike),
            singleStrike ? "Attack Once" : "Attack",
            "entities=" + sanitizedTargets.size()
                + " singleStrike=" + singleStrike
                + " first=" + sanitizedTargets.getFirst().method_5864()
                + " pos=" + sanitizedTargets.getFirst().method_19538(),
            sanitizedTargets.getFirst().method_19538()
        );
    }

    public void executeMine(List<net.minecraft.class_2338> positions) {
        // Unlike the entity commands, positions are not sanitized, so a list holding nulls passes
        // this check.
        if (positions == null || positions.isEmpty()) {
            LOGGER.warn("executeMine called with empty/null positions");
            return;
        }

        clearActivePlacementPreview();
        if (isEmergencyResurfaceLocked()) {
            LOGGER.debug("Ignoring mine command during emergency resurfacing");
            return;
        }
        scheduleTask(
            ActionType.MINE,
            new MineState(new ArrayList<>(positions), 0),
            "Mine",
            "blocks=" + positions.size() + " first=" + positions.getFirst(),
            net.minecraft.class_243.method_24953(positions.getFirst())
        );
    }

    public void executeTunnelMine(TunnelMiningPlan plan) {
        // A plan counts as usable if it has floor segments or dig targets; only when both are
        // empty, or the plan is null, is it rejected.
        boolean hasSegments = plan != null && !plan.floorPath().isEmpty();
        boolean hasDigTargets = plan != null && !plan.queue().isEmpty();
        if (!hasSegments && !hasDigTargets) {
            LOGGER.warn("executeTunnelMine called with empty/null plan");
            return;
        }

        clearActivePlacementPreview();
        if (isEmergencyResurfaceLocked()) {
            LOGGER.debug("Ignoring tunnel mine command during emergency resurfacing");
            return;
        }
        // The progress anchor is the first floor-path entry after method_10084, or, with no floor
        // path, the first queued dig target; it also becomes the debug target.
        net.minecraft.class_2338 progressAnchor = hasSegments
            ? plan.floorPath().getFirst().method_10084()
            : plan.queue().getFirst();
        // Tunnels are scheduled as MINE type but with TunnelMineState; the factory picks the
        // strategy by type, so MineStrategy runs it.
        scheduleTask(
            ActionType.MINE,
            new TunnelMineState(plan),
            "Tunnel",
            "tunnelLength=" + plan.floorPath().size() + " blocks=" + plan.queue().size() + " first=" + progressAnchor,
            net.minecraft.class_243.method_24953(progressAnchor)
        );
    }

    public void executeInteract(net.minecraft.class_1297 target, String action) {
        // Wraps a single entity so it goes through the same sanitizing and empty-check as a list.
        executeInteract(target == null ? List.of() : List.of(target), action);
    }

    public void executeInteract(List<net.minecraft.class_1297> targets, String action) {
        List<net.minecraft.class_1297> sanitizedTargets = ActionSanitizers.sanitizeEntityTargets(targets);
        if (sanitizedTargets.isEmpty()) {
            LOGGER.warn("executeInteract(entity) called with empty/null targets");
            return;
        }

        clearActivePlacementPreview();
        if (isEmergencyResurfaceLocked()) {
            LOGGER.debug("Ignoring entity interact command during emergency resurfacing");
            return;
        }
        scheduleTask(
            ActionType.INTERACT,
            new EntityInteractState(null, sanitizedTargets, 0, action),
            titleForAction(action, "Interact"),
            "entityAction=" + action
                + " count=" + sanitizedTargets.size()
                + " first=" + sanitizedTargets.getFirst().method_5864(),
            sanitizedTargets.getFirst().method_19538()
        );
    }

    /**
     * The aim point comes from ThrowableItemSupport for the block before the null check in the
     * three-argument overload runs.
     */
    public void executeInteract(net.minecraft.class_2338 pos, String action) {
        executeInteract(pos, action, ThrowableItemSupport.getBlockAimPoint(pos));
    }

    public void executeInteract(net.minecraft.class_2338 pos, String action, net.minecraft.class_243 aimTarget) {
        if (pos == null) {
            LOGGER.warn("executeInteract(block) called with null pos");
            return;
        }

        clearActivePlacementPreview();
        if (isEmergencyResurfaceLocked()) {
            LOGGER.debug("Ignoring block interact command during emergency resurfacing");
            return;
        }
        scheduleTask(
            ActionType.INTERACT,
            new BlockInteractState(pos, action, aimTarget),
            titleForAction(action, "Interact"),
            "blockAction=" + action + " pos=" + pos,
            net.minecraft.class_243.method_24953(pos)
        );
    }

    public void executeInteract(net.minecraft.class_3965 hit, String action) {
        if (hit == null) {
            LOGGER.warn("executeInteract(block hit) called with null hit");
            return;
        }

        net.minecraft.class_2338 pos = hit.method_17777();
        clearActivePlacementPreview();
        if (isEmergencyResurfaceLocked()) {
            LOGGER.debug("Ignoring block interact command during emergency resurfacing");
            return;
        }
        // The hit's method_17784 value is passed both as an aim target and again as a separate
        // argument, with method_17780 between them.
        scheduleTask(
            ActionType.INTERACT,
            new BlockInteractState(pos, action, hit.method_17784(), hit.method_17780(), hit.method_17784()),
            titleForAction(action, "Interact"),
            "blockAction=" + action + " pos=" + pos,
            net.minecraft.class_243.method_24953(pos)
        );
    }

    public void executeIgnite(net.minecraft.class_2338 pos) {
        if (pos == null) {
            LOGGER.warn("executeIgnite called with null pos");
            return;
        }

        // Builds a synthetic hit: for pos (10, 64, -3) the vector is (10.5, 65.0, -2.5), so the
        // point is centred in x and z and raised by one in y; then it runs as an "ignite"
        // interaction.
        executeInteract(new net.minecraft.class_3965(
            new net.minecraft.class_243(pos.method_10263() + 0.5, pos.method_10264() + 1.0, pos.method_10260() + 0.5),
            net.minecraft.class_2350.field_11036,
            pos,
            false
        ), "ignite");
    }

    public void executeIgnite(net.minecraft.class_3965 hit) {
        executeInteract(hit, "ignite");
    }

    public void executeThrowProjectile(net.minecraft.class_1297 target) {
        // Same null-to-empty wrapping as the single-target attack and interact overloads.
        executeThrowProjectile(target == null ? List.of() : List.of(target));
    }

    public void executeThrowProjectile(List<net.minecraft.class_1297> targets) {
        List<net.minecraft.class_1297> sanitizedTargets = ActionSanitizers.sanitizeEntityTargets(targets);
        if (sanitizedTargets.isEmpty()) {
            LOGGER.warn("executeThrowProjectile(entity) called with empty/null targets");
            return;
        }

        clearActivePlacementPreview();
        if (isEmergencyResurfaceLocked()) {
            LOGGER.debug("Ignoring projectile throw command during emergency resurfacing");
            return;
        }
        // Projectile throws reuse EntityInteractState with the fixed action "throw_projectile", so
        // InteractStrategy handles them.
        scheduleTask(
            ActionType.INTERACT,
            new EntityInteractState(null, sanitizedTargets, 0, "throw_projectile"),
            "Throw",
            "entityAction=throw_projectile"
                + " count=" + sanitizedTargets.size()
                + " first=" + sanitizedTargets.getFirst().method_5864(),
            sanitizedTargets.getFirst().method_19538()
        );
    }

    public void executeThrowProjectile(net.minecraft.class_2338 pos) {
        executeThrowProjectile(pos, ThrowableItemSupport.getBlockAimPoint(pos));
    }

    public void executeThrowProjectile(net.minecraft.class_2338 pos, net.minecraft.class_243 aimTarget) {
        if (pos == null) {
            LOGGER.warn("executeThrowProjectile(block) called with null pos");
            return;
        }

        clearActivePlacementPreview();
        if (isEmergencyResurfaceLocked()) {
            LOGGER.debug("Ignoring projectile throw command during emergency resurfacing");
            return;
        }
        // A null aim target falls back to the block's aim point, and the resolved point, not the
        // block centre, is used as the debug target.
        net.minecraft.class_243 resolvedAimTarget = aimTarget != null
            ? aimTarget
            : ThrowableItemSupport.getBlockAimPoint(pos);
        scheduleTask(
            ActionType.INTERACT,
            new BlockInteractState(pos, "throw_projectile", resolvedAimTarget),
            "Throw",
            "blockAction=throw_projectile pos=" + pos,
            resolvedAimTarget
        );
    }

    // ==================== Place ====================

    public void executePlace(PlacementManager.PlacementTarget target) {
        // Unlike the other commands, the place commands do not clear the active placement preview
        // before scheduling.
        if (target == null) {
            LOGGER.warn("executePlace called with null target");
            return;
        }

        if (isEmergencyResurfaceLocked()) {
            LOGGER.debug("Ignoring place command during emergency resurfacing");
            return;
        }
        scheduleTask(
            ActionType.INTERACT,
            new PlaceState(target.supportPos(), target.placePos(), target.side(), target.hotbarSlot(), target.stack()),
            "Place",
            "blockAction=place target=" + target.placePos() + " support=" + target.supportPos(),
            net.minecraft.class_243.method_24953(target.placePos())
        );
    }

    public void executePlaceBatch(List<PlacementManager.PlacementTarget> targets) {
        // Uses the placement sanitizer; the first remaining target provides the debug text and
        // target.
        List<PlacementManager.PlacementTarget> sanitizedTargets = ActionSanitizers.sanitizePlacementTargets(targets);
        if (sanitizedTargets.isEmpty()) {
            LOGGER.warn("executePlaceBatch called with empty/null targets");
            return;
        }

        if (isEmergencyResurfaceLocked()) {
            LOGGER.debug("Ignoring place batch command during emergency resurfacing");
            return;
        }
        PlacementManager.PlacementTarget firstTarget = sanitizedTargets.getFirst();
        scheduleTask(
            ActionType.INTERACT,
            new PlaceBlocksState(sanitizedTargets, 0),
            "Place Blocks",
            "placeBlocks=" + sanitizedTargets.size()
                + " first=" + firstTarget.placePos()
                + " support=" + firstTarget.supportPos(),
            net.minecraft.class_243.method_24953(firstTarget.placePos())
        );
    }

    public void executeBuildFill(List<net.minecraft.class_2338> positions, net.minecraft.class_1799 stack) {
        // Rejects a missing or empty position list, a null stack, or a stack for which method_7960
        // is true.
        if (positions == null || positions.isEmpty() || stack == null || stack.method_7960()) {
            LOGGER.warn("executeBuildFill called with empty positions or stack");
            return;
        }

        clearActivePlacementPreview();
        if (isEmergencyResurfaceLocked()) {
            LOGGER.debug("Ignoring fill build command during emergency resurfacing");
            return;
        }
        scheduleTask(
            ActionType.INTERACT,
            new BuildFillState(new ArrayList<>(positions), 0, stack.method_7972(), 0),
            "Build",
            "fillBlocks=" + positions.size()
                + " block=" + stack.method_7909()
                + " first=" + positions.getFirst(),
            net.minecraft.class_243.method_24953(positions.getFirst())
        );
    }

    public void executeBlueprintBuild(List<Blueprint.Placement> placements) {
        if (placements == null || placements.isEmpty()) {
            LOGGER.warn("executeBlueprintBuild called with empty/null placements");
            return;
        }

        List<BlueprintBuildTarget> targets = new ArrayList<>();
        // Drops null placements and those with no world position, no state, or a state for which
        // method_26215 is true; for three placements where one is null, two targets are kept.
        for (Blueprint.Placement placement : placements) {
            if (placement == null
                || placement.worldPos() == null
                || placement.state() == null
                || placement.state().method_26215()) {
                continue;
            }
            targets.add(new BlueprintBuildTarget(
                placement.worldPos(),
                placement.state(),
                placement.blockEntityNbt()
            ));
        }

        // Every placement may be filtered out even when the input list was not empty, so this
        // second check is needed.
        if (targets.isEmpty()) {
            LOGGER.warn("executeBlueprintBuild called with no buildable blocks");
            return;
        }

        clearActivePlacementPreview();
        if (isEmergencyResurfaceLocked()) {
            LOGGER.debug("Ignoring blueprint build command during emergency resurfacing");
            return;
        }
        scheduleTask(
            ActionType.INTERACT,
            new BlueprintBuildState(targets, 0, 0),
            "Blueprint",
            "blueprintBlocks=" + targets.size()
                + " first=" + targets.getFirst().pos(),
            net.minecraft.class_243.method_24953(targets.getFirst().pos())
        );
    }

    /**
     * Adds a target to an existing placement batch instead of scheduling a new task; returns false
     * when no PlaceBlocksState task exists, leaving the caller to schedule one.
     */
    public boolean appendPlacementTarget(PlacementManager.PlacementTarget target) {
        if (target == null) {
            return false;
        }

        ActionTask currentTask = actionQueue.currentTask();
        // The running task is preferred over queued ones.
        if (currentTask != null && currentTask.state() instanceof PlaceBlocksState placeBlocksState) {
            PlaceBlocksState nextState = placeBlocksState.withAppended(target);
            currentTask.setState(nextState);
            // The context's state must be replaced as well, because tick() copies
            // ctx.getActionState() back into the task after each strategy tick and would otherwise
            // overwrite the appended state.
            if (currentTask.type() == actionQueue.currentActionType()) {
                ctx.setActionState(nextState);
            }
            return true;
        }

        // Only the first queued PlaceBlocksState task receives the target; later batches are left
        // unchanged.
        for (ActionTask task : actionQueue.queuedTasks()) {
            if (task.state() instanceof PlaceBlocksState queuedPlaceState) {
                task.setState(queuedPlaceState.withAppended(target));
                return true;
            }
        }

        return false;
    }

    // ==================== Tree Chopping ====================

    public void executeChopTree(TreeDetector.TreeStructure tree) {
        // A null tree becomes an empty list so it is rejected by the list overload.
        executeChopTrees(tree == null ? List.of() : List.of(tree));
    }

    public void executeChopTrees(List<TreeDetector.TreeStructure> trees) {
        List<TreeDetector.TreeStructure> sanitizedTrees = ActionSanitizers.sanitizeTreeTargets(trees);
        if (sanitizedTrees.isEmpty()) {
            LOGGER.warn("executeChopTrees called with empty/null trees");
            return;
        }

        clearActivePlacementPreview();
        if (isEmergencyResurfaceLocked()) {
            LOGGER.debug("Ignoring tree chop command during emergency resurfacing");
            return;
        }
        // The first tree's log count and clickedLog appear in the debug text, and clickedLog's
        // centre becomes the debug target.
        TreeDetector.TreeStructure firstTree = sanitizedTrees.getFirst();
        scheduleTask(
            ActionType.CHOP_TREE,
            new ChopTreeState(null, sanitizedTrees, 0, null, 0, 0, 0f, 0),
            "Chop Tree",
            "trees=" + sanitizedTrees.size()
                + " logs=" + firstTree.logs().size()
                + " root=" + firstTree.clickedLog(),
            net.minecraft.class_243.method_24953(firstTree.clickedLog())
        );
    }

    // ==================== Fishing ====================

    public void executeFish(net.minecraft.class_2338 pos) {
        if (pos == null) {
            LOGGER.warn("executeFish called with null pos");
            return;
        }

        // The block is resolved against the world in field_1687; a null result means there is no
        // fishing target there and the command is dropped before the preview is touched.
        FishingSupport.FishingTarget fishingTarget = FishingSupport.resolveFishingTarget(ctx.client.field_1687, pos);
        if (fishingTarget == null) {
            LOGGER.warn("executeFish called for non-submerged target {}", pos);
            return;
        }

        clearActivePlacementPreview();
        if (isEmergencyResurfaceLocked()) {
            LOGGER.debug("Ignoring fish command during emergency resurfacing");
            return;
        }
        scheduleTask(
            ActionType.FISHING,
            new FishingState(
                fishingTarget.clickedBlock(),
                fishingTarget.aimTarget(),
                fishingTarget.progressAnchor(),
                0,
                100,
                0f,
                100
            ),
            "Fishing",
            "fishTarget=" + fishingTarget.clickedBlock()
                + " surface=" + fishingTarget.surfaceWaterBlock(),
            fishingTarget.aimTarget()
        );
    }

    public void executeFishingCast(net.minecraft.class_1297 target) {
        // Casting is an interaction with action "throw_fishing_line", which titleForAction maps to
        // "Cast".
        executeInteract(target, "throw_fishing_line");
    }

    public void executeFishingCast(net.minecraft.class_2338 pos, net.minecraft.class_243 aimTarget) {
        // Same aim fallback as executeThrowProjectile for a null aim target.
        executeInteract(pos, "throw_fishing_line", aimTarget != null ? aimTarget : ThrowableItemSupport.getBlockAimPoint(pos));
    }

    // ==================== Tick loop ====================

    public void tick() {
        // With no current task this tick only starts the next queued one and notifies; its
        // strategy first runs on the following tick.
        ActionTask currentTask = actionQueue.currentTask();
        if (currentTask == null) {
            actionQueue.startNextTask(ctx, debugLogger);
            notifyActivityChanged();
            return;
        }

        // A missing field_1724 while a task runs cancels the whole queue rather than ticking the
        // strategy.
        if (ctx.client.field_1724 == null) {
            cancel();
            return;
        }

        // Signals are cleared before the strategy runs, so completion requests and similar flags
        // describe this tick only.
        ctx.clearTickSignals();
        currentTask.strategy().tick(ctx);

        // On completion the task is finished without copying the context state back, and the
        // listener is told the activity may have changed.
        if (ctx.isActionCompleteRequested()) {
            actionQueue.completeCurrent(ctx, debugLogger);
            notifyActivityChanged();
            return;
        }

        // The strategy's latest state is stored in the task, so snapshots, reordering and
        // appendPlacementTarget see current progress.
        currentTask.setState(ctx.getActionState());

        // Checked again because the strategy tick may run without field_1724 staying set.
        if (ctx.client.field_1724 != null) {
            debugLogger.recordPlayerTrace(
                ctx.client.field_1724.method_19538(),
                ctx.isWalking(),
                ctx.getApproachTarget(),
                ctx.getFaceTarget()
            );
        }
    }

    // ==================== Queries ====================

    public boolean isActive() {
        // The query methods below all delegate to ActionQueryService, which reads the same queue,
        // context and progress.
        return actionQuery.isActive();
    }

    public boolean hasQueuedTasks() {
        return actionQuery.hasQueuedTasks();
    }

    public boolean hasActiveMovement() {
        return actionQuery.hasActiveMovement();
    }

    public net.minecraft.class_243 getMovementTarget() {
        return actionQuery.getMovementTarget();
    }

    public boolean hasActiveFacing() {
        return actionQuery.hasActiveFacing();
    }

    public net.minecraft.class_243 getFacingTarget() {
        return actionQuery.getFacingTarget();
    }

    public boolean shouldForceJump() {
        return actionQuery.shouldForceJump();
    }

    public boolean isAutoJumpAllowed() {
        return actionQuery.isAutoJumpAllowed();
    }

    public boolean isPlacementActionActive() {
        return actionQuery.isPlacementActionActive();
    }

    public boolean hasPlacementTask() {
        return actionQuery.hasPlacementTask();
    }

    public boolean hasPlacementQueueTask() {
        return actionQuery.hasPlacementQueueTask();
    }

    public List<net.minecraft.class_2338> getActiveMineTargets() {
        // Same result as getActiveTaskBlockTargets.
        return getActiveTaskBlockTargets();
    }

    public List<net.minecraft.class_2338> getActiveTaskBlockTargets() {
        return actionQuery.getActiveTaskBlockTargets();
    }

    public List<net.minecraft.class_2338> getTaskBlockTargets() {
        return actionQuery.getTaskBlockTargets();
    }

    public List<TaskSnapshot> getTaskSnapshots() {
        return actionQuery.getTaskSnapshots();
    }

    public void moveTask(long taskId, int desiredIndex) {
        // Reordering does not call the activity listener, unlike scheduling and cancelling.
        actionQueue.moveTask(taskId, desiredIndex, ctx, debugLogger);
    }

    public boolean cancelTask(long taskId) {
        // Read before cancelTask runs, so the answer reflects the task as it was queued.
        boolean placementTask = actionQueue.isPlacementQueueTask(taskId);
        boolean cancelled = actionQueue.cancelTask(taskId, ctx, debugLogger);
        if (cancelled) {
            // Cancelling a placement-queue task also clears every placement held by the
            // PlacementManager.
            if (placementTask) {
                placementManager.clearAllPlacements();
            }
            notifyActivityChanged();
        }
        return cancelled;
    }

    public TreeChopProgress getTreeChopProgress() {
        return actionQuery.getTreeChopProgress();
    }

    public TimedActionProgress getTimedActionProgress() {
        return actionQuery.getTimedActionProgress();
    }

    public List<TimedActionProgress> getTimedActionProgresses() {
        return actionQuery.getTimedActionProgresses();
    }

    public PathfindingManager getPathfindingManager() {
        return pathfindingManager;
    }

    /**
     * The value passed to the activity listener each time it is notified.
     */
    public boolean shouldTick() {
        return actionQuery.shouldTick();
    }

    public void setActiveStateListener(Consumer<Boolean> activeStateListener) {
        // A null listener becomes a no-op; the new listener is called at once with the current
        // shouldTick value.
        this.activeStateListener = activeStateListener == null
            ? active -> {
            }
            : activeStateListener;
        notifyActivityChanged();
    }

    // ==================== Internal ====================

    private void scheduleTask(
        ActionType type,
        ActionState state,
        String title,
        String debugDetail,
        net.minecraft.class_243 debugTarget
    ) {
        // The id is taken from the queue before the task is built, and the listener is notified
        // after the queue has the task.
        actionQueue.schedule(actionFactory.createTask(actionQueue.nextTaskId(), type, state, title, debugDetail, debugTarget), ctx, debugLogger);
        notifyActivityChanged();
    }

    private void scheduleMoveTask(
        ActionState state,
        String title,
        String debugDetail,
        net.minecraft.class_243 debugTarget
    ) {
        actionQueue.scheduleMove(actionFactory.createTask(actionQueue.nextTaskId(), ActionType.MOVE, state, title, debugDetail, debugTarget), ctx, debugLogger);
        notifyActivityChanged();
    }

    private String titleForAction(String action, String fallback) {
        // Null or blank actions, and any action not listed below, get the caller's fallback title.
        if (action == null || action.isBlank()) {
            return fallback;
        }

        return switch (action) {
            case "open" -> "Open";
            case "ignite" -> "Ignite";
            case "throw_projectile" -> "Throw";
            case "throw_fishing_line" -> "Cast";
            case "place" -> "Place";
            default -> fallback;
        };
    }

    private void clearActivePlacementPreview() {
        placementManager.clearActivePlacement();
    }

    private void notifyActivityChanged() {
        // Reports shouldTick(), not isActive(), to the listener.
        activeStateListener.accept(shouldTick());
    }
}
