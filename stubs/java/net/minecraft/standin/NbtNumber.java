// Stand-in helper (not named by the mod): the base of numeric NBT tags (Minecraft's AbstractNbtNumber): the value,
// kept as an int (byte and int tags), with the copy and equality the tags share.
package net.minecraft.standin;

import net.minecraft.class_2520;

public abstract class NbtNumber implements class_2520 {
    protected final int value;

    protected NbtNumber(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    public byte byteValue() {
        return (byte) value;
    }

    /** Numeric tags are immutable: the copy is the tag itself. */
    @Override
    public NbtNumber copy() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NbtNumber) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return asString();
    }
}
