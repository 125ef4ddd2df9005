/*
 * Fallback bridge that accepts every version string and does nothing for slot syncing or fishing,
 * shared through one INSTANCE.
 */
package com.solroro.compat;

import net.minecraft.class_1536;
import net.minecraft.class_310;

public final class NoOpMinecraftVersionBridge implements MinecraftVersionBridge {
    public static final NoOpMinecraftVersionBridge INSTANCE = new NoOpMinecraftVersionBridge();

    private NoOpMinecraftVersionBridge() {
    }

    @Override
    public String id() {
        return "noop";
    }

    @Override
    public boolean supports(String minecraftVersion) {
        // Unconditional match: placed in an ordered first-match list, it would claim every
        // version.
        return true;
    }

    @Override
    public void syncSelectedSlot(class_310 client) {
    }

    @Override
    public void forceFishingCatch(class_1536 bobber) {
    }
}
