/*
 * Turns one configured menu entry into an item stack for each viewer and runs that entry's click
 * actions. parse reads a config Section once, checks the material, and stores the rest as raw
 * strings, split arrays and a map. build resolves placeholders through the MenuHolder each time:
 * it picks a base stack from the material form, then applyCosmetics adds the components in a fixed
 * order. applyLore records each slot's starting lore in holder.itemLore, and updatePlaceholders
 * reads that record, so build must run for a slot before updatePlaceholders refreshes it. inSlot
 * clones an entry for another slot, and handleClick sends a click through its handler and
 * requirement pairs.
 */
package com.ixrerel.deluxemenus.menu;

import com.ixrerel.deluxemenus.DeluxeMenus;
import com.ixrerel.deluxemenus.action.ClickHandler;
import com.ixrerel.deluxemenus.compat.Compat;
import com.ixrerel.deluxemenus.compat.ItemCompat;
import com.ixrerel.deluxemenus.config.GeneralConfig;
import com.ixrerel.deluxemenus.config.Section;
import com.ixrerel.deluxemenus.requirement.RequirementList;
import com.ixrerel.deluxemenus.requirement.Requirements;
import com.ixrerel.deluxemenus.text.Legacy;
import com.mojang.brigadier.StringReader;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1304;
import net.minecraft.class_1767;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1814;
import net.minecraft.class_1844;
import net.minecraft.class_1847;
import net.minecraft.class_1887;
import net.minecraft.class_2291;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2582;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3489;
import net.minecraft.class_5455;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9275;
import net.minecraft.class_9283;
import net.minecraft.class_9290;
import net.minecraft.class_9304;
import net.minecraft.class_9307;
import net.minecraft.class_9331;
import net.minecraft.class_9334;

/**
 * One menu entry with its item settings, view and click requirements and click handlers.
 * {@link #inSlot(int)} copies an entry for another slot.
 */
public final class MenuItem {

    /**
     * Materials that copy whatever the viewer holds or wears. Both isValidMaterial and build test
     * lower-cased names against this list.
     */
    private static final List<String> PLAYER_ITEMS = List.of(
            "main_hand", "off_hand", "armor_helmet", "armor_chestplate", "armor_leggings", "armor_boots");

    String name;        // id inside the menu
    String menuName;    // menu name, used in debug messages
    String material;
    String damage;
    /**
     * -1 means the amount key is absent; applyCosmetics then keeps the count of the base stack.
     */
    int amount = -1;
    String dynamicAmount;
    String modelData;
    /**
     * Empty defaults; these four lists are read only when hasModelDataComponent is set.
     */
    List<String> mdcStrings = List.of();
    List<String> mdcFloats = List.of();
    List<String> mdcFlags = List.of();
    List<String> mdcColors = List.of();
    boolean hasModelDataComponent;
    String lightLevel;
    String displayName;
    List<String> lore = List.of();
    /**
     * Separates a missing lore key from a present one; applyLore uses it to pick IGNORE when
     * neither lore nor lore_append_mode is configured.
     */
    boolean hasLore;
    /**
     * Null when the key is absent; otherwise parse has already reduced it to IGNORE, TOP, BOTTOM
     * or OVERRIDE.
     */
    String loreAppendMode;
    String rgb;
    boolean unbreakable;
    boolean updatePlaceholders;
    /**
     * Mutable because parse appends the boolean toggle flags after the listed ones; entries are
     * upper-cased and trimmed.
     */
    List<String> itemFlags = new ArrayList<>();
    int priority = 1;
    /**
     * Key under which applyLore stores the base lore in holder.itemLore and under which head
     * profiles are sent back to the holder.
     */
    int slot;
    String hideTooltip;
    String glintOverride;
    String rarity;
    String tooltipStyle;
    String itemModel;
    String trimMaterial;
    String trimPattern;
    String baseColor;
    /**
     * parse only keeps entries that split into exactly two parts, so index 0 and 1 always exist.
     */
    List<String[]> bannerMeta = List.of();      // pairs of dye color name and pattern
    /**
     * parse only keeps entries with exactly three parts; the duration and amplifier stay unparsed
     * strings until build.
     */
    List<String[]> potionEffects = List.of();   // triplets of effect, duration and amplifier
    /**
     * Keeps config order; a repeated enchantment name replaces the earlier level, so "sharpness;2"
     * then "sharpness;5" keeps 5.
     */
    Map<String, Integer> enchantments = new LinkedHashMap<>();
    RequirementList viewRequirements;
    /**
     * Tried for every click type before the click-specific handlers.
     */
    ClickHandler clickHandler;
    ClickHandler leftClickHandler;
    ClickHandler rightClickHandler;
    ClickHandler shiftLeftClickHandler;
    ClickHandler shiftRightClickHandler;
    ClickHandler middleClickHandler;
    /**
     * Each requirement list is read only when its matching commands key exists, so a requirement
     * with no commands stays null.
     */
    RequirementList clickRequirements;
    RequirementList leftClickRequirements;
    RequirementList rightClickRequirements;
    RequirementList shiftLeftClickRequirements;
    RequirementList shiftRightClickRequirements;
    RequirementList middleClickRequirements;

    /**
     * Only slot differs in the copy; lists, the enchantment map, requirement lists and handlers
     * are the same objects, so changing itemFlags on one copy changes it for all.
     */
    MenuItem inSlot(int inSlot) {
        MenuItem c = new MenuItem();
        c.name = name; c.menuName = menuName; c.material = material; c.damage = damage;
        c.amount = amount; c.dynamicAmount = dynamicAmount; c.modelData = modelData;
        c.mdcStrings = mdcStrings; c.mdcFloats = mdcFloats; c.mdcFlags = mdcFlags;
        c.mdcColors = mdcColors; c.hasModelDataComponent = hasModelDataComponent;
        c.lightLevel = lightLevel; c.displayName = displayName; c.lore = lore; c.hasLore = hasLore;
        c.loreAppendMode = loreAppendMode; c.rgb = rgb; c.unbreakable = unbreakable;
        c.updatePlaceholders = updatePlaceholders; c.itemFlags = itemFlags;
        c.priority = priority; c.slot = inSlot;
        c.hideTooltip = hideTooltip; c.glintOverride = glintOverride; c.rarity = rarity; c.tooltipStyle = tooltipStyle;
        c.itemModel = itemModel; c.trimMaterial = trimMaterial; c.trimPattern = trimPattern;
        c.baseColor = baseColor; c.bannerMeta = bannerMeta; c.potionEffects = potionEffects;
        c.enchantments = enchantments; c.viewRequirements = viewRequirements;
        c.clickHandler = clickHandler; c.leftClickHandler = leftClickHandler;
        c.rightClickHandler = rightClickHandler; c.shiftLeftClickHandler = shiftLeftClickHandler;
        c.shiftRightClickHandler = shiftRightClickHandler; c.middleClickHandler = middleClickHandler;
        c.clickRequirements = clickRequirements; c.leftClickRequirements = leftClickRequirements;
        c.rightClickRequirements = rightClickRequirements;
        c.shiftLeftClickRequirements = shiftLeftClickRequirements;
        c.shiftRightClickRequirements = shiftRightClickRequirements;
        c.middleClickRequirements = middleClickRequirements;
        return c;
    }

    public int slot() { return slot; }
    public int priority() { return priority; }
    public boolean updatePlaceholders() { return updatePlaceholders; }
    public RequirementList viewRequirements() { return viewRequirements; }

    /**
     * Load-time problems go to the warn log tagged with menu and item; problems found while
     * building go to DeluxeMenus.debug instead.
     */
    private static void warn(String menu, String item, String message) {
        DeluxeMenus.LOGGER.warn("[{}] item '{}': {}", menu, item, message);
    }

    // --- loading ---------------------------------------------------------------

    /**
     * Parses one item section. Returns null when the material is missing or
     * invalid.
     */
    static MenuItem parse(Section c, String path, String key, String menu) {
        // Every key is read as path plus "." plus the setting, e.g. path "items.close" reads
        // "items.close.material".
        String p = path + ".";
        MenuItem item = new MenuItem();
        item.name = key;
        item.menuName = menu;
        item.material = c.getString(p + "material");
        // A missing or unknown material drops the whole entry, so the caller gets null and must
        // skip it.
        if (item.material == null) { warn(menu, key, "Material is not present! Skipping item."); return null; }
        if (!isValidMaterial(item.material)) {
            warn(menu, key, "Material '" + item.material + "' is not valid! Skipping item.");
            return null;
        }

        item.baseColor = c.getString(p + "base_color");
        // The -1 default is the same sentinel applyCosmetics checks before overriding the count.
        item.amount = c.getInt(p + "amount", -1);
        item.dynamicAmount = c.getString(p + "dynamic_amount");
        item.modelData = c.getString(p + "model_data");
        item.lightLevel = c.getString(p + "light_level");
        item.displayName = c.getString(p + "display_name");
        item.lore = c.getStringList(p + "lore");
        // Checked with contains so that an explicitly empty lore list still counts as configured
        // lore.
        item.hasLore = c.contains(p + "lore");
        item.rgb = c.getString(p + "rgb");
        item.unbreakable = c.getBoolean(p + "unbreakable", false);
        item.updatePlaceholders = c.getBoolean(p + "update", false);
        item.priority = c.getInt(p + "priority", 1);

        // modern component settings
        item.hideTooltip = c.getString(p + "hide_tooltip");
        item.glintOverride = c.getString(p + "enchantment_glint_override");
        item.rarity = c.getString(p + "rarity");
        item.tooltipStyle = c.getString(p + "tooltip_style");
        item.itemModel = c.getString(p + "item_model");
        item.trimMaterial = c.getString(p + "trim_material");
        item.trimPattern = c.getString(p + "trim_pattern");

        // full model data component
        Section mdc = c.getSection(p + "model_data_component");
        // The section's presence alone sets the flag, even if all four lists are empty or missing.
        if (mdc != null) {
            item.hasModelDataComponent = true;
            item.mdcStrings = mdc.getStringList("strings");
            item.mdcFloats = mdc.getStringList("floats");
            item.mdcFlags = mdc.getStringList("flags");
            item.mdcColors = mdc.getStringList("colors");
        }

        if (c.contains(p + "lore_append_mode")) {
            // Mode checks run only when the key exists; a value such as "top" becomes "TOP", and
            // anything outside the four modes falls back to OVERRIDE with a warning.
            String mode = c.getString(p + "lore_append_mode", "OVERRIDE").toUpperCase(Locale.ROOT);
            if (!List.of("IGNORE", "TOP", "BOTTOM", "OVERRIDE").contains(mode)) {
                warn(menu, key, "Lore append mode '" + mode + "' is not valid; using OVERRIDE");
                mode = "OVERRIDE";
            }
            item.loreAppendMode = mode;
        }
        // item_flags accepts both a plain string and a list of strings.
        for (String flag : c.getStringOrList(p + "item_flags"))
            item.itemFlags.add(flag.toUpperCase(Locale.ROOT).trim());
        // The boolean toggles add their matching flags.
        if (c.getBoolean(p + "hide_attributes", false)) item.itemFlags.add("HIDE_ATTRIBUTES");
        if (c.getBoolean(p + "hide_enchantments", false)) item.itemFlags.add("HIDE_ENCHANTS");
        if (c.getBoolean(p + "hide_unbreakable", false)) item.itemFlags.add("HIDE_UNBREAKABLE");
        // The check runs after the toggles, and an unknown flag is only warned about; it stays in
        // the list and still reaches ItemCompat.hide.
        for (String flag : item.itemFlags)
            if (!ItemCompat.FLAG_NAMES.contains(flag))
                warn(menu, key, "Item flag '" + flag + "' is not a valid item flag");

        // "damage" wins over the older "data" key when both are present.
        String damage = c.contains(p + "damage") ? c.getString(p + "damage") : c.getString(p + "data");
        if (damage != null) {
            // With limit 2, "placeholder-%x%" stores "%x%"; "-5" splits too but lacks the prefix,
            // so it is kept by the integer pattern; "abc" is rejected with a warning.
            String[] parts = damage.split("-", 2);
            if (damage.startsWith("placeholder-") && parts.length == 2) item.damage = parts[1];
            else if (damage.matches("-?\\d+") || damage.contains("%") || damage.contains("{"))
                item.damage = damage;
            else warn(menu, key, "Invalid value for 'damage': " + damage);
        }

        // Limit 2 keeps any further ';' in the pattern part, e.g. "RED;a;b" gives color "RED" and
        // pattern "a;b". Color and pattern are checked only in build.
        List<String[]> banner = new ArrayList<>();
        for (String entry : c.getStringList(p + "banner_meta")) {
            String[] parts = entry.split(";", 2);
            if (parts.length != 2) {
                warn(menu, key, "Banner meta entry '" + entry + "' is invalid! Use <dyecolor>;<pattern>");
                continue;
            }
            banner.add(parts);
        }
        item.bannerMeta = banner;

        // "speed;200;1" gives effect "speed", duration "200" and amplifier "1"; an entry with two
        // parts is skipped with a warning.
        List<String[]> effects = new ArrayList<>();
        for (String entry : c.getStringList(p + "potion_effects")) {
            String[] parts = entry.split(";", 3);
            if (parts.length != 3) {
                warn(menu, key, "Potion effect entry '" + entry + "' is invalid! Use <effect>;<duration>;<amplifier>");
                continue;
            }
            effects.add(parts);
        }
        item.potionEffects = effects;

        // "sharpness;5" maps "sharpness" to 5, and "sharpness;x" warns and falls back to level 1;
        // the level is not range-checked here.
        for (String entry : c.getStringList(p + "enchantments")) {
            String[] parts = entry.split(";", 2);
            if (parts.length != 2) {
                warn(menu, key, "Enchantment format '" + entry + "' is incorrect! Use <enchantment>;<level>");
                continue;
            }
            int level;
            try { level = Integer.parseInt(parts[1].strip()); }
            catch (NumberFormatException e) {
                warn(menu, key, "Enchantment level '" + parts[1].strip() + "' is incorrect");
                level = 1;
            }
            item.enchantments.put(parts[0].strip(), level);
        }

        // Label passed to Requirements.parse so its messages name the menu and item, e.g.
        // "main/close".
        String where = menu + "/" + key;
        if (c.contains(p + "view_requirement"))
            item.viewRequirements = Requirements.parse(c, p + "view_requirement", where);

        // Each of the six click kinds follows the same pattern: handler first, then its
        // requirement only when the handler exists.
        if (c.contains(p + "click_commands")) {
            item.clickHandler = ClickHandler.of(c.getStringOrList(p + "click_commands"));
            if (c.contains(p + "click_requirement"))
                item.clickRequirements = Requirements.parse(c, p + "click_requirement", where);
        }
        if (c.contains(p + "left_click_commands")) {
            item.leftClickHandler = ClickHandler.of(c.getStringOrList(p + "left_click_commands"));
            if (c.contains(p + "left_click_requirement"))
                item.leftClickRequirements = Requirements.parse(c, p + "left_click_requirement", where);
        }
        if (c.contains(p + "right_click_commands")) {
            item.rightClickHandler = ClickHandler.of(c.getStringOrList(p + "right_click_commands"));
            if (c.contains(p + "right_click_requirement"))
                item.rightClickRequirements = Requirements.parse(c, p + "right_click_requirement", where);
        }
        if (c.contains(p + "shift_left_click_commands")) {
            item.shiftLeftClickHandler = ClickHandler.of(c.getStringOrList(p + "shift_left_click_commands"));
            if (c.contains(p + "shift_left_click_requirement"))
                item.shiftLeftClickRequirements = Requirements.parse(c, p + "shift_left_click_requirement", where);
        }
        if (c.contains(p + "shift_right_click_commands")) {
            item.shiftRightClickHandler = ClickHandler.of(c.getStringOrList(p + "shift_right_click_commands"));
            if (c.contains(p + "shift_right_click_requirement"))
                item.shiftRightClickRequirements = Requirements.parse(c, p + "shift_right_click_requirement", where);
        }
        if (c.contains(p + "middle_click_commands")) {
            item.middleClickHandler = ClickHandler.of(c.getStringOrList(p + "middle_click_commands"));
            if (c.contains(p + "middle_click_requirement"))
                item.middleClickRequirements = Requirements.parse(c, p + "middle_click_requirement", where);
        }
        return item;
    }

    /**
     * Accepts player item names, water_bottle, air, bracketed item strings, known item names, and
     * a fixed set of dash prefixes.
     */
    private static boolean isValidMaterial(String material) {
        String lower = material.toLowerCase(Locale.ROOT);
        if (PLAYER_ITEMS.contains(lower) || lower.equals("water_bottle") || lower.equals("air")) return true;
        // A '[' at index 0 does not count, since there must be an item id before it.
        if (lower.indexOf('[') > 0) return true; // full item string like minecraft:stone[...]
        // Runs before the prefix check, so a plain item name is accepted without any prefix logic.
        if (ItemNames.item(lower) != null) return true;
        for (String prefix : List.of(
                "placeholder-", "head-", "basehead-", "texture-", "hdb-",
                "itemsadder-", "oraxen-", "nexo-", "mmoitems-", "executableitems-",
                "executableblocks-", "simpleitemgenerator-", "craftengine-", "stack-")) {
            // The first matching prefix decides: "head-" alone splits into one part and fails,
            // while "head-steve" gives two parts and passes. The text after the dash is not
            // checked further.
            if (lower.startsWith(prefix)) return lower.split("-").length >= 2;
        }
        return false;
    }

    // --- building --------------------------------------------------------------

    /**
     * Builds the item stack for this entry and the holder's viewer.
     */
    public class_1799 build(MenuHolder holder) {
        class_3222 viewer = holder.viewer();
        // The registry access comes from the viewer's world, and the banner, trim, enchantment and
        // item-string steps all use it.
        class_5455 registries = Compat.world(viewer).method_30349();
        String materialName = material;
        String lower = materialName.toLowerCase(Locale.ROOT);
        // A null stack after the material branches means the plain item lookup below must supply
        // one. count stays 1 unless a player item is copied.
        class_1799 stack = null;
        int count = 1;

        // Placeholder materials are resolved first, so the resolved text can be any other form,
        // e.g. one resolving to "main_hand" copies the held item.
        if (lower.startsWith("placeholder-")) {
            materialName = holder.setPlaceholdersAndArguments(
                    materialName.substring("placeholder-".length()));
            lower = materialName.toLowerCase(Locale.ROOT);
        }

        if (PLAYER_ITEMS.contains(lower)) {
            class_1799 playerItem = switch (lower) {
                case "main_hand" -> viewer.method_6047();
                case "off_hand" -> viewer.method_6079();
                case "armor_helmet" -> viewer.method_6118(class_1304.field_6169);
                case "armor_chestplate" -> viewer.method_6118(class_1304.field_6174);
                case "armor_leggings" -> viewer.method_6118(class_1304.field_6172);
                // The default covers armor_boots, because the PLAYER_ITEMS check leaves only six
                // possible values.
                default -> viewer.method_6118(class_1304.field_6166);
            };
            // An empty player slot returns the field_8037 constant at once and skips every
            // cosmetic step.
            if (playerItem.method_7960()) return class_1799.field_8037;
            stack = playerItem.method_7972();
            // The real count is kept so that, without an amount setting, the copy shows as many
            // items as the player has.
            count = playerItem.method_7947();
        } else if (lower.startsWith("head-")) {
            stack = new class_1799(class_1802.field_8575);
            // substring(5) drops "head-". The callback hands the resolved profile to
            // holder.updateHead for this slot; an empty owner leaves a plain head.
            String owner = holder.setPlaceholdersAndArguments(materialName.substring(5)).trim();
            if (!owner.isEmpty())
                ItemCompat.namedHead(stack, owner, Compat.server(viewer),
                        profile -> holder.updateHead(slot, profile));
        } else if (lower.startsWith("basehead-")) {
            stack = new class_1799(class_1802.field_8575);
            // substring(9) drops "basehead-"; the resolved text is passed on unchanged as base64
            // texture data.
            String base64 = holder.setPlaceholdersAndArguments(materialName.substring(9)).trim();
            if (!base64.isEmpty()) ItemCompat.texturedHead(stack, base64);
        } else if (lower.startsWith("texture-")) {
            String id = holder.setPlaceholdersAndArguments(materialName.substring(8)).trim();
            // Wraps the id in the textures JSON and base64-encodes it, so texture- ends in the
            // same ItemCompat.texturedHead call as basehead-. Unlike basehead-, it does this even
            // when the id is empty.
            String json = "{\"textures\":{\"SKIN\":{\"url\":\"http://textures.minecraft.net/texture/"
                    + id + "\"}}}";
            stack = new class_1799(class_1802.field_8575);
            ItemCompat.texturedHead(stack,
                    Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
        } else if (lower.equals("water_bottle")) {
            stack = class_1844.method_57400(class_1802.field_8574, class_1847.field_8991);
        } else if (lower.indexOf('[') > 0) {
            // On a parse failure fromItemString returns null, and the plain lookup below takes
            // over.
            stack = fromItemString(registries, materialName);
        } else if (lower.contains("-") && ItemNames.item(lower) == null) {
            DeluxeMenus.debug("Item '" + name + "' in menu '" + menuName + "' uses '" + materialName
                    + "', which needs a Bukkit plugin. Showing stone instead.");
        }

        if (stack == null) {
            // Looks up the original-case name. Reaching here leaves count at 1, because the player
            // item branch always sets a stack.
            class_1792 mat = ItemNames.item(materialName);
            if (mat == null) {
                DeluxeMenus.debug("Material: " + materialName + " is not valid! Setting to Stone.");
                mat = class_1802.field_20391;
            }
            stack = new class_1799(mat, count);
        }
        // Also returns the field_8037 constant for field_8162 or empty stacks, so a material such
        // as air gets no cosmetics.
        if (stack.method_31574(class_1802.field_8162) || stack.method_7960()) return class_1799.field_8037;

        applyCosmetics(holder, viewer, registries, stack, count);
        return stack;
    }

    private void applyCosmetics(
            MenuHolder holder, class_3222 viewer, class_5455 registries,
            class_1799 stack, int count) {
        // Banner patterns.
        if (!bannerMeta.isEmpty()) {
            // Entries are added in config order; an unknown color or pattern skips only that
            // entry. The component is still set when every entry was skipped.
            class_2378<class_2582> patterns = Compat.registry(registries, class_7924.field_41252);
            class_9307.class_3750 builder = new class_9307.class_3750();
            for (String[] entry : bannerMeta) {
                class_1767 color = Compat.dyeColor(entry[0].trim().toLowerCase(Locale.ROOT));
                class_2960 patternId = ItemNames.id(entry[1]);
                Optional<? extends class_6880<class_2582>> pattern = patternId == null ? Optional.empty()
                        : patterns.method_55841(patternId);
                if (color == null || pattern.isEmpty()) {
                    DeluxeMenus.debug("Banner meta entry " + String.join(";", entry)
                            + " is invalid! Skipping this entry!");
                    continue;
                }
                builder.method_16376(pattern.get(), color);
            }
            stack.method_57379(class_9334.field_49619, builder.method_57573());
        }

        // base color, shields only
        if (baseColor != null && stack.method_31574(class_1802.field_8255)) {
            // An unknown color name is ignored without a debug message.
            class_1767 color = Compat.dyeColor(baseColor.trim().toLowerCase(Locale.ROOT));
            if (color != null) stack.method_57379(class_9334.field_49620, color);
        }

        // potion contents: custom color and extra effects
        if (stack.method_57826(class_9334.field_49651) || stack.method_31574(class_1802.field_8574)
                || stack.method_31574(class_1802.field_8436) || stack.method_31574(class_1802.field_8150)
                || stack.method_31574(class_1802.field_8087)) {
            // Starts from the stack's existing potion contents, or field_49274 when it has none,
            // so water bottles and copied player potions keep their base data.
            class_1844 potion = stack.method_57825(class_9334.field_49651, class_1844.field_49274);
            Optional<Integer> color = potion.comp_2379();
            // A parsable rgb replaces the existing custom color; an unparsable one keeps it. The
            // same rgb is read again by the dye step further down.
            if (rgb != null) {
                Integer parsed = ItemNames.rgb(holder.setPlaceholdersAndArguments(rgb));
                if (parsed != null) color = Optional.of(parsed);
            }
            // Configured effects are added after any custom effects the stack already had.
            List<class_1293> effects = new ArrayList<>(potion.comp_2380());
            for (String[] entry : potionEffects) {
                class_2960 effectId = ItemNames.effect(entry[0]);
                Optional<class_6880.class_6883<class_1291>> effect = effectId == null
                        ? Optional.empty()
                        : class_7923.field_41174.method_55841(effectId);
                // NumberFormatException extends IllegalArgumentException, so one catch skips both
                // unknown effects and non-numeric parts, e.g. "speed;long;1".
                try {
                    if (effect.isEmpty()) throw new IllegalArgumentException();
                    effects.add(new class_1293(effect.get(),
                            Integer.parseInt(entry[1].trim()), Integer.parseInt(entry[2].trim())));
                } catch (IllegalArgumentException e) {
                    DeluxeMenus.debug("Potion effect " + String.join(";", entry)
                            + " is invalid! Skipping this entry!");
                }
            }
            ItemCompat.setPotion(stack, potion, color, effects);
        }

        // durability
        if (damage != null) {
            // Resolved on every build; only a value above 0 on a stack for which method_7963 holds
            // is applied, so "0" or "-5" do nothing.
            String parsed = holder.setPlaceholdersAndArguments(damage);
            try {
                int damageValue = Integer.parseInt(parsed.trim());
                if (damageValue > 0 && stack.method_7963()) stack.method_7974(damageValue);
            } catch (NumberFormatException e) {
                DeluxeMenus.debug("Invalid damage found: " + parsed + ".");
            }
        }

        // stack size, optionally driven by a placeholder
        int finalCount = count;
        if (amount != -1) finalCount = amount;
        if (dynamicAmount != null) {
            try {
                finalCount = Math.max((int) Double.parseDouble(
                        holder.setPlaceholdersAndArguments(dynamicAmount).trim()), 1);
            } catch (NumberFormatException ignored) {}
        }
        // Clamps to 1 up to the stack's method_7914 limit, e.g. amount 100 with a limit of 64
        // gives 64, and amount 0 gives 1.
        stack.method_7939(Math.max(1, Math.min(finalCount, stack.method_7914())));

        if (modelData != null) {
            // A non-integer result, e.g. "1.5" or unresolved placeholder text, leaves model data
            // unset.
            try { ItemCompat.setModelData(stack,
                    Integer.parseInt(holder.setPlaceholdersAndArguments(modelData).trim())); }
            catch (NumberFormatException ignored) {}
        }
        if (hasModelDataComponent) applyModelDataComponent(stack, holder);

        // Read on each build, so a changed config setting applies to the next build.
        boolean noItalics = GeneralConfig.get().suppressDefaultItalics;
        if (displayName != null)
            stack.method_57379(class_9334.field_49631, Legacy.itemText(holder.setPlaceholdersAndArguments(displayName), noItalics));
        // Runs after the name is set and after the base stack exists, so TOP and BOTTOM can merge
        // with lore the base stack already carries.
        applyLore(stack, holder);

        if (unbreakable) ItemCompat.setUnbreakable(stack);
        // Any resolved text other than "true" (case-insensitive) stores false explicitly rather
        // than leaving the component unset.
        if (glintOverride != null)
            stack.method_57379(class_9334.field_49641,
                    Boolean.parseBoolean(holder.setPlaceholdersAndArguments(glintOverride).trim()));
        if (rarity != null) {
            // Upper-cased to match class_1814 constant names; an unknown name only logs.
            String value = holder.setPlaceholdersAndArguments(rarity).trim().toUpperCase(Locale.ROOT);
            try { stack.method_57379(class_9334.field_50073, class_1814.valueOf(value)); }
            catch (IllegalArgumentException e) { DeluxeMenus.debug("Rarity " + value + " is not valid!"); }
        }
        if (tooltipStyle != null) {
            // A null key from method_12829 is skipped without a message; a false result from
            // ItemCompat is logged.
            class_2960 key = class_2960.method_12829(
                    holder.setPlaceholdersAndArguments(tooltipStyle).trim());
            if (key != null && !ItemCompat.setTooltipStyle(stack, key))
                DeluxeMenus.debug("tooltip_style needs Minecraft 1.21.2 or newer.");
        }
        if (itemModel != null) {
            class_2960 key = class_2960.method_12829(
                    holder.setPlaceholdersAndArguments(itemModel).trim());
            if (key != null && !ItemCompat.setItemModel(stack, key))
                DeluxeMenus.debug("item_model needs Minecraft 1.21.2 or newer.");
        }
        // When both trim values are set but ItemCompat.canTrim is false, nothing happens and
        // nothing is logged, since the else branch needs exactly one value.
        if (trimMaterial != null && trimPattern != null && ItemCompat.canTrim(stack)) {
            class_2960 material = ItemNames.id(holder.setPlaceholdersAndArguments(trimMaterial));
            class_2960 pattern = ItemNames.id(holder.setPlaceholdersAndArguments(trimPattern));
            if (!ItemCompat.setTrim(stack, registries, material, pattern))
                DeluxeMenus.debug("Trim " + trimMaterial + "/" + trimPattern + " is not valid!");
        } else if ((trimMaterial == null) != (trimPattern == null)) {
            DeluxeMenus.debug("Item '" + name + "' needs both trim_material and trim_pattern.");
        }

        // dye color for dyeable items, explosion color for firework stars
        if (rgb != null) {
            Integer color = ItemNames.rgb(holder.setPlaceholdersAndArguments(rgb));
            // Items in the class_3489.field_48803 tag get a dye color. For field_8450 the
            // component holds this one color with empty fades and both flags off; an unparsable
            // rgb there is skipped silently.
            if (stack.method_31573(class_3489.field_48803)) {
                if (color != null) ItemCompat.setDyedColor(stack, color);
                else DeluxeMenus.debug("Invalid rgb colors found for leather armor: " + rgb);
            } else if (stack.method_31574(class_1802.field_8450) && color != null) {
                stack.method_57379(class_9334.field_49615, new class_9283(
                        class_9283.class_1782.field_7976,
                        IntArrayList.of(color.intValue()), IntArrayList.of(), false, false));
            }
        }

        // enchantments; enchanted books get stored enchantments instead
        if (!enchantments.isEmpty()) {
            class_2378<class_1887> registry = Compat.registry(registries, class_7924.field_41265);
            boolean book = stack.method_31574(class_1802.field_8598);
            class_9331<class_9304> type = book ? class_9334.field_49643 : class_9334.field_49633;
            // Starts from the stack's current enchantments on the chosen component, so a copied
            // player item keeps its own and gains the configured ones.
            class_9304.class_9305 mutable = new class_9304.class_9305(
                    stack.method_57825(type, class_9304.field_49385));
            enchantments.forEach((enchantName, level) -> {
                class_2960 enchantId = ItemNames.enchantment(enchantName);
                Optional<class_6880.class_6883<class_1887>> enchantment = enchantId == null
                        ? Optional.empty()
                        : registry.method_55841(enchantId);
                if (enchantment.isPresent()) mutable.method_57547(enchantment.get(), level);
                else DeluxeMenus.debug("Enchantment '" + enchantName + "' for item " + name
                        + " in menu " + menuName + " is not valid!");
            });
            // Written even when every name was invalid, in which case the component gets back only
            // what the stack already had.
            stack.method_57379(type, mutable.method_57549());
        }

        // light blocks store their level in the block state component
        if (lightLevel != null && stack.method_31574(class_1802.field_30904)) {
            String parsed = holder.setPlaceholdersAndArguments(lightLevel);
            try {
                // The level is clamped to 0..15, so "20" becomes 15 and "-3" becomes 0;
                // non-numbers only log.
                int level = Math.max(0, Math.min(15, Integer.parseInt(parsed.trim())));
                stack.method_57379(class_9334.field_49623,
                        new class_9275(Map.of("level", String.valueOf(level))));
            } catch (NumberFormatException e) {
                DeluxeMenus.debug("Invalid light level found for light block: " + parsed);
            }
        }

        // hide is true only when hide_tooltip resolves to "true". ItemCompat.hide is skipped only
        // when that is false and no flags are set.
        boolean hide = hideTooltip != null
                && Boolean.parseBoolean(holder.setPlaceholdersAndArguments(hideTooltip).trim());
        if (hide || !itemFlags.isEmpty()) ItemCompat.hide(stack, hide, itemFlags);
    }

    /**
     * Refreshes only the placeholder driven amount, name and lore of an already built stack.
     */
    public void updatePlaceholders(class_1799 stack, MenuHolder holder) {
        // Empty stacks are left alone; this mirrors build, which returns an empty constant for
        // them.
        if (stack.method_7960()) return;
        if (dynamicAmount != null) {
            try {
                // Unlike build, this ignores the static amount and has no separate floor; the
                // clamp alone keeps the size between 1 and method_7914.
                int value = (int) Double.parseDouble(holder.setPlaceholdersAndArguments(dynamicAmount).trim());
                stack.method_7939(Math.max(1, Math.min(value, stack.method_7914())));
            } catch (NumberFormatException ignored) {}
        }
        if (displayName != null)
            stack.method_57379(class_9334.field_49631, Legacy.itemText(
                    holder.setPlaceholdersAndArguments(displayName), GeneralConfig.get().suppressDefaultItalics));
        // Items without a lore key are not refreshed here, even when an append mode is set.
        if (hasLore) {
            // the append mode joins the new lines to the item's own lore, as when it was built
            stack.method_57379(class_9334.field_49632, new class_9290(holder.itemLore.getOrDefault(slot, List.of())));
            applyLore(stack, holder);
        }
    }

    /**
     * Applies the lore append mode. By default the configured lore replaces the
     * item lore, IGNORE turns it off and TOP or BOTTOM merge it with the lore the
     * item already has.
     */
    private void applyLore(class_1799 stack, MenuHolder holder) {
        class_9290 existing = stack.method_57824(class_9334.field_49632);
        List<class_2561> itemLore = existing == null ? List.of() : existing.comp_2400();
        // Rewritten on every call. When called from updatePlaceholders it stores the restored base
        // lore again, so the record stays the same across refreshes.
        holder.itemLore.put(slot, itemLore);
        String mode = loreAppendMode != null ? loreAppendMode : "OVERRIDE";
        // No lore key and no mode gives IGNORE, keeping the item's own lore; a lore key without a
        // mode gives OVERRIDE through the default branch.
        if (!hasLore && loreAppendMode == null) mode = "IGNORE";
        List<class_2561> result = new ArrayList<>();
        switch (mode) {
            case "IGNORE" -> result.addAll(itemLore);
            case "TOP" -> { result.addAll(loreLines(holder)); result.addAll(itemLore); }
            case "BOTTOM" -> { result.addAll(itemLore); result.addAll(loreLines(holder)); }
            default -> result.addAll(loreLines(holder));
        }
        // The component is removed only if the stack had one; a stack without lore is left
        // unchanged.
        if (result.isEmpty()) {
            // remove the lore component instead of leaving it empty
            if (existing != null) stack.method_57381(class_9334.field_49632);
            return;
        }
        // at most 256 lore lines are kept
        stack.method_57379(class_9334.field_49632, new class_9290(result.size() > 256 ? result.subList(0, 256) : result));
    }

    /**
     * Each line is resolved first, then split on real newlines and on the literal two characters
     * backslash-n. Limit -1 keeps trailing blanks, so "a\n" gives "a" and "".
     */
    private List<class_2561> loreLines(MenuHolder holder) {
        boolean noItalics = GeneralConfig.get().suppressDefaultItalics;
        List<class_2561> lines = new ArrayList<>();
        for (String line : lore)
            for (String piece : holder.setPlaceholdersAndArguments(line).split("\n", -1))
                for (String sub : piece.split("\\\\n", -1))
                    lines.add(Legacy.itemText(sub, noItalics));
        return lines;
    }

    /**
     * Unparsable floats and invalid colors are dropped, shortening those lists. Flags are never
     * dropped; any text other than "true" becomes false.
     */
    private void applyModelDataComponent(class_1799 stack, MenuHolder holder) {
        List<Float> floats = new ArrayList<>();
        for (String f : mdcFloats) {
            try { floats.add(Float.parseFloat(holder.setPlaceholdersAndArguments(f).trim())); }
            catch (NumberFormatException ignored) {}
        }
        List<Boolean> flags = mdcFlags.stream()
                .map(f -> Boolean.parseBoolean(holder.setPlaceholdersAndArguments(f).trim())).toList();
        List<String> strings = mdcStrings.stream().map(holder::setPlaceholdersAndArguments).toList();
        List<Integer> colors = new ArrayList<>();
        for (String color : mdcColors) {
            Integer rgbValue = ItemNames.rgb(holder.setPlaceholdersAndArguments(color));
            if (rgbValue != null) colors.add(rgbValue);
            else DeluxeMenus.debug("Invalid RGB color found: " + color);
        }
        ItemCompat.setModelDataComponent(stack, floats, flags, strings, colors);
    }

    /**
     * Builds an item from a full item string such as {@code minecraft:stone[...]}.
     */
    private class_1799 fromItemString(class_5455 registries, String input) {
        // Any exception, including a parse error, is logged and becomes null, which makes build
        // fall back to the plain item lookup.
        try {
            class_2291.class_7215 result = new class_2291(registries)
                    .method_9789(new StringReader(input.trim()));
            // The count is fixed at 1 here; amount and dynamic_amount set the size later in
            // applyCosmetics.
            class_1799 stack = new class_1799(result.comp_628(), 1);
            stack.method_59692(result.comp_2439());
            return stack;
        } catch (Exception e) {
            DeluxeMenus.debug("Item '" + name + "' in menu '" + menuName + "': could not read '"
                    + input + "': " + e.getMessage());
            return null;
        }
    }

    // --- clicks ------------------------------------------------------------------

    /** The click types a menu slot can receive. */
    public enum Click {
        /**
         * Only LEFT, RIGHT, SHIFT_LEFT, SHIFT_RIGHT and MIDDLE have their own handlers; the other
         * values can reach only the generic click handler.
         */
        LEFT, RIGHT, SHIFT_LEFT, SHIFT_RIGHT, MIDDLE,
        DROP, CONTROL_DROP, NUMBER_KEY, SWAP_OFFHAND, DOUBLE_CLICK, OTHER
    }

    /** Runs the handlers for the given click and reports whether something ran. */
    boolean handleClick(MenuHolder holder, Click click) {
        // handle returns true whenever its handler exists, so a configured click_commands hides
        // every click-specific handler for this item.
        if (handle(holder, clickHandler, clickRequirements)) return true;
        if (click == Click.SHIFT_LEFT && handle(holder, shiftLeftClickHandler, shiftLeftClickRequirements)) return true;
        if (click == Click.SHIFT_RIGHT && handle(holder, shiftRightClickHandler, shiftRightClickRequirements)) return true;
        if (click == Click.LEFT && handle(holder, leftClickHandler, leftClickRequirements)) return true;
        if (click == Click.RIGHT && handle(holder, rightClickHandler, rightClickRequirements)) return true;
        // Each click value matches at most one specific branch, so after the generic check the
        // order of these tests does not change the result.
        return click == Click.MIDDLE && handle(holder, middleClickHandler, middleClickRequirements);
    }

    /**
     * Returns true as soon as a handler exists, even when its requirements fail; the deny handler
     * then runs if one is set, and the click still counts as handled.
     */
    private static boolean handle(MenuHolder holder, ClickHandler handler, RequirementList requirements) {
        if (handler == null) return false;
        if (requirements != null && !requirements.evaluate(holder)) {
            if (requirements.denyHandler() != null) requirements.denyHandler().run(holder);
            return true;
        }
        handler.run(holder);
        return true;
    }
}
