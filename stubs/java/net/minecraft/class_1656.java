// Stand-in for Minecraft 1.21.1's PlayerAbilities (class_1656): the game-mode flags of a player.
package net.minecraft;

public class class_1656 {
    /**
     * Vanilla also holds flying, invulnerability and speed fields.
     */
    public boolean field_7477; // creativeMode
}
