// Stand-in helper (vanilla MinecartItem, not named by the mod): puts a minecart on the clicked block (no rails are needed here).
package net.minecraft.standin;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_2338;
import net.minecraft.class_3965;

public class MinecartItem extends class_1792 {
    public MinecartItem() {
        super(1);
    }

    @Override
    public class_1269 useOnBlock(class_1657 user, class_1268 hand, class_3965 hit) {
        class_2338 pos = hit.method_17777();
        MinecartEntity cart = class_1299.MINECART.create(user.method_37908());
        cart.refreshPositionAndAngles(pos.method_10263() + 0.5, pos.method_10264() + 1.0, pos.method_10260() + 0.5, user.method_36454(), 0.0F);
        user.method_37908().spawnEntity(cart);
        user.getStackInHand(hand).method_57008(1, user);
        return class_1269.field_5812;
    }
}
