/*
 * Bridge chosen when the runtime version string starts with "1.21.1". It reaches game internals
 * through mixin accessor interfaces. Each hook checks that its target implements the accessor and
 * otherwise does nothing.
 */
package com.solroro.compat.v1211;

import com.solroro.compat.MinecraftVersionBridge;
import com.solroro.mixin.ClientPlayerInteractionManagerAccessor;
import com.solroro.mixin.FishingBobberEntityAccessor;

import net.minecraft.class_1536;
import net.minecraft.class_310;

public final class Yarn1211Bridge implements MinecraftVersionBridge {
    @Override
    public String id() {
        return "yarn-1.21.1";
    }

    @Override
    public boolean supports(String minecraftVersion) {
        // Prefix match, so "1.21.10" also passes, while null is rejected.
        return minecraftVersion != null && minecraftVersion.startsWith("1.21.1");
    }

    @Override
    public void syncSelectedSlot(class_310 client) {
        if (client == null) {
            return;
        }

        if (client.field_1761 != null) {
            // Calls the accessor only when field_1761 implements
            // ClientPlayerInteractionManagerAccessor; any other object is skipped silently.
            if (client.field_1761 instanceof ClientPlayerInteractionManagerAccessor accessor) {
                accessor.solroro$syncSelectedSlot();
            }
        }

    }

    @Override
    public void forceFishingCatch(class_1536 bobber) {
        // Zeroes the wait and travel countdowns, sets the hook countdown to 10 and flags a caught
        // fish. A null bobber fails instanceof and is ignored.
        if (bobber instanceof FishingBobberEntityAccessor accessor) {
            accessor.solroro$setWaitCountdown(0);
            accessor.solroro$setFishTravelCountdown(0);
            accessor.solroro$setHookCountdown(10);
            accessor.solroro$setCaughtFish(true);
        }
    }
}
