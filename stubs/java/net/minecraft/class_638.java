// Stand-in for Minecraft 1.21.1's ClientWorld (class_638): the client's view of the shared store; every block change passes through handleBlockUpdate.
package net.minecraft;

import net.minecraft.standin.WorldStore;

public class class_638 extends class_1937 {
    public class_638(WorldStore store) {
        super(store);
        store.addClientWorld(this);
    }

    /** Called for every block change on the store (the change is already stored); logs it. */
    public void handleBlockUpdate(class_2338 pos, class_2680 state, int flags) {
        // Only logs; vanilla ClientWorld writes the new state into the world here.
        LOGGER.info("Block {}: {}", pos, state);
    }
}
