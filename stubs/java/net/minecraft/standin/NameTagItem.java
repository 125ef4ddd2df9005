// Stand-in helper (vanilla NameTagItem, not named by the mod): a named tag gives its name to a creature.
package net.minecraft.standin;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;

public class NameTagItem extends class_1792 {
    public NameTagItem() {
        super(64);
    }

    @Override
    public class_1269 useOnEntity(class_1799 stack, class_1657 user, class_1309 entity, class_1268 hand) {
        if (stack.getCustomName() == null || entity instanceof class_1657) {
            return class_1269.field_5811;
        }
        // Vanilla also makes a named mob persistent; this stub only sets the name.
        entity.setCustomName(stack.getCustomName());
        stack.method_57008(1, user);
        LOGGER.info("{} named {}", entity, stack.getCustomName());
        return class_1269.field_5812;
    }

    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger("StandIn/Item");
}
