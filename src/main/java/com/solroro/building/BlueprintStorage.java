/*
 * Reads and writes blueprint files with the .nbt extension in a schematics folder under the
 * client's directory. listBlueprints finds the files, and load parses one into a Blueprint through
 * readNbt, readIntVector and readPalette. saveFromWorld captures a cuboid of the client's world
 * with writeStructureNbt, writing it under a name made unique by uniquePath. Both directions use
 * one layout: a size vector, a palette of states, and blocks holding a relative position, a
 * palette index and optional block entity data.
 */
package com.solroro.building;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.class_155;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2497;
import net.minecraft.class_2499;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2512;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BlueprintStorage {
    private static final Logger LOGGER = LoggerFactory.getLogger("SolroRo/Blueprints");
    private static final String EXTENSION = ".nbt";

    private final class_310 client;

    public BlueprintStorage(class_310 client) {
        this.client = client;
    }

    public Path getSchematicsDirectory() {
        return this.client.field_1697.toPath().resolve("schematics");
    }

    public List<BlueprintSummary> listBlueprints() {
        Path dir = this.getSchematicsDirectory();
        try {
            // The folder is created first, so an absent folder lists nothing rather than failing,
            // and any IOException is logged and yields an empty list. Files match the extension
            // regardless of case and are sorted by lower-cased name.
            Files.createDirectories(dir);
            try (Stream<Path> stream = Files.list(dir)) {
                return stream
                    .filter(Files::isRegularFile)
                    .filter(path -> path.getFileName().toString().toLowerCase().endsWith(EXTENSION))
                    .sorted(Comparator.comparing(path -> path.getFileName().toString().toLowerCase()))
                    .map(path -> new BlueprintSummary(fileNameWithoutExtension(path), path))
                    .toList();
            }
        } catch (IOException e) {
            LOGGER.warn("Unable to list schematics directory {}", dir, e);
            return List.of();
        }
    }

    public Blueprint load(Path path) throws IOException {
        class_2487 root = this.readNbt(path);
        int[] size = readIntVector(root, "size");
        // Missing size components default to 1, and Blueprint raises any value below 1 to 1.
        int sizeX = size.length > 0 ? size[0] : 1;
        int sizeY = size.length > 1 ? size[1] : 1;
        int sizeZ = size.length > 2 ? size[2] : 1;

        List<class_2680> palette = this.readPalette(root);
        List<Blueprint.BlockEntry> blocks = new ArrayList<>();
        class_2499 blockList = root.method_10554("blocks", 10);
        for (int i = 0; i < blockList.size(); i++) {
            class_2487 blockNbt = blockList.method_10602(i);
            int[] pos = readIntVector(blockNbt, "pos");
            // Entries lacking three position ints, with a palette index outside the palette, or
            // whose state passes method_26215 (the test writeStructureNbt uses to skip cells) are
            // dropped rather than failing the load.
            if (pos.length < 3) {
                continue;
            }

            int stateIndex = blockNbt.method_10550("state");
            if (stateIndex < 0 || stateIndex >= palette.size()) {
                continue;
            }

            class_2680 state = palette.get(stateIndex);
            if (state.method_26215()) {
                continue;
            }

            class_2487 blockEntityNbt = blockNbt.method_10573("nbt", 10) ? blockNbt.method_10562("nbt").method_10553() : null;
            blocks.add(new Blueprint.BlockEntry(new class_2338(pos[0], pos[1], pos[2]), state, blockEntityNbt));
        }

        return new Blueprint(fileNameWithoutExtension(path), path, sizeX, sizeY, sizeZ, blocks);
    }

    public Path saveFromWorld(String rawName, class_2338 first, class_2338 second) throws IOException {
        // Without a world to read, the call fails before any directory or file is touched.
        if (this.client.field_1687 == null) {
            throw new IOException("World is not available");
        }

        Path dir = this.getSchematicsDirectory();
        Files.createDirectories(dir);

        String fileName = sanitizeFileName(rawName);
        // A name that is null or blank after trimming falls back to blueprint.
        if (fileName.isEmpty()) {
            fileName = "blueprint";
        }

        Path target = uniquePath(dir.resolve(fileName + EXTENSION));
        class_2487 root = this.writeStructureNbt(this.client.field_1687, first, second);
        class_2507.method_30614(root, target);
        LOGGER.info("Saved blueprint {}", target);
        return target;
    }

    private class_2487 writeStructureNbt(class_638 world, class_2338 first, class_2338 second) {
        // Sorts the two corners into min and max per axis, so they may come in any order. Example:
        // (10,64,10) and (8,62,12) give min (8,62,10), max (10,64,12) and a size of 3 by 3 by 3;
        // the block at (9,63,11) is stored at (1,1,1).
        int minX = Math.min(first.method_10263(), second.method_10263());
        int minY = Math.min(first.method_10264(), second.method_10264());
        int minZ = Math.min(first.method_10260(), second.method_10260());
        int maxX = Math.max(first.method_10263(), second.method_10263());
        int maxY = Math.max(first.method_10264(), second.method_10264());
        int maxZ = Math.max(first.method_10260(), second.method_10260());

        Map<class_2680, Integer> paletteIds = new LinkedHashMap<>();
        class_2499 blocks = new class_2499();

        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    class_2338 worldPos = new class_2338(x, y, z);
                    class_2680 state = world.method_8320(worldPos);
                    if (state.method_26215()) {
                        continue;
                    }

                    // The map size before insertion becomes the new id, so the first state seen
                    // gets 0, the next new one gets 1, and repeats reuse their id.
                    int stateId = paletteIds.computeIfAbsent(state, ignored -> paletteIds.size());
                    class_2487 block = new class_2487();
                    block.method_10566("pos", intList(x - minX, y - minY, z - minZ));
                    block.method_10569("state", stateId);

                    class_2586 blockEntity = world.method_8321(worldPos);
                    if (blockEntity != null) {
                        class_2487 blockEntityNbt = blockEntity.method_38243(world.method_30349());
                        // The block entity's x, y and z are overwritten with the same relative
                        // offsets as pos.
                        blockEntityNbt.method_10569("x", x - minX);
                        blockEntityNbt.method_10569("y", y - minY);
                        blockEntityNbt.method_10569("z", z - minZ);
                        block.method_10566("nbt", blockEntityNbt);
                    }

                    blocks.add(block);
                }
            }
        }

        class_2499 palette = new class_2499();
        // With no stored cells the palette still gets one entry, the default state of
        // class_2246.field_10124, so the written palette is never empty.
        if (paletteIds.isEmpty()) {
            paletteIds.put(class_2246.field_10124.method_9564(), 0);
        }
        for (class_2680 state : paletteIds.keySet()) {
            palette.add(class_2512.method_10686(state));
        }

        class_2487 root = new class_2487();
        root.method_10569("DataVersion", class_155.method_16673().method_37912().method_38494());
        root.method_10566("size", intList(maxX - minX + 1, maxY - minY + 1, maxZ - minZ + 1));
        root.method_10566("palette", palette);
        root.method_10566("blocks", blocks);
        root.method_10566("entities", new class_2499());
        return root;
    }

    private List<class_2680> readPalette(class_2487 root) {
        class_2499 paletteList = root.method_10554("palette", 10);
        List<class_2680> palette = new ArrayList<>();
        for (int i = 0; i < paletteList.size(); i++) {
            palette.add(class_2512.method_10681(class_7923.field_41175.method_46771(), paletteList.method_10602(i)));
        }

        if (palette.isEmpty()) {
            // If palette is empty, falls back to the first list in palettes (a list of lists, tag
            // type 9), then to a single default state, so load always has an entry to index.
            class_2499 palettes = root.method_10554("palettes", 9);
            if (!palettes.isEmpty()) {
                class_2499 firstPalette = palettes.method_10603(0);
                for (int i = 0; i < firstPalette.size(); i++) {
                    palette.add(class_2512.method_10681(class_7923.field_41175.method_46771(), firstPalette.method_10602(i)));
                }
            }
        }

        if (palette.isEmpty()) {
            palette.add(class_2246.field_10124.method_9564());
        }
        return palette;
    }

    private class_2487 readNbt(Path path) throws IOException {
        try {
            // Tries method_30613 first; on IOException it tries method_10633, and a null from that
            // rethrows the first exception. If the second reader throws, its exception replaces
            // the first.
            return class_2507.method_30613(path, class_2505.method_53898());
        } catch (IOException compressedFailure) {
            class_2487 uncompressed = class_2507.method_10633(path);
            if (uncompressed != null) {
                return uncompressed;
            }
            throw compressedFailure;
        }
    }

    private static int[] readIntVector(class_2487 compound, String key) {
        // Accepts an int array tag (type 11) or a list of int tags (type 3). The returned length
        // tells load how many components were present.
        if (compound.method_10573(key, 11)) {
            return compound.method_10561(key);
        }

        class_2499 list = compound.method_10554(key, 3);
        int[] values = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            values[i] = list.method_10600(i);
        }
        return values;
    }

    private static class_2499 intList(int x, int y, int z) {
        class_2499 list = new class_2499();
        list.add(class_2497.method_23247(x));
        list.add(class_2497.method_23247(y));
        list.add(class_2497.method_23247(z));
        return list;
    }

    /**
     * Keeps the path when free, otherwise counts up from 2: with house.nbt taken it tries
     * house_2.nbt, then house_3.nbt, and so on.
     */
    private static Path uniquePath(Path path) {
        if (!Files.exists(path)) {
            return path;
        }

        String fileName = path.getFileName().toString();
        String stem = fileName.endsWith(EXTENSION)
            ? fileName.substring(0, fileName.length() - EXTENSION.length())
            : fileName;
        Path dir = path.getParent();
        int i = 2;
        while (true) {
            Path candidate = dir.resolve(stem + "_" + i + EXTENSION);
            if (!Files.exists(candidate)) {
                return candidate;
            }
            i++;
        }
    }

    private static String sanitizeFileName(String rawName) {
        // Trims, then replaces each of \ / : * ? " < > | with an underscore, so a/b:c becomes
        // a_b_c; null becomes empty.
        return rawName == null ? "" : rawName.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    private static String fileNameWithoutExtension(Path path) {
        // Strips the extension regardless of case, so House.NBT gives House; other names come back
        // whole.
        String fileName = path.getFileName().toString();
        return fileName.toLowerCase().endsWith(EXTENSION)
            ? fileName.substring(0, fileName.length() - EXTENSION.length())
            : fileName;
    }

    public record BlueprintSummary(String name, Path path) {
    }
}
