// Stand-in for Minecraft 1.21.1's EntityType (class_1299): id, display name, box size and factory of each kind of entity.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;
import net.minecraft.standin.HorseEntity;
import net.minecraft.standin.MinecartEntity;
import net.minecraft.standin.ThrownItemEntity;
import net.minecraft.standin.WolfEntity;
import net.minecraft.standin.ZombieEntity;

public final class class_1299<T extends class_1297> {
    private static final Map<String, class_1299<?>> BY_ID = new LinkedHashMap<>();

    public static final class_1299<class_1657> PLAYER = register("player", "Player", 0.6F, 1.8F, null);
    public static final class_1299<class_1430> COW = register("cow", "Cow", 0.9F, 1.4F, class_1430::new);
    public static final class_1299<class_1472> SHEEP = register("sheep", "Sheep", 0.9F, 1.3F, class_1472::new);
    public static final class_1299<class_1452> PIG = register("pig", "Pig", 0.9F, 0.9F, class_1452::new);
    public static final class_1299<class_1428> CHICKEN = register("chicken", "Chicken", 0.4F, 0.7F, class_1428::new);
    public static final class_1299<class_1463> RABBIT = register("rabbit", "Rabbit", 0.4F, 0.5F, class_1463::new);
    public static final class_1299<WolfEntity> WOLF = register("wolf", "Wolf", 0.6F, 0.85F, WolfEntity::new);
    public static final class_1299<HorseEntity> HORSE = register("horse", "Horse", 1.3965F, 1.6F, HorseEntity::new);
    public static final class_1299<ZombieEntity> ZOMBIE = register("zombie", "Zombie", 0.6F, 1.95F, ZombieEntity::new);
    public static final class_1299<class_1690> BOAT = register("boat", "Boat", 1.375F, 0.5625F, class_1690::new);
    public static final class_1299<MinecartEntity> MINECART = register("minecart", "Minecart", 0.98F, 0.7F, MinecartEntity::new);
    public static final class_1299<class_1536> FISHING_BOBBER = register("fishing_bobber", "Fishing Bobber", 0.25F, 0.25F, class_1536::new);
    public static final class_1299<class_1540> FALLING_BLOCK = register("falling_block", "Falling Block", 0.98F, 0.98F, class_1540::new);
    public static final class_1299<ThrownItemEntity> SNOWBALL = register("snowball", "Snowball", 0.25F, 0.25F, ThrownItemEntity::new);

    private final String id;
    private final String name;
    private final float width;
    private final float height;
    private final BiFunction<class_1299<T>, class_1937, T> factory;

    private class_1299(String id, String name, float width, float height, BiFunction<class_1299<T>, class_1937, T> factory) {
        this.id = id;
        this.name = name;
        this.width = width;
        this.height = height;
        this.factory = factory;
    }

    private static <T extends class_1297> class_1299<T> register(String path, String name, float width, float height,
            BiFunction<class_1299<T>, class_1937, T> factory) {
        class_1299<T> type = new class_1299<>("minecraft:" + path, name, width, height, factory);
        BY_ID.put(type.id, type);
        return type;
    }

    /** The type with this id ("cow" or "minecraft:cow"), or null. */
    public static class_1299<?> byId(String id) {
        String key = id.trim().toLowerCase(Locale.ROOT);
        // The id is trimmed and lowercased, and an unknown id gives null. Vanilla's lookup returns
        // an Optional and does not change the case.
        return BY_ID.get(key.indexOf(':') >= 0 ? key : "minecraft:" + key);
    }

    /** A new entity of this type in the world (not yet spawned), or null for types that cannot be made so (players). */
    public T create(class_1937 world) {
        return factory == null ? null : factory.apply(this, world);
    }

    public String id() {
        return id;
    }

    public class_2561 method_5897() {
        // This is a literal English name; vanilla returns a translatable text keyed by the type's
        // id.
        return class_2561.method_43470(name);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return id;
    }
}
