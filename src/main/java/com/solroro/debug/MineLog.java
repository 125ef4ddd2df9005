/*
 * Appends timestamped, category-tagged lines to a trace file under the game directory. record
 * builds each line and passes it to appendToFile, which reopens the file in append mode for every
 * line. Before the first line of the process it writes a two-line header, and it reports write
 * failures through an SLF4J logger instead of throwing.
 */
package com.solroro.debug;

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
 * Lightweight append-only file logger for mining diagnostics.
 * Writes to logs/solroro-mine-trace.log.
 */
public final class MineLog {

    private static final Logger FALLBACK_LOGGER = LoggerFactory.getLogger("SolroRo/MineTrace");
    private static final DateTimeFormatter TS_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
    private static final Path LOG_PATH = FabricLoader.getInstance()
            .getGameDir()
            .resolve("logs")
            .resolve("solroro-mine-trace.log");

    /**
     * Static and never reset, so later calls skip the header once it has been written. It is set
     * only after both header lines are written.
     */
    private static boolean headerWritten = false;

    private MineLog() {
    }

    /**
     * Synchronized on the class, so the header check-and-set and each append run one caller at a
     * time and lines do not interleave.
     */
    public static synchronized void record(String category, String message) {
        String line = "[" + TS_FORMAT.format(LocalDateTime.now()) + "] [" + category + "] " + message;
        appendToFile(line);
    }

    private static void appendToFile(String line) {
        try {
            Files.createDirectories(LOG_PATH.getParent());
            try (BufferedWriter writer = Files.newBufferedWriter(LOG_PATH,
                    StandardOpenOption.CREATE,
                    StandardOpenOption.WRITE,
                    StandardOpenOption.APPEND)) {
                if (!headerWritten) {
                    writer.write("# SolroRo mine log");
                    writer.newLine();
                    writer.write("# file=" + LOG_PATH.toAbsolutePath());
                    writer.newLine();
                    headerWritten = true;
                }
                writer.write(line);
                writer.newLine();
            }
        } catch (IOException e) {
            FALLBACK_LOGGER.error("Failed to write mine log to {}", LOG_PATH, e);
        }
    }
}
