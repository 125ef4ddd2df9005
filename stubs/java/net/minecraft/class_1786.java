// Stand-in for Minecraft 1.21.1's FlintAndSteelItem (class_1786): lights fire on the clicked face and wears.
package net.minecraft;

public class class_1786 extends class_1792 {
    public class_1786() {
        super(1, 64);
    }

    @Override
    public class_1269 useOnBlock(class_1657 user, class_1268 hand, class_3965 hit) {
        class_1937 world = user.method_37908();
        class_2338 firePos = hit.method_17777().method_10093(hit.method_17780());
        if (!world.method_8320(firePos).method_26215()) {
            return class_1269.field_5814;
        }
        // Always plain fire, where vanilla places soul fire on soul sand and soil.
        world.method_8652(firePos, class_2246.FIRE.method_9564(), 11);
        user.getStackInHand(hand).damage(1, user);
        return class_1269.field_5812;
    }
}
