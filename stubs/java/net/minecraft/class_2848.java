// Stand-in for Minecraft 1.21.1's ClientCommandC2SPacket (class_2848): tells the server the player pressed or released sneak (or sprint).
package net.minecraft;

public class class_2848 implements class_2596 {
    private final int entityId;
    private final class_2849 mode;

    public class_2848(class_1297 entity, class_2849 mode) {
        this.entityId = entity.method_5628();
        this.mode = mode;
    }

    public int getEntityId() {
        return entityId;
    }

    public class_2849 getMode() {
        return mode;
    }

    @Override
    public void applyOnServer(class_3222 player) {
        switch (mode) {
            case field_12979 -> player.method_5660(true);
            case field_12984 -> player.method_5660(false);
            default -> {
            }
        }
    }

    @Override
    public String toString() {
        return "ClientCommand[" + mode + "]";
    }

    public enum class_2849 {
        /** Sneak pressed. */
        field_12979,
        /** Sneak released. */
        field_12984,
        START_SPRINTING,
        STOP_SPRINTING
    }
}
