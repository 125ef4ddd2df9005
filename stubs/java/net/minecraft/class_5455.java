// Stand-in for Minecraft 1.21.1's DynamicRegistryManager (class_5455): the registries a world sees (handed to block-entity NBT reads and writes).
package net.minecraft;

public class class_5455 implements class_7225.class_7874 {
    /** The one manager here: it sees every registry in Registries. */
    public static final class_5455 BUILTIN = new class_5455();
}
