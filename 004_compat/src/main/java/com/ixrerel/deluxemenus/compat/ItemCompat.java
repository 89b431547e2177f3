/*
 * Reads and writes item stack components: profiles built from an owner name or a texture string,
 * custom model data, unbreakable, dye, potion, item model, tooltip style and trim, plus the hide
 * flags. Each write replaces the whole component through method_57379. Name-based profiles are
 * filled in asynchronously: namedHead puts a name-only profile on the stack at once and resolves
 * it off-thread. It then caches successful results in a shared concurrent map and hands them back
 * on the server thread. hide and shows form a pair, with shows reading the markers and hidden
 * forms that hide leaves behind.
 */
package com.ixrerel.deluxemenus.compat;

import com.ixrerel.deluxemenus.DeluxeMenus;
import com.ixrerel.deluxemenus.config.GeneralConfig;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.class_1293;
import net.minecraft.class_1799;
import net.minecraft.class_1844;
import net.minecraft.class_2960;
import net.minecraft.class_3489;
import net.minecraft.class_3902;
import net.minecraft.class_5455;
import net.minecraft.class_6538;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_8053;
import net.minecraft.class_8054;
import net.minecraft.class_8056;
import net.minecraft.class_9280;
import net.minecraft.class_9282;
import net.minecraft.class_9285;
import net.minecraft.class_9296;
import net.minecraft.class_9300;
import net.minecraft.class_9304;
import net.minecraft.class_9331;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

/**
 * Helpers for reading and writing item stack components.
 */
public final class ItemCompat {

    private ItemCompat() {
    }

    // Resolved head profiles, keyed by lower-cased owner name.
    private static final Map<String, class_9296> RESOLVED = new ConcurrentHashMap<>();

    /**
     * A cache hit sets the stored profile and returns without calling whenResolved; only a miss
     * can lead to the callback. Keys are lower-cased with Locale.ROOT, so "Steve" and "steve"
     * share one entry.
     */
    public static void namedHead(class_1799 stack, String owner, MinecraftServer server, Consumer<class_9296> whenResolved) {
        String key = owner.toLowerCase(Locale.ROOT);
        class_9296 cached = RESOLVED.get(key);
        if (cached != null) {
            stack.method_57379(class_9334.field_49617, cached);
            return;
        }

        // The name-only profile goes on the stack first, so the stack holds a profile even if the
        // lookup is slow or fails.
        class_9296 partial = new class_9296(Optional.of(owner), Optional.empty(), new PropertyMap());
        stack.method_57379(class_9334.field_49617, partial);

        // Callbacks on the returned future may run off the server thread, so RESOLVED is a
        // ConcurrentHashMap and whenResolved is posted back through server.execute.
        partial.method_57507().thenAccept(resolved -> {
            if (GeneralConfig.get().verbose) {
                DeluxeMenus.LOGGER.info("Skin lookup for {}: {}", owner, resolved.method_57511() ? "found" : "not found");
            }
            // Unsuccessful results are not cached, so a later call for the same name runs the
            // lookup again.
            if (!resolved.method_57511()) {
                return;
            }
            RESOLVED.put(key, resolved);
            server.execute(() -> whenResolved.accept(resolved));
        }).exceptionally(e -> {
            // A failure is only logged. The stack keeps the name-only profile and whenResolved is
            // never called.
            DeluxeMenus.debug("Could not look up the skin of " + owner + ": " + e.getMessage());
            return null;
        });
    }

    /**
     * The id is a name-based (MD5, version 3) UUID of the string's UTF-8 bytes. The same texture
     * string therefore always yields the same id, and no owner name is set.
     */
    public static void texturedHead(class_1799 stack, String base64) {
        UUID id = UUID.nameUUIDFromBytes(base64.getBytes(StandardCharsets.UTF_8));
        PropertyMap properties = new PropertyMap();
        properties.put("textures", new Property("textures", base64));
        stack.method_57379(class_9334.field_49617, new class_9296(Optional.empty(), Optional.of(id), properties));
    }

    /**
     * Returns the value of the first textures property, or null if the profile has none.
     */
    public static String headTexture(class_9296 profile) {
        PropertyMap properties = profile.comp_2412();
        Collection<Property> textures = properties.get("textures");
        return textures.isEmpty() ? null : textures.iterator().next().value();
    }

    /**
     * Replaces the whole component with one float and three empty lists, so 1001 becomes [1001.0].
     * A float holds ints exactly only up to 16777216 in magnitude, so 16777217 reads back from
     * modelData as 16777216.
     */
    public static void setModelData(class_1799 stack, int value) {
        stack.method_57379(class_9334.field_49637,
                new class_9280(List.of((float) value), List.of(), List.of(), List.of()));
    }

    /**
     * Merges with the current component, or with field_55212 when there is none: an empty argument
     * keeps the existing list and a non-empty one replaces it whole. With floats [5.0] on a stack
     * holding [1.0] and flags [true], the result has [5.0] and [true]. An existing list cannot be
     * cleared this way.
     */
    public static void setModelDataComponent(class_1799 stack, List<Float> floats, List<Boolean> flags,
            List<String> strings, List<Integer> colors) {
        class_9280 current = stack.method_57825(class_9334.field_49637, class_9280.field_55212);
        stack.method_57379(class_9334.field_49637, new class_9280(
                floats.isEmpty() ? current.comp_3354() : floats,
                flags.isEmpty() ? current.comp_3355() : flags,
                strings.isEmpty() ? current.comp_3356() : strings,
                colors.isEmpty() ? current.comp_3357() : colors));
    }

    public static Integer modelData(class_1799 stack) {
        class_9280 cmd = stack.method_57824(class_9334.field_49637);
        if (cmd == null) {
            return null;
        }
        // Only the first float is read, and the cast truncates toward zero, so [12.9, 3.0] gives
        // 12.
        return cmd.comp_3354().isEmpty() ? null : (int) cmd.comp_3354().getFirst().floatValue();
    }

    public static boolean hasModelData(class_1799 stack) {
        class_9280 cmd = stack.method_57824(class_9334.field_49637);
        if (cmd == null) {
            return false;
        }
        return !cmd.comp_3354().isEmpty() || !cmd.comp_3355().isEmpty() || !cmd.comp_3356().isEmpty() || !cmd.comp_3357().isEmpty();
    }

    /**
     * Each query list must be a subset of the stored list of the same kind, ignoring order and
     * duplicates, so an empty query list matches anything. A stack without the component fails
     * even when all four are empty.
     */
    public static boolean modelDataContains(class_1799 stack, List<Float> floats, List<Boolean> flags,
            List<String> strings, List<Integer> colors) {
        class_9280 cmd = stack.method_57824(class_9334.field_49637);
        if (cmd == null) {
            return false;
        }
        return cmd.comp_3354().containsAll(floats) && cmd.comp_3355().containsAll(flags)
                && cmd.comp_3356().containsAll(strings) && cmd.comp_3357().containsAll(colors);
    }

    public static void setUnbreakable(class_1799 stack) {
        stack.method_57379(class_9334.field_49630, new class_9300(true));
    }

    public static void setDyedColor(class_1799 stack, int rgb) {
        stack.method_57379(class_9334.field_49644, new class_9282(rgb, true));
    }

    /**
     * Keeps the first and last parts of the given contents and replaces only the color and the
     * effect list.
     */
    public static void setPotion(class_1799 stack, class_1844 contents, Optional<Integer> color, List<class_1293> effects) {
        stack.method_57379(class_9334.field_49651,
                new class_1844(contents.comp_2378(), color, effects, contents.comp_3209()));
    }

    /**
     * Both this and setTooltipStyle set the component without any check, so they always return
     * true.
     */
    public static boolean setItemModel(class_1799 stack, class_2960 id) {
        stack.method_57379(class_9334.field_54199, id);
        return true;
    }

    public static boolean setTooltipStyle(class_1799 stack, class_2960 id) {
        stack.method_57379(class_9334.field_54198, id);
        return true;
    }

    public static boolean canTrim(class_1799 stack) {
        // Both must hold: the stack already has the field_54196 component and is in the
        // class_3489.field_41890 tag.
        return stack.method_57826(class_9334.field_54196) && stack.method_31573(class_3489.field_41890);
    }

    /**
     * A null id, or an id absent from its registry, returns false and leaves the stack untouched.
     */
    public static boolean setTrim(class_1799 stack, class_5455 registries, class_2960 materialId, class_2960 patternId) {
        Optional<class_6880.class_6883<class_8056>> pattern = patternId == null
                ? Optional.empty()
                : Compat.<class_8056>registry(registries, class_7924.field_42082).method_10223(patternId);
        Optional<class_6880.class_6883<class_8054>> material = materialId == null
                ? Optional.empty()
                : Compat.<class_8054>registry(registries, class_7924.field_42083).method_10223(materialId);
        if (pattern.isEmpty() || material.isEmpty()) {
            return false;
        }
        stack.method_57379(class_9334.field_49607, new class_8053(material.get(), pattern.get()));
        return true;
    }

    /**
     * The ten names handled by hide and hiddenBy; any other string falls to their empty default
     * branch.
     */
    public static final List<String> FLAG_NAMES = List.of(
            "HIDE_ENCHANTS", "HIDE_ATTRIBUTES", "HIDE_UNBREAKABLE", "HIDE_DESTROYS", "HIDE_PLACED_ON",
            "HIDE_DYE", "HIDE_ARMOR_TRIM", "HIDE_STORED_ENCHANTS", "HIDE_ADDITIONAL_TOOLTIP", "HIDE_POTION_EFFECTS");

    /**
     * Applies the given hide flags to the stack's components; {@code hideTooltip} hides the whole tooltip.
     */
    public static void hide(class_1799 stack, boolean hideTooltip, List<String> flags) {
        // The attribute component is replaced with one built from class_9285.field_49326, here and
        // again inside the loop, so the stack's own attribute value is not kept.
        if (flags.contains("HIDE_ATTRIBUTES")) {
            stack.method_57379(class_9334.field_49636, class_9285.field_49326);
        }
        // This marker makes shows return false for every component type.
        if (hideTooltip) {
            stack.method_57379(class_9334.field_50074, class_3902.field_17274);
        }
        // Apart from the attribute case and the two marker flags, a case rewrites a component only
        // if the stack already has it. Enchantments, dye, trim and the like must therefore be
        // applied before hide, or the flag does nothing.
        for (String flag : flags) {
            switch (flag) {
                case "HIDE_ENCHANTS" -> {
                    var e = stack.method_57824(class_9334.field_49633);
                    if (e != null) stack.method_57379(class_9334.field_49633, e.method_58449(false));
                }
                case "HIDE_STORED_ENCHANTS" -> {
                    var e = stack.method_57824(class_9334.field_49643);
                    if (e != null) stack.method_57379(class_9334.field_49643, e.method_58449(false));
                }
                case "HIDE_ATTRIBUTES" -> stack.method_57379(class_9334.field_49636,
                        class_9285.field_49326.method_58423(false));
                case "HIDE_UNBREAKABLE" -> {
                    var u = stack.method_57824(class_9334.field_49630);
                    if (u != null) stack.method_57379(class_9334.field_49630, u.method_58435(false));
                }
                case "HIDE_DESTROYS" -> {
                    var b = stack.method_57824(class_9334.field_49635);
                    if (b != null) stack.method_57379(class_9334.field_49635, b.method_58402(false));
                }
                case "HIDE_PLACED_ON" -> {
                    var b = stack.method_57824(class_9334.field_49634);
                    if (b != null) stack.method_57379(class_9334.field_49634, b.method_58402(false));
                }
                case "HIDE_DYE" -> {
                    var d = stack.method_57824(class_9334.field_49644);
                    if (d != null) stack.method_57379(class_9334.field_49644, d.method_58422(false));
                }
                case "HIDE_ARMOR_TRIM" -> {
                    var t = stack.method_57824(class_9334.field_49607);
                    if (t != null) stack.method_57379(class_9334.field_49607, t.method_58421(false));
                }
                // Both flags set the same field_49638 marker, which shows treats as hiding every
                // type without its own branch.
                case "HIDE_ADDITIONAL_TOOLTIP", "HIDE_POTION_EFFECTS" -> stack.method_57379(class_9334.field_49638,
                        class_3902.field_17274);
                default -> {
                }
            }
        }
    }

    /**
     * Mirrors hide. The tooltip marker hides everything, and each type hide rewrites is checked
     * against its show flag or its hidden form. Any other type shows unless field_49638 is set. A
     * component the stack lacks counts as shown.
     */
    public static boolean shows(class_1799 stack, class_9331<?> type) {
        if (stack.method_57826(class_9334.field_50074)) {
            return false;
        }
        if (type == class_9334.field_49633 || type == class_9334.field_49643) {
            class_9304 e = (class_9304) stack.method_57824(type);
            // Shown unless the component already equals its method_58449(false) copy, which is
            // what HIDE_ENCHANTS or HIDE_STORED_ENCHANTS writes.
            return e == null || !e.equals(e.method_58449(false));
        }
        if (type == class_9334.field_49636) {
            var a = stack.method_57824(class_9334.field_49636);
            return a == null || a.comp_2394();
        }
        if (type == class_9334.field_49630) {
            var u = stack.method_57824(class_9334.field_49630);
            return u == null || u.comp_2417();
        }
        if (type == class_9334.field_49644) {
            var d = stack.method_57824(class_9334.field_49644);
            return d == null || d.comp_2385();
        }
        if (type == class_9334.field_49607) {
            var t = stack.method_57824(class_9334.field_49607);
            return t == null || !t.equals(t.method_58421(false));
        }
        if (type == class_9334.field_49635 || type == class_9334.field_49634) {
            class_6538 b = (class_6538) stack.method_57824(type);
            return b == null || b.method_57324();
        }
        return !stack.method_57826(class_9334.field_49638);
    }

    public static boolean hidesTooltip(class_1799 stack) {
        return stack.method_57826(class_9334.field_50074);
    }

    /**
     * Maps one flag to the component types it covers, in a new mutable list that is empty for
     * unknown names. HIDE_ADDITIONAL_TOOLTIP covers 18 types. It overlaps HIDE_POTION_EFFECTS on
     * field_49651 and field_49652, and HIDE_STORED_ENCHANTS on field_49643.
     */
    private static List<class_9331<?>> hiddenBy(String flag) {
        List<class_9331<?>> types = new ArrayList<>();
        switch (flag) {
            case "HIDE_ENCHANTS" -> types.add(class_9334.field_49633);
            case "HIDE_ATTRIBUTES" -> types.add(class_9334.field_49636);
            case "HIDE_UNBREAKABLE" -> types.add(class_9334.field_49630);
            case "HIDE_DESTROYS" -> types.add(class_9334.field_49635);
            case "HIDE_PLACED_ON" -> types.add(class_9334.field_49634);
            case "HIDE_DYE" -> types.add(class_9334.field_49644);
            case "HIDE_ARMOR_TRIM" -> types.add(class_9334.field_49607);
            case "HIDE_STORED_ENCHANTS" -> types.add(class_9334.field_49643);
            case "HIDE_POTION_EFFECTS" -> {
                types.add(class_9334.field_49651);
                types.add(class_9334.field_49652);
            }
            case "HIDE_ADDITIONAL_TOOLTIP" -> types.addAll(List.of(
                    class_9334.field_49651, class_9334.field_49619,
                    class_9334.field_49616, class_9334.field_49615,
                    class_9334.field_49606, class_9334.field_49622,
                    class_9334.field_49650, class_9334.field_52175,
                    class_9334.field_49646, class_9334.field_49612,
                    class_9334.field_50238, class_9334.field_49621,
                    class_9334.field_49624, class_9334.field_49623,
                    class_9334.field_49652, class_9334.field_49649,
                    class_9334.field_49617, class_9334.field_49643));
            default -> {
            }
        }
        return types;
    }
}
