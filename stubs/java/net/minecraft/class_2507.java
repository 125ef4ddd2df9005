// Stand-in for Minecraft 1.21.1's NbtIo (class_2507): reads and writes binary NBT files (the tag types the mod's files hold), gzipped for the compressed form.
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import net.minecraft.standin.NbtByte;
import net.minecraft.standin.NbtIntArray;
import net.minecraft.standin.NbtString;

public final class class_2507 {
    private class_2507() {
    }

    /** Reads an uncompressed NBT file; null when the file does not exist. */
    public static class_2487 method_10633(Path path) throws IOException {
        if (!Files.exists(path)) return null;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(path)))) {
            return readCompound(in, class_2505.method_53898());
        }
    }

    public static class_2487 method_30613(Path path, class_2505 tracker) throws IOException {
        try (InputStream in = Files.newInputStream(path)) {
            return readCompressed(in, tracker);
        }
    }

    public static class_2487 readCompressed(InputStream stream, class_2505 tracker) throws IOException {
        // Vanilla closes the stream once the compound is read; this stub leaves the GZIP wrapper
        // and the caller's stream open.
        DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(stream)));
        return readCompound(in, tracker);
    }

    public static void method_30614(class_2487 compound, Path path) throws IOException {
        try (OutputStream out = Files.newOutputStream(path)) {
            writeCompressed(compound, out);
        }
    }

    public static void writeCompressed(class_2487 compound, OutputStream stream) throws IOException {
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(stream)));
        writeCompound(compound, out);
        out.flush();
        out.close();
    }

    /** Root form: type byte 10, empty name, compound payload. */
    public static void writeCompound(class_2487 compound, DataOutput out) throws IOException {
        out.writeByte(class_2520.COMPOUND_TYPE);
        out.writeUTF("");
        compound.write(out);
    }

    public static class_2487 readCompound(DataInput in, class_2505 tracker) throws IOException {
        byte type = in.readByte();
        if (type != class_2520.COMPOUND_TYPE) {
            throw new IOException("Root tag must be a named compound tag");
        }
        in.readUTF();
        return (class_2487) readPayload(in, type, 0, tracker);
    }

    /** Reads the payload of one tag of the given type. */
    public static class_2520 readPayload(DataInput in, byte type, int depth, class_2505 tracker) throws IOException {
        try {
            return switch (type) {
                case class_2520.BYTE_TYPE -> { tracker.add(9); yield NbtByte.of(in.readByte()); }
                case class_2520.INT_TYPE -> { tracker.add(12); yield class_2497.method_23247(in.readInt()); }
                case class_2520.STRING_TYPE -> {
                    String s = in.readUTF();
                    tracker.add(36 + 2L * s.length());
                    yield NbtString.of(s);
                }
                case class_2520.LIST_TYPE -> {
                    tracker.pushStack();
                    byte held = in.readByte();
                    int n = length(in, tracker, 4);
                    if (held == class_2520.END_TYPE && n > 0) throw new IOException("Missing type on ListTag");
                    class_2499 list = new class_2499();
                    for (int i = 0; i < n; i++) {
                        list.add(readPayload(in, held, depth + 1, tracker));
                    }
                    tracker.popStack();
                    yield list;
                }
                case class_2520.COMPOUND_TYPE -> {
                    tracker.pushStack();
                    tracker.add(48);
                    class_2487 compound = new class_2487();
                    byte entryType;
                    while ((entryType = in.readByte()) != class_2520.END_TYPE) {
                        String key = in.readUTF();
                        tracker.add(28 + 2L * key.length());
                        compound.method_10566(key, readPayload(in, entryType, depth + 1, tracker));
                    }
                    tracker.popStack();
                    yield compound;
                }
                case class_2520.INT_ARRAY_TYPE -> {
                    int n = length(in, tracker, 4);
                    int[] a = new int[n];
                    for (int i = 0; i < n; i++) a[i] = in.readInt();
                    yield new NbtIntArray(a);
                }
                // Short, long, float, double, byte-array and long-array tags end here with an
                // IOException in this stub, while vanilla NbtIo reads all of them.
                default -> throw new IOException("Invalid NBT tag type " + type);
            };
        } catch (IllegalStateException | IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    private static int length(DataInput in, class_2505 tracker, int elementSize) throws IOException {
        int n = in.readInt();
        if (n < 0) throw new IOException("Negative NBT length " + n);
        tracker.add(24 + (long) elementSize * n);
        return n;
    }
}
