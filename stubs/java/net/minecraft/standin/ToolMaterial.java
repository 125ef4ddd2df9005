// Stand-in helper (not a Minecraft class the mod names): tool tiers with mining speed, durability and attack bonus.
package net.minecraft.standin;

public enum ToolMaterial {
    WOOD(2.0F, 59, 0.0F),
    STONE(4.0F, 131, 1.0F),
    IRON(6.0F, 250, 2.0F),
    GOLD(12.0F, 32, 0.0F),
    DIAMOND(8.0F, 1561, 3.0F),
    NETHERITE(9.0F, 2031, 4.0F);

    public final float miningSpeed;
    public final int durability;
    public final float attackBonus;

    ToolMaterial(float miningSpeed, int durability, float attackBonus) {
        this.miningSpeed = miningSpeed;
        this.durability = durability;
        this.attackBonus = attackBonus;
    }
}
