/*
 * Keeps a queue of block-placement targets, checks each against the live world plus the cells
 * still waiting to be filled, and hands the queue to an ActionExecutor. tick drives the cycle: it
 * refreshes the hovered preview, prunes the queue head, and dispatches when the executor is idle.
 * requestPlace validates new targets and appends them. Validation checks the target cell, the
 * support, the inventory count against queued reservations, and whether a standable cell within
 * reach sees the face and has a path from the player. Queued and active cells act as virtual
 * blocks throughout, including during pathfinding.
 */
package com.solroro.placement;

import com.solroro.action.ActionExecutor;
import com.solroro.debug.PerformanceMonitor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.class_1661;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2266;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2413;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3481;
import net.minecraft.class_3486;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

public class PlacementManager {
    /**
     * Used as the straight-line reach from an eye point to a face sample, and also to size the
     * stand search: ceil(4.25) + 1 gives a radius of 6 cells.
     */
    private static final double BLOCK_PLACE_RANGE = 4.25D;
    private static final int MAX_STEP_UP = 1;
    /**
     * The stand search starts this many cells below the lower of supportPos and placePos.
     */
    private static final int MAX_STEP_DOWN = 4;
    /**
     * A path counts as reaching a stand when its last node is within 1.05 horizontally and 0.9
     * vertically of the stand. A node one full cell higher or lower (1.0) therefore fails.
     */
    private static final double PATH_STAND_REACH_DIST = 1.05D;
    private static final double PATH_STAND_REACH_Y_TOLERANCE = 0.9D;
    /**
     * Eye height added to a stand cell's floor when testing reach and line of sight from that
     * cell.
     */
    private static final double BODY_HEIGHT = 1.62D;
    /**
     * Both TTLs are compared against getPlayerAge, so an entry stored at age 100 stays fresh
     * through age 110.
     */
    private static final int PLACEMENT_ACCESS_CACHE_TTL_TICKS = 10;
    private static final int STAND_REACHABILITY_CACHE_TTL_TICKS = 10;
    /**
     * Caps for the two LRU caches below; inserting past the cap evicts the least recently accessed
     * entry.
     */
    private static final int MAX_PLACEMENT_ACCESS_CACHE_ENTRIES = 128;
    private static final int MAX_STAND_REACHABILITY_CACHE_ENTRIES = 512;

    private final class_310 client;
    private ActionExecutor actionExecutor;

    /**
     * Starts on. Activate and toggle force it off whenever
     * isSelectedHotbarItemPlacementBlockedByBoat holds.
     */
    private boolean selectedHotbarItemPlacementActive = true;
    /**
     * The order here is the placement order. Each entry's placePos also counts as a virtual block
     * for later checks, and matching stacks count as reserved inventory.
     */
    private final Deque<PlacementTarget> placementQueue = new ArrayDeque<>();
    private PlacementTarget hoveredPlacement;
    /**
     * The refreshed queue head last given to the executor. It is cleared once the executor reports
     * no placement task, or when that head is removed from the queue.
     */
    private PlacementTarget activePlacement;
    /**
     * Support, place cell and side of the last rejected request. While the hover matches them, the
     * hover is fully validated instead of shown as an unchecked preview.
     */
    private class_2338 rejectedPreviewSupport;
    private class_2338 rejectedPreviewPlace;
    private class_2350 rejectedPreviewSide;
    /**
     * Non-null only while withPathfindingVirtualBlocks runs a search; isPathfindingVirtualBlock
     * reads it.
     */
    private Set<class_2338> pathfindingVirtualBlocksOverride;
    /**
     * The third constructor argument true puts the map in access order, so removeEldestEntry drops
     * the least recently used key.
     */
    private final Map<PlacementAccessCacheKey, CachedPlacementAccess> placementAccessCache = new LinkedHashMap<>(
        MAX_PLACEMENT_ACCESS_CACHE_ENTRIES, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<PlacementAccessCacheKey, CachedPlacementAccess> eldest) {
            return size() > MAX_PLACEMENT_ACCESS_CACHE_ENTRIES;
        }
    };
    private final Map<StandReachabilityCacheKey, CachedReachability> standReachabilityCache = new LinkedHashMap<>(
        MAX_STAND_REACHABILITY_CACHE_ENTRIES, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<StandReachabilityCacheKey, CachedReachability> eldest) {
            return size() > MAX_STAND_REACHABILITY_CACHE_ENTRIES;
        }
    };

    public PlacementManager(class_310 client, ActionExecutor actionExecutor) {
        this.client = client;
        this.actionExecutor = actionExecutor;
    }

    public void setActionExecutor(ActionExecutor actionExecutor) {
        this.actionExecutor = actionExecutor;
    }

    /**
     * Runs every frame or tick that the caller drives. It clears everything when there is no
     * player or world, or when neither rtsMode nor preserveAutomationState is set.
     */
    public void tick(boolean rtsMode, boolean preserveAutomationState) {
        if (client.field_1724 == null || client.field_1687 == null) {
            clearAllPlacements();
            return;
        }
        if (!rtsMode && !preserveAutomationState) {
            clearAllPlacements();
            return;
        }
        // Mounted in the way isBoatMounted checks, all placement state is torn down each call and
        // nothing else runs.
        if (isBoatMounted()) {
            enforceBoatPlacementRestriction();
            return;
        }

        // Outside rtsMode the queue keeps running for the executor, but hover, rejected preview
        // and caches are dropped every call.
        if (rtsMode) {
            hoveredPlacement = refreshHoveredPlacement(hoveredPlacement);
        } else {
            clearTransientInteractionState();
        }
        // Pruning runs before dispatch, so finished or dead head entries are never handed to the
        // executor.
        pruneFinishedOrInvalidQueueHead();
        // If the executor has finished or dropped its task, activePlacement is released so the
        // next block can dispatch a new batch.
        if (activePlacement != null && !actionExecutor.hasPlacementQueueTask()) {
            activePlacement = null;
        }
        if (activePlacement == null && !actionExecutor.hasPlacementQueueTask()) {
            dispatchPlacementBatch();
        }
    }

    /**
     * The hovered target gets PREVIEW validity and is not checked here; only tick or a rejected
     * request makes it fully validated.
     */
    public void updateHoveredPlacement(class_3965 blockHit) {
        long perfStart = PerformanceMonitor.start();
        try {
            hoveredPlacement = createPlacementTarget(blockHit);
        } finally {
            PerformanceMonitor.record("placement.createHoveredTarget", perfStart);
        }
    }

    /**
     * Uses every queued and active cell as a virtual box that the ray may hit before the world
     * block.
     */
    public class_3965 resolveSupportHit(class_243 rayStart, class_243 rayEnd, class_3965 worldHit) {
        return resolveSupportHit(rayStart, rayEnd, worldHit, collectVirtualSupportBlocks());
    }

    /**
     * As above, with only the given virtual blocks acting as boxes.
     */
    private class_3965 resolveSupportHit(class_243 rayStart, class_243 rayEnd, class_3965 worldHit, Set<class_2338> virtualPlacedBlocks) {
        long perfStart = PerformanceMonitor.start();
        try {
            if (client.field_1687 == null) {
                return worldHit;
            }

            // The world hit sets the starting distance only when its type is
            // class_239.class_240.field_1332. Otherwise any virtual box hit wins.
            double bestDistanceSq = worldHit != null && worldHit.method_17783() == class_239.class_240.field_1332
                    ? rayStart.method_1025(worldHit.method_17784())
                    : Double.POSITIVE_INFINITY;
            VirtualSupportHit bestVirtualHit = null;

            // Each virtual cell is tested as a full unit box. The strict comparison keeps the
            // world hit on an exact tie, and among virtual boxes it keeps the first nearest found.
            for (class_2338 supportPos : virtualPlacedBlocks) {
                class_243 hitPos = raycastVirtualSupport(rayStart, rayEnd, supportPos);
                if (hitPos == null) {
                    continue;
                }

                double hitDistanceSq = rayStart.method_1025(hitPos);
                if (hitDistanceSq < bestDistanceSq) {
                    bestDistanceSq = hitDistanceSq;
                    bestVirtualHit = new VirtualSupportHit(supportPos, hitPos, resolveVirtualHitSide(supportPos, hitPos));
                }
            }

            if (bestVirtualHit == null) {
                return worldHit;
            }

            // The returned hit reports the virtual cell as the hit block, with a side chosen by
            // resolveVirtualHitSide. For example, if the world hit is at squared distance 9 and a
            // virtual box is hit at 4, the virtual box is returned.
            return new class_3965(bestVirtualHit.hitPos(), bestVirtualHit.side(), bestVirtualHit.supportPos(), false);
        } finally {
            PerformanceMonitor.record("placement.resolveSupportHit", perfStart);
        }
    }

    public void clearHoveredPlacement() {
        hoveredPlacement = null;
    }

    public void clearActivePlacement() {
        activePlacement = null;
    }

    /**
     * Also empties both caches, so the next validation recomputes stands and paths from scratch.
     */
    public void clearTransientInteractionState() {
        hoveredPlacement = null;
        clearRejectedPreview();
        clearPlacementAccessCaches();
    }

    /**
     * Drops the queue without telling the executor; any cancellation is left to the caller or to
     * enforceBoatPlacementRestriction.
     */
    public void clearAllPlacements() {
        if (!placementQueue.isEmpty()) {
            PlacementLog.record("Placement", "Clearing placement queue (" + placementQueue.size() + " pending)");
        }
        clearTransientInteractionState();
        activePlacement = null;
        placementQueue.clear();
    }

    public PlacementTarget getHoveredPlacementTarget() {
        return hoveredPlacement;
    }

    /**
     * Priority is the hover, then the active placement, then the queue head. The result is null
     * only when all three are absent.
     */
    public PlacementTarget getRenderablePlacementTarget() {
        if (hoveredPlacement != null) {
            return hoveredPlacement;
        }
        if (activePlacement != null) {
            return activePlacement;
        }
        return placementQueue.peekFirst();
    }

    /**
     * Returns an unmodifiable snapshot, so later queue changes do not show in it.
     */
    public List<PlacementTarget> getQueuedPlacements() {
        return List.copyOf(placementQueue);
    }

    /**
     * Counts the active placement and every queued placePos as filled, whether or not the world
     * shows a block there yet.
     */
    public boolean isVirtualBlock(class_2338 pos) {
        if (pos == null) {
            return false;
        }
        if (activePlacement != null && activePlacement.placePos().equals(pos)) {
            return true;
        }
        for (PlacementTarget target : placementQueue) {
            if (target.placePos().equals(pos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false outside a withPathfindingVirtualBlocks call, because the override is null
     * then.
     */
    public boolean isPathfindingVirtualBlock(class_2338 pos) {
        return pos != null
                && pathfindingVirtualBlocksOverride != null
                && pathfindingVirtualBlocksOverride.contains(pos);
    }

    /**
     * Only a hover on the same support with VALID or PREVIEW validity is returned; blocked hovers
     * give null.
     */
    public PlacementTarget getMenuPlacementTarget(class_2338 supportPos) {
        if (hoveredPlacement != null
                && hoveredPlacement.supportPos().equals(supportPos)
                && hoveredPlacement.isSelectablePreview()) {
            return hoveredPlacement;
        }
        return null;
    }

    /**
     * Returns true once the refreshed target is queued, whether the executor's running batch takes
     * it or a new batch is dispatched. It returns false when the request is rejected or
     * isBoatMounted holds.
     */
    public boolean requestPlace(PlacementTarget target) {
        if (isBoatMounted()) {
            enforceBoatPlacementRestriction();
            return false;
        }
        Set<class_2338> virtualPlacedBlocks = collectVirtualSupportBlocks();
        // Counts queue entries identical to this target, so they are added back to the inventory
        // count and do not reserve against themselves.
        int reservedCountOffset = countReservedPlacementsForTarget(target);
        PlacementTarget refreshedTarget = refreshPlacementTarget(target, virtualPlacedBlocks, reservedCountOffset);
        // The detail string is computed from the caller's target, not the refreshed one, and is
        // used only in the rejection log.
        String validityDetail = target == null
                ? "missing_target"
                : describePlacementValidity(target.supportPos(), target.side(), target.placePos(), target.stack(), virtualPlacedBlocks, reservedCountOffset);
        // A null target makes refreshPlacementTarget return null, so it is rejected here without
        // logging.
        if (refreshedTarget == null || !refreshedTarget.isQueueable()) {
            if (target != null) {
                rememberRejectedPreview(target);
                // Showing the refreshed target as the hover lets the blocked reason stay visible.
                // rememberRejectedPreview makes later refreshes keep validating it.
                hoveredPlacement = refreshedTarget;
                PlacementLog.record("Placement", "Rejected placement request at " + target.placePos()
                        + " via " + target.supportPos() + " (" + validityDetail + ")");
            }
            return false;
        }

        // A request that now succeeds clears a stale rejection on the same support, side and cell.
        clearRejectedPreviewIfMatching(refreshedTarget);
        placementQueue.addLast(refreshedTarget);
        PlacementLog.record("Placement", "Queued placement at " + refreshedTarget.placePos()
                + " via " + refreshedTarget.supportPos()
                + " slot=" + refreshedTarget.hotbarSlot()
                + " remainingQueue=" + placementQueue.size());
        // The hover is re-evaluated because the new queue entry changes virtual blocks and
        // reservations.
        hoveredPlacement = refreshHoveredPlacement(hoveredPlacement);
        // If the executor accepts the target into its running batch, no dispatch is needed.
        if (actionExecutor.appendPlacementTarget(refreshedTarget)) {
            return true;
        }
        // Otherwise a batch starts only when nothing is active; a busy executor picks the entry up
        // through tick.
        if (activePlacement == null && !actionExecutor.hasPlacementQueueTask()) {
            dispatchPlacementBatch();
        }
        return true;
    }

    /**
     * Requires the toggle on, no isBoatMounted, and a non-empty selected stack whose item is a
     * class_1747.
     */
    public boolean hasPlaceableSelectedItem() {
        return selectedHotbarItemPlacementActive
                && !isBoatMounted()
                && !getSelectedHotbarStack().method_7960()
                && getSelectedHotbarStack().method_7909() instanceof class_1747;
    }

    public boolean isSelectedHotbarItemPlacementActive() {
        return isSelectedHotbarItemActionActive();
    }

    /**
     * Unlike hasPlaceableSelectedItem, this is true with an empty hand as long as the toggle is on
     * and no boat block applies.
     */
    public boolean isSelectedHotbarItemActionActive() {
        return selectedHotbarItemPlacementActive
                && !isSelectedHotbarItemPlacementBlockedByBoat();
    }

    /**
     * While the boat block applies, both activate and toggle force the flag off instead of setting
     * it.
     */
    public void activateSelectedHotbarItemPlacement() {
        if (isSelectedHotbarItemPlacementBlockedByBoat()) {
            selectedHotbarItemPlacementActive = false;
            return;
        }
        selectedHotbarItemPlacementActive = true;
    }

    public void toggleSelectedHotbarItemPlacementActive() {
        if (isSelectedHotbarItemPlacementBlockedByBoat()) {
            selectedHotbarItemPlacementActive = false;
            return;
        }
        selectedHotbarItemPlacementActive = !selectedHotbarItemPlacementActive;
    }

    /**
     * Blocked only when isBoatMounted holds and the selected stack is a non-empty class_1747 item.
     */
    public boolean isSelectedHotbarItemPlacementBlockedByBoat() {
        return isBoatMounted()
                && !getSelectedHotbarStack().method_7960()
                && getSelectedHotbarStack().method_7909() instanceof class_1747;
    }

    /**
     * While a placement is active, only cells queued ahead of it count as virtual, so its own
     * target cell is not treated as already filled.
     */
    public PlacementAccess findPlacementAccess(class_2338 supportPos, class_2350 side) {
        Set<class_2338> virtualPlacedBlocks = activePlacement != null
                ? collectVirtualSupportBlocksBeforeTarget(activePlacement)
                : collectVirtualSupportBlocks();
        return findPlacementAccess(supportPos, side, virtualPlacedBlocks);
    }

    /**
     * Inventory count minus queued reservations for the selected stack, floored at 0. For example,
     * 20 matching blocks with 5 queued gives 15.
     */
    public int getRemainingPlaceableCountForSelectedItem() {
        if (isSelectedHotbarItemPlacementBlockedByBoat()) {
            return 0;
        }
        class_1799 selectedStack = getSelectedHotbarStack();
        if (selectedStack.method_7960() || client.field_1724 == null) {
            return 0;
        }
        return Math.max(0, countMatchingBlocksInInventory(selectedStack) - countReservedPlacements(selectedStack));
    }

    /**
     * Without a player this returns class_1799.field_8037, which the callers then test with
     * method_7960.
     */
    public class_1799 getSelectedHotbarStack() {
        if (client.field_1724 == null) {
            return class_1799.field_8037;
        }
        return client.field_1724.method_31548().method_5438(client.field_1724.method_31548().field_7545);
    }

    /**
     * Builds the unvalidated hover target for a block hit, using the currently selected hotbar
     * slot.
     */
    private PlacementTarget createPlacementTarget(class_3965 blockHit) {
        if (blockHit == null || client.field_1724 == null || client.field_1687 == null) {
            return null;
        }
        if (!selectedHotbarItemPlacementActive || isBoatMounted()) {
            return null;
        }
        class_1799 selectedStack = getSelectedHotbarStack();
        if (selectedStack.method_7960() || !(selectedStack.method_7909() instanceof class_1747)) {
            return null;
        }

        // Passes offset 0 and validatePlacement false, so the result always has PREVIEW validity.
        return createPlacementTarget(
                blockHit.method_17777(),
                blockHit.method_17780(),
                client.field_1724.method_31548().field_7545,
                selectedStack,
                collectVirtualSupportBlocks(),
                0,
                false);
    }

    /**
     * Returns null for a missing support or side, or for a stack that is empty or not a class_1747
     * item. Otherwise placePos comes from supportPos and side.
     */
    private PlacementTarget createPlacementTarget(
            class_2338 supportPos,
            class_2350 side,
            int hotbarSlot,
            class_1799 sourceStack,
            Set<class_2338> virtualPlacedBlocks,
            int reservedCountOffset,
            boolean validatePlacement) {
        if (supportPos == null || side == null || sourceStack.method_7960() || !(sourceStack.method_7909() instanceof class_1747)) {
            return null;
        }

        class_2338 placePos = supportPos.method_10093(side);
        // The target stores singlePreviewStack, a separate stack built from sourceStack with its
        // count set to 1, and validity is judged against it.
        class_1799 singlePreviewStack = sourceStack.method_7972();
        singlePreviewStack.method_7939(1);
        // When validatePlacement is false, evaluation is skipped and the target is marked PREVIEW
        // regardless of world state.
        PlacementValidity validity = validatePlacement
                ? evaluatePlacementValidity(supportPos, side, placePos, hotbarSlot, singlePreviewStack, virtualPlacedBlocks, reservedCountOffset)
                : PlacementValidity.PREVIEW;
        return new PlacementTarget(
                supportPos.method_10062(),
                side,
                placePos.method_10062(),
                hotbarSlot,
                singlePreviewStack,
                validity);
    }

    /**
     * Rebuilds the hover from the current selection. Only a hover matching the remembered
     * rejection is fully validated, so a blocked request keeps showing its state.
     */
    private PlacementTarget refreshHoveredPlacement(PlacementTarget target) {
        if (target == null || client.field_1724 == null || client.field_1687 == null) {
            return null;
        }
        if (!selectedHotbarItemPlacementActive || isBoatMounted()) {
            return null;
        }

        class_1799 selectedStack = getSelectedHotbarStack();
        if (selectedStack.method_7960() || !(selectedStack.method_7909() instanceof class_1747)) {
            return null;
        }

        return createPlacementTarget(
                target.supportPos(),
                target.side(),
                client.field_1724.method_31548().field_7545,
                selectedStack,
                collectVirtualSupportBlocks(),
                0,
                isRejectedPreview(target.supportPos(), target.side(), target.placePos()));
    }

    /**
     * Re-validates a target against live inventory and the given virtual cells. It returns null
     * only for a null target, a missing world, an isBoatMounted state, or an unusable stack.
     */
    private PlacementTarget refreshPlacementTarget(PlacementTarget target, Set<class_2338> virtualPlacedBlocks, int reservedCountOffset) {
        if (target == null || client.field_1687 == null || isBoatMounted()) {
            return null;
        }

        class_1799 slotStack = class_1799.field_8037;
        // Only hotbar indices 0 to 8 are read live. Any other index falls straight back to the
        // stored stack.
        if (client.field_1724 != null && target.hotbarSlot() >= 0 && target.hotbarSlot() < 9) {
            slotStack = client.field_1724.method_31548().method_5438(target.hotbarSlot());
        }
        // An emptied or non-block slot falls back to the stored stack, so the target is still
        // judged against the inventory count and can report QUEUE_FULL instead of vanishing.
        if (slotStack.method_7960() || !(slotStack.method_7909() instanceof class_1747)) {
            slotStack = target.stack();
        }

        return createPlacementTarget(
                target.supportPos(),
                target.side(),
                target.hotbarSlot(),
                slotStack,
                virtualPlacedBlocks,
                reservedCountOffset,
                true);
    }

    /**
     * Refreshes the queue head and, if it is VALID, sends the whole queue as one batch. Invalid
     * heads are dropped one by one through recursion until a valid head is found or the queue is
     * empty.
     */
    private void dispatchPlacementBatch() {
        if (isBoatMounted()) {
            enforceBoatPlacementRestriction();
            return;
        }
        PlacementTarget nextTarget = placementQueue.peekFirst();
        if (nextTarget == null) {
            activePlacement = null;
            return;
        }

        // For the head this set is empty, because the scan stops at the head itself, so the head
        // is judged against the world alone.
        Set<class_2338> virtualPlacedBlocks = collectVirtualSupportBlocksBeforeTarget(nextTarget);
        PlacementTarget refreshed = refreshPlacementTarget(nextTarget, virtualPlacedBlocks, countReservedPlacementsForTarget(nextTarget));
        if (refreshed == null || !refreshed.isQueueable()) {
            PlacementLog.record("Placement", "Dropping invalid placement task at " + nextTarget.placePos()
                    + " via " + nextTarget.supportPos()
                    + " before dispatch ("
                    + (refreshed == null
                    ? "missing_target"
                    : describePlacementValidity(nextTarget.supportPos(), nextTarget.side(), nextTarget.placePos(), nextTarget.stack(), virtualPlacedBlocks, countReservedPlacementsForTarget(nextTarget)))
                    + ")");
            placementQueue.pollFirst();
            activePlacement = null;
            dispatchPlacementBatch();
            return;
        }

        // The refreshed copy replaces the head, so the executor and activePlacement see current
        // validity and stack.
        placementQueue.pollFirst();
        placementQueue.addFirst(refreshed);
        PlacementLog.record("Placement", "Dispatching placement task at " + refreshed.placePos()
                + " via " + refreshed.supportPos()
                + " slot=" + refreshed.hotbarSlot());
        // The executor receives a copy of the queue, so its list is unaffected by later changes
        // here.
        actionExecutor.executePlaceBatch(new ArrayList<>(placementQueue));
        activePlacement = refreshed;
    }

    /**
     * Inspects only the head and stops at the first head that survives. Later entries are
     * re-checked only when they reach the front.
     */
    private void pruneFinishedOrInvalidQueueHead() {
        while (!placementQueue.isEmpty()) {
            PlacementTarget head = placementQueue.peekFirst();
            if (head == null) {
                return;
            }

            // A head counts as done when the world cell at placePos no longer passes the
            // replaceable check used by isPlacedInWorld.
            if (isPlacedInWorld(head.placePos())) {
                PlacementLog.record("Placement", "Placement completed at " + head.placePos()
                        + " via " + head.supportPos());
                placementQueue.pollFirst();
                if (activePlacement != null && activePlacement.placePos().equals(head.placePos())) {
                    activePlacement = null;
                }
                continue;
            }

            Set<class_2338> virtualPlacedBlocks = collectVirtualSupportBlocksBeforeTarget(head);
            PlacementTarget refreshed = refreshPlacementTarget(head, virtualPlacedBlocks, countReservedPlacementsForTarget(head));
            // Null refresh results and DUPLICATE heads are removed at once, even while the
            // executor is acting.
            if (refreshed == null || refreshed.validity() == PlacementValidity.DUPLICATE) {
                PlacementLog.record("Placement", "Removing placement task at " + head.placePos()
                        + " via " + head.supportPos()
                        + " because it is no longer valid ("
                        + (refreshed == null ? "missing_target" : refreshed.validity())
                        + ")");
                placementQueue.pollFirst();
                if (activePlacement != null && activePlacement.placePos().equals(head.placePos())) {
                    activePlacement = null;
                }
                continue;
            }

            // Other non-VALID heads survive only while the executor is actively placing, so a head
            // that is briefly blocked is not removed mid-action.
            if (refreshed.validity() != PlacementValidity.VALID && !actionExecutor.isPlacementActionActive()) {
                PlacementLog.record("Placement", "Removing blocked placement task at " + refreshed.placePos()
                        + " via " + refreshed.supportPos()
                        + " ("
                        + describePlacementValidity(
                                refreshed.supportPos(),
                                refreshed.side(),
                                refreshed.placePos(),
                                refreshed.stack(),
                                virtualPlacedBlocks,
                                countReservedPlacementsForTarget(head))
                        + ")");
                placementQueue.pollFirst();
                if (activePlacement != null && activePlacement.placePos().equals(head.placePos())) {
                    activePlacement = null;
                }
                continue;
            }

            // The surviving head is swapped for its refreshed copy and pruning ends.
            placementQueue.pollFirst();
            placementQueue.addFirst(refreshed);
            return;
        }
    }

    /**
     * Maps the text result to the enum. Every "BLOCKED:..." reason, and any other unknown string,
     * becomes BLOCKED.
     */
    private PlacementValidity evaluatePlacementValidity(class_2338 supportPos,
                                                        class_2350 side,
                                                        class_2338 placePos,
                                                        int hotbarSlot,
                                                        class_1799 previewStack,
                                                        Set<class_2338> virtualPlacedBlocks,
                                                        int reservedCountOffset) {
        return switch (describePlacementValidity(supportPos, side, placePos, previewStack, virtualPlacedBlocks, reservedCountOffset)) {
            case "VALID" -> PlacementValidity.VALID;
            case "DUPLICATE" -> PlacementValidity.DUPLICATE;
            case "QUEUE_FULL" -> PlacementValidity.QUEUE_FULL;
            default -> PlacementValidity.BLOCKED;
        };
    }

    /**
     * Items left for one more placement: inventory count minus all matching queued entries plus
     * reservedCountOffset, floored at 0. For example, 10 in inventory, 3 queued and an offset of 1
     * gives 8.
     */
    private int countRemainingPlacements(class_1799 stack, int reservedCountOffset) {
        if (client.field_1724 == null || stack.method_7960()) {
            return 0;
        }
        return Math.max(0, countMatchingBlocksInInventory(stack) - countReservedPlacements(stack) + reservedCountOffset);
    }

    /**
     * Counts every queued entry whose stack matches under class_1799.method_7984, regardless of
     * slot or position.
     */
    private int countReservedPlacements(class_1799 stack) {
        int reserved = 0;
        for (PlacementTarget queuedTarget : placementQueue) {
            if (class_1799.method_7984(queuedTarget.stack(), stack)) {
                reserved++;
            }
        }
        return reserved;
    }

    /**
     * Sums method_7947 over matching stacks in inventory slots 0 to 35. For example, 64 in slot 0
     * and 12 in slot 20 gives 76.
     */
    private int countMatchingBlocksInInventory(class_1799 stack) {
        if (client.field_1724 == null || stack.method_7960()) {
            return 0;
        }
        int count = 0;
        class_1661 inventory = client.field_1724.method_31548();
        for (int slot = 0; slot < 36; slot++) {
            class_1799 candidate = inventory.method_5438(slot);
            if (class_1799.method_7984(candidate, stack)) {
                count += candidate.method_7947();
            }
        }
        return count;
    }

    private Set<class_2338> collectQueuedPlacementPositions() {
        java.util.HashSet<class_2338> positions = new java.util.HashSet<>();
        for (PlacementTarget target : placementQueue) {
            positions.add(target.placePos());
        }
        return positions;
    }

    /**
     * Returns a new mutable set each call, so callers may add or remove entries without touching
     * the queue.
     */
    private Set<class_2338> collectVirtualSupportBlocks() {
        long perfStart = PerformanceMonitor.start();
        try {
            Set<class_2338> positions = collectQueuedPlacementPositions();
            if (activePlacement != null) {
                positions.add(activePlacement.placePos());
            }
            return positions;
        } finally {
            PerformanceMonitor.record("placement.collectVirtualSupportBlocks", perfStart);
        }
    }

    private Set<class_2338> collectOtherQueuedPlacementPositions(PlacementTarget self) {
        java.util.HashSet<class_2338> positions = new java.util.HashSet<>();
        for (PlacementTarget target : placementQueue) {
            if (self != null
                    && target.placePos().equals(self.placePos())
                    && target.supportPos().equals(self.supportPos())
                    && target.side() == self.side()
                    && target.hotbarSlot() == self.hotbarSlot()) {
                continue;
            }
            positions.add(target.placePos());
        }
        return positions;
    }

    private Set<class_2338> collectVirtualSupportBlocksExcludingTarget(PlacementTarget self) {
        Set<class_2338> positions = collectVirtualSupportBlocks();
        if (self != null) {
            positions.remove(self.placePos());
        }
        return positions;
    }

    /**
     * Collects placePos of entries strictly ahead of self. If self is not in the queue, every
     * queued cell is returned.
     */
    private Set<class_2338> collectVirtualSupportBlocksBeforeTarget(PlacementTarget self) {
        java.util.HashSet<class_2338> positions = new java.util.HashSet<>();
        for (PlacementTarget target : placementQueue) {
            if (isSamePlacementIdentity(target, self)) {
                break;
            }
            positions.add(target.placePos());
        }
        return positions;
    }

    /**
     * Identity ignores the stack and validity, so a refreshed copy matches the entry it replaced.
     */
    private boolean isSamePlacementIdentity(PlacementTarget left, PlacementTarget right) {
        if (left == null || right == null) {
            return false;
        }
        return left.placePos().equals(right.placePos())
                && left.supportPos().equals(right.supportPos())
                && left.side() == right.side()
                && left.hotbarSlot() == right.hotbarSlot();
    }

    /**
     * Unlike isSamePlacementIdentity, this also requires matching stacks, so a re-request with a
     * different item in the slot reserves nothing.
     */
    private int countReservedPlacementsForTarget(PlacementTarget target) {
        if (target == null) {
            return 0;
        }
        int reserved = 0;
        for (PlacementTarget queuedTarget : placementQueue) {
            if (queuedTarget.hotbarSlot() == target.hotbarSlot()
                    && class_1799.method_7984(queuedTarget.stack(), target.stack())
                    && queuedTarget.placePos().equals(target.placePos())
                    && queuedTarget.supportPos().equals(target.supportPos())
                    && queuedTarget.side() == target.side()) {
                reserved++;
            }
        }
        return reserved;
    }

    /**
     * Only position and side are remembered; the slot and item are not, so isRejectedPreview
     * ignores them.
     */
    private void rememberRejectedPreview(PlacementTarget target) {
        if (target == null) {
            return;
        }
        rejectedPreviewSupport = target.supportPos();
        rejectedPreviewPlace = target.placePos();
        rejectedPreviewSide = target.side();
    }

    private void clearRejectedPreviewIfMatching(PlacementTarget target) {
        if (target != null && isRejectedPreview(target.supportPos(), target.side(), target.placePos())) {
            clearRejectedPreview();
        }
    }

    private void clearRejectedPreview() {
        rejectedPreviewSupport = null;
        rejectedPreviewPlace = null;
        rejectedPreviewSide = null;
    }

    /**
     * All three fields must match. After clearRejectedPreview it never matches, because the fields
     * are null.
     */
    private boolean isRejectedPreview(class_2338 supportPos, class_2350 side, class_2338 placePos) {
        return rejectedPreviewSupport != null
                && rejectedPreviewPlace != null
                && rejectedPreviewSupport.equals(supportPos)
                && rejectedPreviewPlace.equals(placePos)
                && rejectedPreviewSide == side;
    }

    /**
     * A virtual cell always supports. A world cell supports when its shape is non-empty and it
     * fails the replaceable check.
     */
    private boolean hasSolidSupport(class_2338 pos, Set<class_2338> virtualPlacedBlocks) {
        if (virtualPlacedBlocks.contains(pos)) {
            return true;
        }

        class_2680 state = client.field_1687.method_8320(pos);
        class_265 shape = state.method_26220(client.field_1687, pos);
        return !shape.method_1110() && !state.method_45474();
    }

    /**
     * A cell already claimed by the queue or active placement is never replaceable, whatever the
     * world holds there.
     */
    private boolean isReplaceableForPlacement(class_2338 pos, Set<class_2338> virtualPlacedBlocks) {
        return !virtualPlacedBlocks.contains(pos)
                && client.field_1687.method_8320(pos).method_45474();
    }

    /**
     * Ignores virtual cells, so a queued cell counts as placed only once the world changes there.
     */
    private boolean isPlacedInWorld(class_2338 pos) {
        return client.field_1687 != null
                && !client.field_1687.method_8320(pos).method_45474();
    }

    private boolean isBoatMounted() {
        return client.field_1724 != null
                && client.field_1724.method_5854() instanceof net.minecraft.class_1690;
    }

    /**
     * Turns the selection toggle off when it is blocked, cancels any running executor placement
     * action, then clears all placement state.
     */
    private void enforceBoatPlacementRestriction() {
        if (isSelectedHotbarItemPlacementBlockedByBoat()) {
            selectedHotbarItemPlacementActive = false;
        }
        if (actionExecutor != null && actionExecutor.isPlacementActionActive()) {
            PlacementLog.record("Placement", "Cancelling placement action while riding a boat");
            actionExecutor.cancel();
        }
        clearAllPlacements();
    }

    /**
     * Unlike hasSolidSupport, this refuses blocks matched by isTreeBlock, so those are never used
     * as ground to stand on.
     */
    private boolean isSolidGround(class_2338 pos, Set<class_2338> virtualPlacedBlocks) {
        if (virtualPlacedBlocks.contains(pos)) {
            return true;
        }

        class_2680 state = client.field_1687.method_8320(pos);
        class_265 shape = state.method_26220(client.field_1687, pos);
        return !shape.method_1110() && !isTreeBlock(state);
    }

    /**
     * A virtual cell is never passable. A world cell needs an empty shape and must not be matched
     * by isTreeBlock.
     */
    private boolean isPassable(class_2338 pos, Set<class_2338> virtualPlacedBlocks) {
        if (virtualPlacedBlocks.contains(pos)) {
            return false;
        }

        class_2680 state = client.field_1687.method_8320(pos);
        return state.method_26220(client.field_1687, pos).method_1110() && !isTreeBlock(state);
    }

    /**
     * Virtual cells are never hazardous, since they are treated as filled blocks.
     */
    private boolean isHazardous(class_2338 pos, Set<class_2338> virtualPlacedBlocks) {
        if (virtualPlacedBlocks.contains(pos)) {
            return false;
        }

        class_2680 state = client.field_1687.method_8320(pos);
        // When state.method_51176() holds, only the fluid check against class_3486.field_15518
        // decides. Otherwise two block tags and two block classes mark the hazard.
        if (state.method_51176()) {
            return state.method_26227().method_15767(class_3486.field_15518);
        }
        return state.method_26164(class_3481.field_21952)
                || state.method_26164(class_3481.field_23799)
                || state.method_26204() instanceof class_2266
                || state.method_26204() instanceof class_2413;
    }

    private boolean isTreeBlock(class_2680 state) {
        return state.method_26164(class_3481.field_15475) || state.method_26164(class_3481.field_15503);
    }

    private boolean isVirtualSupportPlacement(class_2338 supportPos, Set<class_2338> virtualPlacedBlocks) {
        return supportPos != null && virtualPlacedBlocks.contains(supportPos);
    }

    /**
     * Checks run in a fixed order and the first failure is reported: duplicate, target cell,
     * support, item count, then reach. The costly reach search runs only when everything else
     * passes.
     */
    private String describePlacementValidity(class_2338 supportPos,
                                             class_2350 side,
                                             class_2338 placePos,
                                             class_1799 previewStack,
                                             Set<class_2338> virtualPlacedBlocks,
                                             int reservedCountOffset) {
        // A target whose cell is already virtual is a DUPLICATE, so queuing the same cell twice is
        // rejected.
        if (placePos != null && virtualPlacedBlocks.contains(placePos)) {
            return "DUPLICATE";
        }
        if (placePos != null && !isReplaceableForPlacement(placePos, virtualPlacedBlocks)) {
            return "BLOCKED:target_not_replaceable";
        }
        if (supportPos != null && !hasSolidSupport(supportPos, virtualPlacedBlocks)) {
            return "BLOCKED:support_not_solid";
        }
        // QUEUE_FULL means no inventory item is left once queued reservations are subtracted.
        if (countRemainingPlacements(previewStack, reservedCountOffset) <= 0) {
            return "QUEUE_FULL";
        }
        if (!isPlacementReachable(supportPos, side, virtualPlacedBlocks)) {
            return "BLOCKED:unreachable";
        }
        return "VALID";
    }

    /**
     * Reachable means findPlacementAccess finds a stand with a usable face sample and a path to
     * it.
     */
    private boolean isPlacementReachable(class_2338 supportPos, class_2350 side, Set<class_2338> virtualPlacedBlocks) {
        if (client.field_1724 == null || supportPos == null || side == null) {
            return false;
        }

        return findPlacementAccess(supportPos, side, virtualPlacedBlocks) != null;
    }

    /**
     * Cached per player stand cell, support, side, target cell and virtual set. Changing any of
     * these, including queue contents, gives a fresh search.
     */
    private PlacementAccess findPlacementAccess(class_2338 supportPos,
                                                class_2350 side,
                                                Set<class_2338> virtualPlacedBlocks) {
        if (client.field_1724 == null || client.field_1687 == null || supportPos == null || side == null) {
            return null;
        }

        class_2338 placePos = supportPos.method_10093(side);
        PlacementAccessCacheKey cacheKey = createPlacementAccessCacheKey(
            supportPos,
            side,
            placePos,
            virtualPlacedBlocks
        );
        CachedPlacementAccess cachedAccess = placementAccessCache.get(cacheKey);
        // A null access is cached as well, so an unreachable target is not searched again until
        // its entry ages out.
        if (isFresh(cachedAccess, PLACEMENT_ACCESS_CACHE_TTL_TICKS)) {
            return cachedAccess.access();
        }

        PlacementAccess access = findTargetCenteredPlacementAccess(
            supportPos,
            side,
            placePos,
            computeFaceSamples(supportPos, side),
            virtualPlacedBlocks
        );
        placementAccessCache.put(cacheKey, new CachedPlacementAccess(access, getPlayerAge()));
        return access;
    }

    /**
     * Scans every standable cell around the support, nearest first, and returns the first that has
     * a usable face sample and a pathfinder route.
     */
    private PlacementAccess findTargetCenteredPlacementAccess(class_2338 supportPos,
                                                              class_2350 side,
                                                              class_2338 placePos,
                                                              List<class_243> hitSamples,
                                                              Set<class_2338> virtualPlacedBlocks) {
        if (client.field_1724 == null || client.field_1687 == null) {
            return null;
        }

        // With BLOCK_PLACE_RANGE 4.25 the radius is 6, giving 13 by 13 columns around the support.
        int searchRadius = (int) Math.ceil(BLOCK_PLACE_RANGE) + 1;
        // If support and target are at the same height y, the heights run from y-4 to y+3, which
        // is 8 cells, so 13*13*8 = 1352 cells are tested. A one-cell height difference makes it 9
        // cells per column.
        int minY = Math.min(supportPos.method_10264(), placePos.method_10264()) - MAX_STEP_DOWN;
        int maxY = Math.max(supportPos.method_10264(), placePos.method_10264()) + 1 + 2;
        List<class_2338> candidates = new ArrayList<>();

        for (int x = supportPos.method_10263() - searchRadius; x <= supportPos.method_10263() + searchRadius; x++) {
            for (int z = supportPos.method_10260() - searchRadius; z <= supportPos.method_10260() + searchRadius; z++) {
                for (int y = minY; y <= maxY; y++) {
                    if (isStandableAt(x, y, z, virtualPlacedBlocks)) {
                        candidates.add(new class_2338(x, y, z));
                    }
                }
            }
        }

        class_243 playerPos = client.field_1724.method_19538();
        // Candidates closest horizontally to the player come first, so the bot walks as little as
        // possible. Ties are broken by method_10262 against placePos.
        candidates.sort((left, right) -> {
            double leftPlayerDistance = squaredHorizontalDistanceToCenter(left, playerPos);
            double rightPlayerDistance = squaredHorizontalDistanceToCenter(right, playerPos);
            int byPlayerDistance = Double.compare(leftPlayerDistance, rightPlayerDistance);
            if (byPlayerDistance != 0) {
                return byPlayerDistance;
            }

            double leftTargetDistance = left.method_10262(placePos);
            double rightTargetDistance = right.method_10262(placePos);
            return Double.compare(leftTargetDistance, rightTargetDistance);
        });

        // The face check runs before the pathfinding check, so the costly path search is done only
        // for stands that can already reach the face.
        for (class_2338 candidate : candidates) {
            class_243 usableHit = findUsableHitFromStand(candidate, hitSamples, supportPos, side, placePos, virtualPlacedBlocks);
            if (usableHit == null || !isStandReachableByPathfinder(candidate, virtualPlacedBlocks)) {
                continue;
            }

            return new PlacementAccess(candidate.method_10062(), usableHit);
        }

        return null;
    }

    /**
     * Compares the cell's centre column with the target point, ignoring height.
     */
    private double squaredHorizontalDistanceToCenter(class_2338 pos, class_243 target) {
        double dx = (pos.method_10263() + 0.5D) - target.field_1352;
        double dz = (pos.method_10260() + 0.5D) - target.field_1350;
        return dx * dx + dz * dz;
    }

    /**
     * Returns the first face sample within reach and in clear view from the stand's eye. Failing
     * that, it returns the nearest sample within reach, so a stand can pass on distance alone.
     */
    private class_243 findUsableHitFromStand(class_2338 standPos,
                                             List<class_243> hitSamples,
                                             class_2338 supportPos,
                                             class_2350 side,
                                             class_2338 placePos,
                                             Set<class_2338> virtualPlacedBlocks) {
        // A stand whose body box would overlap the new block is rejected before any sampling.
        if (wouldPlacedBlockCollideWithStandingPlayer(standPos, placePos)) {
            return null;
        }
        class_243 eyePos = eyePosForStandPos(standPos);

        // Samples are tried in computeFaceSamples order, so the face centre wins whenever it
        // qualifies.
        for (class_243 hitSample : hitSamples) {
            if (eyePos.method_1022(hitSample) <= BLOCK_PLACE_RANGE
                    && hasLineOfSightToFace(eyePos, hitSample, supportPos, side, virtualPlacedBlocks)) {
                return hitSample;
            }
        }

        // hitSamples is never empty here, because computeFaceSamples always adds the centre first.
        class_243 nearestHitSample = selectNearestHitSample(eyePos, hitSamples);
        if (isHitSampleWithinReach(eyePos, nearestHitSample)) {
            return nearestHitSample;
        }

        return null;
    }

    /**
     * Uses resolveSupportHit with the virtual blocks the placement is judged against, so they can
     * occlude the ray or be the face itself. The ray must end on exactly this support and side.
     */
    private boolean hasLineOfSightToFace(class_243 eyePos, class_243 hitPos, class_2338 supportPos, class_2350 side, Set<class_2338> virtualPlacedBlocks) {
        // The world ray ignores virtual cells. resolveSupportHit then lets any virtual cell nearer
        // than the world hit replace it.
        class_3965 worldHit = client.field_1687.method_17742(new class_3959(
            eyePos,
            hitPos,
            class_3959.class_3960.field_17559,
            class_3959.class_242.field_1348,
            client.field_1724
        ));
        class_3965 resolvedHit = resolveSupportHit(eyePos, hitPos, worldHit, virtualPlacedBlocks);
        return resolvedHit.method_17777().equals(supportPos) && resolvedHit.method_17780() == side;
    }

    /**
     * Eye point at the cell's horizontal centre and BODY_HEIGHT above its floor.
     */
    private class_243 eyePosForStandPos(class_2338 standPos) {
        return new class_243(
            standPos.method_10263() + 0.5D,
            standPos.method_10264() + BODY_HEIGHT,
            standPos.method_10260() + 0.5D
        );
    }

    /**
     * A null eye or sample is treated as out of reach.
     */
    private boolean isHitSampleWithinReach(class_243 eyePos, class_243 hitSample) {
        if (eyePos == null || hitSample == null) {
            return false;
        }
        return eyePos.method_1022(hitSample) <= BLOCK_PLACE_RANGE;
    }

    /**
     * Returns false when there is no player or no pathfinding manager, and true at once for the
     * player's own stand cell.
     */
    private boolean isStandReachableByPathfinder(class_2338 standPos, Set<class_2338> virtualPlacedBlocks) {
        if (client.field_1724 == null || actionExecutor.getPathfindingManager() == null) {
            return false;
        }

        class_2338 currentStand = client.field_1724.method_24515();
        if (standPos.equals(currentStand)) {
            return true;
        }

        // Results are keyed by the player's current cell, the stand and the virtual set, and
        // expire after STAND_REACHABILITY_CACHE_TTL_TICKS.
        StandReachabilityCacheKey cacheKey = createStandReachabilityCacheKey(currentStand, standPos, virtualPlacedBlocks);
        CachedReachability cachedReachability = standReachabilityCache.get(cacheKey);
        if (isFresh(cachedReachability, STAND_REACHABILITY_CACHE_TTL_TICKS)) {
            return cachedReachability.reachable();
        }

        // The path target is the stand's centre column at floor height.
        class_243 standTarget = new class_243(standPos.method_10263() + 0.5D, standPos.method_10264(), standPos.method_10260() + 0.5D);
        List<com.solroro.pathfinding.PathNode> path = withPathfindingVirtualBlocks(
                virtualPlacedBlocks,
                () -> actionExecutor.getPathfindingManager().findPath(client.field_1724.method_19538(), standTarget));
        // An empty path is cached as unreachable.
        if (path.isEmpty()) {
            standReachabilityCache.put(cacheKey, new CachedReachability(false, getPlayerAge()));
            return false;
        }

        com.solroro.pathfinding.PathNode lastNode = path.getLast();
        class_243 lastPos = new class_243(lastNode.pos().method_10263() + 0.5D, lastNode.pos().method_10264(), lastNode.pos().method_10260() + 0.5D);
        // Horizontal distance is measured with the target lifted to the last node's height. For
        // example, a last node at (10,64,5) against a stand at (11,64,5) is 1.0 away and passes;
        // two cells away fails.
        double horizontalDistance = lastPos.method_1022(new class_243(standTarget.field_1352, lastPos.field_1351, standTarget.field_1350));
        double verticalDistance = Math.abs(lastPos.field_1351 - standTarget.field_1351);
        boolean reachable = horizontalDistance <= PATH_STAND_REACH_DIST && verticalDistance <= PATH_STAND_REACH_Y_TOLERANCE;
        standReachabilityCache.put(cacheKey, new CachedReachability(reachable, getPlayerAge()));
        return reachable;
    }

    /**
     * The player's stand cell is part of the key, so moving one cell invalidates every cached
     * access for the new position.
     */
    private PlacementAccessCacheKey createPlacementAccessCacheKey(class_2338 supportPos,
                                                                  class_2350 side,
                                                                  class_2338 placePos,
                                                                  Set<class_2338> virtualPlacedBlocks) {
        return new PlacementAccessCacheKey(
            client.field_1724.method_24515().method_10062(),
            supportPos.method_10062(),
            side,
            placePos.method_10062(),
            cacheVirtualBlocks(virtualPlacedBlocks)
        );
    }

    private StandReachabilityCacheKey createStandReachabilityCacheKey(class_2338 currentStand,
                                                                      class_2338 standPos,
                                                                      Set<class_2338> virtualPlacedBlocks) {
        return new StandReachabilityCacheKey(currentStand.method_10062(), standPos.method_10062(), cacheVirtualBlocks(virtualPlacedBlocks));
    }

    /**
     * Copies each position through method_10062 into an unmodifiable set, so the key's equality
     * does not depend on the caller's mutable set. Null and empty sets both map to Set.of().
     */
    private Set<class_2338> cacheVirtualBlocks(Set<class_2338> virtualPlacedBlocks) {
        if (virtualPlacedBlocks == null || virtualPlacedBlocks.isEmpty()) {
            return Set.of();
        }

        java.util.HashSet<class_2338> immutablePositions = new java.util.HashSet<>();
        for (class_2338 pos : virtualPlacedBlocks) {
            immutablePositions.add(pos.method_10062());
        }
        return Set.copyOf(immutablePositions);
    }

    /**
     * An entry is fresh when the current age is not earlier than the stored age and at most
     * ttlTicks later. An age that goes backwards makes every entry stale.
     */
    private boolean isFresh(CachedPlacementAccess cachedAccess, int ttlTicks) {
        int playerAge = getPlayerAge();
        return cachedAccess != null
            && playerAge >= cachedAccess.playerAge()
            && playerAge - cachedAccess.playerAge() <= ttlTicks;
    }

    private boolean isFresh(CachedReachability cachedReachability, int ttlTicks) {
        int playerAge = getPlayerAge();
        return cachedReachability != null
            && playerAge >= cachedReachability.playerAge()
            && playerAge - cachedReachability.playerAge() <= ttlTicks;
    }

    /**
     * Returns -1 without a player and otherwise the player's field_6012, floored at 0.
     */
    private int getPlayerAge() {
        return client.field_1724 == null ? -1 : Math.max(0, client.field_1724.field_6012);
    }

    private void clearPlacementAccessCaches() {
        placementAccessCache.clear();
        standReachabilityCache.clear();
    }

    /**
     * Sets the override for the duration of one search and restores the previous value in finally,
     * even if the search throws, so nested calls restore correctly.
     */
    private <T> T withPathfindingVirtualBlocks(Set<class_2338> virtualPlacedBlocks, Supplier<T> action) {
        Set<class_2338> previousOverride = pathfindingVirtualBlocksOverride;
        pathfindingVirtualBlocksOverride = virtualPlacedBlocks == null ? Set.of() : Set.copyOf(virtualPlacedBlocks);
        try {
            return action.get();
        } finally {
            pathfindingVirtualBlocksOverride = previousOverride;
        }
    }

    /**
     * Returns the sample with the smallest squared distance from the eye, keeping the earlier one
     * on ties. The list must be non-empty.
     */
    private class_243 selectNearestHitSample(class_243 eyePos, List<class_243> hitSamples) {
        class_243 nearest = hitSamples.get(0);
        double nearestDistanceSq = eyePos.method_1025(nearest);

        for (class_243 sample : hitSamples) {
            double distanceSq = eyePos.method_1025(sample);
            if (distanceSq < nearestDistanceSq) {
                nearest = sample;
                nearestDistanceSq = distanceSq;
            }
        }

        return nearest;
    }

    /**
     * The player box is 0.6 wide and 1.8 tall, centred on the stand cell. It is tested for overlap
     * with the unit box of placePos.
     */
    private boolean wouldPlacedBlockCollideWithStandingPlayer(class_2338 standPos, class_2338 placePos) {
        double halfWidth = 0.3D;
        class_238 playerBox = new class_238(
            standPos.method_10263() + 0.5D - halfWidth,
            standPos.method_10264(),
            standPos.method_10260() + 0.5D - halfWidth,
            standPos.method_10263() + 0.5D + halfWidth,
            standPos.method_10264() + 1.8D,
            standPos.method_10260() + 0.5D + halfWidth
        );
        return playerBox.method_994(new class_238(placePos));
    }

    /**
     * Needs solid, non-hazardous ground below and passable, non-hazardous feet and head cells. A
     * virtual block counts as ground, is never passable and is never hazardous.
     */
    private boolean isStandableAt(int x, int y, int z, Set<class_2338> virtualPlacedBlocks) {
        class_2338 ground = new class_2338(x, y - 1, z);
        class_2338 feet = new class_2338(x, y, z);
        class_2338 head = new class_2338(x, y + 1, z);

        if (!isSolidGround(ground, virtualPlacedBlocks)) {
            return false;
        }
        if (!isPassable(feet, virtualPlacedBlocks) || !isPassable(head, virtualPlacedBlocks)) {
            return false;
        }
        return !isHazardous(ground, virtualPlacedBlocks) && !isHazardous(feet, virtualPlacedBlocks) && !isHazardous(head, virtualPlacedBlocks);
    }

    /**
     * Adds half of the side's step components to the point method_24953 gives for the support. If
     * that point is (0.5,64.5,0.5) and the side steps (0,1,0), the result is (0.5,65,0.5).
     */
    private class_243 computeFaceCenter(class_2338 supportPos, class_2350 side) {
        class_243 center = class_243.method_24953(supportPos);
        return center.method_1031(side.method_10148() * 0.5D, side.method_10164() * 0.5D, side.method_10165() * 0.5D);
    }

    /**
     * Face centre first, then, for each axis case, four points offset by 0.28 along the two
     * coordinates that the case leaves unchanged.
     */
    private List<class_243> computeFaceSamples(class_2338 supportPos, class_2350 side) {
        class_243 center = computeFaceCenter(supportPos, side);
        List<class_243> samples = new ArrayList<>(5);
        samples.add(center);

        double inset = 0.28D;
        switch (side.method_10166()) {
            case field_11048 -> {
                samples.add(center.method_1031(0.0D, inset, 0.0D));
                samples.add(center.method_1031(0.0D, -inset, 0.0D));
                samples.add(center.method_1031(0.0D, 0.0D, inset));
                samples.add(center.method_1031(0.0D, 0.0D, -inset));
            }
            case field_11052 -> {
                samples.add(center.method_1031(inset, 0.0D, 0.0D));
                samples.add(center.method_1031(-inset, 0.0D, 0.0D));
                samples.add(center.method_1031(0.0D, 0.0D, inset));
                samples.add(center.method_1031(0.0D, 0.0D, -inset));
            }
            case field_11051 -> {
                samples.add(center.method_1031(inset, 0.0D, 0.0D));
                samples.add(center.method_1031(-inset, 0.0D, 0.0D));
                samples.add(center.method_1031(0.0D, inset, 0.0D));
                samples.add(center.method_1031(0.0D, -inset, 0.0D));
            }
        }

        return samples;
    }

    /**
     * Intersects the ray with the support's full unit cell and returns the entry point, or null
     * when the ray misses.
     */
    private class_243 raycastVirtualSupport(class_243 rayStart, class_243 rayEnd, class_2338 supportPos) {
        return new class_238(
                supportPos.method_10263(),
                supportPos.method_10264(),
                supportPos.method_10260(),
                supportPos.method_10263() + 1.0D,
                supportPos.method_10264() + 1.0D,
                supportPos.method_10260() + 1.0D)
                .method_992(rayStart, rayEnd)
                .orElse(null);
    }

    /**
     * Picks the face whose plane is nearest to the hit point, checked in a fixed order where a
     * later face must be strictly closer to win. For example, local point (0.0, 0.5, 0.3) keeps
     * field_11039 at distance 0.
     */
    private class_2350 resolveVirtualHitSide(class_2338 supportPos, class_243 hitPos) {
        double localX = hitPos.field_1352 - supportPos.method_10263();
        double localY = hitPos.field_1351 - supportPos.method_10264();
        double localZ = hitPos.field_1350 - supportPos.method_10260();

        class_2350 side = class_2350.field_11039;
        double minDistance = localX;
        if (1.0D - localX < minDistance) {
            minDistance = 1.0D - localX;
            side = class_2350.field_11034;
        }
        if (localY < minDistance) {
            minDistance = localY;
            side = class_2350.field_11033;
        }
        if (1.0D - localY < minDistance) {
            minDistance = 1.0D - localY;
            side = class_2350.field_11036;
        }
        if (localZ < minDistance) {
            minDistance = localZ;
            side = class_2350.field_11043;
        }
        if (1.0D - localZ < minDistance) {
            side = class_2350.field_11035;
        }

        return side;
    }

    /**
     * Immutable snapshot of one placement. Refreshing builds a new record rather than changing
     * this one.
     */
    public record PlacementTarget(
            class_2338 supportPos,
            class_2350 side,
            class_2338 placePos,
            int hotbarSlot,
            class_1799 stack,
            PlacementValidity validity) {
        /**
         * Only VALID targets may be queued or dispatched.
         */
        public boolean isQueueable() {
            return validity == PlacementValidity.VALID;
        }

        public boolean isSelectablePreview() {
            return validity == PlacementValidity.VALID || validity == PlacementValidity.PREVIEW;
        }

        /**
         * True for BLOCKED, DUPLICATE and QUEUE_FULL.
         */
        public boolean isBlockedPreview() {
            return validity != PlacementValidity.VALID && validity != PlacementValidity.PREVIEW;
        }

        /**
         * Same arithmetic as computeFaceCenter, available to callers outside this class.
         */
        public class_243 faceCenter() {
            class_243 center = class_243.method_24953(supportPos);
            return center.method_1031(side.method_10148() * 0.5D, side.method_10164() * 0.5D, side.method_10165() * 0.5D);
        }
    }

    /**
     * A stand cell and the face point to aim at from it.
     */
    public record PlacementAccess(class_2338 standPos, class_243 hitPos) {
        public boolean isAtCurrentPlayerPosition(class_2338 playerPos) {
            return standPos != null && playerPos != null && standPos.equals(playerPos);
        }
    }

    /**
     * PREVIEW marks an unvalidated hover. The other values come from describePlacementValidity.
     */
    public enum PlacementValidity {
        PREVIEW,
        VALID,
        BLOCKED,
        DUPLICATE,
        QUEUE_FULL
    }

    private record VirtualSupportHit(class_2338 supportPos, class_243 hitPos, class_2350 side) {
    }

    /**
     * The player's stand cell is part of the key, so a cached access is reused only while the
     * player stays in the same cell.
     */
    private record PlacementAccessCacheKey(class_2338 playerStand, class_2338 supportPos, class_2350 side,
            class_2338 placePos, Set<class_2338> virtualPlacedBlocks) {
    }

    private record StandReachabilityCacheKey(class_2338 playerStand, class_2338 standPos,
            Set<class_2338> virtualPlacedBlocks) {
    }

    /**
     * playerAge is the getPlayerAge value at insertion, which isFresh compares against the TTL.
     */
    private record CachedPlacementAccess(PlacementAccess access, int playerAge) {
    }

    private record CachedReachability(boolean reachable, int playerAge) {
    }
}
