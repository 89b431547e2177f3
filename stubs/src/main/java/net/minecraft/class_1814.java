// Stand-in for Minecraft 1.21.1's net.minecraft.class_1814 (Rarity), written from the mod's calls.
package net.minecraft;

/** An item's rarity; the mod looks the constants up by name (valueOf), so they keep their yarn names. */
public enum class_1814 {
    COMMON, UNCOMMON, RARE, EPIC;

    @Override
    public String toString() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
