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
 * Helpers that fill in and read item components.
 */
public final class ItemCompat {

    private ItemCompat() {
    }

    // --- player heads -----------------------------------------------------------------------

    /** Head profiles whose skin has been looked up, by lowercase owner name. */
    private static final Map<String, class_9296> RESOLVED = new ConcurrentHashMap<>();

    /**
     * Puts {@code owner}'s head on an item at once and looks up the skin in the background. Once
     * found, {@code whenResolved} gets the complete profile on the server thread.
     */
    public static void namedHead(class_1799 stack, String owner, MinecraftServer server,
                                 Consumer<class_9296> whenResolved) {
        // Keys are lowercased, so "Steve" and "steve" share one cache entry and one lookup.
        String key = owner.toLowerCase(Locale.ROOT);
        class_9296 cached = RESOLVED.get(key);
        if (cached != null) {
            // A skin already looked up needs no second lookup.
            stack.method_57379(class_9334.field_49617, cached);
            return;
        }

        // Otherwise the item shows the name at once; the skin arrives once it has been looked up.
        class_9296 partial = new class_9296(Optional.of(owner), Optional.empty(),
            new PropertyMap());
        stack.method_57379(class_9334.field_49617, partial);
        partial.method_57507().thenAccept(resolved -> {
            if (GeneralConfig.get().verbose) {
                DeluxeMenus.LOGGER.info("Skin lookup for {}: {}", owner,
                    resolved.method_57511() ? "found" : "not found");
            }
            if (!resolved.method_57511()) {
                // Failed lookups are not cached, so the next head for this owner tries again.
                return;
            }
            // Remember the skin so later heads of the same owner skip the lookup.
            RESOLVED.put(key, resolved);
            // Queuing with server.execute makes whenResolved run on the server thread, whichever
            // thread finished the lookup.
            server.execute(() -> whenResolved.accept(resolved));
        }).exceptionally(ex -> {
            // A failed lookup leaves the head showing only the name.
            DeluxeMenus.debug("Could not look up the skin of " + owner + ": " + ex.getMessage());
            return null;
        });
    }

    /**
     * Puts a head with a base64 texture on an item. The id is derived from the texture so the same
     * skin stacks together.
     */
    public static void texturedHead(class_1799 stack, String base64) {
        // The same base64 string always yields the same UUID, and any change to the string yields
        // a different one.
        UUID id = UUID.nameUUIDFromBytes(base64.getBytes(StandardCharsets.UTF_8));
        PropertyMap properties = new PropertyMap();
        properties.put("textures", new Property("textures", base64));
        stack.method_57379(class_9334.field_49617, new class_9296(Optional.empty(), Optional.of(id), properties));
    }

    /** The base64 texture a profile carries, or null. */
    public static String headTexture(class_9296 profile) {
        PropertyMap properties = profile.comp_2412();
        Collection<Property> textures = properties.get("textures");
        // Only the first textures property is read; a profile without one gives null.
        return textures.isEmpty() ? null : textures.iterator().next().value();
    }

    // --- model data -------------------------------------------------------------------------

    /** Sets the custom model data number a resource pack can refer to. */
    public static void setModelData(class_1799 stack, int value) {
        stack.method_57379(class_9334.field_49637, new class_9280(value));
    }

    /**
     * Fills in the model data the config names. Only the first float is used, as the custom model
     * data number; flags, strings and colors are ignored.
     */
    public static void setModelDataComponent(class_1799 stack, List<Float> floats, List<Boolean> flags,
            List<String> strings, List<Integer> colors) {
        if (!floats.isEmpty()) {
            // The cast truncates toward zero, so 3.9 becomes 3 and -1.5 becomes -1.
            setModelData(stack, (int) floats.getFirst().floatValue());
        } else if (!flags.isEmpty() || !strings.isEmpty() || !colors.isEmpty()) {
            DeluxeMenus.debug("model_data_component strings, flags and colors need Minecraft 1.21.4 or newer; only floats are used before that.");
        }
    }

    /** The custom model data number, or null. */
    public static Integer modelData(class_1799 stack) {
        class_9280 cmd = stack.method_57824(class_9334.field_49637);
        return cmd == null ? null : cmd.comp_2382();
    }

    public static boolean hasModelData(class_1799 stack) {
        return stack.method_57824(class_9334.field_49637) != null;
    }

    /**
     * Whether every given float matches the stack's custom model data number and no flags,
     * strings or colors are asked for.
     */
    public static boolean modelDataContains(class_1799 stack, List<Float> floats, List<Boolean> flags,
            List<String> strings, List<Integer> colors) {
        class_9280 cmd = stack.method_57824(class_9334.field_49637);
        if (cmd == null) {
            return false;
        }
        // Floats are compared after truncation, so 2.9 matches model data 2. An empty float list
        // matches any stack that has model data, as long as no flags, strings or colors are given.
        return floats.stream().allMatch(f -> f.intValue() == cmd.comp_2382())
            && flags.isEmpty() && strings.isEmpty() && colors.isEmpty();
    }

    // --- finishing touches ------------------------------------------------------------------

    /** Makes a stack unbreakable. */
    public static void setUnbreakable(class_1799 stack) {
        // HIDE_UNBREAKABLE later swaps this for a copy built with false, which shows() then
        // reports as hidden.
        stack.method_57379(class_9334.field_49630, new class_9300(true));
    }

    public static void setDyedColor(class_1799 stack, int rgb) {
        // The true argument is what shows() reads back through comp_2385. HIDE_DYE swaps in a copy
        // built with false.
        stack.method_57379(class_9334.field_49644, new class_9282(rgb, true));
    }

    public static void setPotion(class_1799 stack, class_1844 contents, Optional<Integer> color, List<class_1293> effects) {
        // Keeps the potion type of the given contents and sets the color and custom effects.
        stack.method_57379(class_9334.field_49651, new class_1844(contents.comp_2378(), color, effects));
    }

    /** Item models are not supported here; always returns false. */
    public static boolean setItemModel(class_1799 stack, class_2960 id) {
        return false;
    }

    /** Tooltip styles are not supported here; always returns false. */
    public static boolean setTooltipStyle(class_1799 stack, class_2960 id) {
        return false;
    }

    /** Whether the stack is armor that can be trimmed. */
    public static boolean canTrim(class_1799 stack) {
        return stack.method_31573(class_3489.field_41890);
    }

    /**
     * Applies an armor trim. Returns false when the material or the pattern is missing or unknown.
     */
    public static boolean setTrim(class_1799 stack, class_5455 registries, class_2960 materialId, class_2960 patternId) {
        // A null id gives empty without a registry lookup, and so does an unknown id. In either
        // case the stack is left unchanged.
        Optional<class_6880.class_6883<class_8054>> material = materialId == null ? Optional.empty()
            : Compat.registry(registries, class_7924.field_42083).method_55841(materialId);
        Optional<class_6880.class_6883<class_8056>> pattern = patternId == null ? Optional.empty()
            : Compat.registry(registries, class_7924.field_42082).method_55841(patternId);
        if (material.isEmpty() || pattern.isEmpty()) {
            return false;
        }
        stack.method_57379(class_9334.field_49607, new class_8053(material.get(), pattern.get()));
        return true;
    }

    /** The hide flags that are understood. */
    public static final List<String> FLAG_NAMES = List.of(
        "HIDE_ENCHANTS", "HIDE_ATTRIBUTES", "HIDE_UNBREAKABLE", "HIDE_DESTROYS",
        "HIDE_PLACED_ON", "HIDE_DYE", "HIDE_ARMOR_TRIM", "HIDE_STORED_ENCHANTS",
        "HIDE_ADDITIONAL_TOOLTIP", "HIDE_POTION_EFFECTS");

    public static void hide(class_1799 stack, boolean hideTooltip, List<String> flags) {
        // Replaces the attribute modifiers with an empty list before hiding them below.
        if (flags.contains("HIDE_ATTRIBUTES")) {
            stack.method_57379(class_9334.field_49636, class_9285.field_49326);
        }
        if (hideTooltip) {
            stack.method_57379(class_9334.field_50074, class_3902.field_17274);
        }
        // Flags rewrite only components already on the stack, so this must run after enchantments,
        // dye, trim, unbreakable and the like are set. Repeating a flag writes the same value
        // again.
        for (String flag : flags) {
            switch (flag) {
                case "HIDE_ENCHANTS" -> {
                    class_9304 enchants = stack.method_57824(class_9334.field_49633);
                    if (enchants != null) {
                        stack.method_57379(class_9334.field_49633, enchants.method_58449(false));
                    }
                }
                case "HIDE_STORED_ENCHANTS" -> {
                    class_9304 enchants = stack.method_57824(class_9334.field_49643);
                    if (enchants != null) {
                        stack.method_57379(class_9334.field_49643, enchants.method_58449(false));
                    }
                }
                case "HIDE_ATTRIBUTES" -> {
                    stack.method_57379(class_9334.field_49636, class_9285.field_49326.method_58423(false));
                }
                case "HIDE_UNBREAKABLE" -> {
                    class_9300 unbreakable = stack.method_57824(class_9334.field_49630);
                    if (unbreakable != null) {
                        stack.method_57379(class_9334.field_49630, unbreakable.method_58435(false));
                    }
                }
                case "HIDE_DESTROYS" -> {
                    class_6538 destroys = stack.method_57824(class_9334.field_49635);
                    if (destroys != null) {
                        stack.method_57379(class_9334.field_49635, destroys.method_58402(false));
                    }
                }
                case "HIDE_PLACED_ON" -> {
                    class_6538 placedOn = stack.method_57824(class_9334.field_49634);
                    if (placedOn != null) {
                        stack.method_57379(class_9334.field_49634, placedOn.method_58402(false));
                    }
                }
                case "HIDE_DYE" -> {
                    class_9282 dye = stack.method_57824(class_9334.field_49644);
                    if (dye != null) {
                        stack.method_57379(class_9334.field_49644, dye.method_58422(false));
                    }
                }
                case "HIDE_ARMOR_TRIM" -> {
                    class_8053 trim = stack.method_57824(class_9334.field_49607);
                    if (trim != null) {
                        stack.method_57379(class_9334.field_49607, trim.method_58421(false));
                    }
                }
                // Both flags set the same marker, which shows() consults for every component that
                // has no check of its own.
                case "HIDE_ADDITIONAL_TOOLTIP", "HIDE_POTION_EFFECTS" -> {
                    stack.method_57379(class_9334.field_49638, class_3902.field_17274);
                }
                default -> { /* Unknown flags are ignored. */ }
            }
        }
    }

    /**
     * Whether the stack's tooltip still shows the given component.
     */
    public static boolean shows(class_1799 stack, class_9331<?> type) {
        // A hidden tooltip shows nothing at all.
        if (stack.method_57826(class_9334.field_50074)) {
            return false;
        }
        // A missing component counts as shown here; only a component that is present can report
        // false.
        if (type == class_9334.field_49633 || type == class_9334.field_49643) {
            class_9304 enchants = (class_9304) stack.method_57824(type);
            // Enchantments, like trims below, count as hidden exactly when they equal their own
            // hidden copy.
            return enchants == null || !enchants.equals(enchants.method_58449(false));
        }
        if (type == class_9334.field_49636) {
            class_9285 attributes = stack.method_57824(class_9334.field_49636);
            return attributes == null || attributes.comp_2394();
        }
        if (type == class_9334.field_49630) {
            class_9300 unbreakable = stack.method_57824(class_9334.field_49630);
            return unbreakable == null || unbreakable.comp_2417();
        }
        if (type == class_9334.field_49644) {
            class_9282 dye = stack.method_57824(class_9334.field_49644);
            return dye == null || dye.comp_2385();
        }
        if (type == class_9334.field_49607) {
            class_8053 trim = stack.method_57824(class_9334.field_49607);
            return trim == null || !trim.equals(trim.method_58421(false));
        }
        if (type == class_9334.field_49635 || type == class_9334.field_49634) {
            class_6538 restrained = (class_6538) stack.method_57824(type);
            return restrained == null || restrained.method_57324();
        }
        // Everything else is hidden by the additional-tooltip marker.
        return !stack.method_57826(class_9334.field_49638);
    }
    public static boolean hidesTooltip(class_1799 stack) {
        return stack.method_57826(class_9334.field_50074);
    }

    /** The components a hide flag hides. */
    private static List<class_9331<?>> hiddenBy(String flag) {
        List<class_9331<?>> types = new ArrayList<>();
        // An unknown flag gives an empty list. HIDE_POTION_EFFECTS and HIDE_ADDITIONAL_TOOLTIP
        // both include field_49651 and field_49652.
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
            case "HIDE_ADDITIONAL_TOOLTIP" -> {
                types.addAll(List.of(
                    class_9334.field_49651,
                    class_9334.field_49619,
                    class_9334.field_49616,
                    class_9334.field_49615,
                    class_9334.field_49606,
                    class_9334.field_49622,
                    class_9334.field_49650,
                    class_9334.field_52175,
                    class_9334.field_49646,
                    class_9334.field_49612,
                    class_9334.field_50238,
                    class_9334.field_49621,
                    class_9334.field_49624,
                    class_9334.field_49623,
                    class_9334.field_49652,
                    class_9334.field_49649,
                    class_9334.field_49617, // Player head profile
                    class_9334.field_49643  // Stored enchantments
                ));
            }
            default -> { }
        }
        return types;
    }

}
