/*
 * Appends timestamped lines, each tagged with a category, to a trace file in the game directory's
 * logs folder. record formats each line and passes it to appendToFile. appendToFile opens the file
 * in append mode for that one line and then closes it.
 */
package com.solroro.placement;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lightweight file trace log for placement runtime diagnostics.
 */
public final class PlacementLog {
    private static final Logger FALLBACK_LOGGER = LoggerFactory.getLogger("SolroRo/Placement");
    private static final DateTimeFormatter TS_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
    private static final Path LOG_PATH = FabricLoader.getInstance()
        .getGameDir()
        .resolve("logs")
        .resolve("solroro-placement-trace.log");

    /**
     * This flag is static, so the header is written once per process run; a file kept across runs
     * gets a new header each run.
     */
    private static boolean headerWritten = false;

    private PlacementLog() {
    }

    /**
     * Synchronized so lines from different threads don't interleave and the header flag is checked
     * and set under one lock.
     */
    public static synchronized void record(String category, String message) {
        String line = "[" + TS_FORMAT.format(LocalDateTime.now()) + "] [" + category + "] " + message;
        appendToFile(line);
    }

    private static void appendToFile(String line) {
        try {
            Files.createDirectories(LOG_PATH.getParent());
            try (BufferedWriter writer = Files.newBufferedWriter(
                LOG_PATH,
                StandardOpenOption.CREATE,
                StandardOpenOption.WRITE,
                StandardOpenOption.APPEND
            )) {
                if (!headerWritten) {
                    writer.write("# SolroRo placement log");
                    writer.newLine();
                    writer.write("# file=" + LOG_PATH.toAbsolutePath());
                    writer.newLine();
                    headerWritten = true;
                }
                writer.write(line);
                writer.newLine();
            }
        } catch (IOException e) {
            // Write failures go to the logger instead of the caller, so record never throws an
            // IOException.
            FALLBACK_LOGGER.error("Failed to write placement log to {}", LOG_PATH, e);
        }
    }
}
