package com.ixrerel.deluxemenus.compat;

import java.util.UUID;

/**
 * Static helpers over item data components (heads, custom model data, tooltip
 * display and the like).
 */
public final class ItemCompat {

    private ItemCompat() {
    }

    private static final java.util.Map<String, net.minecraft.class_9296> RESOLVED
            = new java.util.concurrent.ConcurrentHashMap<>();

    /** Apply a player head with the given owner name. */
    public static void namedHead(net.minecraft.class_1799 stack, String owner,
            net.minecraft.server.MinecraftServer server,
            java.util.function.Consumer<net.minecraft.class_9296> whenResolved) {
        stack.method_57379(net.minecraft.class_9334.field_49617,
                net.minecraft.class_9296.method_74889(owner));
    }

    /**
     * Apply a head from a base64 textures value. The profile id is derived from the
     * value, so identical textures get the same id.
     */
    public static void texturedHead(net.minecraft.class_1799 stack, String base64) {
        // The name-based UUID comes from the UTF-8 bytes of the value, so two heads built from the
        // same string share an id, and one changed character gives a different id.
        UUID id = UUID.nameUUIDFromBytes(base64.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        com.mojang.authlib.properties.PropertyMap properties = new com.mojang.authlib.properties.PropertyMap(
                com.google.common.collect.ImmutableMultimap.of("textures",
                        new com.mojang.authlib.properties.Property("textures", base64)));
        // The profile name is the empty string; only the id and the textures property describe the
        // head.
        stack.method_57379(net.minecraft.class_9334.field_49617,
                net.minecraft.class_9296.method_73307(new com.mojang.authlib.GameProfile(id, "", properties)));
    }

    /** The base64 textures value on a head's profile, or {@code null} when there is none. */
    public static String headTexture(net.minecraft.class_9296 profile) {
        com.mojang.authlib.properties.PropertyMap properties = profile.method_73313().properties();
        java.util.Collection<com.mojang.authlib.properties.Property> textures = properties.get("textures");
        // If the profile holds several textures properties, only the first in iteration order is
        // returned.
        return textures.isEmpty() ? null : textures.iterator().next().value();
    }

    /** Set the whole {@code custom_model_data} component to a one-float list. */
    public static void setModelData(net.minecraft.class_1799 stack, int value) {
        // The int is stored as a float, which is exact only up to 2^24 in magnitude: 16777217 is
        // stored as 16777216. The flag, string and color lists are replaced with empty ones.
        stack.method_57379(net.minecraft.class_9334.field_49637,
                new net.minecraft.class_9280(java.util.List.of((float) value),
                java.util.List.of(), java.util.List.of(), java.util.List.of()));
    }

    /**
     * Set the lists of a {@code custom_model_data} component; an empty list keeps
     * the one the item already has.
     */
    public static void setModelDataComponent(net.minecraft.class_1799 stack,
            java.util.List<Float> floats, java.util.List<Boolean> flags,
            java.util.List<String> strings, java.util.List<Integer> colors) {
        // With no component on the stack, the lists of field_55212 stand in for the current ones.
        // Because an empty argument keeps the existing list, this method can never clear a list.
        net.minecraft.class_9280 current = stack.method_58695(
                net.minecraft.class_9334.field_49637, net.minecraft.class_9280.field_55212);
        stack.method_57379(net.minecraft.class_9334.field_49637,
                new net.minecraft.class_9280(
                        floats.isEmpty() ? current.comp_3354() : floats,
                        flags.isEmpty() ? current.comp_3355() : flags,
                        strings.isEmpty() ? current.comp_3356() : strings,
                        colors.isEmpty() ? current.comp_3357() : colors));
    }

    /** The first float of an item's {@code custom_model_data} component, when present. */
    public static Integer modelData(net.minecraft.class_1799 stack) {
        net.minecraft.class_9280 cmd = stack.method_58694(net.minecraft.class_9334.field_49637);
        if (cmd == null) {
            return null;
        }
        // The float-to-int cast truncates toward zero, so 3.9 reads as 3, and values beyond int
        // range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
        return cmd.comp_3354().isEmpty() ? null : (int) cmd.comp_3354().getFirst().floatValue();
    }

    /** Whether an item's {@code custom_model_data} component holds any value. */
    public static boolean hasModelData(net.minecraft.class_1799 stack) {
        net.minecraft.class_9280 cmd = stack.method_58694(net.minecraft.class_9334.field_49637);
        if (cmd == null) {
            return false;
        }
        return !cmd.comp_3354().isEmpty()
                || !cmd.comp_3355().isEmpty()
                || !cmd.comp_3356().isEmpty()
                || !cmd.comp_3357().isEmpty();
    }

    /**
     * Whether the given values all appear in the item's {@code custom_model_data}
     * component, which may hold extras besides them.
     */
    public static boolean modelDataContains(net.minecraft.class_1799 stack,
            java.util.List<Float> floats, java.util.List<Boolean> flags,
            java.util.List<String> strings, java.util.List<Integer> colors) {
        net.minecraft.class_9280 cmd = stack.method_58694(net.minecraft.class_9334.field_49637);
        if (cmd == null) {
            return false;
        }
        // containsAll ignores order and counts: [1.0, 1.0] matches a component holding a single
        // 1.0. Empty arguments match anything, so all-empty lists return true whenever the
        // component exists.
        return cmd.comp_3354().containsAll(floats) && cmd.comp_3355().containsAll(flags)
                && cmd.comp_3356().containsAll(strings) && cmd.comp_3357().containsAll(colors);
    }

    /** Mark an item unbreakable. */
    public static void setUnbreakable(net.minecraft.class_1799 stack) {
        stack.method_57379(net.minecraft.class_9334.field_49630, net.minecraft.class_3902.field_17274);
    }

    /** Dyes leather armor to a packed RGB color (the {@code dyed_color} component). */
    public static void setDyedColor(net.minecraft.class_1799 stack, int rgb) {
        stack.method_57379(net.minecraft.class_9334.field_49644, new net.minecraft.class_9282(rgb));
    }

    /**
     * Sets potion contents on a stack: the potion and custom name come from the
     * given contents, the color and custom effects from the arguments.
     */
    public static void setPotion(net.minecraft.class_1799 stack, net.minecraft.class_1844 contents,
            java.util.Optional<Integer> color, java.util.List<net.minecraft.class_1293> effects) {
        // Any color or custom effects already inside the given contents are dropped in favour of
        // the arguments.
        stack.method_57379(net.minecraft.class_9334.field_49651,
                new net.minecraft.class_1844(contents.comp_2378(), color, effects, contents.comp_3209()));
    }

    /**
     * Set the {@code item_model} component.
     *
     * @return always true
     */
    public static boolean setItemModel(net.minecraft.class_1799 stack, net.minecraft.class_2960 id) {
        stack.method_57379(net.minecraft.class_9334.field_54199, id);
        return true;
    }

    /**
     * Set the {@code tooltip_style} component.
     *
     * @return always true
     */
    public static boolean setTooltipStyle(net.minecraft.class_1799 stack, net.minecraft.class_2960 id) {
        stack.method_57379(net.minecraft.class_9334.field_54198, id);
        return true;
    }

    /** Whether {@link #setTrim} applies: the stack has the component and is trimmable armor. */
    public static boolean canTrim(net.minecraft.class_1799 stack) {
        // Both the trim component and the trimmable tag are required; either one alone gives
        // false.
        return stack.method_57826(net.minecraft.class_9334.field_54196)
                && stack.method_31573(net.minecraft.class_3489.field_41890);
    }

    /**
     * Applies an armor trim, taking the material and pattern as identifiers and
     * resolving them against the given registries. Returns false when no trim was
     * set because either one is missing or unresolved.
     */
    public static boolean setTrim(net.minecraft.class_1799 stack,
            net.minecraft.class_5455 registries, net.minecraft.class_2960 materialId,
            net.minecraft.class_2960 patternId) {
        // A null identifier skips the registry lookup; an identifier the registry does not hold
        // also yields an empty Optional.
        java.util.Optional<net.minecraft.class_6880.class_6883<net.minecraft.class_8054>> material =
                materialId == null ? java.util.Optional.empty()
                : Compat.registry(registries, net.minecraft.class_7924.field_42083)
                .method_10223(materialId);
        java.util.Optional<net.minecraft.class_6880.class_6883<net.minecraft.class_8056>> pattern =
                patternId == null ? java.util.Optional.empty()
                : Compat.registry(registries, net.minecraft.class_7924.field_42082)
                .method_10223(patternId);
        // Nothing is written unless both resolve, so a half-valid pair leaves any existing trim in
        // place.
        if (material.isEmpty() || pattern.isEmpty()) {
            return false;
        }
        stack.method_57379(net.minecraft.class_9334.field_49607,
                new net.minecraft.class_8053(material.get(), pattern.get()));
        return true;
    }

    /** The {@code HIDE_*} flag names an item config may carry. */
    public static final java.util.List<String> FLAG_NAMES = java.util.List.of("HIDE_ENCHANTS",
            "HIDE_ATTRIBUTES", "HIDE_UNBREAKABLE", "HIDE_DESTROYS", "HIDE_PLACED_ON", "HIDE_DYE",
            "HIDE_ARMOR_TRIM", "HIDE_STORED_ENCHANTS", "HIDE_ADDITIONAL_TOOLTIP",
            "HIDE_POTION_EFFECTS");

    /**
     * Apply visibility flags through the {@code tooltip_display} component, adding
     * to what it already hides. {@code HIDE_ATTRIBUTES} also clears the attribute
     * modifiers.
     *
     * @param hideTooltip whether to hide the whole tooltip
     */
    public static void hide(net.minecraft.class_1799 stack, boolean hideTooltip, java.util.List<String> flags) {
        // This replaces the attribute modifiers themselves with field_49326, a change separate
        // from the tooltip display written below.
        if (flags.contains("HIDE_ATTRIBUTES")) {
            stack.method_57379(net.minecraft.class_9334.field_49636,
                    net.minecraft.class_9285.field_49326);
        }
        net.minecraft.class_10712 current = stack.method_58695(
                net.minecraft.class_9334.field_56400, net.minecraft.class_10712.field_56318);
        // The LinkedHashSet keeps the blocks already hidden in their order and drops repeats,
        // since flags overlap: HIDE_POTION_EFFECTS and HIDE_ADDITIONAL_TOOLTIP both cover
        // field_49651 and field_49652.
        java.util.SequencedSet<net.minecraft.class_9331<?>> hidden = new java.util.LinkedHashSet<>(current.comp_3601());
        for (String flag : flags) {
            hidden.addAll(hiddenBy(flag));
        }
        stack.method_57379(net.minecraft.class_9334.field_56400,
                new net.minecraft.class_10712(hideTooltip || current.comp_3600(), hidden));
    }

    /** Whether a component's tooltip block is shown under the item's tooltip display. */
    public static boolean shows(net.minecraft.class_1799 stack, net.minecraft.class_9331<?> type) {
        // Without a tooltip_display component, the default field_56318 answers the question.
        return stack.method_58695(net.minecraft.class_9334.field_56400, net.minecraft.class_10712.field_56318)
                .method_67214(type);
    }

    /** Whether an item stack hides its whole tooltip. */
    public static boolean hidesTooltip(net.minecraft.class_1799 stack) {
        return stack.method_58695(net.minecraft.class_9334.field_56400, net.minecraft.class_10712.field_56318)
                .comp_3600();
    }

    /** The tooltip-display blocks one flag name covers. Unknown names contribute nothing. */
    private static java.util.List<net.minecraft.class_9331<?>> hiddenBy(String flag) {
        java.util.List<net.minecraft.class_9331<?>> types = new java.util.ArrayList<>();
        // A null flag throws NullPointerException in this switch.
        switch (flag) {
            case "HIDE_ENCHANTS" -> types.add(net.minecraft.class_9334.field_49633);
            case "HIDE_ATTRIBUTES" -> types.add(net.minecraft.class_9334.field_49636);
            case "HIDE_UNBREAKABLE" -> types.add(net.minecraft.class_9334.field_49630);
            case "HIDE_DESTROYS" -> types.add(net.minecraft.class_9334.field_49635);
            case "HIDE_PLACED_ON" -> types.add(net.minecraft.class_9334.field_49634);
            case "HIDE_DYE" -> types.add(net.minecraft.class_9334.field_49644);
            case "HIDE_ARMOR_TRIM" -> types.add(net.minecraft.class_9334.field_49607);
            case "HIDE_STORED_ENCHANTS" -> types.add(net.minecraft.class_9334.field_49643);
            case "HIDE_POTION_EFFECTS" -> {
                types.add(net.minecraft.class_9334.field_49651);
                types.add(net.minecraft.class_9334.field_49652);
            }
            // This list also includes field_49643, which HIDE_STORED_ENCHANTS covers too; the set
            // in hide absorbs such repeats.
            case "HIDE_ADDITIONAL_TOOLTIP" -> types.addAll(java.util.List.of(
                    net.minecraft.class_9334.field_49651,
                    net.minecraft.class_9334.field_49619,
                    net.minecraft.class_9334.field_49616,
                    net.minecraft.class_9334.field_49615,
                    net.minecraft.class_9334.field_49606,
                    net.minecraft.class_9334.field_49622,
                    net.minecraft.class_9334.field_49650,
                    net.minecraft.class_9334.field_52175,
                    net.minecraft.class_9334.field_49646,
                    net.minecraft.class_9334.field_49612,
                    net.minecraft.class_9334.field_50238,
                    net.minecraft.class_9334.field_49621,
                    net.minecraft.class_9334.field_49624,
                    net.minecraft.class_9334.field_49623,
                    net.minecraft.class_9334.field_49652,
                    net.minecraft.class_9334.field_49649,
                    net.minecraft.class_9334.field_49617,
                    net.minecraft.class_9334.field_49643));
            default -> {
                // Unknown flags hide nothing.
            }
        }
        return types;
    }
}
