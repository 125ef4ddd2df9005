// Stand-in for Fabric Loader's Knot class loader: defines the game's and the mods' classes itself,
// from the bytes found on the parent's class path passed through Mixin's transformer; all other
// classes (JDK, libraries, the loader itself) come from the parent.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class GameClassLoader extends ClassLoader {
    /**
     * Chosen by package prefix here; Knot decides by whether the class comes from the game's or a
     * mod's class-path entry.
     */
    private static final String[] OWN_PACKAGES = {
        "net.minecraft.", "com.mojang.", "com.solroro.",
        "net.fabricmc.api.", "net.fabricmc.fabric.", "com.terraformersmc.", "me.shedaniel."
    };

    static {
        registerAsParallelCapable();
    }

    private IMixinTransformer transformer;

    GameClassLoader(ClassLoader parent) {
        super("solroro-game", parent);
    }

    void setTransformer(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    static boolean definesItself(String name) {
        for (String prefix : OWN_PACKAGES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** The class file as found on the parent's class path, or null. */
    static byte[] readClassBytes(ClassLoader from, String name) throws IOException {
        try (InputStream in = from.getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!definesItself(name)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes;
                try {
                    bytes = readClassBytes(getParent(), name);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                if (bytes == null) {
                    throw new ClassNotFoundException(name);
                }
                bytes = transformer.transformClassBytes(name, name, bytes);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }
}
