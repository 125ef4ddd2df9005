// Stand-in for Minecraft 1.21.1's ItemStack (class_1799): an item, a count, wear and an optional custom name.
package net.minecraft;

import java.util.Objects;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1792) null, 0);

    private final class_1792 item;
    private int count;
    private int damage;
    /**
     * A plain string, where vanilla keeps the custom name as a text component.
     */
    private String customName;

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.AIR : item;
    }

    public boolean method_7960() {
        return item == null || item == class_1802.AIR || count <= 0;
    }

    public boolean isOf(class_1792 other) {
        return method_7909() == other;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        if (this != field_8037) {
            this.count = count;
        }
    }

    public void method_7934(int amount) {
        method_7939(count - amount);
    }

    public void increment(int amount) {
        method_7939(count + amount);
    }

    public void method_57008(int amount, class_1309 entity) {
        if (!(entity instanceof class_1657 player) || !player.method_31549().field_7477) {
            method_7934(amount);
        }
    }

    /** Takes up to amount items off this stack into a new stack. */
    public class_1799 split(int amount) {
        int taken = Math.min(amount, method_7947());
        class_1799 result = method_7972();
        result.method_7939(taken);
        method_7934(taken);
        return result;
    }

    public class_1799 method_7972() {
        if (method_7960()) {
            return field_8037;
        }
        class_1799 copy = new class_1799(item, count);
        copy.damage = damage;
        copy.customName = customName;
        return copy;
    }

    public class_1799 copyWithCount(int count) {
        class_1799 copy = method_7972();
        copy.method_7939(count);
        return copy;
    }

    public int getMaxCount() {
        return method_7909().getMaxCount();
    }

    public boolean isStackable() {
        return getMaxCount() > 1 && !isDamageable();
    }

    public boolean isDamageable() {
        return !method_7960() && method_7909().getMaxDamage() > 0;
    }

    public int getDamage() {
        return damage;
    }

    public void setDamage(int damage) {
        // Only the lower bound is kept; vanilla also caps wear at the maximum damage.
        this.damage = Math.max(0, damage);
    }

    public int getMaxDamage() {
        return method_7909().getMaxDamage();
    }

    /** Wears the item; a worn-out item breaks (the stack loses one). Creative players wear nothing. */
    public void damage(int amount, class_1309 entity) {
        if (!isDamageable() || amount <= 0) {
            return;
        }
        if (entity instanceof class_1657 player && player.method_31549().field_7477) {
            return;
        }
        // Neither Unbreaking nor the Unbreakable component is considered, though vanilla applies
        // both before adding wear.
        damage += amount;
        if (damage >= getMaxDamage()) {
            method_7934(1);
            damage = 0;
        }
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public class_2561 method_7964() {
        return customName != null ? class_2561.method_43470(customName) : method_7909().getName();
    }

    public float method_7924(class_2680 state) {
        return method_7909().getMiningSpeed(this, state);
    }

    public boolean isSuitableFor(class_2680 state) {
        return method_7909().isSuitableFor(state);
    }

    public void method_7952(class_1937 world, class_2680 state, class_2338 pos, class_1657 miner) {
        method_7909().postMine(this, world, state, pos, miner);
    }

    public static boolean method_7984(class_1799 a, class_1799 b) {
        return a.method_7909() == b.method_7909();
    }

    /** Same item, wear and name: the stacks may be merged. */
    public static boolean areItemsAndComponentsEqual(class_1799 a, class_1799 b) {
        // Wear and custom name stand in for components here, whereas vanilla compares the stacks'
        // whole component maps.
        return a.method_7909() == b.method_7909() && a.damage == b.damage && Objects.equals(a.customName, b.customName);
    }

    public static boolean areEqual(class_1799 a, class_1799 b) {
        return a.method_7947() == b.method_7947() && (a.method_7960() || areItemsAndComponentsEqual(a, b));
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909().id();
    }
}
