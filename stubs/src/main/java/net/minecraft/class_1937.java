// Stand-in for Minecraft 1.21.1's net.minecraft.class_1937 (World), written from the mod's calls.
package net.minecraft;

/** A dimension: its key, the registries it uses and its (single) biome. */
public abstract class class_1937 {

    /** OVERWORLD */
    public static final class_5321<class_1937> field_25179 = key("overworld");
    /** NETHER */
    public static final class_5321<class_1937> field_25180 = key("the_nether");
    /** END */
    public static final class_5321<class_1937> field_25181 = key("the_end");

    private final class_5321<class_1937> registryKey;
    private final class_6880<class_1959> biome;

    protected class_1937(class_5321<class_1937> registryKey, String biome) {
        this.registryKey = registryKey;
        this.biome = new class_6880.class_6883<>(class_5321.method_29179(
                class_5321.method_29180(class_2960.method_60655("minecraft", "worldgen/biome")),
                class_2960.method_60655("minecraft", biome)), new class_1959());
    }

    private static class_5321<class_1937> key(String path) {
        return class_5321.method_29179(class_5321.method_29180(class_2960.method_60655("minecraft", "dimension")),
                class_2960.method_60655("minecraft", path));
    }

    /** getRegistryKey */
    public class_5321<class_1937> method_27983() {
        return registryKey;
    }

    /** getRegistryManager: the server's registries. */
    public class_5455 method_30349() {
        return class_5455.BUILTIN;
    }

    /** getBiome: the world's one biome, wherever the position is. */
    public class_6880<class_1959> method_23753(class_2338 pos) {
        return biome;
    }
}
