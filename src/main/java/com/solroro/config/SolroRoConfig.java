/*
 * Holds one setting, the maximum safe drop height, in a single shared instance and persists it as
 * pretty-printed JSON. load reads the file through a private record and clamps the value into 0 to
 * 8. It rewrites the file whenever it is missing, empty or unreadable. save writes the current
 * clamped value back. The value is clamped on every get and set, so callers only ever see numbers
 * from 0 to 8.
 */
package com.solroro.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Config singleton stored in config/solroro.json.
 */
public final class SolroRoConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("SolroRo/Config");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_FILE_NAME = "solroro.json";
    private static final String TEST_CONFIG_FILE_NAME = "solroro-test.json";
    private static final int DEFAULT_MAX_SAFE_DROP_HEIGHT = 4;
    private static final int MIN_MAX_SAFE_DROP_HEIGHT = 0;
    private static final int MAX_MAX_SAFE_DROP_HEIGHT = 8;

    private static final SolroRoConfig INSTANCE = new SolroRoConfig();

    /**
     * Starts at 4, so a fresh instance and a missing file both yield the default.
     */
    private int maxSafeDropHeight = DEFAULT_MAX_SAFE_DROP_HEIGHT;

    private SolroRoConfig() {
    }

    public static SolroRoConfig getInstance() {
        return INSTANCE;
    }

    public static void initialize() {
        INSTANCE.load();
    }

    public int getMaxSafeDropHeight() {
        return clampDropHeight(maxSafeDropHeight);
    }

    public void setMaxSafeDropHeight(int maxSafeDropHeight) {
        this.maxSafeDropHeight = clampDropHeight(maxSafeDropHeight);
    }

    public void load() {
        Path configPath = getConfigPath();
        // A missing file is created from the in-memory value, which is 4 on a fresh instance.
        if (!Files.exists(configPath)) {
            save();
            return;
        }

        try (Reader reader = Files.newBufferedReader(configPath)) {
            SerializedConfig serialized = GSON.fromJson(reader, SerializedConfig.class);
            // Gson returns null for an empty file, so this branch rewrites the file with the
            // current value.
            if (serialized == null) {
                LOGGER.warn("Config file {} was empty; using defaults", configPath);
                save();
                return;
            }

            // Stored numbers outside the range are clamped; for example, 12 becomes 8 and -3
            // becomes 0.
            setMaxSafeDropHeight(serialized.maxSafeDropHeight);
        } catch (IOException | JsonSyntaxException ex) {
            LOGGER.warn("Failed to load config from {}; using defaults", configPath, ex);
            // Resets to 4 before saving, so a corrupt file is overwritten with the default instead
            // of being kept.
            setMaxSafeDropHeight(DEFAULT_MAX_SAFE_DROP_HEIGHT);
            save();
        }
    }

    public void save() {
        Path configPath = getConfigPath();
        try {
            // Creates the parent folder first so the writer does not fail when the directory does
            // not exist yet.
            Files.createDirectories(configPath.getParent());
            try (Writer writer = Files.newBufferedWriter(configPath)) {
                GSON.toJson(new SerializedConfig(getMaxSafeDropHeight()), writer);
            }
        } catch (IOException ex) {
            LOGGER.warn("Failed to save config to {}", configPath, ex);
        }
    }

    public static int getDefaultMaxSafeDropHeight() {
        return DEFAULT_MAX_SAFE_DROP_HEIGHT;
    }

    public static int getMinMaxSafeDropHeight() {
        return MIN_MAX_SAFE_DROP_HEIGHT;
    }

    public static int getMaxMaxSafeDropHeight() {
        return MAX_MAX_SAFE_DROP_HEIGHT;
    }

    private int clampDropHeight(int value) {
        return Math.clamp(value, MIN_MAX_SAFE_DROP_HEIGHT, MAX_MAX_SAFE_DROP_HEIGHT);
    }

    private static Path getConfigPath() {
        try {
            return FabricLoader.getInstance().getConfigDir().resolve(CONFIG_FILE_NAME);
        } catch (RuntimeException ex) {
            // If the Fabric lookup throws any RuntimeException, the file is stored as
            // solroro-test.json in the JVM temp directory instead.
            return Path.of(System.getProperty("java.io.tmpdir")).resolve(TEST_CONFIG_FILE_NAME);
        }
    }

    /**
     * Shape of the JSON file: a single integer field named maxSafeDropHeight.
     */
    private record SerializedConfig(int maxSafeDropHeight) {
    }
}
