// Stand-in for Minecraft 1.21.1's Text (class_2561): literal or translatable text; getString resolves en_us lang files.
package net.minecraft;

public interface class_2561 {
    static class_5250 method_43470(String text) {
        return class_5250.literal(text);
    }

    static class_5250 method_43471(String key) {
        return class_5250.translatable(key, new Object[0]);
    }

    static class_5250 method_43469(String key, Object... args) {
        return class_5250.translatable(key, args);
    }

    /** The plain string: translation keys resolved and arguments filled in. */
    String getString();
}
