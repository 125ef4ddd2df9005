// Stand-in for Minecraft 1.21.1's WorldView (class_4538): a readable world (column tops, loaded areas, registries).
package net.minecraft;

public interface class_4538 extends class_1922 {
    class_2338 method_8598(class_2902.class_2903 heightmap, class_2338 pos);

    boolean method_22340(class_2338 pos);

    class_5455 method_30349();
}
