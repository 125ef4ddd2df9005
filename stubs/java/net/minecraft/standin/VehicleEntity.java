// Stand-in helper (vanilla VehicleEntity, not named by the mod): a rideable object that breaks after enough quick hits.
package net.minecraft.standin;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_1937;

public abstract class VehicleEntity extends class_1297 {
    private float damageWobble;

    protected VehicleEntity(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected double getGravity() {
        return 0.04;
    }

    /** Each hit adds ten times its damage; past 40 (wearing off one a tick) the vehicle breaks. */
    @Override
    public boolean damage(class_1297 attacker, float amount) {
        if (isRemoved()) {
            return false;
        }
        // Vanilla adds amount times ten, so a zero-damage hit adds nothing. The floor of 1 here
        // makes every hit add at least 10.
        damageWobble += Math.max(1.0F, amount) * 10.0F;
        if (attacker instanceof class_1657 player && player.method_31549().field_7477) {
            damageWobble = 100.0F;
        }
        LOGGER.info("{} hit for {} (wobble {})", this, amount, damageWobble);
        if (damageWobble > 40.0F) {
            LOGGER.info("{} broken", this);
            // Vanilla drops the vehicle's item when it breaks (unless the attacker is in
            // creative). This stub only discards it.
            discard();
        }
        return true;
    }

    /** A click boards it (sneaking players do not). */
    @Override
    public class_1269 interact(class_1657 player, class_1268 hand) {
        if (player.method_5715()) {
            return class_1269.field_5811;
        }
        return player.startRiding(this) ? class_1269.field_5812 : class_1269.field_5811;
    }

    @Override
    public void tick() {
        baseTick();
        if (damageWobble > 0.0F) {
            damageWobble = Math.max(0.0F, damageWobble - 1.0F);
        }
        tickVehicle();
        for (class_1297 passenger : method_5685()) {
            updatePassengerPosition(passenger);
        }
    }

    /** The vehicle's own motion for this tick. */
    protected abstract void tickVehicle();
}
