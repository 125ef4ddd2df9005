// Stand-in helper (vanilla AnimalEntity, not named by the mod): an animal that eats its food to breed (two in love nearby make a baby).
package net.minecraft.standin;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

public abstract class AnimalEntity extends MobEntity {
    private int breedingAge;
    private int loveTicks;

    protected AnimalEntity(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public float getMaxHealth() {
        // Fixed at 10; vanilla takes max health from the entity's attributes.
        return 10.0F;
    }

    public abstract boolean isBreedingItem(class_1799 stack);

    public boolean isBaby() {
        return breedingAge < 0;
    }

    public void setBaby(boolean baby) {
        breedingAge = baby ? -24000 : 0;
    }

    public int getBreedingAge() {
        return breedingAge;
    }

    public boolean isInLove() {
        return loveTicks > 0;
    }

    /** Food makes a ready adult fall in love or a baby grow; anything else passes. */
    @Override
    protected class_1269 interactMob(class_1657 player, class_1268 hand) {
        class_1799 stack = player.getStackInHand(hand);
        if (!isBreedingItem(stack)) {
            return class_1269.field_5811;
        }
        if (isBaby()) {
            stack.method_57008(1, player);
            // Always adds 2400 ticks; vanilla adds a tenth of the remaining age, which is 2400
            // only for a fresh baby at -24000.
            breedingAge = Math.min(0, breedingAge + 2400);
            LOGGER.info("{} ate {} and grew", this, stack.method_7909());
            return class_1269.field_5812;
        }
        if (breedingAge == 0 && !isInLove()) {
            stack.method_57008(1, player);
            loveTicks = 600;
            LOGGER.info("{} ate and is ready to breed", this);
            return class_1269.field_5812;
        }
        return class_1269.field_5811;
    }

    @Override
    protected void tickControls() {
        super.tickControls();
        if (breedingAge < 0) {
            breedingAge++;
        } else if (breedingAge > 0) {
            breedingAge--;
        }
        if (loveTicks > 0) {
            loveTicks--;
            // Breeds at once with the first loving match within 8 blocks; vanilla's mate goal
            // first walks the pair together.
            for (AnimalEntity mate : world.method_8390(AnimalEntity.class, method_5829().method_1014(8.0),
                    a -> a != this && a.method_5864() == method_5864() && a.isInLove())) {
                breed(mate);
                break;
            }
        }
    }

    private void breed(AnimalEntity mate) {
        class_1297 child = method_5864().create(world);
        if (child instanceof AnimalEntity baby) {
            baby.setBaby(true);
            baby.refreshPositionAndAngles(method_23317(), method_23318(), method_23321(), method_36454(), 0.0F);
            world.spawnEntity(baby);
        }
        breedingAge = 6000;
        mate.breedingAge = 6000;
        loveTicks = 0;
        mate.loveTicks = 0;
        LOGGER.info("{} and {} bred {}", this, mate, child);
    }
}
