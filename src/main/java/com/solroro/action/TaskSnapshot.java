/*
 * Immutable view of one queued or active task, holding its target blocks and progress for display.
 */
package com.solroro.action;

import java.util.List;

import net.minecraft.class_2338;

public record TaskSnapshot(
    long id,
    ActionExecutor.ActionType type,
    String title,
    String detail,
    boolean active,
    List<class_2338> targetBlocks,
    float progressRatio,
    String remainingText,
    boolean reorderable
) {
}
