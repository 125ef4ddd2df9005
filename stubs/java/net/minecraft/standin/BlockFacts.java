// Stand-in helper (not a Minecraft class the mod names): the block facts area C reads (ids, hardness, wooden blocks, what breaking yields).
package net.minecraft.standin;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2680;

public final class BlockFacts {
    private BlockFacts() {
    }

    /** "minecraft:stone" for a stone state. */
    public static String id(class_2680 state) {
        return state.method_26204().id();
    }

    /** Whether the state's block has the id ("cobweb" means "minecraft:cobweb"). */
    public static boolean is(class_2680 state, String id) {
        String full = id.indexOf(':') >= 0 ? id : "minecraft:" + id;
        return full.equals(id(state));
    }

    public static float hardness(class_2680 state) {
        return state.getHardness();
    }

    /** Wooden blocks an axe suits besides logs. */
    public static boolean isWooden(class_2680 state) {
        String path = id(state);
        return path.contains("planks") || path.endsWith("_log") || path.contains("chest")
                || path.contains("barrel") || path.contains("crafting_table") || path.contains("door")
                || path.contains("fence") || path.contains("sign") || path.contains("bookshelf");
    }

    /**
     * What breaking the block yields (the stand-in has no dropped-item entities: the breaker gets it at once):
     * its own item, except stone gives cobblestone, grass gives dirt, and leaves, grass, cobwebs and fire give nothing.
     */
    public static class_1799 drop(class_2680 state) {
        String id = id(state);
        String path = id.substring(id.indexOf(':') + 1);
        // Always empty here, whereas in Minecraft leaves can drop saplings or sticks, short grass
        // seeds, and a cobweb string.
        if (path.endsWith("leaves") || path.equals("short_grass") || path.contains("fire") || path.equals("cobweb")
                || state.method_51176()) {
            return class_1799.field_8037;
        }
        // No tool is checked. Stone gives cobblestone even when broken by hand, and glass gives
        // itself, where Minecraft drops nothing without the right tool or Silk Touch.
        String dropId = switch (path) {
            case "stone" -> "minecraft:cobblestone";
            case "grass_block" -> "minecraft:dirt";
            case "wall_torch" -> "minecraft:torch";
            default -> id;
        };
        class_1792 item = class_1802.byId(dropId);
        return item == null || item == class_1802.AIR ? class_1799.field_8037 : new class_1799(item);
    }
}
