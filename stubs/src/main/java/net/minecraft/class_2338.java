// Stand-in for Minecraft 1.21.1's net.minecraft.class_2338 (BlockPos), written from the mod's calls.
package net.minecraft;

/** The integer position of a block. */
public class class_2338 {

    private final int x;
    private final int y;
    private final int z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
