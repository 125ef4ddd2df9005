// Stand-in for Minecraft 1.21.1's Perspective (class_5498): first person, third person from behind or in front.
package net.minecraft;

public enum class_5498 {
    field_26664(true, false), // FIRST_PERSON
    field_26665(false, false), // THIRD_PERSON_BACK
    THIRD_PERSON_FRONT(false, true);

    private final boolean firstPerson;
    private final boolean frontView;

    class_5498(boolean firstPerson, boolean frontView) {
        this.firstPerson = firstPerson;
        this.frontView = frontView;
    }

    public boolean isFirstPerson() {
        return firstPerson;
    }

    public boolean isFrontView() {
        return frontView;
    }

    public class_5498 next() {
        return values()[(ordinal() + 1) % values().length];
    }
}
