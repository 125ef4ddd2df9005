// Stand-in for Minecraft 1.21.1's ChestType (class_2745): whether a chest is single or the left/right half of a double chest.
package net.minecraft;

public enum class_2745 {
    field_12569("single"),  // single
    field_12574("left"),    // left: the other half is clockwise of the facing
    field_12571("right");   // right: the other half is counterclockwise of the facing

    private final String name;

    class_2745(String name) {
        this.name = name;
    }

    public String asString() {
        return name;
    }

    public class_2745 getOpposite() {
        return switch (this) {
            case field_12569 -> field_12569;
            case field_12574 -> field_12571;
            case field_12571 -> field_12574;
        };
    }

    @Override
    public String toString() {
        return name;
    }
}
