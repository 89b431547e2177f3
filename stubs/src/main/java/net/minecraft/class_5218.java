// Stand-in for Minecraft 1.21.1's net.minecraft.class_5218 (WorldSavePath), written from the mod's calls.
package net.minecraft;

/** A path inside the world folder. */
public final class class_5218 {

    /** ROOT: the world folder itself. */
    public static final class_5218 field_24188 = new class_5218(".");

    private final String relativePath;

    private class_5218(String relativePath) {
        this.relativePath = relativePath;
    }

    /** getRelativePath */
    public String method_27423() {
        return relativePath;
    }
}
