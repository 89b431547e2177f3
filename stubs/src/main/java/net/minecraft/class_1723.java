// Stand-in for Minecraft 1.21.1's net.minecraft.class_1723 (PlayerScreenHandler), written from the mod's calls.
package net.minecraft;

/**
 * The player's own inventory screen, sync id 0. Slots: 0 crafting result, 1-4 crafting grid,
 * 5-8 armor (head to feet), 9-35 main inventory, 36-44 hotbar, 45 off hand.
 */
public class class_1723 extends class_1703 {

    private final class_1277 crafting = new class_1277(5);

    public class_1723(class_1661 inventory, boolean onServer, class_1657 owner) {
        super(null, 0);
        method_7621(new class_1735(crafting, 0, 154, 28) {
            @Override
            public boolean method_7680(class_1799 stack) {
                return false;
            }
        });
        for (int i = 1; i < 5; i++) {
            method_7621(new class_1735(crafting, i, 98 + (i - 1) % 2 * 18, 18 + (i - 1) / 2 * 18));
        }
        for (int i = 0; i < 4; i++) {
            method_7621(new class_1735(inventory, 39 - i, 8, 8 + i * 18));
        }
        for (int i = 9; i < 36; i++) {
            method_7621(new class_1735(inventory, i, 8 + i % 9 * 18, 84 + (i / 9 - 1) * 18));
        }
        for (int i = 0; i < 9; i++) {
            method_7621(new class_1735(inventory, i, 8 + i * 18, 142));
        }
        method_7621(new class_1735(inventory, class_1661.field_30639, 77, 62));
    }

    /** Moves a stack between the hotbar and the main inventory; other slots move to either. */
    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        class_1735 slot = field_7761.get(index);
        class_1799 stack = slot.method_7677();
        if (stack.method_7960()) {
            return class_1799.field_8037;
        }
        class_1799 original = stack.method_7972();
        boolean moved = index >= 36 && index < 45 ? method_7616(stack, 9, 36, false)
                : index >= 9 && index < 36 ? method_7616(stack, 36, 45, false)
                : method_7616(stack, 9, 45, false);
        slot.method_53512(stack.method_7960() ? class_1799.field_8037 : stack);
        return moved ? original : class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }

    /** Also gives the crafting grid's stacks back. */
    @Override
    public void method_7595(class_1657 player) {
        super.method_7595(player);
        for (int i = 1; i < 5; i++) {
            class_1799 stack = crafting.method_5438(i);
            if (!stack.method_7960()) {
                crafting.method_5447(i, class_1799.field_8037);
                player.method_31548().method_7398(stack);
            }
        }
    }
}
