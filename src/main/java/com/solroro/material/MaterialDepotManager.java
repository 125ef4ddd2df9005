/*
 * Tracks a per-world set of storage blocks the player has marked as depots, persists them to a
 * file in the integrated server's save folder, and answers how many of a required stack the player
 * inventory and those depots hold. Counts read the depot's live inventory through the integrated
 * server when it can be resolved, and otherwise fall back to per-depot snapshots of block-item
 * totals. The snapshots are refreshed when a depot is added, when its screen is open during tick,
 * and around transfers. Hidden scans work through shared flags: a request marks the depot pending
 * and asks for the next depot screen to be suppressed, tick snapshots the open screen and closes
 * it again. Every public entry that edits the set or runs each tick first calls
 * syncPersistedDepots, so a world change resets all state and reloads that world's file.
 */
package com.solroro.material;

import com.solroro.input.BlockInteractionSupport;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_1263;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2281;
import net.minecraft.class_2336;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2745;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Not thread-aware: all state is plain fields, so calls are expected from the one thread that
 * drives tick.
 */
public final class MaterialDepotManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("SolroRo/MaterialDepot");
    /**
     * Window, in player-age ticks, for a marked depot's screen to appear before the pending
     * snapshot and hidden-open flags are dropped.
     */
    private static final int SNAPSHOT_OPEN_TIMEOUT_TICKS = 60;
    private static final String PERSISTENCE_FILE_NAME = "solroro_material_depots.dat";
    private static final String DEPOTS_TAG = "depots";
    private static final String DIMENSION_TAG = "dimension";
    private static final String POS_TAG = "pos";

    private final class_310 client;
    /**
     * Insertion order matters: it is the order of search ties in findNearestDepotWith and the
     * order written to the save file.
     */
    private final Set<DepotRef> depots = new LinkedHashSet<>();
    /**
     * Item-to-count totals of block items only, used when the depot's inventory cannot be
     * resolved; non-block expectations therefore count 0 from a snapshot.
     */
    private final Map<DepotRef, Map<class_1792, Integer>> depotSnapshots = new LinkedHashMap<>();

    /**
     * Depot expected to open next, set by markDepotOpening and promoted to activeSnapshotDepot by
     * tick once a depot screen is open.
     */
    private DepotRef pendingSnapshotDepot;
    /**
     * Depot whose screen is open now; cleared by tick whenever no depot screen is open.
     */
    private DepotRef activeSnapshotDepot;
    /**
     * Deadline compared with currentPlayerAge; once passed with no screen open, the pending
     * request and hidden flags are reset.
     */
    private int pendingSnapshotUntilTick = 0;
    private boolean suppressNextDepotScreen = false;
    private boolean closeHiddenDepotAfterSnapshot = false;
    /**
     * File the current depot set came from; null means no integrated server, so saves are skipped
     * and the set lives in memory only.
     */
    private Path loadedDepotFile;

    public MaterialDepotManager(class_310 client) {
        this.client = client;
    }

    /**
     * Uses the client's current world; false when no world is loaded.
     */
    public boolean canUseAsDepot(class_2338 pos) {
        return client.field_1687 != null && canUseAsDepot(client.field_1687, pos);
    }

    public boolean canUseAsDepot(class_1937 world, class_2338 pos) {
        return world != null && pos != null
            && BlockInteractionSupport.hasStorageInventory(world, pos, world.method_8320(pos));
    }

    /**
     * A two-part chest is normalized by currentRef, so either half reports true. Pruning runs
     * before the lookup so a broken block no longer counts.
     */
    public boolean isDepot(class_2338 pos) {
        syncPersistedDepots();
        DepotRef ref = currentRef(pos);
        if (ref == null) {
            return false;
        }
        pruneInvalidDepots();
        return depots.contains(ref);
    }

    public boolean addDepot(class_2338 pos) {
        syncPersistedDepots();
        DepotRef ref = currentRef(pos);
        if (ref == null || !canUseAsDepot(pos)) {
            return false;
        }

        // The snapshot is refreshed even when the ref was already present, so re-adding an
        // existing depot updates its totals without saving.
        boolean added = depots.add(ref);
        refreshSnapshotFromTrustedInventory(ref);
        if (added) {
            savePersistedDepots();
            LOGGER.info("Added material depot at {}", pos);
        }
        return added;
    }

    public boolean removeDepot(class_2338 pos) {
        syncPersistedDepots();
        DepotRef ref = currentRef(pos);
        if (ref == null) {
            return false;
        }

        // Pending and active markers are cleared too, otherwise tick could snapshot a depot that
        // is no longer tracked.
        boolean removed = depots.remove(ref);
        if (removed) {
            depotSnapshots.remove(ref);
            if (ref.equals(pendingSnapshotDepot)) {
                pendingSnapshotDepot = null;
            }
            if (ref.equals(activeSnapshotDepot)) {
                activeSnapshotDepot = null;
            }
        }
        if (removed) {
            savePersistedDepots();
            LOGGER.info("Removed material depot at {}", pos);
        }
        return removed;
    }

    /**
     * Reads the client-side inventory, slots 0 through 35 only; returns 0 without a player or for
     * an empty expected stack.
     */
    public int countInPlayerInventory(class_1799 expectedStack) {
        if (client.field_1724 == null || expectedStack == null || expectedStack.method_7960()) {
            return 0;
        }

        int count = 0;
        class_1661 inventory = client.field_1724.method_31548();
        for (int slot = 0; slot < 36; slot++) {
            class_1799 candidate = inventory.method_5438(slot);
            if (matchesRequiredStack(candidate, expectedStack)) {
                count += candidate.method_7947();
            }
        }
        return count;
    }

    public int countInInventoryAndDepots(class_1799 expectedStack) {
        return countInPlayerInventory(expectedStack) + countInDepots(expectedStack);
    }

    /**
     * Only depots in the current world are summed; for each one the live inventory is preferred
     * and the snapshot used otherwise.
     */
    public int countInDepots(class_1799 expectedStack) {
        if (expectedStack == null || expectedStack.method_7960()) {
            return 0;
        }

        pruneInvalidDepots();
        int total = 0;
        for (DepotRef depot : depots) {
            if (!isCurrentWorld(depot)) {
                continue;
            }
            total += countKnownInDepot(depot, expectedStack);
        }
        return total;
    }

    /**
     * Origin falls back to the player's position, then to class_243.field_1353. Distance uses
     * method_1025 from the origin to method_24953 of the depot position; only depots with a
     * positive known count compete, and a tie keeps the earlier depot in insertion order.
     */
    public Optional<RestockTarget> findNearestDepotWith(class_1799 expectedStack, class_243 origin) {
        if (expectedStack == null || expectedStack.method_7960()) {
            return Optional.empty();
        }

        pruneInvalidDepots();
        class_243 searchOrigin = origin != null ? origin
            : client.field_1724 != null ? client.field_1724.method_19538() : class_243.field_1353;
        RestockTarget bestTarget = null;
        double bestDistance = Double.POSITIVE_INFINITY;

        for (DepotRef depot : depots) {
            if (!isCurrentWorld(depot)) {
                continue;
            }
            int availableCount = countKnownInDepot(depot, expectedStack);
            if (availableCount <= 0) {
                continue;
            }

            double distance = searchOrigin.method_1025(class_243.method_24953(depot.pos()));
            if (bestTarget == null || distance < bestDistance) {
                bestTarget = new RestockTarget(depot.pos(), availableCount);
                bestDistance = distance;
            }
        }

        return Optional.ofNullable(bestTarget);
    }

    /**
     * Sums block-item totals per item across all current-world depots; snapshot maps are only read
     * by merge, never changed.
     */
    public Map<class_1792, Integer> countBlockItemsInDepots() {
        Map<class_1792, Integer> totals = new LinkedHashMap<>();
        pruneInvalidDepots();
        for (DepotRef depot : depots) {
            if (!isCurrentWorld(depot)) {
                continue;
            }

            countKnownBlockItemsInDepot(depot).forEach((item, count) -> totals.merge(item, count, Integer::sum));
        }
        return totals;
    }

    /**
     * Does nothing for positions that are not tracked depots, so pendingSnapshotDepot stays as it
     * was. Example: at player age 1000 the request lapses once age exceeds 1060 with no screen
     * open.
     */
    public void markDepotOpening(class_2338 pos) {
        DepotRef ref = currentRef(pos);
        if (ref == null || !depots.contains(ref)) {
            return;
        }

        pendingSnapshotDepot = ref;
        pendingSnapshotUntilTick = currentPlayerAge() + SNAPSHOT_OPEN_TIMEOUT_TICKS;
    }

    public void requestHiddenDepotScan(class_2338 pos) {
        requestHiddenDepotOpen(pos, true);
    }

    public void requestHiddenDepotTransfer(class_2338 pos) {
        requestHiddenDepotOpen(pos, false);
    }

    /**
     * One-shot flag: returns true once per hidden-open request and then resets, so only the next
     * depot screen is suppressed.
     */
    public boolean consumeDepotScreenSuppression() {
        if (!suppressNextDepotScreen) {
            return false;
        }
        suppressNextDepotScreen = false;
        return true;
    }

    /**
     * Must run every tick: it is what turns a pending open into an active snapshot and closes
     * hidden scan screens.
     */
    public void tick() {
        syncPersistedDepots();
        if (!isDepotScreenOpen()) {
            activeSnapshotDepot = null;
            // Pending requests outlive closed screens only until the deadline, giving the server
            // time to open the screen.
            if (pendingSnapshotDepot != null && currentPlayerAge() > pendingSnapshotUntilTick) {
                pendingSnapshotDepot = null;
                suppressNextDepotScreen = false;
                closeHiddenDepotAfterSnapshot = false;
            }
            return;
        }

        // An already active depot keeps priority over a newer pending one while the same screen
        // stays open.
        DepotRef snapshotDepot = activeSnapshotDepot != null ? activeSnapshotDepot : pendingSnapshotDepot;
        if (snapshotDepot != null && depots.contains(snapshotDepot)) {
            activeSnapshotDepot = snapshotDepot;
            pendingSnapshotDepot = null;
            snapshotOpenDepot(snapshotDepot);
            // Scan requests close right after the first snapshot; transfer requests leave the
            // screen open so transferFromOpenDepot can use it.
            if (closeHiddenDepotAfterSnapshot) {
                closeHiddenDepotAfterSnapshot = false;
                closeDepotScreen();
                activeSnapshotDepot = null;
            }
        }
    }

    /**
     * A depot screen counts as open when the player's current handler field_7512 is set and
     * differs from field_7498; any other container screen also passes this test.
     */
    public boolean isDepotScreenOpen() {
        return client.field_1724 != null
            && client.field_1724.field_7512 != null
            && client.field_1724.field_7512 != client.field_1724.field_7498;
    }

    /**
     * Moved is measured as the rise in the player's inventory count around each slot click, not
     * from the slot itself. Example: player holds 10, desired 64, a slot of 32 moves, after is 42,
     * moved is 32 and the loop continues.
     */
    public int transferFromOpenDepot(class_1799 expectedStack, int desiredCount) {
        if (client.field_1724 == null || client.field_1761 == null || expectedStack == null || expectedStack.method_7960() || !isDepotScreenOpen()) {
            return 0;
        }

        class_1703 handler = client.field_1724.field_7512;
        // Snapshots before and after the clicks, so the stored totals reflect the depot both as
        // seen and after the items left.
        if (activeSnapshotDepot != null) {
            snapshotOpenDepot(activeSnapshotDepot);
        }
        int moved = 0;

        // Slots backed by the player's own inventory and slots where method_7681 is false are
        // skipped; only the depot's slots are clicked.
        for (class_1735 slot : handler.field_7761) {
            if (slot.field_7871 == client.field_1724.method_31548() || !slot.method_7681()) {
                continue;
            }

            class_1799 candidate = slot.method_7677();
            if (!matchesRequiredStack(candidate, expectedStack)) {
                continue;
            }

            int before = countInPlayerInventory(expectedStack);
            client.field_1761.method_2906(handler.field_7763, slot.field_7874, 0, class_1713.field_7794, client.field_1724);
            int after = countInPlayerInventory(expectedStack);
            moved += Math.max(0, after - before);

            // Stops on the player's total count, not on moved, so items already held count toward
            // desiredCount.
            if (after >= desiredCount) {
                break;
            }
        }

        if (activeSnapshotDepot != null) {
            snapshotOpenDepot(activeSnapshotDepot);
        }
        return moved;
    }

    /**
     * Works on the integrated server's copies of the depot and player inventories, so it needs
     * client.method_1576 to be non-null and returns 0 on a remote server.
     */
    public int transferDirectFromDepot(class_2338 pos, class_1799 expectedStack, int desiredCount) {
        if (client.method_1576() == null || client.field_1724 == null || pos == null || expectedStack == null || expectedStack.method_7960()) {
            return 0;
        }

        DepotRef ref = currentRef(pos);
        if (ref == null || !depots.contains(ref)) {
            return 0;
        }

        class_1263 depotInventory = resolveTrustedInventory(ref);
        class_3222 serverPlayer = client.method_1576().method_3760().method_14602(client.field_1724.method_5667());
        if (depotInventory == null || serverPlayer == null) {
            return 0;
        }

        int moved = 0;
        // A desiredCount of zero or below still asks for one item.
        int targetCount = Math.max(1, desiredCount);
        class_1661 playerInventory = serverPlayer.method_31548();
        for (int slot = 0; slot < depotInventory.method_5439(); slot++) {
            int currentCount = countInInventory(playerInventory, expectedStack);
            if (currentCount >= targetCount) {
                break;
            }

            class_1799 source = depotInventory.method_5438(slot);
            if (!matchesRequiredStack(source, expectedStack)) {
                continue;
            }

            // Example: target 64, player holds 50, slot holds 32, so 14 are requested.
            int requested = Math.min(source.method_7947(), targetCount - currentCount);
            if (requested <= 0) {
                continue;
            }

            // Inserts a copy so the source is only reduced by what method_7394 really accepted; if
            // only 10 of 14 fit, the copy keeps 4 and the source loses 10.
            class_1799 transferStack = source.method_7972();
            transferStack.method_7939(requested);
            int beforeInsert = transferStack.method_7947();
            playerInventory.method_7394(transferStack);
            int inserted = beforeInsert - transferStack.method_7947();
            if (inserted > 0) {
                source.method_7934(inserted);
                moved += inserted;
                depotInventory.method_5431();
                playerInventory.method_5431();
            }
        }

        // method_7623 on the server player's handler runs once after all slots, and the snapshot
        // is refreshed from the changed inventory.
        if (moved > 0) {
            serverPlayer.field_7512.method_7623();
            refreshSnapshotFromTrustedInventory(ref);
        }
        return moved;
    }

    public void closeDepotScreen() {
        if (client.field_1724 != null && isDepotScreenOpen()) {
            client.field_1724.method_7346();
        }
    }

    /**
     * markDepotOpening leaves pendingSnapshotDepot null for an untracked position, which is what
     * the check below relies on to skip setting the flags.
     */
    private void requestHiddenDepotOpen(class_2338 pos, boolean closeAfterSnapshot) {
        markDepotOpening(pos);
        if (pendingSnapshotDepot == null) {
            return;
        }
        suppressNextDepotScreen = true;
        closeHiddenDepotAfterSnapshot = closeAfterSnapshot;
    }

    /**
     * Counts with the same matching rule as the player inventory when the live inventory resolves;
     * otherwise the snapshot gives an item-only count.
     */
    private int countKnownInDepot(DepotRef depot, class_1799 expectedStack) {
        class_1263 inventory = resolveTrustedInventory(depot);
        if (inventory == null) {
            return countSnapshotInDepot(depot, expectedStack);
        }

        int total = 0;
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            class_1799 candidate = inventory.method_5438(slot);
            if (matchesRequiredStack(candidate, expectedStack)) {
                total += candidate.method_7947();
            }
        }
        return total;
    }

    private int countSnapshotInDepot(DepotRef depot, class_1799 expectedStack) {
        Map<class_1792, Integer> snapshot = depotSnapshots.get(depot);
        if (snapshot == null || expectedStack == null || expectedStack.method_7960()) {
            return 0;
        }

        // Looked up by item alone, since snapshots hold no other stack data.
        return snapshot.getOrDefault(expectedStack.method_7909(), 0);
    }

    private int countInInventory(class_1263 inventory, class_1799 expectedStack) {
        if (inventory == null || expectedStack == null || expectedStack.method_7960()) {
            return 0;
        }

        int count = 0;
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            class_1799 candidate = inventory.method_5438(slot);
            if (matchesRequiredStack(candidate, expectedStack)) {
                count += candidate.method_7947();
            }
        }
        return count;
    }

    /**
     * Returns the stored snapshot map itself, or an immutable empty map when none exists.
     */
    private Map<class_1792, Integer> countKnownBlockItemsInDepot(DepotRef depot) {
        class_1263 inventory = resolveTrustedInventory(depot);
        if (inventory != null) {
            return countBlockItems(inventory);
        }

        Map<class_1792, Integer> snapshot = depotSnapshots.get(depot);
        return snapshot == null ? Map.of() : snapshot;
    }

    /**
     * Only non-empty stacks whose item is a class_1747 are summed, per item, across all slots.
     */
    private Map<class_1792, Integer> countBlockItems(class_1263 inventory) {
        Map<class_1792, Integer> totals = new LinkedHashMap<>();
        if (inventory == null) {
            return totals;
        }
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (!stack.method_7960() && stack.method_7909() instanceof class_1747) {
                totals.merge(stack.method_7909(), stack.method_7947(), Integer::sum);
            }
        }
        return totals;
    }

    private boolean matchesRequiredStack(class_1799 candidate, class_1799 expectedStack) {
        if (candidate == null || expectedStack == null || candidate.method_7960() || expectedStack.method_7960()) {
            return false;
        }

        // Block items match by item alone; any other item needs an exact stack match.
        if (expectedStack.method_7909() instanceof class_1747) {
            return candidate.method_7909() == expectedStack.method_7909();
        }
        return class_1799.method_7984(candidate, expectedStack);
    }

    /**
     * Looks the depot's dimension up on the integrated server, so it resolves depots in other
     * dimensions too; null without a server or player.
     */
    private class_1263 resolveTrustedInventory(DepotRef depot) {
        if (depot == null || client.method_1576() == null || client.field_1724 == null) {
            return null;
        }
        class_3218 serverWorld = client.method_1576().method_3847(depot.worldKey());
        return serverWorld == null ? null : resolveInventory(serverWorld, depot.pos());
    }

    /**
     * Leaves the old snapshot in place when the inventory cannot be resolved.
     */
    private void refreshSnapshotFromTrustedInventory(DepotRef depot) {
        class_1263 inventory = resolveTrustedInventory(depot);
        if (inventory != null) {
            depotSnapshots.put(depot, countBlockItems(inventory));
        }
    }

    /**
     * Builds a new map from the open screen's non-player slots and replaces the old snapshot, so
     * items taken out disappear from it.
     */
    private void snapshotOpenDepot(DepotRef depot) {
        if (client.field_1724 == null || depot == null || !isDepotScreenOpen()) {
            return;
        }

        class_1703 handler = client.field_1724.field_7512;
        Map<class_1792, Integer> totals = new LinkedHashMap<>();
        for (class_1735 slot : handler.field_7761) {
            if (slot.field_7871 == client.field_1724.method_31548() || !slot.method_7681()) {
                continue;
            }

            class_1799 stack = slot.method_7677();
            if (!stack.method_7960() && stack.method_7909() instanceof class_1747) {
                totals.merge(stack.method_7909(), stack.method_7947(), Integer::sum);
            }
        }
        depotSnapshots.put(depot, totals);
    }

    /**
     * Returns null unless BlockInteractionSupport accepts the block as storage.
     */
    private class_1263 resolveInventory(class_1937 world, class_2338 pos) {
        if (world == null || pos == null) {
            return null;
        }

        class_2680 state = world.method_8320(pos);
        if (!BlockInteractionSupport.hasStorageInventory(world, pos, state)) {
            return null;
        }
        // Chest blocks go through class_2281.method_17458, which may span both halves of a
        // two-part chest.
        if (state.method_26204() instanceof class_2281 chestBlock) {
            return class_2281.method_17458(chestBlock, state, world, pos, true);
        }
        // class_2336 blocks resolve to the player's own method_7274 inventory, preferring the
        // server-side player and falling back to the client player.
        if (state.method_26204() instanceof class_2336) {
            if (client.method_1576() != null && client.field_1724 != null) {
                class_3222 serverPlayer = client.method_1576().method_3760().method_14602(client.field_1724.method_5667());
                if (serverPlayer != null) {
                    return serverPlayer.method_7274();
                }
            }
            return client.field_1724 != null ? client.field_1724.method_7274() : null;
        }

        // Any other storage block is used only if its block entity is itself a class_1263.
        class_2586 blockEntity = world.method_8321(pos);
        return blockEntity instanceof class_1263 inventory ? inventory : null;
    }

    /**
     * Depots in other dimensions, or whose position method_22340 rejects, are kept untouched
     * because their block cannot be checked. The file is saved once after all removals.
     */
    private void pruneInvalidDepots() {
        if (client.field_1687 == null) {
            return;
        }

        boolean removedAny = false;
        Iterator<DepotRef> iterator = depots.iterator();
        while (iterator.hasNext()) {
            DepotRef depot = iterator.next();
            // Skipping here keeps depots in areas the client cannot see from being dropped.
            if (!depot.worldKey().equals(client.field_1687.method_27983()) || !client.field_1687.method_22340(depot.pos())) {
                continue;
            }
            if (!canUseAsDepot(client.field_1687, depot.pos())) {
                iterator.remove();
                depotSnapshots.remove(depot);
                removedAny = true;
            }
        }

        if (removedAny) {
            savePersistedDepots();
        }
    }

    private boolean isCurrentWorld(DepotRef depot) {
        return client.field_1687 != null
            && depot != null
            && depot.worldKey().equals(client.field_1687.method_27983());
    }

    /**
     * Player age in ticks, 0 without a player and never negative, used only for the pending-open
     * deadline.
     */
    private int currentPlayerAge() {
        return client.field_1724 == null ? 0 : Math.max(0, client.field_1724.field_6012);
    }

    /**
     * Builds the key used in depots and depotSnapshots; record equality makes refs with the same
     * dimension and position equal.
     */
    private DepotRef currentRef(class_2338 pos) {
        if (client.field_1687 == null || pos == null) {
            return null;
        }

        return new DepotRef(client.field_1687.method_27983(), normalizeDepotPos(client.field_1687, pos).method_10062());
    }

    /**
     * Two-part chests map to one position so either half names the same depot.
     */
    private class_2338 normalizeDepotPos(class_1937 world, class_2338 pos) {
        if (world == null || pos == null) {
            return pos;
        }

        class_2680 state = world.method_8320(pos);
        if (!(state.method_26204() instanceof class_2281)) {
            return pos;
        }

        // field_12569 chest types have no partner and keep their own position.
        class_2745 chestType = state.method_11654(class_2281.field_10770);
        if (chestType == class_2745.field_12569) {
            return pos;
        }

        class_2350 facing = state.method_11654(class_2281.field_10768);
        // The partner lies to one side of the facing direction, method_10170 or method_10160
        // depending on the chest type; if no chest is there the position is kept.
        class_2350 connectedDirection = chestType == class_2745.field_12574
            ? facing.method_10170()
            : facing.method_10160();
        class_2338 otherPos = pos.method_10093(connectedDirection);
        if (!(world.method_8320(otherPos).method_26204() instanceof class_2281)) {
            return pos;
        }

        // The smaller position by x, then y, then z wins; example: halves at (5,64,3) and (6,64,3)
        // both normalize to (5,64,3).
        return compareBlockPos(pos, otherPos) <= 0 ? pos : otherPos;
    }

    private int compareBlockPos(class_2338 a, class_2338 b) {
        int compareX = Integer.compare(a.method_10263(), b.method_10263());
        if (compareX != 0) {
            return compareX;
        }

        int compareY = Integer.compare(a.method_10264(), b.method_10264());
        if (compareY != 0) {
            return compareY;
        }

        return Integer.compare(a.method_10260(), b.method_10260());
    }

    /**
     * Called at the top of tick and of most public methods; reloads only when the resolved file
     * path differs from the one already loaded.
     */
    private void syncPersistedDepots() {
        Path currentDepotFile = resolveDepotFile();
        if (Objects.equals(loadedDepotFile, currentDepotFile)) {
            return;
        }

        loadedDepotFile = currentDepotFile;
        // Clears before loading so depots and pending screens from the previous world never carry
        // over.
        clearRuntimeState();
        if (loadedDepotFile != null) {
            loadPersistedDepots(loadedDepotFile);
        }
    }

    /**
     * Depot file lives under the world save's data folder; any runtime failure resolving it is
     * logged and treated as having no file.
     */
    private Path resolveDepotFile() {
        if (client.method_1576() == null) {
            return null;
        }

        try {
            return client.method_1576().method_27050(class_5218.field_24188)
                .resolve("data")
                .resolve(PERSISTENCE_FILE_NAME);
        } catch (RuntimeException exception) {
            LOGGER.warn("Unable to resolve world save path for material depots", exception);
            return null;
        }
    }

    private void clearRuntimeState() {
        depots.clear();
        depotSnapshots.clear();
        pendingSnapshotDepot = null;
        activeSnapshotDepot = null;
        pendingSnapshotUntilTick = 0;
        suppressNextDepotScreen = false;
        closeHiddenDepotAfterSnapshot = false;
    }

    /**
     * A missing file means no depots; a read failure is logged and leaves the set empty.
     */
    private void loadPersistedDepots(Path sourceFile) {
        if (sourceFile == null || !Files.exists(sourceFile)) {
            return;
        }

        try {
            // A null root is treated like an empty file.
            class_2487 root = class_2507.method_30613(sourceFile, class_2505.method_53898());
            if (root == null) {
                return;
            }

            // 10 is the compound tag type
            class_2499 depotList = root.method_10554(DEPOTS_TAG, 10);
            // Entries that fail depotRefFromNbt are skipped; duplicates collapse in the set.
            for (int i = 0; i < depotList.size(); i++) {
                class_2487 depotNbt = depotList.method_10602(i);
                DepotRef depotRef = depotRefFromNbt(depotNbt);
                if (depotRef != null) {
                    depots.add(depotRef);
                }
            }

            // Pruning may drop depots whose blocks are gone and save the shorter list.
            pruneInvalidDepots();
            if (!sourceFile.equals(loadedDepotFile)) {
                savePersistedDepots();
            }
            LOGGER.info("Loaded {} persisted material depots from {}", depots.size(), sourceFile);
        } catch (IOException exception) {
            LOGGER.warn("Failed to load persisted material depots from {}", sourceFile, exception);
        }
    }

    /**
     * Rewrites the whole set each time; does nothing while loadedDepotFile is null.
     */
    private void savePersistedDepots() {
        if (loadedDepotFile == null) {
            return;
        }

        try {
            Files.createDirectories(loadedDepotFile.getParent());
            // An empty set deletes the file instead of writing an empty list.
            if (depots.isEmpty()) {
                Files.deleteIfExists(loadedDepotFile);
                return;
            }

            class_2487 root = new class_2487();
            class_2499 depotList = new class_2499();
            for (DepotRef depot : depots) {
                depotList.add(depotRefToNbt(depot));
            }
            root.method_10566(DEPOTS_TAG, depotList);
            class_2507.method_30614(root, loadedDepotFile);
        } catch (IOException exception) {
            LOGGER.warn("Failed to save persisted material depots to {}", loadedDepotFile, exception);
        }
    }

    /**
     * Stores the dimension id as a string and the position as an int array of x, y, z, the layout
     * depotRefFromNbt expects.
     */
    private class_2487 depotRefToNbt(DepotRef depot) {
        class_2487 depotNbt = new class_2487();
        depotNbt.method_10582(DIMENSION_TAG, depot.worldKey().method_29177().toString());
        depotNbt.method_10539(POS_TAG, new int[] {
            depot.pos().method_10263(),
            depot.pos().method_10264(),
            depot.pos().method_10260()
        });
        return depotNbt;
    }

    private DepotRef depotRefFromNbt(class_2487 depotNbt) {
        // 8 is the string tag type, 11 the int array tag type
        if (!depotNbt.method_10573(DIMENSION_TAG, 8) || !depotNbt.method_10573(POS_TAG, 11)) {
            return null;
        }

        // Rejects unparsable dimension ids and arrays that are not exactly three ints.
        class_2960 dimensionId = class_2960.method_12829(depotNbt.method_10558(DIMENSION_TAG));
        int[] pos = depotNbt.method_10561(POS_TAG);
        if (dimensionId == null || pos.length != 3) {
            return null;
        }

        return new DepotRef(
            class_5321.method_29179(class_7924.field_41223, dimensionId),
            new class_2338(pos[0], pos[1], pos[2]).method_10062()
        );
    }

    /**
     * Record equality over dimension key and position lets refs serve as set and map keys.
     */
    private record DepotRef(class_5321<class_1937> worldKey, class_2338 pos) {
    }

    /**
     * Result of findNearestDepotWith: the depot's position and how many matching items it was
     * known to hold.
     */
    public record RestockTarget(class_2338 pos, int availableCount) {
    }

}
