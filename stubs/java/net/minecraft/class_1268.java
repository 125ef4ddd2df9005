// Stand-in for Minecraft 1.21.1's Hand (class_1268): main hand or off hand.
package net.minecraft;

public enum class_1268 {
    field_5808,  // main hand
    field_5810   // off hand
}
