// Stand-in for Minecraft 1.21.1's BlockTags (class_3481): the block tags the mod and the tools test; membership is per-block data set in Blocks.
package net.minecraft;

public final class class_3481 {
    public static final class_6862<class_2248> field_15475 = of("logs");                   // LOGS
    public static final class_6862<class_2248> field_15503 = of("leaves");                 // LEAVES
    public static final class_6862<class_2248> field_15481 = of("wool");                   // WOOL
    public static final class_6862<class_2248> field_33714 = of("mineable/hoe");           // HOE_MINEABLE
    public static final class_6862<class_2248> field_33715 = of("mineable/pickaxe");       // PICKAXE_MINEABLE
    public static final class_6862<class_2248> field_33716 = of("mineable/shovel");        // SHOVEL_MINEABLE
    public static final class_6862<class_2248> AXE_MINEABLE = of("mineable/axe");
    public static final class_6862<class_2248> field_21952 = of("fire");                   // FIRE
    public static final class_6862<class_2248> field_23799 = of("campfires");              // CAMPFIRES
    // Plant tags the selection lets rays pass through (their exact vanilla names are inferred from use).
    public static final class_6862<class_2248> field_15480 = of("flowers");
    public static final class_6862<class_2248> field_15462 = of("small_flowers");
    public static final class_6862<class_2248> field_20339 = of("tall_flowers");
    public static final class_6862<class_2248> field_20341 = of("crops");
    public static final class_6862<class_2248> field_20342 = of("saplings");
    public static final class_6862<class_2248> field_44470 = of("replaceable_by_trees");
    public static final class_6862<class_2248> field_44589 = of("replaceable");
    public static final class_6862<class_2248> PLANKS = of("planks");

    private class_3481() {
    }

    /**
     * In Minecraft, tag members come from data packs loaded with the world; here the membership is
     * fixed in code.
     */
    private static class_6862<class_2248> of(String path) {
        return class_6862.of(class_7924.BLOCK, "minecraft:" + path);
    }
}
