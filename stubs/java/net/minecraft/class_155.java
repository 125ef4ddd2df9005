// Stand-in for Minecraft 1.21.1's SharedConstants (class_155): the game version (1.21.1, data version 3955).
package net.minecraft;

public final class class_155 {
    public static final String VERSION_NAME = "1.21.1";
    public static final int DATA_VERSION = 3955;

    private static final class_6595 SAVE_VERSION = new class_6595(DATA_VERSION, "main");
    private static final class_6489 GAME_VERSION = new class_6489() {
        @Override
        public class_6595 method_37912() {
            return SAVE_VERSION;
        }

        @Override
        public String getName() {
            return VERSION_NAME;
        }

        @Override
        public String toString() {
            return VERSION_NAME;
        }
    };

    private class_155() {
    }

    public static class_6489 method_16673() {
        return GAME_VERSION;
    }
}
