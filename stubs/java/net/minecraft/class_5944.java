// Stand-in for Minecraft 1.21.1's ShaderProgram (class_5944): a program object to hand to RenderSystem; nothing is compiled or drawn.
package net.minecraft;

public class class_5944 {
}
