// Stand-in for Minecraft 1.21.1's ClientCommandC2SPacket (class_2848): tells the server the player pressed or released sneak.
package net.minecraft;

public class class_2848 implements class_2596 {
    private final class_2849 mode;

    /** The entity is the sender's own player: the server applies the command to the sending player. */
    public class_2848(class_1297 entity, class_2849 mode) {
        this.mode = mode;
    }

    @Override
    public void applyOnServer(class_3222 player) {
        switch (mode) {
            case field_12979 -> player.method_5660(true);
            case field_12984 -> player.method_5660(false);
        }
    }

    @Override
    public String toString() {
        return "ClientCommand[" + mode + "]";
    }

    /**
     * Vanilla's mode enum also has sprint, leave-bed, mount-jump and inventory modes; only the two
     * sneak modes exist here.
     */
    public enum class_2849 {
        /** Sneak pressed. */
        field_12979,
        /** Sneak released. */
        field_12984
    }
}
