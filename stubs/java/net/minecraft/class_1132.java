// Stand-in for Minecraft 1.21.1's IntegratedServer (class_1132): the singleplayer server; its world shares the client world's store.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.server.MinecraftServer;
import net.minecraft.standin.WorldStore;

public class class_1132 extends MinecraftServer {
    public static final String LEVEL_NAME = "New World";

    private final class_310 client;
    private final class_3218 world;
    private final class_3324 playerManager;

    public class_1132(class_310 client, WorldStore store) {
        this.client = client;
        this.world = new class_3218(store);
        this.playerManager = new class_3324(this);
    }

    public class_310 getClient() {
        return client;
    }

    public class_3218 getOverworld() {
        return world;
    }

    @Override
    public class_3324 method_3760() {
        return playerManager;
    }

    @Override
    public class_3218 method_3847(class_5321<class_1937> key) {
        // Only the single overworld exists in this stub, so any other key gives null; vanilla's
        // integrated server also holds the Nether and the End.
        return key == world.method_27983() ? world : null;
    }

    /** Ticks the server world too when no client world ticks the shared store. */
    @Override
    public void tick() {
        super.tick();
        world.tick();
    }

    /** The world folder is saves/New World under the run folder. */
    @Override
    public Path method_27050(class_5218 path) {
        // The folder is always saves/New World and is created on every call; vanilla resolves the
        // path under the session's level folder without creating it.
        Path root = client.field_1697.toPath().resolve("saves").resolve(LEVEL_NAME);
        try {
            Files.createDirectories(root);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return root.resolve(path.getRelativePath()).normalize();
    }
}
