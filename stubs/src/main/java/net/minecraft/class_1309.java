// Stand-in for Minecraft 1.21.1's net.minecraft.class_1309 (LivingEntity), written from the mod's calls.
package net.minecraft;

import java.util.UUID;

/** An entity with health and equipment. */
public abstract class class_1309 extends class_1297 {

    private float health = 20.0F;

    protected class_1309(class_1937 world, UUID uuid) {
        super(world, uuid);
    }

    /** getHealth */
    public float method_6032() {
        return health;
    }

    /** getMaxHealth */
    public float method_6063() {
        return 20.0F;
    }

    /** getEquippedStack */
    public abstract class_1799 method_6118(class_1304 slot);

    /** getMainHandStack */
    public class_1799 method_6047() {
        return method_6118(class_1304.field_6173);
    }

    /** getOffHandStack */
    public class_1799 method_6079() {
        return method_6118(class_1304.field_6171);
    }
}
