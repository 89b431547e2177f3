// Stand-in for Minecraft 1.21.1's net.minecraft.class_1713 (SlotActionType), written from the mod's calls.
package net.minecraft;

/** What a click on a slot does. */
public enum class_1713 {
    /** PICKUP: left (button 0) or right (button 1) click. */
    field_7790,
    /** QUICK_MOVE: shift-click. */
    field_7794,
    /** SWAP: a number key (button 0-8) or the off-hand key (button 40). */
    field_7791,
    /** CLONE: middle click. */
    field_7796,
    /** THROW: drop key, one item (button 0) or the stack (button 1). */
    field_7795,
    /** QUICK_CRAFT: dragging over slots. */
    field_7789,
    /** PICKUP_ALL: double click. */
    field_7793
}
