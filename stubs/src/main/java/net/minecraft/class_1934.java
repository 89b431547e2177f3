// Stand-in for Minecraft 1.21.1's net.minecraft.class_1934 (GameMode), written from the mod's calls.
package net.minecraft;

/** A player's game mode; players join in survival. */
public enum class_1934 implements class_3542 {
    /** SURVIVAL */
    field_9215("survival");

    private final String name;

    class_1934(String name) {
        this.name = name;
    }

    @Override
    public String method_15434() {
        return name;
    }
}
