// Stand-in for Minecraft 1.21.1's Blocks (class_2246): every block the jobs use, registered by id in Registries.BLOCK with its item form.
package net.minecraft;

import net.minecraft.class_4970.Settings;
import net.minecraft.standin.Fluid;
import net.minecraft.standin.FluidBlock;
import net.minecraft.standin.PillarBlock;
import net.minecraft.standin.WallTorchBlock;

public final class class_2246 {
    public static final class_2248 field_10124 = register("air", new class_2248(Settings.create().air()));  // AIR
    public static final class_2248 field_10340 = register("stone", new class_2248(stone(1.5F)));  // STONE
    public static final class_2248 field_10474 = register("granite", new class_2248(stone(1.5F)));  // GRANITE
    public static final class_2248 field_10508 = register("diorite", new class_2248(stone(1.5F)));  // DIORITE
    public static final class_2248 field_10115 = register("andesite", new class_2248(stone(1.5F)));  // ANDESITE
    public static final class_2248 field_29031 = register("cobbled_deepslate", new class_2248(stone(3.5F)));  // COBBLED_DEEPSLATE
    public static final class_2248 field_27165 = register("tuff", new class_2248(stone(1.5F)));  // TUFF
    public static final class_2248 GRASS_BLOCK = register("grass_block", new class_2248(shovel(0.6F)));
    public static final class_2248 field_10566 = register("dirt", new class_2248(shovel(0.5F)));  // DIRT
    public static final class_2248 field_10445 = register("cobblestone", new class_2248(stone(2.0F)));  // COBBLESTONE
    public static final class_2248 BEDROCK = register("bedrock", new class_2248(Settings.create().strength(-1.0F)));
    public static final class_2248 WATER = register("water", new FluidBlock(Fluid.WATER, Settings.create().strength(100.0F)));
    public static final class_2248 LAVA = register("lava", new FluidBlock(Fluid.LAVA, Settings.create().strength(100.0F)));
    public static final class_2248 GRAVEL = register("gravel", new class_2346(shovel(0.6F)));
    public static final class_2248 OAK_LOG = register("oak_log", new PillarBlock(log()));
    public static final class_2248 OAK_LEAVES = register("oak_leaves", new class_2248(leaves()));
    public static final class_2248 field_10161 = register("oak_planks", new class_2248(planks()));  // OAK_PLANKS
    public static final class_2248 WHITE_WOOL = register("white_wool", new class_2248(Settings.create().strength(0.8F).tags(class_3481.field_15481)));

    public static final class_2248 SHORT_GRASS = register("short_grass", new class_2261(plant().replaceable().tags(class_3481.field_44589, class_3481.field_44470)));
    public static final class_2248 DANDELION = register("dandelion", new class_2261(plant().tags(class_3481.field_15480, class_3481.field_15462)));
    public static final class_2248 OAK_SAPLING = register("oak_sapling", new class_2261(plant().tags(class_3481.field_20342)));
    public static final class_2248 WHEAT = register("wheat", new class_2261(plant().noItem().tags(class_3481.field_20341)));
    public static final class_2248 DEAD_BUSH = register("dead_bush", new class_2311(plant().replaceable().tags(class_3481.field_44589)));
    public static final class_2248 VINE = register("vine", new class_2541(Settings.create().strength(0.2F).noCollision().replaceable()
            .tags(class_3481.AXE_MINEABLE, class_3481.field_44589, class_3481.field_44470)));
    public static final class_2248 GLOW_LICHEN = register("glow_lichen", new class_5777(Settings.create().strength(0.2F).noCollision().replaceable()
            .tags(class_3481.AXE_MINEABLE, class_3481.field_44589, class_3481.field_44470)));
    public static final class_2248 COBWEB = register("cobweb", new class_2560(Settings.create().strength(4.0F).requiresTool().noCollision()));
    /**
     * Every state gets this outline here; in the game it is only the attached tripwire's, a
     * detached one reaching 8 pixels high.
     */
    public static final class_2248 TRIPWIRE = register("tripwire", new class_2538(Settings.create().noCollision().noItem().shape(0, 1, 0, 16, 2.5, 16)));
    public static final class_2248 CACTUS = register("cactus", new class_2266(Settings.create().strength(0.4F).shape(1, 0, 1, 15, 16, 15)
            .collisionShape(class_4970.box(1, 0, 1, 15, 15, 15))));
    public static final class_2248 MAGMA_BLOCK = register("magma_block", new class_2413(stone(0.5F)));
    public static final class_2248 FIRE = register("fire", new class_2248(Settings.create().noCollision().replaceable().noItem()
            .shape(0, 0, 0, 16, 1, 16).tags(class_3481.field_21952)));
    public static final class_2248 CAMPFIRE = register("campfire", new class_3922(axe(2.0F).shape(0, 0, 0, 16, 7, 16).tags(class_3481.field_23799)));

    public static final class_2248 TORCH = register("torch", new class_8810(Settings.create()));
    public static final class_2248 WALL_TORCH = register("wall_torch", new WallTorchBlock(Settings.create().noItem()));
    public static final class_2248 CHEST = register("chest", new class_2281(axe(2.5F)));
    public static final class_2248 ENDER_CHEST = register("ender_chest", new class_2336(stone(22.5F)));
    public static final class_2248 BARREL = register("barrel", new class_3708(axe(2.5F)));
    public static final class_2248 SHULKER_BOX = register("shulker_box", new class_2480(Settings.create().strength(2.0F).tags(class_3481.field_33715)));
    public static final class_2248 CRAFTING_TABLE = register("crafting_table", new class_2304(axe(2.5F)));
    public static final class_2248 FURNACE = register("furnace", new class_2363(stone(3.5F)));
    /**
     * Nothing below 4 pixels here; the game's hopper also has a spout below, reaching the floor
     * when facing down.
     */
    public static final class_2248 HOPPER = register("hopper", new class_2377(stone(3.0F).shape(0, 4, 0, 16, 16, 16)));
    public static final class_2248 DISPENSER = register("dispenser", new class_2315(stone(3.5F)));
    public static final class_2248 DROPPER = register("dropper", new class_2325(stone(3.5F)));
    public static final class_2248 ENCHANTING_TABLE = register("enchanting_table", new class_2331(stone(5.0F).shape(0, 0, 0, 16, 12, 16)));
    public static final class_2248 ANVIL = register("anvil", new class_2199(stone(5.0F)));
    /**
     * One box for the bounds here; the game's stand is a base 2 pixels high and a thin rod up to
     * 14.
     */
    public static final class_2248 BREWING_STAND = register("brewing_stand", new class_2260(stone(0.5F).shape(1, 0, 1, 15, 14, 15)));
    public static final class_2248 BEACON = register("beacon", new class_2238(Settings.create().strength(3.0F)));
    public static final class_2248 SMITHING_TABLE = register("smithing_table", new class_3717(axe(2.5F)));
    public static final class_2248 LOOM = register("loom", new class_2406(axe(2.5F)));
    public static final class_2248 GRINDSTONE = register("grindstone", new class_3713(stone(2.0F).shape(2, 2, 2, 14, 16, 14)));
    public static final class_2248 STONECUTTER = register("stonecutter", new class_3718(stone(3.5F).shape(0, 0, 0, 16, 9, 16)));
    public static final class_2248 CARTOGRAPHY_TABLE = register("cartography_table", new class_3711(axe(2.5F)));
    public static final class_2248 LECTERN = register("lectern", new class_3715(axe(2.5F).shape(0, 0, 0, 16, 15, 16)));
    public static final class_2248 NOTE_BLOCK = register("note_block", new class_2428(axe(0.8F)));
    public static final class_2248 JUKEBOX = register("jukebox", new class_2387(axe(2.0F)));
    public static final class_2248 RED_BED = register("red_bed", new class_2244(Settings.create().strength(0.2F).shape(0, 0, 0, 16, 9, 16)));
    public static final class_2248 CAKE = register("cake", new class_2272(Settings.create().strength(0.5F).shape(1, 0, 1, 15, 8, 15)));
    public static final class_2248 COMPOSTER = register("composter", new class_3962(axe(0.6F)));
    public static final class_2248 BELL = register("bell", new class_3709(stone(5.0F).shape(4, 0, 4, 12, 16, 12)));
    public static final class_2248 CHISELED_BOOKSHELF = register("chiseled_bookshelf", new class_7714(axe(1.5F)));
    public static final class_2248 DECORATED_POT = register("decorated_pot", new class_8168(Settings.create().shape(1, 0, 1, 15, 16, 15)));
    public static final class_2248 FLOWER_POT = register("flower_pot", new class_2362(Settings.create().shape(5, 0, 5, 11, 6, 11)));
    public static final class_2248 RESPAWN_ANCHOR = register("respawn_anchor", new class_4969(stone(50.0F)));
    public static final class_2248 DAYLIGHT_DETECTOR = register("daylight_detector", new class_2309(axe(0.2F).shape(0, 0, 0, 16, 6, 16)));
    public static final class_2248 REPEATER = register("repeater", new class_2462(Settings.create().shape(0, 0, 0, 16, 2, 16)));
    public static final class_2248 BEEHIVE = register("beehive", new class_4481(axe(0.6F)));
    public static final class_2248 OAK_SIGN = register("oak_sign", new class_2478(axe(1.0F).noCollision().shape(4, 0, 4, 12, 16, 12)));
    public static final class_2248 OAK_DOOR = register("oak_door", new class_2323(axe(3.0F)));
    public static final class_2248 OAK_TRAPDOOR = register("oak_trapdoor", new class_2533(axe(3.0F)));
    public static final class_2248 OAK_FENCE_GATE = register("oak_fence_gate", new class_2349(axe(2.0F)));
    public static final class_2248 field_10363 = register("lever", new class_2401(Settings.create().strength(0.5F)));  // LEVER
    public static final class_2248 STONE_BUTTON = register("stone_button", new class_2269(Settings.create().strength(0.5F).tags(class_3481.field_33715)));

    static {
        ((class_8810) TORCH).setWallBlock(WALL_TORCH);
        WALL_TORCH.setItem(TORCH.method_8389());
    }

    private class_2246() {
    }

    private static class_2248 register(String path, class_2248 block) {
        class_7923.field_41175.register(class_2960.ofVanilla(path), block);
        if (block.getSettings().hasItem()) {
            block.setItem(class_1802.register(path, new class_1747(block)));
        }
        return block;
    }

    private static Settings stone(float hardness) {
        return Settings.create().strength(hardness).requiresTool().tags(class_3481.field_33715);
    }

    private static Settings shovel(float hardness) {
        return Settings.create().strength(hardness).tags(class_3481.field_33716);
    }

    private static Settings axe(float hardness) {
        return Settings.create().strength(hardness).tags(class_3481.AXE_MINEABLE);
    }

    private static Settings log() {
        return axe(2.0F).tags(class_3481.field_15475);
    }

    private static Settings planks() {
        return axe(2.0F).tags(class_3481.PLANKS);
    }

    private static Settings leaves() {
        return Settings.create().strength(0.2F).tags(class_3481.field_15503, class_3481.field_33714, class_3481.field_44470);
    }

    private static Settings plant() {
        return Settings.create().noCollision().shape(2, 0, 2, 14, 13, 14);
    }

    /** The block with this id ("stone" or "minecraft:stone"), or null. */
    public static class_2248 byId(String id) {
        class_2960 key = class_2960.method_12829(id.trim());
        return key != null && class_7923.field_41175.containsId(key) ? class_7923.field_41175.get(key) : null;
    }

    /** Parses "minecraft:oak_door[open=true,half=upper]" or "stone"; throws IllegalArgumentException on unknown blocks, properties or values. */
    public static class_2680 parseBlockState(String text) {
        String s = text.trim();
        int bracket = s.indexOf('[');
        String id = bracket >= 0 ? s.substring(0, bracket) : s;
        class_2248 block = byId(id);
        if (block == null) throw new IllegalArgumentException("Unknown block: " + id);
        class_2680 state = block.method_9564();
        if (bracket >= 0) {
            if (!s.endsWith("]")) throw new IllegalArgumentException("Missing ] in " + text);
            String body = s.substring(bracket + 1, s.length() - 1).trim();
            if (!body.isEmpty()) {
                for (String pair : body.split(",")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length != 2) throw new IllegalArgumentException("Bad property " + pair + " in " + text);
                    state = withParsed(state, kv[0].trim(), kv[1].trim());
                }
            }
        }
        return state;
    }

    /** The state with the named property set from its text value; throws when the block has no such property or value. */
    public static class_2680 withParsed(class_2680 state, String name, String value) {
        class_2769<?> property = state.method_26204().getProperty(name);
        if (property == null) throw new IllegalArgumentException(state.method_26204().id() + " has no property " + name);
        return withValue(state, property, value);
    }

    private static <T extends Comparable<T>> class_2680 withValue(class_2680 state, class_2769<T> property, String value) {
        T parsed = property.parse(value);
        if (parsed == null) throw new IllegalArgumentException("Bad value " + value + " for " + property.getName());
        return state.with(property, parsed);
    }
}
