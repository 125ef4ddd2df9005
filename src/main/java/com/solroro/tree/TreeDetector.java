/*
 * Finds a tree-shaped group of blocks from a clicked position. detect flood-fills blocks that pass
 * isLog inside a bounded box and takes their lowest layer as the base. It gathers
 * field_15503-tagged blocks near the logs as leaves and rejects small or leafless groups in
 * looksLikeTree. It then rings the base with standable spots. detectFromTreeBlock handles a
 * clicked leaf by trying logs near it, nearest first, and keeps the first detected tree whose
 * leaves reach that leaf. All methods are static and hold no state between calls; every result is
 * read from the world argument at call time.
 */
package com.solroro.tree;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_2680;
import net.minecraft.class_3481;

public final class TreeDetector {
    /**
     * Caps the flood fill in collectConnectedLogs; the size check runs before each removal from
     * the queue, so the log set never holds more than 256 positions.
     */
    private static final int MAX_LOGS = 256;
    /**
     * Together with the two vertical limits, this bounds the fill around the start. For a start at
     * y 64, logs are accepted from y 56 to y 104, and x and z may each differ from the start by at
     * most 12.
     */
    private static final int MAX_HORIZONTAL_RANGE = 12;
    private static final int MAX_VERTICAL_BELOW = 8;
    private static final int MAX_VERTICAL_ABOVE = 40;
    /**
     * Access spots are searched on rings 1 and 2 around the rectangle that the base logs cover.
     */
    private static final int ACCESS_SPOT_MAX_RING = 2;
    /**
     * findNearbyLogs probes offsets -6 to 6 on each axis, a 13 by 13 by 13 cube of 2197 positions.
     */
    private static final int LEAF_LOG_SEARCH_RADIUS = 6;
    /**
     * Limits how many positions leafBelongsToTree visits before it gives up and returns false.
     */
    private static final int MAX_LEAF_CLUSTER_SIZE = 512;

    private TreeDetector() {
    }

    public static Optional<TreeStructure> detect(class_1937 world, class_2338 clickedPos) {
        if (world == null || clickedPos == null) {
            return Optional.empty();
        }
        if (!isLog(world, clickedPos)) {
            return Optional.empty();
        }

        Set<class_2338> logs = collectConnectedLogs(world, clickedPos);
        // Rejects groups of fewer than 3 logs before the more costly leaf scan runs.
        if (logs.size() < 3) {
            return Optional.empty();
        }

        // logs holds at least 3 entries here, so the orElse fallback is never used.
        int minY = logs.stream().mapToInt(class_2382::method_10264).min().orElse(clickedPos.method_10264());
        int maxY = logs.stream().mapToInt(class_2382::method_10264).max().orElse(clickedPos.method_10264());
        Set<class_2338> baseLogs = collectBaseLogs(world, logs, minY);
        Set<class_2338> leaves = collectAdjacentLeaves(world, logs);

        if (!looksLikeTree(logs, leaves, minY, maxY, baseLogs)) {
            return Optional.empty();
        }

        // preferredY is the lowest log layer, so stand spots are searched around the height of the
        // trunk's bottom.
        List<class_2338> accessSpots = computeAccessSpots(world, baseLogs, minY);
        return Optional.of(new TreeStructure(
                clickedPos.method_10062(),
                List.copyOf(logs),
                List.copyOf(leaves),
                List.copyOf(baseLogs),
                accessSpots,
                minY,
                maxY
        ));
    }

    public static Optional<TreeStructure> detectFromTreeBlock(class_1937 world, class_2338 clickedPos) {
        if (world == null || clickedPos == null) {
            return Optional.empty();
        }
        if (isLog(world, clickedPos)) {
            return detect(world, clickedPos);
        }
        // A block that is neither a log nor leaf-tagged yields empty.
        if (!world.method_8320(clickedPos).method_26164(class_3481.field_15503)) {
            return Optional.empty();
        }

        // Candidates come nearest first, so the closest log whose tree reaches the clicked leaf
        // wins. Each candidate reruns a full detect, so logs of one tree may detect that same tree
        // several times.
        for (class_2338 candidateLog : findNearbyLogs(world, clickedPos)) {
            Optional<TreeStructure> detected = detect(world, candidateLog);
            if (detected.isPresent() && leafBelongsToTree(world, clickedPos, detected.get())) {
                return detected;
            }
        }
        return Optional.empty();
    }

    private static Set<class_2338> collectConnectedLogs(class_1937 world, class_2338 start) {
        Set<class_2338> seen = new LinkedHashSet<>();
        Deque<class_2338> queue = new ArrayDeque<>();
        queue.add(start);

        while (!queue.isEmpty() && seen.size() < MAX_LOGS) {
            class_2338 pos = queue.removeFirst();
            // Positions are queued without filtering; the bounds and log checks happen on removal.
            // A position can be queued several times before it is first seen, so the contains
            // check drops the repeats.
            if (seen.contains(pos) || !isWithinBounds(start, pos) || !isLog(world, pos)) {
                continue;
            }
            seen.add(pos.method_10062());
            // All 26 neighbours are queued, including diagonals, so logs touching only at an edge
            // or a corner join the same group.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) {
                            continue;
                        }
                        class_2338 next = pos.method_10069(dx, dy, dz);
                        if (!seen.contains(next)) {
                            queue.addLast(next);
                        }
                    }
                }
            }
        }

        return seen;
    }

    private static boolean isWithinBounds(class_2338 start, class_2338 pos) {
        return Math.abs(pos.method_10263() - start.method_10263()) <= MAX_HORIZONTAL_RANGE
                && Math.abs(pos.method_10260() - start.method_10260()) <= MAX_HORIZONTAL_RANGE
                && pos.method_10264() >= start.method_10264() - MAX_VERTICAL_BELOW
                && pos.method_10264() <= start.method_10264() + MAX_VERTICAL_ABOVE;
    }

    private static Set<class_2338> collectBaseLogs(class_1937 world, Set<class_2338> logs, int minY) {
        Set<class_2338> base = new LinkedHashSet<>();
        for (class_2338 pos : logs) {
            if (pos.method_10264() != minY) {
                continue;
            }
            // A base log has nothing passing isLog directly below it. Such a log can still exist
            // below minY if the fill stopped at the vertical bound or at the MAX_LOGS cap.
            if (!isLog(world, pos.method_10074())) {
                base.add(pos.method_10062());
            }
        }
        // If every lowest-layer log sits on another log, all of them are used, so the base is
        // never empty when logs is not.
        if (base.isEmpty()) {
            for (class_2338 pos : logs) {
                if (pos.method_10264() == minY) {
                    base.add(pos.method_10062());
                }
            }
        }
        return base;
    }

    private static Set<class_2338> collectAdjacentLeaves(class_1937 world, Set<class_2338> logs) {
        Set<class_2338> leaves = new LinkedHashSet<>();
        for (class_2338 logPos : logs) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dy = -2; dy <= 2; dy++) {
                    for (int dz = -2; dz <= 2; dz++) {
                        // Keeps offsets inside the 5 by 5 by 5 cube whose absolute sum is at most
                        // 4. For example, (2,1,1) sums to 4 and is probed, while (2,2,1) sums to 5
                        // and is skipped. Leaves found from several logs collapse in the set.
                        if (Math.abs(dx) + Math.abs(dy) + Math.abs(dz) > 4) {
                            continue;
                        }
                        class_2338 probe = logPos.method_10069(dx, dy, dz);
                        if (world.method_8320(probe).method_26164(class_3481.field_15503)) {
                            leaves.add(probe.method_10062());
                        }
                    }
                }
            }
        }
        return leaves;
    }

    private static List<class_2338> findNearbyLogs(class_1937 world, class_2338 leafPos) {
        List<class_2338> candidates = new ArrayList<>();
        for (int dx = -LEAF_LOG_SEARCH_RADIUS; dx <= LEAF_LOG_SEARCH_RADIUS; dx++) {
            for (int dy = -LEAF_LOG_SEARCH_RADIUS; dy <= LEAF_LOG_SEARCH_RADIUS; dy++) {
                for (int dz = -LEAF_LOG_SEARCH_RADIUS; dz <= LEAF_LOG_SEARCH_RADIUS; dz++) {
                    class_2338 probe = leafPos.method_10069(dx, dy, dz);
                    if (isLog(world, probe)) {
                        candidates.add(probe.method_10062());
                    }
                }
            }
        }
        // Orders candidates by ascending method_10262 value measured against leafPos.
        candidates.sort(Comparator.comparingDouble(pos -> pos.method_10262(leafPos)));
        return candidates;
    }

    private static boolean leafBelongsToTree(class_1937 world, class_2338 clickedLeaf, TreeStructure tree) {
        // Fast path: the clicked block is already one of the tree's collected leaves or logs.
        if (tree.leaves().contains(clickedLeaf) || tree.logs().contains(clickedLeaf)) {
            return true;
        }

        // Builds a box around all logs and leaves. logs is never empty for a detected tree, so the
        // bounds always get real values.
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (class_2338 pos : tree.logs()) {
            minX = Math.min(minX, pos.method_10263());
            minY = Math.min(minY, pos.method_10264());
            minZ = Math.min(minZ, pos.method_10260());
            maxX = Math.max(maxX, pos.method_10263());
            maxY = Math.max(maxY, pos.method_10264());
            maxZ = Math.max(maxZ, pos.method_10260());
        }
        for (class_2338 pos : tree.leaves()) {
            minX = Math.min(minX, pos.method_10263());
            minY = Math.min(minY, pos.method_10264());
            minZ = Math.min(minZ, pos.method_10260());
            maxX = Math.max(maxX, pos.method_10263());
            maxY = Math.max(maxY, pos.method_10264());
            maxZ = Math.max(maxZ, pos.method_10260());
        }

        // Pads the box by 2 on each side. For example, a tree spanning x 10 to 14 accepts clicked
        // leaves with x from 8 to 16.
        int margin = 2;
        if (clickedLeaf.method_10263() < minX - margin || clickedLeaf.method_10263() > maxX + margin
                || clickedLeaf.method_10264() < minY - margin || clickedLeaf.method_10264() > maxY + margin
                || clickedLeaf.method_10260() < minZ - margin || clickedLeaf.method_10260() > maxZ + margin) {
            return false;
        }

        // Flood-fill through connected leaves, staying inside the tree's padded bounding box.
        Set<class_2338> targetLeaves = new HashSet<>(tree.leaves());
        Set<class_2338> targetLogs = new HashSet<>(tree.logs());
        Set<class_2338> seen = new HashSet<>();
        Deque<class_2338> queue = new ArrayDeque<>();
        queue.add(clickedLeaf);

        while (!queue.isEmpty() && seen.size() < MAX_LEAF_CLUSTER_SIZE) {
            class_2338 current = queue.removeFirst();
            // seen.add returns false for a position already handled, which skips duplicate queue
            // entries.
            if (!seen.add(current.method_10062())) {
                continue;
            }
            // Reaching any leaf or log of the tree proves the clicked leaf is connected to it.
            if (targetLeaves.contains(current) || targetLogs.contains(current)) {
                return true;
            }
            // A position that is not leaf-tagged does not spread the fill further.
            if (!world.method_8320(current).method_26164(class_3481.field_15503)) {
                continue;
            }

            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) {
                            continue;
                        }
                        class_2338 next = current.method_10069(dx, dy, dz);
                        if (next.method_10263() < minX - margin || next.method_10263() > maxX + margin
                                || next.method_10264() < minY - margin || next.method_10264() > maxY + margin
                                || next.method_10260() < minZ - margin || next.method_10260() > maxZ + margin) {
                            continue;
                        }
                        if (seen.contains(next)) {
                            continue;
                        }
                        // Only leaf-tagged blocks or the tree's own logs are queued, so the fill
                        // travels through leaves and stays inside the padded box.
                        if (world.method_8320(next).method_26164(class_3481.field_15503) || targetLogs.contains(next)) {
                            queue.addLast(next);
                        }
                    }
                }
            }
        }

        return false;
    }

    private static boolean looksLikeTree(Set<class_2338> logs, Set<class_2338> leaves, int minY, int maxY, Set<class_2338> baseLogs) {
        // For example, minY 64 and maxY 66 give a height of 3, the smallest height accepted.
        int height = maxY - minY + 1;
        if (height < 3) {
            return false;
        }
        if (leaves.size() < 4) {
            return false;
        }
        if (baseLogs.isEmpty()) {
            return false;
        }
        // Four or more logs pass with the 4 leaves already required. Exactly 3 logs need at least
        // 8 leaves.
        return logs.size() >= 4 || (logs.size() >= 3 && leaves.size() >= 8);
    }

    private static List<class_2338> computeAccessSpots(class_1937 world, Set<class_2338> baseLogs, int preferredY) {
        if (baseLogs.isEmpty()) {
            return List.of();
        }

        // Computes the x and z rectangle the base covers; baseLogs is non-empty here, so the
        // orElse values are unused.
        int minX = baseLogs.stream().mapToInt(class_2382::method_10263).min().orElse(0);
        int maxX = baseLogs.stream().mapToInt(class_2382::method_10263).max().orElse(0);
        int minZ = baseLogs.stream().mapToInt(class_2382::method_10260).min().orElse(0);
        int maxZ = baseLogs.stream().mapToInt(class_2382::method_10260).max().orElse(0);

        Set<class_2338> candidates = new LinkedHashSet<>();
        for (int ring = 1; ring <= ACCESS_SPOT_MAX_RING; ring++) {
            for (int x = minX - ring; x <= maxX + ring; x++) {
                for (int z = minZ - ring; z <= maxZ + ring; z++) {
                    // Only cells on the ring's outline are tested. For a single base log at x 5, z
                    // 5, ring 1 spans 4 to 6 on each axis and gives 8 cells, and ring 2 gives 16,
                    // so there are up to 24 candidates.
                    boolean perimeter = x == minX - ring || x == maxX + ring || z == minZ - ring || z == maxZ + ring;
                    if (!perimeter) {
                        continue;
                    }
                    class_2338 standPos = findStandablePosition(world, x, z, preferredY);
                    if (standPos != null) {
                        candidates.add(standPos.method_10062());
                    }
                }
            }
        }

        // Sorting by y, then x, then z gives a fixed order regardless of set insertion order.
        return candidates.stream()
                .sorted(Comparator.comparingInt(class_2382::method_10264)
                        .thenComparingInt(class_2382::method_10263)
                        .thenComparingInt(class_2382::method_10260))
                .toList();
    }

    private static class_2338 findStandablePosition(class_1937 world, int x, int z, int preferredY) {
        // Tries the preferred height first, then alternates upward and downward out to 4. The
        // nearest fitting height wins, with upward chosen on ties.
        int[] offsets = new int[]{0, 1, -1, 2, -2, 3, -3, 4, -4};
        for (int offset : offsets) {
            class_2338 pos = new class_2338(x, preferredY + offset, z);
            if (isStandable(world, pos)) {
                return pos;
            }
        }
        // Returns null when none of the 9 heights fits; computeAccessSpots then skips that column.
        return null;
    }

    private static boolean isStandable(class_1937 world, class_2338 pos) {
        class_2680 feet = world.method_8320(pos);
        class_2680 head = world.method_8320(pos.method_10084());
        class_2680 ground = world.method_8320(pos.method_10074());

        boolean freeFeet = isClearOrLeaf(world, feet, pos);
        boolean freeHead = isClearOrLeaf(world, head, pos.method_10084());
        // The ground needs a method_26220 shape that fails method_1110, and it may be neither
        // log-tagged nor leaf-tagged. This means a spot standing on a log or on leaves is never
        // returned.
        boolean solidGround = !ground.method_26220(world, pos.method_10074()).method_1110()
                && !ground.method_26164(class_3481.field_15475)
                && !ground.method_26164(class_3481.field_15503);
        return freeFeet && freeHead && solidGround;
    }

    private static boolean isClearOrLeaf(class_1937 world, class_2680 state, class_2338 pos) {
        // Log-tagged blocks never count as clear, whatever their shape test gives.
        if (state.method_26164(class_3481.field_15475)) {
            return false;
        }
        return state.method_26220(world, pos).method_1110() || state.method_26164(class_3481.field_15503);
    }

    private static boolean isLog(class_1937 world, class_2338 pos) {
        return world.method_8320(pos).method_26164(class_3481.field_15475);
    }

    /**
     * detect fills the block lists with List.copyOf and accessSpots with Stream.toList, so every
     * list in a detected structure is unmodifiable.
     */
    public record TreeStructure(
            class_2338 clickedLog,
            List<class_2338> logs,
            List<class_2338> leaves,
            List<class_2338> baseLogs,
            List<class_2338> accessSpots,
            int minY,
            int maxY
    ) {
    }
}
