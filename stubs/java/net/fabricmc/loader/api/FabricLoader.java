// Stand-in for Fabric Loader's FabricLoader: the game and config folders, the loaded mods
// ("minecraft" 1.21.1 plus every fabric.mod.json on the class path) and their entrypoints.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.impl.launch.Launcher;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private record Mod(String getId, Version getVersion, JsonObject json) implements ModContainer, ModMetadata {
        @Override
        public ModMetadata getMetadata() {
            return this;
        }
    }

    private final List<Mod> mods = new ArrayList<>();

    private FabricLoader() {
        // The game version is fixed here; Fabric Loader reads it from the game and also lists
        // built-in mods such as "java" and "fabricloader", which this list lacks.
        mods.add(new Mod("minecraft", () -> "1.21.1", new JsonObject()));
        for (JsonObject json : Launcher.modJsons()) {
            String version = json.get("version").getAsString();
            mods.add(new Mod(json.get("id").getAsString(), () -> version, json));
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** The run folder: the launcher's "--gameDir" argument, else the working directory. */
    public Path getGameDir() {
        return Launcher.gameDir();
    }

    public Path getConfigDir() {
        Path dir = getGameDir().resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    public Optional<ModContainer> getModContainer(String id) {
        return mods.stream().filter(mod -> mod.getId().equals(id)).map(mod -> (ModContainer) mod).findFirst();
    }

    /** New instances of every mod's entrypoint classes under the key, loaded through the game class loader. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        // Each call makes new instances and only accepts class names; Fabric Loader keeps one
        // instance per entrypoint and also accepts Class::member references.
        List<T> result = new ArrayList<>();
        for (Mod mod : mods) {
            JsonObject entrypoints = mod.json().getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) {
                continue;
            }
            for (JsonElement entry : entrypoints.getAsJsonArray(key)) {
                String className = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                try {
                    Class<?> c = Class.forName(className, true, Launcher.bootstrap());
                    result.add(type.cast(c.getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not create entrypoint " + className + " of mod " + mod.getId(), e);
                }
            }
        }
        return result;
    }
}
