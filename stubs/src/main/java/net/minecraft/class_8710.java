// Stand-in for Minecraft 1.21.1's net.minecraft.class_8710 (CustomPayload), written from the mod's calls.
package net.minecraft;

/** Data sent on a named plugin channel. */
public interface class_8710 {

    /** getId */
    class_9154<? extends class_8710> method_56479();

    /** Id: the channel a payload type is sent on. */
    record class_9154<T extends class_8710>(class_2960 comp_2242) {
    }
}
