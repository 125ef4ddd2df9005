/*
 * Aggregates wall-clock durations per named section and periodically logs the busiest ones.
 * Callers pass a start timestamp to record, or a measured duration to recordDuration. Each sample
 * updates the count, total, max and slow count in a shared static map. A report is checked only
 * when a sample arrives: once the window has elapsed, the top sections by total time are logged
 * and the map is cleared for the next window.
 */
package com.solroro.debug;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lightweight aggregated timing logger for hot paths.
 * Enabled by default; can be disabled with -Dsolroro.perf.disabled=true.
 */
public final class PerformanceMonitor {

    private static final Logger LOGGER = LoggerFactory.getLogger("SolroRo/Perf");
    /**
     * Boolean.getBoolean is true only for the property value "true", ignoring case, so any other
     * value leaves monitoring on.
     */
    private static final boolean ENABLED = !Boolean.getBoolean("solroro.perf.disabled");
    /**
     * Seconds from the property converted to nanoseconds; the default of 5 gives 5_000_000_000.
     */
    private static final long REPORT_INTERVAL_NANOS = Long.getLong("solroro.perf.reportSeconds", 5L) * 1_000_000_000L;
    /**
     * The default of 2 ms gives 2_000_000 ns; samples at or above this count as slow.
     */
    private static final long SLOW_SAMPLE_NANOS = Long.getLong("solroro.perf.slowMillis", 2L) * 1_000_000L;
    private static final int MAX_REPORTED_SECTIONS = 12;

    private static final Map<String, SectionStats> SECTIONS = new HashMap<>();
    private static long windowStartNanos = System.nanoTime();

    private PerformanceMonitor() {
    }

    public static boolean isEnabled() {
        return ENABLED;
    }

    /**
     * Returns 0 when disabled. record treats 0 as no start time and drops the sample.
     */
    public static long start() {
        return ENABLED ? System.nanoTime() : 0L;
    }

    public static void record(String section, long startNanos) {
        if (!ENABLED || startNanos == 0L) {
            return;
        }
        recordDuration(section, System.nanoTime() - startNanos);
    }

    public static void recordDuration(String section, long durationNanos) {
        if (!ENABLED) {
            return;
        }

        // A section's stats are created on its first sample and discarded at each report.
        SectionStats stats = SECTIONS.computeIfAbsent(section, ignored -> new SectionStats());
        stats.samples++;
        stats.totalNanos += durationNanos;
        stats.maxNanos = Math.max(stats.maxNanos, durationNanos);
        if (durationNanos >= SLOW_SAMPLE_NANOS) {
            stats.slowSamples++;
        }

        maybeReport();
    }

    private static void maybeReport() {
        long now = System.nanoTime();
        // windowStartNanos moves only when a report is written, so after a quiet spell the next
        // report covers more than the interval printed in its header.
        if (now - windowStartNanos < REPORT_INTERVAL_NANOS || SECTIONS.isEmpty()) {
            return;
        }

        List<Map.Entry<String, SectionStats>> entries = new ArrayList<>(SECTIONS.entrySet());
        // Sorted by descending total, so with 20 sections only the 12 largest totals appear.
        entries.sort(Comparator.comparingLong((Map.Entry<String, SectionStats> entry) -> entry.getValue().totalNanos).reversed());

        LOGGER.info("[Perf] Last {}s, top {} sections by total time:",
                REPORT_INTERVAL_NANOS / 1_000_000_000L,
                Math.min(MAX_REPORTED_SECTIONS, entries.size()));

        for (int i = 0; i < Math.min(MAX_REPORTED_SECTIONS, entries.size()); i++) {
            Map.Entry<String, SectionStats> entry = entries.get(i);
            SectionStats stats = entry.getValue();
            double totalMs = stats.totalNanos / 1_000_000.0;
            // Math.max only guards against division by zero; every stored section has at least one
            // sample.
            double avgMs = totalMs / Math.max(1L, stats.samples);
            double maxMs = stats.maxNanos / 1_000_000.0;

            LOGGER.info("[Perf] {} samples={} total={}ms avg={}ms max={}ms slow>={}ms={}",
                    entry.getKey(),
                    stats.samples,
                    format(totalMs),
                    format(avgMs),
                    format(maxMs),
                    SLOW_SAMPLE_NANOS / 1_000_000L,
                    stats.slowSamples);
        }

        // Clears every section, including those past the top 12, so each report covers only its
        // own window.
        SECTIONS.clear();
        windowStartNanos = now;
    }

    private static String format(double value) {
        return String.format(Locale.ROOT, "%.3f", value);
    }

    private static final class SectionStats {
        private long samples;
        private long totalNanos;
        private long maxNanos;
        private long slowSamples;
    }
}
