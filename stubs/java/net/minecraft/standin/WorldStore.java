// Stand-in helper (not a Minecraft class): the one block/entity store the client world and the server world share (a superflat, chunk-less map).
package net.minecraft.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.class_7924;

public final class WorldStore {
    public static final int BOTTOM_Y = -64;
    /** Exclusive. */
    public static final int TOP_Y = 320;
    /** The grass layer of the superflat: bedrock -64, dirt -63..-62, grass -61. */
    public static final int SURFACE_Y = -61;

    private final class_5321<class_1937> registryKey;
    private final Map<Long, class_2680> blocks = new ConcurrentHashMap<>();
    private final Map<Long, Integer> columnTops = new ConcurrentHashMap<>();
    private final Map<Long, class_2586> blockEntities = new ConcurrentHashMap<>();
    private final Map<Long, Long> scheduledTicks = new ConcurrentHashMap<>();
    private final List<class_1297> entities = new CopyOnWriteArrayList<>();
    private final List<class_638> clientWorlds = new CopyOnWriteArrayList<>();
    private volatile long time;

    public WorldStore() {
        this(class_5321.method_29179(class_7924.field_41223, class_2960.ofVanilla("overworld")));
    }

    public WorldStore(class_5321<class_1937> registryKey) {
        this.registryKey = registryKey;
    }

    public class_5321<class_1937> getRegistryKey() {
        return registryKey;
    }

    public static long key(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    public static class_2338 fromKey(long key) {
        int x = (int) (key >> 38);
        int z = (int) (key << 26 >> 38);
        int y = (int) (key << 52 >> 52);
        return new class_2338(x, y, z);
    }

    private static long columnKey(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    /** What the superflat generator puts at height y. */
    public static class_2680 generatedState(int y) {
        if (y == BOTTOM_Y) return class_2246.BEDROCK.method_9564();
        if (y < SURFACE_Y && y > BOTTOM_Y) return class_2246.field_10566.method_9564();
        if (y == SURFACE_Y) return class_2246.GRASS_BLOCK.method_9564();
        return class_2246.field_10124.method_9564();
    }

    public class_2680 getBlockState(int x, int y, int z) {
        // Outside the height range this gives plain air, the same as an empty cell. Vanilla World
        // gives void air there.
        if (y < BOTTOM_Y || y >= TOP_Y) return class_2246.field_10124.method_9564();
        class_2680 state = blocks.get(key(x, y, z));
        return state != null ? state : generatedState(y);
    }

    /** Stores the state; the caller (World.setBlockState) runs the block hooks. Returns the old state. */
    public class_2680 putBlockState(class_2338 pos, class_2680 state) {
        int x = pos.method_10263(), y = pos.method_10264(), z = pos.method_10260();
        class_2680 old = getBlockState(x, y, z);
        blocks.put(key(x, y, z), state);
        if (!state.method_26215()) columnTops.merge(columnKey(x, z), y, Math::max);
        return old;
    }

    /** The highest y that may hold a non-generated block in the column (at least the superflat surface). */
    public int columnTop(int x, int z) {
        return Math.max(SURFACE_Y, columnTops.getOrDefault(columnKey(x, z), SURFACE_Y));
    }

    public class_2586 getBlockEntity(class_2338 pos) {
        return blockEntities.get(key(pos.method_10263(), pos.method_10264(), pos.method_10260()));
    }

    public void putBlockEntity(class_2338 pos, class_2586 blockEntity) {
        long k = key(pos.method_10263(), pos.method_10264(), pos.method_10260());
        if (blockEntity == null) {
            blockEntities.remove(k);
        } else {
            blockEntities.put(k, blockEntity);
        }
    }

    public void addClientWorld(class_638 world) {
        clientWorlds.add(world);
    }

    public List<class_638> getClientWorlds() {
        return clientWorlds;
    }

    public List<class_1297> entities() {
        return entities;
    }

    public long getTime() {
        return time;
    }

    /** A scheduled check of the block at pos after delay ticks (an earlier pending one is kept). */
    public void scheduleBlockTick(class_2338 pos, int delay) {
        scheduledTicks.putIfAbsent(key(pos.method_10263(), pos.method_10264(), pos.method_10260()), time + Math.max(1, delay));
    }

    /** One game tick: time, due block checks, then every entity's tick; removed entities leave the list. */
    public void tick(class_1937 world) {
        time++;
        List<Long> due = new ArrayList<>();
        for (Map.Entry<Long, Long> e : scheduledTicks.entrySet()) {
            if (e.getValue() <= time) due.add(e.getKey());
        }
        // Due checks run in order of packed position here. Vanilla orders them by due time, then
        // priority, then the order in which they were scheduled.
        due.sort(null);
        for (long k : due) {
            scheduledTicks.remove(k);
            class_2338 pos = fromKey(k);
            class_2680 state = getBlockState(pos.method_10263(), pos.method_10264(), pos.method_10260());
            state.method_26204().scheduledTick(state, world, pos);
        }
        for (class_1297 entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) entity.tick();
        }
        entities.removeIf(class_1297::isRemoved);
    }
}
