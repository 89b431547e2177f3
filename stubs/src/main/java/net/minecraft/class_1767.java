// Stand-in for Minecraft 1.21.1's net.minecraft.class_1767 (DyeColor), written from the mod's calls.
package net.minecraft;

/** The sixteen dye colors. */
public enum class_1767 {
    WHITE("white"), ORANGE("orange"), MAGENTA("magenta"), LIGHT_BLUE("light_blue"), YELLOW("yellow"), LIME("lime"),
    PINK("pink"), GRAY("gray"), LIGHT_GRAY("light_gray"), CYAN("cyan"), PURPLE("purple"), BLUE("blue"),
    BROWN("brown"), GREEN("green"), RED("red"), BLACK("black");

    private final String name;

    class_1767(String name) {
        this.name = name;
    }

    public String method_7792() {
        return name;
    }

    /** The color with this name, or {@code fallback}. */
    public static class_1767 method_7793(String name, class_1767 fallback) {
        for (class_1767 color : values()) {
            if (color.name.equals(name)) {
                return color;
            }
        }
        return fallback;
    }

    @Override
    public String toString() {
        return name;
    }
}
