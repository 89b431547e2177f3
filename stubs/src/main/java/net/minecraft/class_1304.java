// Stand-in for Minecraft 1.21.1's net.minecraft.class_1304 (EquipmentSlot), written from the mod's calls.
package net.minecraft;

/** The hand and armor slots of a living entity. */
public enum class_1304 {
    /** MAINHAND */
    field_6173(0),
    /** OFFHAND */
    field_6171(1),
    /** FEET */
    field_6166(0),
    /** LEGS */
    field_6172(1),
    /** CHEST */
    field_6174(2),
    /** HEAD */
    field_6169(3);

    private final int entitySlotId;

    class_1304(int entitySlotId) {
        this.entitySlotId = entitySlotId;
    }

    /** getEntitySlotId: the index among hands (main 0, off 1) or armor (feet 0 .. head 3). */
    public int method_5927() {
        return entitySlotId;
    }
}
