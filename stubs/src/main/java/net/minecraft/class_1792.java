// Stand-in for Minecraft 1.21.1's net.minecraft.class_1792 (Item), written from the mod's calls.
package net.minecraft;

/** An item type with its stack size and durability; registering it (class_1802) gives it its id. */
public class class_1792 {

    final int maxCount;
    final int maxDamage;
    class_6880.class_6883<class_1792> registryEntry;

    class_1792(int maxCount, int maxDamage) {
        this.maxCount = maxCount;
        this.maxDamage = maxDamage;
    }

    /** The item's id, e.g. {@code minecraft:stone}. */
    @Override
    public String toString() {
        return registryEntry == null ? "unregistered item" : registryEntry.toString();
    }
}
