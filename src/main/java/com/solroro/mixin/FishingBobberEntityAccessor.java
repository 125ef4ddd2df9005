/*
 * Exposes private fishing bobber fields through mixin accessors. Mod code gets read and write
 * access to the caught-fish flag and to the hook, wait and fish-travel countdowns, and read-only
 * access to the open-water flag.
 */
package com.solroro.mixin;

import net.minecraft.class_1536;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1536.class)
public interface FishingBobberEntityAccessor {
    @Accessor("caughtFish")
    boolean solroro$isCaughtFish();

    @Accessor("caughtFish")
    void solroro$setCaughtFish(boolean caughtFish);

    @Accessor("hookCountdown")
    int solroro$getHookCountdown();

    @Accessor("hookCountdown")
    void solroro$setHookCountdown(int hookCountdown);

    @Accessor("waitCountdown")
    int solroro$getWaitCountdown();

    @Accessor("waitCountdown")
    void solroro$setWaitCountdown(int waitCountdown);

    @Accessor("fishTravelCountdown")
    int solroro$getFishTravelCountdown();

    @Accessor("fishTravelCountdown")
    void solroro$setFishTravelCountdown(int fishTravelCountdown);

    @Accessor("inOpenWater")
    boolean solroro$isInOpenWaterFlag();
}
