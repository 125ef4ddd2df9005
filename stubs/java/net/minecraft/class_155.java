// Stand-in for Minecraft 1.21.1's SharedConstants (class_155): the game version's data version (3955).
package net.minecraft;

public final class class_155 {
    private static final class_6595 SAVE_VERSION = new class_6595(3955);
    private static final class_6489 GAME_VERSION = () -> SAVE_VERSION;

    private class_155() {
    }

    public static class_6489 method_16673() {
        return GAME_VERSION;
    }
}
