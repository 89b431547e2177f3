// Stand-in for Minecraft 1.21.1's net.minecraft.class_1263 (Inventory), written from the mod's calls.
package net.minecraft;

/** A fixed number of item stack slots. */
public interface class_1263 {

    /** size */
    int method_5439();

    /** getStack: the stack in a slot, {@link class_1799#field_8037} when empty. */
    class_1799 method_5438(int slot);

    /** setStack */
    void method_5447(int slot, class_1799 stack);
}
