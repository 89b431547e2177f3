// Stand-in for Minecraft 1.21.1's net.minecraft.class_1702 (HungerManager), written from the mod's calls.
package net.minecraft;

/** A player's food level and saturation, full for a new player. */
public class class_1702 {

    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    /** getFoodLevel */
    public int method_7586() {
        return foodLevel;
    }

    /** getSaturationLevel */
    public float method_7589() {
        return saturationLevel;
    }
}
