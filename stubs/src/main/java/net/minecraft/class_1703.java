// Stand-in for Minecraft 1.21.1's net.minecraft.class_1703 (ScreenHandler), written from the mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * The server side of an open screen: its slots, the stack on the player's cursor, and plain
 * vanilla-like handling of the clicks a client sends.
 */
public abstract class class_1703 {

    /** type */
    private final class_3917<?> type;
    /** syncId: the id the client and server use for this screen. */
    public final int field_7763;
    /** slots */
    public final List<class_1735> field_7761 = new ArrayList<>();
    private class_1799 cursorStack = class_1799.field_8037;

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.field_7763 = syncId;
    }

    /** getType: null for the player's own inventory screen. */
    public class_3917<?> method_17358() {
        return type;
    }

    /** addSlot: adds a slot and gives it the next slot id. */
    protected class_1735 method_7621(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }

    /** quickMove: what shift-clicking a slot does; returns what moved, or EMPTY. */
    public abstract class_1799 method_7601(class_1657 player, int slot);

    /** canUse */
    public abstract boolean method_7597(class_1657 player);

    /**
     * onSlotClick: PICKUP takes, places, merges or swaps with the cursor (-999 drops the cursor),
     * QUICK_MOVE calls quickMove, THROW drops one item or the stack, SWAP swaps with a hotbar slot
     * or the off hand; CLONE, QUICK_CRAFT and PICKUP_ALL change nothing.
     */
    public void method_7593(int slotIndex, int button, class_1713 action, class_1657 player) {
        if (action == class_1713.field_7790 && slotIndex == -999) {
            if (!cursorStack.method_7960()) {
                player.method_7328(takeFromCursor(button == 0 ? cursorStack.method_7947() : 1), true);
            }
            return;
        }
        if (slotIndex < 0 || slotIndex >= field_7761.size()) {
            return;
        }
        class_1735 slot = field_7761.get(slotIndex);
        class_1799 stack = slot.method_7677();
        switch (action) {
            case field_7790 -> pickup(slot, stack, button, player);
            case field_7794 -> method_7601(player, slotIndex);
            case field_7795 -> {
                if (cursorStack.method_7960() && !stack.method_7960() && slot.method_7674(player)) {
                    class_1799 dropped = class_1661.split(stack, button == 0 ? 1 : stack.method_7947());
                    slot.method_53512(stack.method_7960() ? class_1799.field_8037 : stack);
                    player.method_7328(dropped, true);
                }
            }
            case field_7791 -> swap(slot, stack, button, player);
            default -> {
                // CLONE works in creative mode only; QUICK_CRAFT and PICKUP_ALL are not handled.
            }
        }
    }

    private void pickup(class_1735 slot, class_1799 stack, int button, class_1657 player) {
        if (button != 0 && button != 1) {
            return;
        }
        if (stack.method_7960()) {
            if (!cursorStack.method_7960() && slot.method_7680(cursorStack)) {
                int count = Math.min(button == 0 ? cursorStack.method_7947() : 1, cursorStack.method_7914());
                slot.method_53512(takeFromCursor(count));
            }
        } else if (slot.method_7674(player)) {
            if (cursorStack.method_7960()) {
                int count = button == 0 ? stack.method_7947() : (stack.method_7947() + 1) / 2;
                cursorStack = class_1661.split(stack, count);
                slot.method_53512(stack.method_7960() ? class_1799.field_8037 : stack);
            } else if (slot.method_7680(cursorStack)) {
                if (class_1661.canStack(stack, cursorStack)) {
                    int count = Math.min(button == 0 ? cursorStack.method_7947() : 1,
                            stack.method_7914() - stack.method_7947());
                    if (count > 0) {
                        stack.method_7939(stack.method_7947() + takeFromCursor(count).method_7947());
                        slot.method_53512(stack);
                    }
                } else if (cursorStack.method_7947() <= cursorStack.method_7914()) {
                    slot.method_53512(cursorStack);
                    cursorStack = stack;
                }
            }
        }
    }

    private void swap(class_1735 slot, class_1799 stack, int button, class_1657 player) {
        if ((button < 0 || button > 8) && button != class_1661.field_30639) {
            return;
        }
        class_1661 inventory = player.method_31548();
        class_1799 held = inventory.method_5438(button);
        if (held.method_7960() && stack.method_7960()
                || !stack.method_7960() && !slot.method_7674(player)
                || !held.method_7960() && !slot.method_7680(held)) {
            return;
        }
        inventory.method_5447(button, stack);
        slot.method_53512(held);
    }

    private class_1799 takeFromCursor(int count) {
        class_1799 taken = class_1661.split(cursorStack, count);
        if (cursorStack.method_7960()) {
            cursorStack = class_1799.field_8037;
        }
        return taken;
    }

    /**
     * insertItem: moves as much of the stack as fits into the slots from {@code start} to
     * {@code end} (exclusive), onto equal stacks first, then into empty slots.
     *
     * @return whether anything moved
     */
    protected boolean method_7616(class_1799 stack, int start, int end, boolean fromLast) {
        int before = stack.method_7947();
        for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
            for (int n = 0; n < end - start && !stack.method_7960(); n++) {
                class_1735 slot = field_7761.get(fromLast ? end - 1 - n : start + n);
                class_1799 there = slot.method_7677();
                if (pass == 0 && !there.method_7960() && class_1661.canStack(there, stack)) {
                    int moved = Math.min(stack.method_7947(), there.method_7914() - there.method_7947());
                    if (moved > 0) {
                        there.method_7939(there.method_7947() + moved);
                        stack.method_7939(stack.method_7947() - moved);
                        slot.method_53512(there);
                    }
                } else if (pass == 1 && there.method_7960() && slot.method_7680(stack)) {
                    slot.method_53512(class_1661.split(stack, Math.min(stack.method_7947(), stack.method_7914())));
                }
            }
        }
        return stack.method_7947() < before;
    }

    /** onClosed: gives a stack left on the cursor back to the player. */
    public void method_7595(class_1657 player) {
        if (!cursorStack.method_7960()) {
            class_1799 stack = cursorStack;
            cursorStack = class_1799.field_8037;
            player.method_31548().method_7398(stack);
        }
    }
}
