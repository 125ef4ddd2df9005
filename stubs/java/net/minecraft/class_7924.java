// Stand-in for Minecraft 1.21.1's RegistryKeys (class_7924): keys naming the registries.
package net.minecraft;

public final class class_7924 {
    public static final class_5321<class_2378<class_1937>> field_41223 = class_5321.ofRegistry(class_2960.ofVanilla("dimension"));
    public static final class_5321<class_2378<class_2248>> BLOCK = class_5321.ofRegistry(class_2960.ofVanilla("block"));

    private class_7924() {
    }
}
