// Stand-in for Minecraft 1.21.1's WorldAccess (class_1936): a readable, modifiable world with entities and particles.
package net.minecraft;

public interface class_1936 extends class_4538, class_1924, class_1945, class_3746 {
    @Override
    class_2338 method_8598(class_2902.class_2903 heightmap, class_2338 pos);

    void method_8406(class_2394 parameters, double x, double y, double z, double velocityX, double velocityY, double velocityZ);
}
