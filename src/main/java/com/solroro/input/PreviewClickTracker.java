package com.solroro.input;

/**
 * Tracks click timing to decide whether a click should confirm a preview action.
 */
final class PreviewClickTracker {

    private final long doubleClickMillis;
    private long lastClickMillis = 0L;

    PreviewClickTracker(long doubleClickMillis) {
        this.doubleClickMillis = doubleClickMillis;
    }

    boolean registerClick(long nowMillis) {
        // Inclusive: a gap of exactly doubleClickMillis counts as double. After clear(), the gap
        // is measured from zero.
        boolean doubleClick = nowMillis - lastClickMillis <= doubleClickMillis;
        lastClickMillis = nowMillis;
        return doubleClick;
    }

    void recordClick(long nowMillis) {
        lastClickMillis = nowMillis;
    }

    void clear() {
        lastClickMillis = 0L;
    }
}
