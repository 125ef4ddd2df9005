// Stand-in for Minecraft 1.21.1's ActionResult (class_1269): the outcome of using an item, block or entity.
package net.minecraft;

/**
 * This stub has only three outcomes; vanilla's enum also has the CONSUME variants.
 */
public enum class_1269 {
    field_5812,   // success
    field_5811,   // pass
    field_5814;   // fail

    public boolean method_23665() {
        return this == field_5812;
    }

    @Override
    public String toString() {
        return switch (this) {
            case field_5812 -> "SUCCESS";
            case field_5811 -> "PASS";
            case field_5814 -> "FAIL";
        };
    }
}
