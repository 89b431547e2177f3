// Stand-in for Minecraft 1.21.1's net.minecraft.class_1735 (Slot), written from the mod's calls.
package net.minecraft;

/** One slot of a screen, showing a slot of an inventory. */
public class class_1735 {

    /** inventory */
    public final class_1263 field_7871;
    private final int index;
    /** x */
    public final int field_7873;
    /** y */
    public final int field_7872;
    /** id: the slot's index in its screen handler, set by addSlot. */
    public int field_7874;

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.field_7871 = inventory;
        this.index = index;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    /** getStack */
    public class_1799 method_7677() {
        return field_7871.method_5438(index);
    }

    /** setStack */
    public void method_53512(class_1799 stack) {
        field_7871.method_5447(index, stack);
    }

    /** canInsert: whether a player may put the stack here. */
    public boolean method_7680(class_1799 stack) {
        return true;
    }

    /** canTakeItems: whether a player may take the stack out. */
    public boolean method_7674(class_1657 player) {
        return true;
    }
}
