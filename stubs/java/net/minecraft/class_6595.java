// Stand-in for Minecraft 1.21.1's SaveVersion (class_6595): the world data version number.
package net.minecraft;

public class class_6595 {
    private final int id;
    private final String series;

    public class_6595(int id, String series) {
        this.id = id;
        this.series = series;
    }

    public int method_38494() {
        return id;
    }

    public String getSeries() {
        return series;
    }
}
