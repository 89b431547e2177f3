// Stand-in for Minecraft 1.21.1's net.minecraft.class_5251 (TextColor), written from the mod's calls.
package net.minecraft;

import com.mojang.serialization.DataResult;

/** A text color: an RGB value, named when it comes from a formatting color. */
public final class class_5251 {

    private final int rgb;
    private final String name;

    private class_5251(int rgb, String name) {
        this.rgb = rgb;
        this.name = name;
    }

    public static class_5251 method_27717(int rgb) {
        return new class_5251(rgb & 0xFFFFFF, null);
    }

    /** The color of a color formatting, or null for modifiers and reset. */
    public static class_5251 method_27718(class_124 formatting) {
        Integer value = formatting.method_532();
        return formatting.method_543() && value != null ? new class_5251(value, formatting.method_537()) : null;
    }

    /** Parses {@code #rrggbb} or a color name. */
    public static DataResult<class_5251> method_27719(String color) {
        if (color.startsWith("#")) {
            try {
                int value = Integer.parseInt(color.substring(1), 16);
                if (color.length() == 7) {
                    return DataResult.success(method_27717(value));
                }
            } catch (NumberFormatException ignored) {
                // reported below
            }
            return DataResult.error(() -> "Invalid color value: " + color);
        }
        class_124 formatting = class_124.method_533(color);
        return formatting != null && formatting.method_543() ? DataResult.success(method_27718(formatting))
                : DataResult.error(() -> "Invalid color name: " + color);
    }

    public int method_27716() {
        return rgb;
    }

    /** The formatting name, or {@code #RRGGBB}. */
    public String method_27721() {
        return name != null ? name : String.format("#%06X", rgb);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5251 other && rgb == other.rgb;
    }

    @Override
    public int hashCode() {
        return rgb;
    }

    @Override
    public String toString() {
        return method_27721();
    }
}
