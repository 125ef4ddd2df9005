// Stand-in for Minecraft 1.21.1's BlockEntity (class_2586): extra data kept at a block position (chest contents...), saved as NBT.
package net.minecraft;

public class class_2586 {
    private final String typeId;
    private final class_2338 pos;

    /** typeId like "minecraft:chest". */
    public class_2586(String typeId, class_2338 pos) {
        this.typeId = typeId;
        this.pos = pos.method_10062();
    }

    /** The contents changed (vanilla marks the chunk for saving; the stand-in world is not saved). */
    public void method_5431() {
    }

    /** Subclasses write their data. */
    protected void writeNbt(class_2487 nbt, class_7225.class_7874 registries) {
    }

    /** Subclasses read their data. */
    protected void readNbt(class_2487 nbt, class_7225.class_7874 registries) {
    }

    public final void method_58690(class_2487 nbt, class_7225.class_7874 registries) {
        readNbt(nbt, registries);
    }

    /** The data with the "id" of the type. */
    public class_2487 method_38243(class_7225.class_7874 registries) {
        class_2487 nbt = new class_2487();
        writeNbt(nbt, registries);
        // Vanilla also writes the position as x, y and z beside the id; this stub writes only the
        // id.
        nbt.method_10582("id", typeId);
        return nbt;
    }

    @Override
    public String toString() {
        return "BlockEntity{" + typeId + " at " + pos + "}";
    }
}
