// Stand-in for Minecraft 1.21.1's Item (class_1792): a kind of item with stack size, durability and use behaviour.
package net.minecraft;

public class class_1792 implements class_1935 {
    private final int maxCount;
    private final int maxDamage;

    public class_1792() {
        this(64, 0);
    }

    public class_1792(int maxCount) {
        this(maxCount, 0);
    }

    public class_1792(int maxCount, int maxDamage) {
        this.maxCount = maxDamage > 0 ? 1 : maxCount;
        this.maxDamage = maxDamage;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    /** The registry id, e.g. "minecraft:stone". */
    public String id() {
        return class_1802.idOf(this);
    }

    public class_2561 getName() {
        // Vanilla returns translatable text from the item's translation key; here an English name
        // is built from the id.
        return class_2561.method_43470(displayName(id()));
    }

    /** "minecraft:diamond_pickaxe" -> "Diamond Pickaxe". */
    public static String displayName(String id) {
        String path = id.substring(id.indexOf(':') + 1);
        StringBuilder sb = new StringBuilder();
        for (String word : path.split("_")) {
            if (word.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }

    public float getMiningSpeed(class_1799 stack, class_2680 state) {
        return 1.0F;
    }

    public boolean isSuitableFor(class_2680 state) {
        return false;
    }

    /** After a block is broken with this item. */
    public void postMine(class_1799 stack, class_1937 world, class_2680 state, class_2338 pos, class_1657 miner) {
    }

    /** After an entity is hit with this item. */
    public void postHit(class_1799 stack, class_1309 target, class_1309 attacker) {
    }

    /** Damage of a full-strength hit, the hand included. */
    public float getAttackDamage() {
        return 1.0F;
    }

    /** Attacks per second at full strength. */
    public float getAttackSpeed() {
        return 4.0F;
    }

    /** Right-click in the air (interactItem). */
    public class_1269 use(class_1937 world, class_1657 user, class_1268 hand) {
        // Vanilla's use in 1.21.1 returns a TypedActionResult holding the stack, not a bare
        // ActionResult as here.
        return class_1269.field_5811;
    }

    /** Right-click on a block when the block itself did not take the click. */
    public class_1269 useOnBlock(class_1657 user, class_1268 hand, class_3965 hit) {
        return class_1269.field_5811;
    }

    /** Right-click on a living entity when the entity itself did not take the click. */
    public class_1269 useOnEntity(class_1799 stack, class_1657 user, class_1309 entity, class_1268 hand) {
        return class_1269.field_5811;
    }

    @Override
    public String toString() {
        return id();
    }
}
