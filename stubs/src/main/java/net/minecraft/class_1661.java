// Stand-in for Minecraft 1.21.1's net.minecraft.class_1661 (PlayerInventory), written from the mod's calls.
package net.minecraft;

import java.util.Objects;

/**
 * A player's inventory: slots 0-8 the hotbar, 9-35 the main inventory, 36-39 armor (feet, legs,
 * chest, head) and 40 the off hand.
 */
public class class_1661 extends class_1277 {

    /** OFF_HAND_SLOT: the slot index of the off hand. */
    public static final int field_30639 = 40;
    /** MAIN_SIZE: hotbar and main slots. */
    public static final int field_30638 = 36;

    /** player */
    public final class_1657 field_7546;
    /** selectedSlot: the hotbar slot in the main hand. */
    public int field_7545;

    public class_1661(class_1657 player) {
        super(41);
        this.field_7546 = player;
    }

    /** getEmptySlot: the first empty hotbar or main slot, or -1 when they are all used. */
    public int method_7376() {
        for (int i = 0; i < field_30638; i++) {
            if (method_5438(i).method_7960()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * insertStack: moves as much of {@code stack} as fits into the hotbar and main slots, first
     * onto stacks of the same item, then into empty slots. The stack keeps what did not fit.
     *
     * @return whether anything was inserted
     */
    public boolean method_7394(class_1799 stack) {
        int before = stack.method_7947();
        for (int i = 0; i < field_30638 && !stack.method_7960(); i++) {
            class_1799 there = method_5438(i);
            if (!there.method_7960() && canStack(there, stack)) {
                int moved = Math.min(stack.method_7947(), there.method_7914() - there.method_7947());
                if (moved > 0) {
                    there.method_7939(there.method_7947() + moved);
                    stack.method_7939(stack.method_7947() - moved);
                }
            }
        }
        while (!stack.method_7960()) {
            int empty = method_7376();
            if (empty < 0) {
                break;
            }
            int moved = Math.min(stack.method_7947(), stack.method_7914());
            method_5447(empty, split(stack, moved));
        }
        return stack.method_7947() < before;
    }

    /** offerOrDrop: inserts the stack, and drops what does not fit. */
    public void method_7398(class_1799 stack) {
        method_7394(stack);
        if (!stack.method_7960()) {
            field_7546.method_7328(stack, false);
        }
    }

    /** Whether two stacks hold the same item with the same components, so they can merge. */
    static boolean canStack(class_1799 a, class_1799 b) {
        return a.method_7909() == b.method_7909() && Objects.equals(a.method_57380(), b.method_57380());
    }

    /** Takes {@code count} items off {@code stack} into a new stack. */
    static class_1799 split(class_1799 stack, int count) {
        class_1799 part = stack.method_7972();
        part.method_7939(count);
        stack.method_7939(stack.method_7947() - count);
        return part;
    }
}
