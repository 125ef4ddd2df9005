/*
 * Contract for per-version game hooks: an id, a version check, selected-slot syncing and forcing a
 * fishing catch.
 */
package com.solroro.compat;

import net.minecraft.class_1536;
import net.minecraft.class_310;

public interface MinecraftVersionBridge {
    String id();

    boolean supports(String minecraftVersion);

    void syncSelectedSlot(class_310 client);

    void forceFishingCatch(class_1536 bobber);
}
