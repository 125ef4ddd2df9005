// Stand-in for Minecraft 1.21.1's Block (class_2248): a block type with its canonical states, item form, name and placement rules.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_2248 extends class_4970 implements class_1935 {
    private final List<class_2769<?>> properties;
    private class_2680 defaultState;
    private class_1792 item;

    public class_2248(Settings settings) {
        super(settings);
        List<class_2769<?>> props = new ArrayList<>();
        appendProperties(props);
        this.properties = List.copyOf(props);
        Map<Map<class_2769<?>, Comparable<?>>, class_2680> table = new HashMap<>();
        List<Map<class_2769<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (class_2769<?> p : properties) {
            List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<class_2769<?>, Comparable<?>> combo : combos) {
                for (Comparable<?> value : p.getValues()) {
                    Map<class_2769<?>, Comparable<?>> extended = new LinkedHashMap<>(combo);
                    extended.put(p, value);
                    next.add(extended);
                }
            }
            combos = next;
        }
        for (Map<class_2769<?>, Comparable<?>> combo : combos) {
            table.put(combo, new class_2680(this, combo, table));
        }
        this.defaultState = table.get(combos.get(0));
    }

    /** Subclasses add their state properties here (called from the constructor). */
    protected void appendProperties(List<class_2769<?>> properties) {
    }

    protected final void setDefaultState(class_2680 state) {
        this.defaultState = state;
    }

    public class_2680 method_9564() {
        return defaultState;
    }

    /** The property with that name, or null. */
    public class_2769<?> getProperty(String name) {
        for (class_2769<?> p : properties) {
            if (p.getName().equals(name)) return p;
        }
        return null;
    }

    @Override
    public class_1792 method_8389() {
        return item != null ? item : class_1802.AIR;
    }

    /** Set once by Blocks when the block item is registered. */
    public void setItem(class_1792 item) {
        this.item = item;
    }

    /** The registry id, e.g. "minecraft:stone". */
    public String id() {
        return class_7923.field_41175.method_10221(this).toString();
    }

    public class_5250 method_9518() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        return class_2561.method_43471("block." + id.getNamespace() + "." + id.getPath());
    }

    /**
     * The state to put at pos when a player clicks hit (side and point) holding this block's item;
     * null when it cannot go there. Blocks with a facing, half or axis set them from the side and the player.
     */
    public class_2680 getPlacementState(class_1937 world, class_2338 pos, class_3965 hit, class_1657 player) {
        class_2680 state = method_9564();
        // The game's getPlacementState gives the default state without this check; there BlockItem
        // tests canPlaceAt after it.
        return canPlaceAt(state, world, pos) ? state : null;
    }

    /** Whether the state can stand at pos (support below for torches, room above for doors...). */
    public boolean canPlaceAt(class_2680 state, class_1922 world, class_2338 pos) {
        return true;
    }

    /** After the block was placed by a player (doors add their upper half, chests join a neighbour). */
    public void onPlaced(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) {
    }

    /** The horizontal direction the player faces (north without a player). */
    protected static class_2350 playerFacing(class_1657 player) {
        return player == null ? class_2350.field_11043 : player.method_5735();
    }

    /** The direction the player looks, up and down included (pitch beyond 45 degrees looks up or down). */
    protected static class_2350 playerLookDirection(class_1657 player) {
        if (player == null) return class_2350.field_11043;
        float pitch = player.method_36455();
        if (pitch > 45.0F) return class_2350.field_11033;
        if (pitch < -45.0F) return class_2350.field_11036;
        return player.method_5735();
    }

    /** True when the block at pos has a collision box reaching the centre of its face on side. */
    public static boolean isFaceSturdy(class_1922 world, class_2338 pos, class_2350 side) {
        for (class_238 b : world.method_8320(pos).getCollisionShape().method_1090()) {
            boolean touches = switch (side) {
                case field_11033 -> b.field_1322 <= 0.0;
                case field_11036 -> b.field_1325 >= 1.0;
                case field_11043 -> b.field_1321 <= 0.0;
                case field_11035 -> b.field_1324 >= 1.0;
                case field_11039 -> b.field_1323 <= 0.0;
                case field_11034 -> b.field_1320 >= 1.0;
            };
            boolean centred = side.method_10166() == class_2350.class_2351.field_11052
                    ? b.field_1323 <= 0.5 && b.field_1320 >= 0.5 && b.field_1321 <= 0.5 && b.field_1324 >= 0.5
                    : side.method_10166() == class_2350.class_2351.field_11048
                    ? b.field_1322 <= 0.5 && b.field_1325 >= 0.5 && b.field_1321 <= 0.5 && b.field_1324 >= 0.5
                    : b.field_1322 <= 0.5 && b.field_1325 >= 0.5 && b.field_1323 <= 0.5 && b.field_1320 >= 0.5;
            // One box touching the face and covering its centre point suffices here; the game's
            // sturdiness checks need the whole face, or a small central square, covered.
            if (touches && centred) return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "Block{" + id() + "}";
    }
}
