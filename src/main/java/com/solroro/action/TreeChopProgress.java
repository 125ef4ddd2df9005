/*
 * Progress of tree chopping at an anchor, with counts, ratio and remaining ticks.
 */
package com.solroro.action;

import net.minecraft.class_243;

public record TreeChopProgress(class_243 anchor, int current, int total, float ratio, int remainingTicks) {
}
