// Stand-in for Minecraft 1.21.1's FishingRodItem (class_1787): casts a bobber, or reels the cast one in.
package net.minecraft;

public class class_1787 extends class_1792 {
    public class_1787() {
        super(1, 64);
    }

    @Override
    public class_1269 use(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 rod = user.getStackInHand(hand);
        if (user.field_7513 != null) {
            int wear = user.field_7513.use(rod);
            rod.damage(wear, user);
            LOGGER_HOLDER.info("{} reeled in", user);
        } else {
            // Vanilla's cast also applies lure and luck enchantments and plays a throw sound.
            class_1536 bobber = new class_1536(user, world);
            world.spawnEntity(bobber);
            LOGGER_HOLDER.info("{} cast {}", user, bobber);
        }
        return class_1269.field_5812;
    }

    private static final org.slf4j.Logger LOGGER_HOLDER = org.slf4j.LoggerFactory.getLogger("StandIn/Item");
}
