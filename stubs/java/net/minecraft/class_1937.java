// Stand-in for Minecraft 1.21.1's World (class_1937): blocks, block entities and entities of a shared WorldStore, with the block update rules.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.standin.BlockEntityProvider;
import net.minecraft.standin.WorldStore;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class class_1937 implements class_1922 {
    protected static final Logger LOGGER = LoggerFactory.getLogger("StandIn/World");

    protected final WorldStore store;

    protected class_1937(WorldStore store) {
        this.store = store;
    }

    public WorldStore getStore() {
        return store;
    }

    // ----- blocks

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return store.getBlockState(pos.method_10263(), pos.method_10264(), pos.method_10260());
    }

    @Override
    public class_2586 method_8321(class_2338 pos) {
        return store.getBlockEntity(pos);
    }

    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        if (isOutOfHeightLimit(pos)) return false;
        class_2338 at = pos.method_10062();
        class_2680 old = method_8320(at);
        if (old == state) return false;
        store.putBlockState(at, state);

        class_2586 blockEntity = store.getBlockEntity(at);
        if (old.method_26204() != state.method_26204()) {
            if (blockEntity != null) store.putBlockEntity(at, null);
            if (state.method_26204() instanceof BlockEntityProvider provider) {
                class_2586 created = provider.createBlockEntity(at, state);
                if (created != null) store.putBlockEntity(at, created);
            }
        }

        old.method_26204().onStateReplaced(old, this, at, state);
        state.method_26204().onBlockAdded(state, this, at, old);

        List<class_638> clients = store.getClientWorlds();
        if (clients.isEmpty()) {
            LOGGER.info("Block {}: {} -> {}", at, old, state);
        }
        // Clients get every change here; the game updates listeners only when flags has bit 2.
        for (class_638 client : clients) {
            client.handleBlockUpdate(at, state, flags);
        }

        // Neighbours hear of the change whenever bit 16 is clear; the game sends neighbour updates
        // only with bit 1 and uses bit 16 to skip shape updates.
        if ((flags & 16) == 0) {
            for (class_2350 dir : class_2350.values()) {
                class_2338 neighbor = at.method_10093(dir);
                if (isOutOfHeightLimit(neighbor)) continue;
                class_2680 neighborState = method_8320(neighbor);
                neighborState.method_26204().neighborUpdate(neighborState, this, neighbor, at);
            }
        }
        return true;
    }

    /**
     * Removes the block at once, leaving its fluid (none here) or air; false if it was already air. With drop, a player
     * breaker gets what the block yields at once (the stand-in has no dropped-item entities).
     */
    public boolean method_8651(class_2338 pos, boolean drop, class_1297 breaker) {
        class_2680 state = method_8320(pos);
        if (state.method_26215()) return false;
        boolean changed = method_8652(pos, class_2246.field_10124.method_9564(), 3);
        if (changed) {
            // A non-player or missing breaker gets nothing here, while the game drops the loot as
            // item entities whoever breaks the block.
            class_1799 dropped = drop && breaker instanceof class_1657 ? net.minecraft.standin.BlockFacts.drop(state) : class_1799.field_8037;
            if (!dropped.method_7960()) {
                ((class_1657) breaker).giveItemStack(dropped);
            }
            LOGGER.debug("Broke {} at {} (by {}, drop {})", state, pos, breaker, drop);
        }
        return changed;
    }

    /** A scheduled check (class_4970.scheduledTick) of the block at pos after delay ticks. */
    public void scheduleBlockTick(class_2338 pos, int delay) {
        store.scheduleBlockTick(pos, delay);
    }

    /** A falling block leaves pos and becomes a falling-block entity. */
    public void startFalling(class_2338 pos, class_2680 state) {
        class_1540 entity = class_1540.spawnFromBlock(this, pos, state);
        LOGGER.debug("{} at {} starts falling as {}", state, pos, entity);
    }

    public int method_31600() {
        return WorldStore.TOP_Y;
    }

    public int method_31607() {
        return WorldStore.BOTTOM_Y;
    }

    @Override
    public boolean isOutOfHeightLimit(class_2338 pos) {
        return pos.method_10264() < method_31607() || pos.method_10264() >= method_31600();
    }

    /** The position above the highest block of the column that counts for the heightmap type (the one type here). */
    public class_2338 method_8598(class_2902.class_2903 heightmap, class_2338 pos) {
        int x = pos.method_10263(), z = pos.method_10260();
        for (int y = Math.min(store.columnTop(x, z), method_31600() - 1); y >= method_31607(); y--) {
            if (countsForHeightmap(store.getBlockState(x, y, z))) {
                return new class_2338(x, y + 1, z);
            }
        }
        return new class_2338(x, method_31607(), z);
    }

    /** MOTION_BLOCKING_NO_LEAVES: blocks that stop motion or hold fluid, leaves not counted. */
    private static boolean countsForHeightmap(class_2680 state) {
        boolean blocks = state.isSolid() || !state.method_26227().method_15769();
        return blocks && !state.method_26164(class_3481.field_15503);
    }

    public boolean method_22340(class_2338 pos) {
        return !isOutOfHeightLimit(pos);
    }

    public class_5455 method_30349() {
        return class_5455.BUILTIN;
    }

    public long method_8510() {
        return store.getTime();
    }

    public class_5321<class_1937> method_27983() {
        return store.getRegistryKey();
    }

    /** Particles are not drawn; they are logged at debug. */
    public void method_8406(class_2394 parameters, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        LOGGER.debug("Particle {} at {}, {}, {}", parameters, x, y, z);
    }

    // ----- collisions

    /** World-space collision boxes of the blocks that meet box. */
    public List<class_238> getBlockCollisions(class_238 box) {
        List<class_238> result = new ArrayList<>();
        int minX = class_3532.method_15357(box.field_1323), maxX = class_3532.method_15357(box.field_1320);
        int minY = class_3532.method_15357(box.field_1322) - 1, maxY = class_3532.method_15357(box.field_1325);
        int minZ = class_3532.method_15357(box.field_1321), maxZ = class_3532.method_15357(box.field_1324);
        for (int x = minX; x <= maxX; x++) {
            for (int y = Math.max(minY, method_31607()); y <= Math.min(maxY, method_31600() - 1); y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    class_265 shape = store.getBlockState(x, y, z).getCollisionShape();
                    for (class_238 local : shape.method_1090()) {
                        class_238 world = local.method_989(x, y, z);
                        if (world.method_994(box)) result.add(world);
                    }
                }
            }
        }
        return result;
    }

    public boolean isSpaceEmpty(class_238 box) {
        // Only block shapes count here; the game's check also fails on collidable entities such as
        // boats and on the world border.
        return getBlockCollisions(box).isEmpty();
    }

    // ----- entities

    public void spawnEntity(class_1297 entity) {
        if (!store.entities().contains(entity)) {
            store.entities().add(entity);
            LOGGER.info("Entity added: {}", entity);
        }
    }

    public List<class_1297> getEntities() {
        return store.entities();
    }

    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> result = new ArrayList<>();
        for (class_1297 e : store.entities()) {
            if (e != except && !e.isRemoved() && e.method_5829().method_994(box) && (predicate == null || predicate.test(e))) {
                result.add(e);
            }
        }
        return result;
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> result = new ArrayList<>();
        for (class_1297 e : store.entities()) {
            if (type.isInstance(e) && !e.isRemoved() && e.method_5829().method_994(box)) {
                T t = type.cast(e);
                if (predicate == null || predicate.test(t)) result.add(t);
            }
        }
        return result;
    }

    /** One game tick of the shared store: time, scheduled block checks (falling blocks), entities. */
    public void tick() {
        store.tick(this);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + method_27983().method_29177() + "]";
    }
}
