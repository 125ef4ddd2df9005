// Stand-in for Fabric Loader's client launch (Knot): reads every fabric.mod.json on the class path,
// applies their mixin configs with the real Mixin library, and starts the game's
// net.minecraft.client.main.Main through the transforming class loader.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class Launcher {
    private static List<JsonObject> modJsons;
    private static GameClassLoader gameLoader;
    private static Path gameDir = Path.of("").toAbsolutePath();

    private Launcher() {
    }

    /** Arguments are handed to the game's Main; "--gameDir DIR", as in Minecraft's, sets the game folder. */
    public static void main(String[] args) throws Throwable {
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) {
                gameDir = Path.of(args[i + 1]).toAbsolutePath();
            }
        }
        ClassLoader loader = bootstrap();
        Thread.currentThread().setContextClassLoader(loader);
        Method main = Class.forName("net.minecraft.client.main.Main", true, loader).getMethod("main", String[].class);
        try {
            main.invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** The game folder: "--gameDir" if given, else the working directory. */
    public static Path gameDir() {
        return gameDir;
    }

    /** Boots Mixin once and returns the class loader that defines the game's and the mods' classes. */
    public static synchronized ClassLoader bootstrap() {
        if (gameLoader != null) {
            return gameLoader;
        }
        ClassLoader parent = Launcher.class.getClassLoader();
        GameClassLoader loader = new GameClassLoader(parent);
        GameMixinService service;
        try {
            MixinBootstrap.init();
            service = (GameMixinService) MixinService.getService();
            service.setGameLoader(loader);
            // The mods' mixins are listed under "client": this is the client side in every phase.
            for (MixinEnvironment.Phase phase : List.of(MixinEnvironment.Phase.PREINIT, MixinEnvironment.Phase.INIT, MixinEnvironment.Phase.DEFAULT)) {
                MixinEnvironment.getEnvironment(phase).setSide(MixinEnvironment.Side.CLIENT);
            }
            for (JsonObject mod : modJsons()) {
                if (mod.has("mixins")) {
                    for (JsonElement config : mod.getAsJsonArray("mixins")) {
                        // An object entry's "environment" is never read, so every config is added;
                        // Fabric Loader skips configs meant for the other side.
                        Mixins.addConfiguration(config.isJsonObject() ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
                    }
                }
            }
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mixin could not be started", e);
        }
        IMixinTransformer transformer = service.transformerFactory().createTransformer();
        loader.setTransformer(transformer);
        gameLoader = loader;
        return loader;
    }

    /** The parsed fabric.mod.json of every mod on the class path, read once. */
    public static synchronized List<JsonObject> modJsons() {
        if (modJsons == null) {
            List<JsonObject> mods = new ArrayList<>();
            try {
                // Only the class path is searched; Fabric Loader also loads mods from the game
                // folder's mods directory.
                Enumeration<URL> urls = Launcher.class.getClassLoader().getResources("fabric.mod.json");
                while (urls.hasMoreElements()) {
                    try (Reader reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Could not read fabric.mod.json", e);
            }
            modJsons = Collections.unmodifiableList(mods);
        }
        return modJsons;
    }
}
