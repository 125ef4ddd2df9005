// Stand-in for Minecraft 1.21.1's Items (class_1802): the item registry by id; block items are registered by Blocks.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.standin.BucketItem;
import net.minecraft.standin.NameTagItem;
import net.minecraft.standin.ThrowableItem;
import net.minecraft.standin.ToolMaterial;

public final class class_1802 {
    private static final Map<String, class_1792> BY_ID = new LinkedHashMap<>();
    private static final Map<class_1792, String> IDS = new IdentityHashMap<>();

    public static final class_1792 AIR = register("air", new class_1792());

    public static final class_1792 IRON_SWORD = register("iron_sword", new class_1829(ToolMaterial.IRON));
    public static final class_1792 IRON_PICKAXE = register("iron_pickaxe", new class_1810(ToolMaterial.IRON));
    public static final class_1792 DIAMOND_PICKAXE = register("diamond_pickaxe", new class_1810(ToolMaterial.DIAMOND));
    public static final class_1792 IRON_AXE = register("iron_axe", new class_1743(ToolMaterial.IRON));
    public static final class_1792 IRON_SHOVEL = register("iron_shovel", new class_1821(ToolMaterial.IRON));
    public static final class_1792 IRON_HOE = register("iron_hoe", new class_1794(ToolMaterial.IRON));
    public static final class_1792 SHEARS = register("shears", new class_1820());
    public static final class_1792 FLINT_AND_STEEL = register("flint_and_steel", new class_1786());
    public static final class_1792 FISHING_ROD = register("fishing_rod", new class_1787());

    public static final class_1792 BUCKET = register("bucket", new BucketItem(BucketItem.Content.EMPTY));
    public static final class_1792 WATER_BUCKET = register("water_bucket", new BucketItem(BucketItem.Content.WATER));
    public static final class_1792 LAVA_BUCKET = register("lava_bucket", new BucketItem(BucketItem.Content.LAVA));
    public static final class_1792 MILK_BUCKET = register("milk_bucket", new BucketItem(BucketItem.Content.MILK));

    public static final class_1792 SNOWBALL = register("snowball", new ThrowableItem(16));

    public static final class_1792 LEAD = register("lead", new class_1792());
    public static final class_1792 NAME_TAG = register("name_tag", new NameTagItem());

    public static final class_1792 WHEAT = register("wheat", new class_1792());
    public static final class_1792 WHEAT_SEEDS = register("wheat_seeds", new class_1792());
    public static final class_1792 CARROT = register("carrot", new class_1792());
    public static final class_1792 APPLE = register("apple", new class_1792());
    public static final class_1792 GOLDEN_CARROT = register("golden_carrot", new class_1792());
    public static final class_1792 BONE = register("bone", new class_1792());
    public static final class_1792 COD = register("cod", new class_1792());
    public static final class_1792 SALMON = register("salmon", new class_1792());
    public static final class_1792 BEEF = register("beef", new class_1792());
    public static final class_1792 STICK = register("stick", new class_1792());

    private class_1802() {
    }

    private static String normalize(String id) {
        // Trimming and lower-casing are stub conveniences; vanilla identifiers reject upper-case
        // characters instead.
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
        // An unknown id gives null here, whereas the vanilla item registry is defaulted and
        // returns air.
        ensureBlocksLoaded();
        return BY_ID.get(normalize(id));
    }

    public static String idOf(class_1792 item) {
        String id = IDS.get(item);
        // Vanilla's defaulted registry gives the air id for an unregistered item, not this made-up
        // one.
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
