// Stand-in for Minecraft 1.21.1's Items (class_1802): the item registry by id; block items are registered by Blocks.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.standin.BoatItem;
import net.minecraft.standin.BucketItem;
import net.minecraft.standin.MinecartItem;
import net.minecraft.standin.NameTagItem;
import net.minecraft.standin.ThrowableItem;
import net.minecraft.standin.ToolMaterial;

public final class class_1802 {
    private static final Map<String, class_1792> BY_ID = new LinkedHashMap<>();
    private static final Map<class_1792, String> IDS = new IdentityHashMap<>();

    public static final class_1792 AIR = register("air", new class_1792());

    public static final class_1792 WOODEN_SWORD = register("wooden_sword", new class_1829(ToolMaterial.WOOD));
    public static final class_1792 STONE_SWORD = register("stone_sword", new class_1829(ToolMaterial.STONE));
    public static final class_1792 IRON_SWORD = register("iron_sword", new class_1829(ToolMaterial.IRON));
    public static final class_1792 GOLDEN_SWORD = register("golden_sword", new class_1829(ToolMaterial.GOLD));
    public static final class_1792 DIAMOND_SWORD = register("diamond_sword", new class_1829(ToolMaterial.DIAMOND));
    public static final class_1792 NETHERITE_SWORD = register("netherite_sword", new class_1829(ToolMaterial.NETHERITE));
    public static final class_1792 WOODEN_PICKAXE = register("wooden_pickaxe", new class_1810(ToolMaterial.WOOD));
    public static final class_1792 STONE_PICKAXE = register("stone_pickaxe", new class_1810(ToolMaterial.STONE));
    public static final class_1792 IRON_PICKAXE = register("iron_pickaxe", new class_1810(ToolMaterial.IRON));
    public static final class_1792 GOLDEN_PICKAXE = register("golden_pickaxe", new class_1810(ToolMaterial.GOLD));
    public static final class_1792 DIAMOND_PICKAXE = register("diamond_pickaxe", new class_1810(ToolMaterial.DIAMOND));
    public static final class_1792 NETHERITE_PICKAXE = register("netherite_pickaxe", new class_1810(ToolMaterial.NETHERITE));
    public static final class_1792 WOODEN_AXE = register("wooden_axe", new class_1743(ToolMaterial.WOOD));
    public static final class_1792 STONE_AXE = register("stone_axe", new class_1743(ToolMaterial.STONE));
    public static final class_1792 IRON_AXE = register("iron_axe", new class_1743(ToolMaterial.IRON));
    public static final class_1792 GOLDEN_AXE = register("golden_axe", new class_1743(ToolMaterial.GOLD));
    public static final class_1792 DIAMOND_AXE = register("diamond_axe", new class_1743(ToolMaterial.DIAMOND));
    public static final class_1792 NETHERITE_AXE = register("netherite_axe", new class_1743(ToolMaterial.NETHERITE));
    public static final class_1792 WOODEN_SHOVEL = register("wooden_shovel", new class_1821(ToolMaterial.WOOD));
    public static final class_1792 STONE_SHOVEL = register("stone_shovel", new class_1821(ToolMaterial.STONE));
    public static final class_1792 IRON_SHOVEL = register("iron_shovel", new class_1821(ToolMaterial.IRON));
    public static final class_1792 GOLDEN_SHOVEL = register("golden_shovel", new class_1821(ToolMaterial.GOLD));
    public static final class_1792 DIAMOND_SHOVEL = register("diamond_shovel", new class_1821(ToolMaterial.DIAMOND));
    public static final class_1792 NETHERITE_SHOVEL = register("netherite_shovel", new class_1821(ToolMaterial.NETHERITE));
    public static final class_1792 WOODEN_HOE = register("wooden_hoe", new class_1794(ToolMaterial.WOOD));
    public static final class_1792 STONE_HOE = register("stone_hoe", new class_1794(ToolMaterial.STONE));
    public static final class_1792 IRON_HOE = register("iron_hoe", new class_1794(ToolMaterial.IRON));
    public static final class_1792 GOLDEN_HOE = register("golden_hoe", new class_1794(ToolMaterial.GOLD));
    public static final class_1792 DIAMOND_HOE = register("diamond_hoe", new class_1794(ToolMaterial.DIAMOND));
    public static final class_1792 NETHERITE_HOE = register("netherite_hoe", new class_1794(ToolMaterial.NETHERITE));
    public static final class_1792 SHEARS = register("shears", new class_1820());
    public static final class_1792 FLINT_AND_STEEL = register("flint_and_steel", new class_1786());
    public static final class_1792 FISHING_ROD = register("fishing_rod", new class_1787());

    public static final class_1792 BUCKET = register("bucket", new BucketItem(BucketItem.Content.EMPTY));
    public static final class_1792 WATER_BUCKET = register("water_bucket", new BucketItem(BucketItem.Content.WATER));
    public static final class_1792 LAVA_BUCKET = register("lava_bucket", new BucketItem(BucketItem.Content.LAVA));
    public static final class_1792 MILK_BUCKET = register("milk_bucket", new BucketItem(BucketItem.Content.MILK));

    public static final class_1792 SNOWBALL = register("snowball", new ThrowableItem(16, ThrowableItem.Kind.SNOWBALL));
    public static final class_1792 EGG = register("egg", new ThrowableItem(16, ThrowableItem.Kind.EGG));
    public static final class_1792 ENDER_PEARL = register("ender_pearl", new ThrowableItem(16, ThrowableItem.Kind.ENDER_PEARL));

    public static final class_1792 OAK_BOAT = register("oak_boat", new BoatItem());
    public static final class_1792 MINECART = register("minecart", new MinecartItem());
    public static final class_1792 LEAD = register("lead", new class_1792());
    public static final class_1792 NAME_TAG = register("name_tag", new NameTagItem());
    public static final class_1792 SADDLE = register("saddle", new class_1792(1));

    public static final class_1792 WHEAT = register("wheat", new class_1792());
    public static final class_1792 WHEAT_SEEDS = register("wheat_seeds", new class_1792());
    public static final class_1792 CARROT = register("carrot", new class_1792());
    public static final class_1792 POTATO = register("potato", new class_1792());
    public static final class_1792 BEETROOT = register("beetroot", new class_1792());
    public static final class_1792 APPLE = register("apple", new class_1792());
    public static final class_1792 GOLDEN_APPLE = register("golden_apple", new class_1792());
    public static final class_1792 GOLDEN_CARROT = register("golden_carrot", new class_1792());
    public static final class_1792 SUGAR = register("sugar", new class_1792());
    public static final class_1792 BONE = register("bone", new class_1792());
    public static final class_1792 COD = register("cod", new class_1792());
    public static final class_1792 SALMON = register("salmon", new class_1792());
    public static final class_1792 BEEF = register("beef", new class_1792());
    public static final class_1792 PORKCHOP = register("porkchop", new class_1792());
    public static final class_1792 MUTTON = register("mutton", new class_1792());
    public static final class_1792 CHICKEN = register("chicken", new class_1792());
    public static final class_1792 RABBIT = register("rabbit", new class_1792());
    public static final class_1792 ROTTEN_FLESH = register("rotten_flesh", new class_1792());
    public static final class_1792 LEATHER = register("leather", new class_1792());
    public static final class_1792 FEATHER = register("feather", new class_1792());
    public static final class_1792 STRING = register("string", new class_1792());
    public static final class_1792 STICK = register("stick", new class_1792());
    public static final class_1792 COAL = register("coal", new class_1792());
    public static final class_1792 IRON_INGOT = register("iron_ingot", new class_1792());
    public static final class_1792 DIAMOND = register("diamond", new class_1792());

    private class_1802() {
    }

    private static String normalize(String id) {
        String lower = id.trim().toLowerCase(java.util.Locale.ROOT);
        return lower.indexOf(':') >= 0 ? lower : "minecraft:" + lower;
    }

    /** Registers an item under an id ("stone" means "minecraft:stone"); an id already taken keeps its first item. */
    public static class_1792 register(String id, class_1792 item) {
        String key = normalize(id);
        class_1792 existing = BY_ID.get(key);
        if (existing != null) {
            return existing;
        }
        BY_ID.put(key, item);
        IDS.put(item, key);
        return item;
    }

    /** The item with this id, or null. Block items exist once Blocks is loaded, so it is loaded first. */
    public static class_1792 byId(String id) {
        ensureBlocksLoaded();
        return BY_ID.get(normalize(id));
    }

    public static String idOf(class_1792 item) {
        String id = IDS.get(item);
        return id == null ? "minecraft:unknown" : id;
    }

    private static void ensureBlocksLoaded() {
        try {
            Class.forName("net.minecraft.class_2246", true, class_1802.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
