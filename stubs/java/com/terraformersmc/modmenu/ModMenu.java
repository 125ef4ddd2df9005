// Stand-in for Mod Menu's ModMenu: what its Configure button does, finding a mod's config screen through the
// "modmenu" entrypoints of that mod's fabric.mod.json.
package com.terraformersmc.modmenu;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.class_437;

public final class ModMenu {
    private ModMenu() {
    }

    /** The config screen of the mod, over parent, or null when the mod has none. */
    public static class_437 getConfigScreen(String modId, class_437 parent) {
        Set<String> classNames = new HashSet<>();
        for (JsonObject mod : Launcher.modJsons()) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (modId.equals(mod.get("id").getAsString()) && entrypoints != null && entrypoints.has("modmenu")) {
                for (JsonElement entry : entrypoints.getAsJsonArray("modmenu")) {
                    classNames.add(entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString());
                }
            }
        }
        for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
            if (classNames.contains(api.getClass().getName())) {
                class_437 screen = api.getModConfigScreenFactory().create(parent);
                if (screen != null) {
                    return screen;
                }
            }
        }
        return null;
    }
}
