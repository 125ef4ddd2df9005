// Stand-in for Minecraft 1.21.1's NbtInt (class_2497): a 32-bit integer tag.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import net.minecraft.standin.NbtNumber;

public final class class_2497 extends NbtNumber {
    private final int value;

    private class_2497(int value) {
        this.value = value;
    }

    public static class_2497 method_23247(int value) {
        return new class_2497(value);
    }

    @Override
    public byte getType() {
        return INT_TYPE;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(value);
    }

    @Override
    public class_2497 copy() {
        return this;
    }

    @Override
    public long longValue() {
        return value;
    }

    @Override
    public int intValue() {
        return value;
    }

    @Override
    public double doubleValue() {
        return value;
    }

    @Override
    public String asString() {
        return Integer.toString(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2497 i && i.value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }
}
