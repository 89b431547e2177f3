// Stand-in for Minecraft 1.21.1's net.minecraft.class_2815 (CloseHandledScreenC2SPacket), written from the mod's calls.
package net.minecraft;

/** A client closed the screen with this sync id. */
public class class_2815 implements class_2596 {

    private final int syncId;

    public class_2815(int syncId) {
        this.syncId = syncId;
    }

    /** getSyncId */
    public int method_36168() {
        return syncId;
    }
}
