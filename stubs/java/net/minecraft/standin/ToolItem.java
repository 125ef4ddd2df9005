// Stand-in helper (not a Minecraft class the mod names): a tool of a material that mines the blocks it suits faster and wears.
package net.minecraft.standin;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

public abstract class ToolItem extends class_1792 {
    protected final ToolMaterial material;
    private final float attackDamage;
    private final float attackSpeed;

    protected ToolItem(ToolMaterial material, float baseDamage, float attackSpeed) {
        super(1, material.durability);
        this.material = material;
        this.attackDamage = 1.0F + baseDamage + material.attackBonus;
        this.attackSpeed = attackSpeed;
    }

    @Override
    public float getMiningSpeed(class_1799 stack, class_2680 state) {
        return isSuitableFor(state) ? material.miningSpeed : 1.0F;
    }

    @Override
    public float getAttackDamage() {
        return attackDamage;
    }

    @Override
    public float getAttackSpeed() {
        return attackSpeed;
    }

    /** Breaking a block that is not instant wears the tool by one. */
    @Override
    public void postMine(class_1799 stack, class_1937 world, class_2680 state, class_2338 pos, class_1657 miner) {
        if (BlockFacts.hardness(state) != 0.0F) {
            stack.damage(1, miner);
        }
    }

    /** Hitting an entity wears the tool by two (swords by one). */
    @Override
    public void postHit(class_1799 stack, class_1309 target, class_1309 attacker) {
        stack.damage(2, attacker);
    }
}
