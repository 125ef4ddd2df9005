// Stand-in helper (not a Minecraft class the mod names): tool tiers with mining speed, durability and attack bonus.
package net.minecraft.standin;

public enum ToolMaterial {
    IRON(6.0F, 250, 2.0F),
    DIAMOND(8.0F, 1561, 3.0F);

    public final float miningSpeed;
    public final int durability;
    public final float attackBonus;

    ToolMaterial(float miningSpeed, int durability, float attackBonus) {
        this.miningSpeed = miningSpeed;
        this.durability = durability;
        this.attackBonus = attackBonus;
    }
}
