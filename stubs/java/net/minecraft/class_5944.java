// Stand-in for Minecraft 1.21.1's ShaderProgram (class_5944): only a name; nothing is compiled or drawn.
package net.minecraft;

public class class_5944 {
    private final String name;

    public class_5944(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
