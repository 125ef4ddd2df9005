/*
 * Progress snapshot of a timed action at an anchor point; a null statusText is stored as an empty
 * string.
 */
package com.solroro.action;

import net.minecraft.class_243;

public record TimedActionProgress(
    class_243 anchor,
    int current,
    int total,
    float ratio,
    int remainingTicks,
    String label,
    String statusText
) {
    public TimedActionProgress {
        statusText = statusText == null ? "" : statusText;
    }
}
