package com.solroro.selection;

import net.minecraft.class_1297;
import net.minecraft.class_2338;

/**
 * Represents something that can be selected in the RTS view.
 *
 * <p>This sealed interface allows exhaustive pattern matching for handling different types
 * of selectable objects in a type-safe manner.
 */
public sealed interface Selectable permits Selectable.EntityTarget, Selectable.BlockTarget {

    /**
     * Represents a selectable entity.
     *
     * @param entity The selected entity
     */
    record EntityTarget(class_1297 entity) implements Selectable {}

    /**
     * Represents a selectable world position.
     *
     * @param pos The selected block position
     */
    record BlockTarget(class_2338 pos) implements Selectable {}
}
