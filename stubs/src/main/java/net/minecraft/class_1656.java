// Stand-in for Minecraft 1.21.1's net.minecraft.class_1656 (PlayerAbilities), written from the mod's calls.
package net.minecraft;

/** What a player may do; a survival player neither flies nor may fly. */
public class class_1656 {

    /** flying */
    public boolean field_7479;
    /** allowFlying */
    public boolean field_7478;
}
