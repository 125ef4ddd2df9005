// Stand-in for Minecraft 1.21.1's Registries (class_7923): the static registries (blocks; Blocks fills it).
package net.minecraft;

import net.minecraft.standin.SimpleRegistry;

public final class class_7923 {
    public static final class_7922<class_2248> field_41175 = new SimpleRegistry<>(class_7924.BLOCK, class_2960.ofVanilla("air"));

    static {
        // Blocks registers itself into BLOCK when it loads; load it now so lookups by id always find the blocks.
        try {
            Class.forName("net.minecraft.class_2246", true, class_7923.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private class_7923() {
    }
}
