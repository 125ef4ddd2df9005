// Stand-in for Minecraft 1.21.1's NbtHelper (class_2512): block state <-> NBT ({Name: "minecraft:oak_log", Properties: {axis: "y"}}).
package net.minecraft;

import java.util.Map;
import net.minecraft.standin.NbtString;

public final class class_2512 {
    private class_2512() {
    }

    /** The state named by the NBT; air when the block is unknown; unknown properties or values are left at the default. */
    public static class_2680 method_10681(class_7871<class_2248> blocks, class_2487 nbt) {
        if (!nbt.method_10573("Name", 8)) return class_2246.field_10124.method_9564();
        // An unparsable Name gives air here, because method_12829 returns null for it; vanilla
        // builds the id with Identifier.of, which throws instead.
        class_2960 id = class_2960.method_12829(nbt.method_10558("Name"));
        class_2248 block = id == null ? null : blocks.get(id);
        if (block == null) return class_2246.field_10124.method_9564();
        class_2680 state = block.method_9564();
        if (nbt.method_10573("Properties", 10)) {
            class_2487 properties = nbt.method_10562("Properties");
            for (String key : properties.getKeys()) {
                try {
                    state = class_2246.withParsed(state, key, properties.method_10558(key));
                } catch (IllegalArgumentException ignored) {
                    // Vanilla ignores properties the block does not have.
                }
            }
        }
        return state;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static class_2487 method_10686(class_2680 state) {
        class_2487 nbt = new class_2487();
        nbt.method_10582("Name", state.method_26204().id());
        if (!state.getEntries().isEmpty()) {
            class_2487 properties = new class_2487();
            for (Map.Entry<class_2769<?>, Comparable<?>> e : state.getEntries().entrySet()) {
                class_2769 p = e.getKey();
                properties.method_10566(p.getName(), NbtString.of(p.name((Comparable) e.getValue())));
            }
            nbt.method_10566("Properties", properties);
        }
        return nbt;
    }
}
