// Stand-in helper (not a Minecraft class): the plain registry behind class_2378/class_7922, ids kept in registration order.
package net.minecraft.standin;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7225;
import net.minecraft.class_7922;

public class SimpleRegistry<T> implements class_7922<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final class_2960 defaultId;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> idOf = new IdentityHashMap<>();
    private final class_7225.class_7226<T> readOnly = new class_7225.class_7226<>() {
        @Override
        public T get(class_2960 id) {
            return byId.get(id);
        }
    };

    /** defaultId null: a plain registry answering null for unknown ids and values. */
    public SimpleRegistry(class_5321<? extends class_2378<T>> key, class_2960 defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    @Override
    public synchronized void register(class_2960 id, T value) {
        // Vanilla registries also throw once frozen after bootstrap. This stub has no freezing and
        // accepts registrations at any time.
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key);
        if (idOf.containsKey(value)) throw new IllegalStateException("Value registered twice in " + key + ": " + id);
        byId.put(id, value);
        idOf.put(value, id);
    }

    @Override
    public synchronized T get(class_2960 id) {
        T value = id == null ? null : byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    @Override
    public synchronized boolean containsId(class_2960 id) {
        return byId.containsKey(id);
    }

    @Override
    public synchronized class_2960 method_10221(T value) {
        class_2960 id = idOf.get(value);
        return id != null ? id : defaultId;
    }

    @Override
    public class_7225.class_7226<T> method_46771() {
        return readOnly;
    }

    @Override
    public String toString() {
        return "Registry[" + key.method_29177() + ", " + byId.size() + " entries]";
    }
}
