/*
 * Picks the version bridge for the running game. It reads the friendly version string of the
 * "minecraft" mod container from the Fabric loader. It then returns the first entry of a fixed
 * registration list whose supports check accepts that string, logging which bridge was chosen. It
 * throws IllegalStateException when no entry matches.
 */
package com.solroro.compat;

import com.solroro.compat.v1211.Yarn1211Bridge;

import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MinecraftVersionBridgeResolver {
    private static final Logger LOGGER = LoggerFactory.getLogger("SolroRo/Compat");
    /**
     * Order matters because resolve takes the first match. A bridge with a broader supports check
     * placed earlier would shadow the entries after it.
     */
    private static final List<MinecraftVersionBridge> REGISTERED_BRIDGES = List.of(
        new Yarn1211Bridge()
    );

    private MinecraftVersionBridgeResolver() {
    }

    public static MinecraftVersionBridge resolve() {
        String minecraftVersion = getRuntimeMinecraftVersion();
        return REGISTERED_BRIDGES.stream()
            .filter(bridge -> bridge.supports(minecraftVersion))
            .findFirst()
            .map(bridge -> {
                LOGGER.info("Using version bridge {} for Minecraft {}", bridge.id(), minecraftVersion);
                return bridge;
            })
            .orElseThrow(() -> new IllegalStateException(
                "No version bridge registered for Minecraft " + minecraftVersion + ". Add a new implementation under com.solroro.compat."));
    }

    private static String getRuntimeMinecraftVersion() {
        Optional<String> version = FabricLoader.getInstance()
            .getModContainer("minecraft")
            .map(container -> container.getMetadata().getVersion().getFriendlyString());
        // When no "minecraft" container is found, "unknown" is passed on. Yarn1211Bridge rejects
        // that string, so resolve then throws.
        return version.orElse("unknown");
    }
}
