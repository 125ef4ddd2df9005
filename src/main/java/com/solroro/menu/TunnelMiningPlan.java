/*
 * Holds one tunnel mining plan as a record of five lists and the int verticalStep, so its
 * components cannot be reassigned after construction.
 */
package com.solroro.menu;

import java.util.List;

import net.minecraft.class_2338;

/**
 * A tunnel mining plan. Null lists become empty and all lists are stored as
 * immutable copies.
 */
public record TunnelMiningPlan(List<class_2338> queue, List<Integer> targetSegments,
                               List<class_2338> floorPath, List<class_2338> profileOffsets,
                               List<Integer> torchSegments, int verticalStep) {
    /**
     * List.copyOf throws NullPointerException if a list holds a null element, and later changes to
     * a caller's list do not reach the plan; verticalStep is stored as given.
     */
    public TunnelMiningPlan {
        queue = queue == null ? List.of() : List.copyOf(queue);
        targetSegments = targetSegments == null ? List.of() : List.copyOf(targetSegments);
        floorPath = floorPath == null ? List.of() : List.copyOf(floorPath);
        profileOffsets = profileOffsets == null ? List.of() : List.copyOf(profileOffsets);
        torchSegments = torchSegments == null ? List.of() : List.copyOf(torchSegments);
    }
}
