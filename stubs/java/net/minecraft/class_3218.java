// Stand-in for Minecraft 1.21.1's ServerWorld (class_3218): the integrated server's view of the same store as the client world.
package net.minecraft;

import net.minecraft.standin.WorldStore;

public class class_3218 extends class_1937 {
    public class_3218(WorldStore store) {
        super(store);
    }

    /** The store ticks once a game tick: through the client world when there is one, else through this world. */
    @Override
    public void tick() {
        // Skips its tick while a client world exists; Minecraft's server world ticks every server
        // tick.
        if (store.getClientWorlds().isEmpty()) {
            super.tick();
        }
    }
}
