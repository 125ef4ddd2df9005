// Stand-in helper (not named by the mod): the base of numeric NBT tags (Minecraft's AbstractNbtNumber).
package net.minecraft.standin;

import net.minecraft.class_2520;

public abstract class NbtNumber implements class_2520 {
    public abstract long longValue();

    public abstract double doubleValue();

    public int intValue() {
        return (int) longValue();
    }

    public short shortValue() {
        return (short) longValue();
    }

    public byte byteValue() {
        return (byte) longValue();
    }

    public float floatValue() {
        return (float) doubleValue();
    }

    @Override
    public String toString() {
        return asString();
    }
}
