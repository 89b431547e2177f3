/*
 * Turns a parsed menu-item definition into a displayable stack, and routes clicks on it to
 * configured handlers. parse reads one item section from a Section, checks the material, and
 * normalizes flags, damage, banner, potion and enchantment entries; it returns null when the
 * material is missing or unusable, and inSlot copies the definition for another slot. build
 * resolves placeholders through the MenuHolder on every call and picks a base stack from the
 * material form. It returns the empty stack for air, and otherwise layers components onto the
 * stack in a fixed order. updatePlaceholders later refreshes only amount, name and lore, relying
 * on the per-slot lore that applyLore stores in holder.itemLore during build; handleClick tries
 * the generic handler before the click-specific ones.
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

/// One item in a menu — the static definition, placed at [#slot].
///
/// [#build(MenuHolder)] turns a definition into a live stack: it resolves `%placeholders%`,
/// applies components, enchantments, flags, potion data, and decodes placeholder-prefixed materials
/// (`placeholder-HOPPER`, `head-%player%`), player-bound items (`main_hand`), and in-item
/// strings (`minecraft:diamond_sword[enchantments={...}]`).
///
/// Created through [#parse] (this package); accessors expose what runtime code needs.
public final class MenuItem {

    /// Materials that reference the viewer's own held/worn items.
    private static final List<String> PLAYER_ITEMS =
            List.of("main_hand", "off_hand", "armor_helmet", "armor_chestplate", "armor_leggings", "armor_boots");

    String name;          // item key within the menu file
    String menuName;      // owning menu file name (diagnostics)

    /**
     * Raw material text as configured: a plain item name, a prefixed form such as placeholder-,
     * head-, basehead- or texture-, a player slot name, water_bottle, air, or an item string with
     * bracketed components. isValidMaterial accepts it at parse time, but build resolves it again
     * for every viewer.
     */
    String material;
    /// Damage to apply to damageable items; may contain placeholders.
    String damage;
    /// `-1` leaves the item's default amount untouched.
    int amount = -1;
    /**
     * Placeholder expression for the amount; when it resolves to a number in build or
     * updatePlaceholders it replaces amount, truncated toward zero, e.g. "2.9" gives 2. A
     * non-numeric result is ignored without logging.
     */
    String dynamicAmount;
    /// Legacy integer custom model data.
    String modelData;
    /// `minecraft:custom_model_data` component: floats/flags/strings/colors as raw input.
    List<String> mdcStrings = List.of();
    List<String> mdcFloats = List.of();
    List<String> mdcFlags = List.of();
    List<String> mdcColors = List.of();
    /**
     * True only when a model_data_component section exists; the four mdc lists keep their empty
     * defaults otherwise, and build skips applyModelDataComponent entirely while this is false.
     */
    boolean hasModelDataComponent;
    /**
     * Used only on class_1802.field_30904 stacks; resolved and clamped into 0..15 at build time.
     */
    String lightLevel;
    /**
     * Resolved and rendered through Legacy.itemText on every build and refresh, with italics
     * governed by suppressDefaultItalics.
     */
    String displayName;
    /// Raw lore; empty + flag distinguishes "absent" from "empty list".
    List<String> lore = List.of();
    /**
     * Set from contains, so an explicitly empty lore list still counts as present and, under the
     * default OVERRIDE mode, clears the stack's own lore.
     */
    boolean hasLore;
    /**
     * Null when lore_append_mode is absent; otherwise one of IGNORE, TOP, BOTTOM or OVERRIDE once
     * parse has normalized it.
     */
    String loreAppendMode;
    /**
     * One colour string used three ways in build: potion colour override, dyed colour for stacks
     * in tag class_3489.field_48803, and a class_9283 component for class_1802.field_8450 stacks.
     */
    String rgb;
    boolean unbreakable;
    /**
     * When true, callers may refresh an already-built stack with updatePlaceholders(stack, holder)
     * instead of rebuilding it.
     */
    boolean updatePlaceholders;
    /**
     * Upper-cased and mutable; names missing from ItemCompat.FLAG_NAMES are warned about but still
     * kept and passed to ItemCompat.hide. inSlot copies share this list by reference.
     */
    List<String> itemFlags = new ArrayList<>();
    int priority = 1;
    /**
     * Set per copy by inSlot; also the key under which applyLore stores lore in holder.itemLore
     * and under which head profiles are delivered to holder.updateHead.
     */
    int slot;
    /**
     * Placeholder text read as a boolean at build time; only a value that resolves to true hides
     * the tooltip.
     */
    String hideTooltip;

    /**
     * Placeholder text; Boolean.parseBoolean turns anything other than true (ignoring case) into
     * false, which is still written as the component value.
     */
    String enchantmentGlintOverride;
    /**
     * Resolved, upper-cased and looked up with class_1814.valueOf; an unknown name is logged and
     * leaves the stack unchanged.
     */
    String rarity;
    String tooltipStyle;
    /// `minecraft:item_model` namespaced ID, e.g. `mynamespace:crown`.
    String itemModel;
    /**
     * trim_material and trim_pattern take effect only as a pair and only on stacks that
     * ItemCompat.canTrim accepts.
     */
    String trimMaterial;
    String trimPattern;

    /// Base dye color for shields.
    String decorationColor;

    /// Banner pattern layers: `[dyecolor, pattern]` pairs.
    List<String[]> bannerMeta = List.of();
    /// Potion effects: `[effect, duration, amplifier]` triples.
    List<String[]> potionEffects = List.of();
    /// Enchantments to apply (already deduplicated by name, last wins).
    Map<String, Integer> enchantments = new LinkedHashMap<>();
    /**
     * Null unless view_requirement is configured; parsed with the menu/item string as its
     * diagnostic location.
     */
    RequirementList viewRequirements;

    /**
     * Generic handler; when present, handleClick runs it for every click kind and never reaches
     * the specific handlers below.
     */
    ClickHandler clickHandler;
    ClickHandler leftClickHandler;
    ClickHandler rightClickHandler;
    ClickHandler shiftLeftClickHandler;
    ClickHandler shiftRightClickHandler;
    ClickHandler middleClickHandler;

    /**
     * Each requirement list is parsed only when its matching commands key exists, so a requirement
     * configured without commands stays null.
     */
    RequirementList clickRequirements;
    RequirementList leftClickRequirements;
    RequirementList rightClickRequirements;
    RequirementList shiftLeftClickRequirements;
    RequirementList shiftRightClickRequirements;
    RequirementList middleClickRequirements;

    /// Copy of this item bound to [slot]; everything else shared.
    MenuItem inSlot(int slot) {
        // Shallow copy: lists, maps, handlers and requirement lists are shared with the source, so
        // mutating one copy's itemFlags or enchantments changes every copy. A newly added field
        // must also be copied here, or slot copies carry its default instead.
        var copy = new MenuItem();
        copy.name = this.name;
        copy.menuName = this.menuName;
        copy.material = this.material;
        copy.damage = this.damage;
        copy.amount = this.amount;
        copy.dynamicAmount = this.dynamicAmount;
        copy.modelData = this.modelData;
        copy.mdcStrings = this.mdcStrings;
        copy.mdcFloats = this.mdcFloats;
        copy.mdcFlags = this.mdcFlags;
        copy.mdcColors = this.mdcColors;
        copy.hasModelDataComponent = this.hasModelDataComponent;
        copy.lightLevel = this.lightLevel;
        copy.displayName = this.displayName;
        copy.lore = this.lore;
        copy.hasLore = this.hasLore;
        copy.loreAppendMode = this.loreAppendMode;
        copy.rgb = this.rgb;
        copy.unbreakable = this.unbreakable;
        copy.updatePlaceholders = this.updatePlaceholders;
        copy.itemFlags = this.itemFlags;
        copy.priority = this.priority;
        copy.slot = slot;
        copy.hideTooltip = this.hideTooltip;
        copy.enchantmentGlintOverride = this.enchantmentGlintOverride;
        copy.rarity = this.rarity;
        copy.tooltipStyle = this.tooltipStyle;
        copy.itemModel = this.itemModel;
        copy.trimMaterial = this.trimMaterial;
        copy.trimPattern = this.trimPattern;
        copy.decorationColor = this.decorationColor;
        copy.bannerMeta = this.bannerMeta;
        copy.potionEffects = this.potionEffects;
        copy.enchantments = this.enchantments;
        copy.viewRequirements = this.viewRequirements;
        copy.clickHandler = this.clickHandler;
        copy.leftClickHandler = this.leftClickHandler;
        copy.rightClickHandler = this.rightClickHandler;
        copy.shiftLeftClickHandler = this.shiftLeftClickHandler;
        copy.shiftRightClickHandler = this.shiftRightClickHandler;
        copy.middleClickHandler = this.middleClickHandler;
        copy.clickRequirements = this.clickRequirements;
        copy.leftClickRequirements = this.leftClickRequirements;
        copy.rightClickRequirements = this.rightClickRequirements;
        copy.shiftLeftClickRequirements = this.shiftLeftClickRequirements;
        copy.shiftRightClickRequirements = this.shiftRightClickRequirements;
        copy.middleClickRequirements = this.middleClickRequirements;
        return copy;
    }

    // --- accessors -----------------------------------------------------------------

    /// Slot index of this item.
    public int slot() {
        return slot;
    }

    /// Priority between entries sharing a slot.
    public int priority() {
        return priority;
    }

    /// Whether this item's stack opts into periodic placeholder redisplay.
    public boolean updatePlaceholders() {
        return updatePlaceholders;
    }

    /// View requirement gating whether this item appears; `null` when none is configured.
    public RequirementList viewRequirements() {
        return viewRequirements;
    }

    /**
     * Warnings name both the menu and the item so a bad entry can be located in the config.
     */
    private static void warn(String menu, String itemName, String message) {
        DeluxeMenus.LOGGER.warn("[{}] item '{}': {}", menu, itemName, message);
    }

    /**
     * Returns null when the material is absent or fails isValidMaterial, so callers must skip null
     * results; every other bad entry is warned about and dropped or defaulted while the item is
     * still returned.
     */
    static MenuItem parse(Section c, String path, String itemName, String menuName) {
        // The trailing dot makes every lookup below read path.material, path.lore and so on.
        String p = path + ".";
        MenuItem i = new MenuItem();
        i.name = itemName;
        i.menuName = menuName;

        // Material first: without it there is nothing to do.
        i.material = c.getString(p + "material");
        if (i.material == null) {
            warn(menuName, itemName, "Material is not present! Skipping item.");
            return null;
        }
        if (!isValidMaterial(i.material)) {
            warn(menuName, itemName, "Material '" + i.material + "' is not valid! Skipping item.");
            return null;
        }

        // Optional keys are stored raw; placeholders inside them are resolved only in build.
        i.decorationColor = c.getString(p + "base_color");
        // -1 marks amount as unset so build keeps the base count, e.g. the held count for
        // main_hand.
        i.amount = c.getInt(p + "amount", -1);
        i.dynamicAmount = c.getString(p + "dynamic_amount");
        i.modelData = c.getString(p + "model_data");
        i.lightLevel = c.getString(p + "light_level");
        i.displayName = c.getString(p + "display_name");
        i.lore = c.getStringList(p + "lore");
        i.hasLore = c.contains(p + "lore");
        i.rgb = c.getString(p + "rgb");
        i.unbreakable = c.getBoolean(p + "unbreakable", false);
        i.updatePlaceholders = c.getBoolean(p + "update", false);
        i.priority = c.getInt(p + "priority", 1);
        i.hideTooltip = c.getString(p + "hide_tooltip");
        i.enchantmentGlintOverride = c.getString(p + "enchantment_glint_override");
        i.rarity = c.getString(p + "rarity");
        i.tooltipStyle = c.getString(p + "tooltip_style");
        i.itemModel = c.getString(p + "item_model");
        i.trimMaterial = c.getString(p + "trim_material");
        i.trimPattern = c.getString(p + "trim_pattern");

        // A present section switches the component on even when all four lists are empty.
        Section mdc = c.getSection(p + "model_data_component");
        if (mdc != null) {
            i.hasModelDataComponent = true;
            i.mdcStrings = mdc.getStringList("strings");
            i.mdcFloats = mdc.getStringList("floats");
            i.mdcFlags = mdc.getStringList("flags");
            i.mdcColors = mdc.getStringList("colors");
        }

        // Only set when the key is present; otherwise applyLore picks the default.
        if (c.contains(p + "lore_append_mode")) {
            // Upper-cased before validation, so top or Bottom are accepted; anything outside the
            // four modes falls back to OVERRIDE with a warning.
            String mode = c.getString(p + "lore_append_mode", "OVERRIDE").toUpperCase(Locale.ROOT);
            if (!List.of("IGNORE", "TOP", "BOTTOM", "OVERRIDE").contains(mode)) {
                warn(menuName, itemName, "Lore append mode '" + mode + "' is not valid; using OVERRIDE");
                mode = "OVERRIDE";
            }
            i.loreAppendMode = mode;
        }

        // Accepts a single string or a list; each flag is upper-cased and trimmed, so "
        // hide_enchants" matches HIDE_ENCHANTS.
        for (String flag : c.getStringOrList(p + "item_flags")) {
            i.itemFlags.add(flag.toUpperCase(Locale.ROOT).trim());
        }
        // These boolean shortcuts append their flag even when item_flags already lists it, so a
        // flag can appear twice.
        if (c.getBoolean(p + "hide_attributes", false)) {
            i.itemFlags.add("HIDE_ATTRIBUTES");
        }
        if (c.getBoolean(p + "hide_enchantments", false)) {
            i.itemFlags.add("HIDE_ENCHANTS");
        }
        if (c.getBoolean(p + "hide_unbreakable", false)) {
            i.itemFlags.add("HIDE_UNBREAKABLE");
        }
        // Validation only warns; unknown flags stay in the list.
        for (String flag : i.itemFlags) {
            if (!ItemCompat.FLAG_NAMES.contains(flag)) {
                warn(menuName, itemName, "Item flag '" + flag + "' is not a valid item flag");
            }
        }

        // damage takes precedence over data when both keys exist.
        String damage = (c.contains(p + "damage")) ? c.getString(p + "damage") : c.getString(p + "data");
        if (damage != null) {
            // Limit 2 splits at the first hyphen only: placeholder-%durability% gives
            // ["placeholder", "%durability%"] and stores %durability%. Plain integers such as 5 or
            // -3, and text containing % or {, are stored unchanged for build to resolve; anything
            // else, e.g. abc, is dropped with a warning.
            String[] split = damage.split("-", 2);
            if (damage.startsWith("placeholder-") && split.length == 2) {
                i.damage = split[1];
            } else if (damage.matches("-?\\d+") || damage.contains("%") || damage.contains("{")) {
                i.damage = damage;
            } else {
                warn(menuName, itemName, "Invalid value for 'damage': " + damage);
            }
        }

        // Each entry must be <dyecolor>;<pattern>, and limit 2 keeps any further semicolons in the
        // pattern part. Colour and pattern names are checked only in build, where bad entries are
        // skipped.
        var banner = new ArrayList<String[]>();
        for (String raw : c.getStringList(p + "banner_meta")) {
            String[] split = raw.split(";", 2);
            if (split.length != 2) {
                warn(menuName, itemName, "Banner meta entry '" + raw + "' is invalid! Use <dyecolor>;<pattern>"); continue;
            }
            banner.add(split);
        }
        i.bannerMeta = banner;

        var effects = new ArrayList<String[]>();
        for (String raw : c.getStringList(p + "potion_effects")) {
            // Limit 3: speed;200;1 becomes [speed, 200, 1], while a;b;c;d keeps c;d as the
            // amplifier, which build then fails to parse and skips.
            String[] entry = raw.split(";", 3);
            if (entry.length != 3) {
                warn(menuName, itemName, "Potion effect entry '" + raw + "' is invalid! Use <effect>;<duration>;<amplifier>"); continue;
            }
            effects.add(entry);
        }
        i.potionEffects = effects;

        // A level that fails to parse becomes 1 with a warning. Because the map is a
        // LinkedHashMap, a repeated name such as sharpness;2 then sharpness;5 keeps the first
        // entry's position but ends with level 5.
        for (String raw : c.getStringList(p + "enchantments")) {
            String[] split = raw.split(";", 2);
            if (split.length != 2) {
                warn(menuName, itemName, "Enchantment format '" + raw + "' is incorrect! Use <enchantment>;<level>"); continue;
            }
            int level;
            try {
                level = Integer.parseInt(split[1].strip());
            } catch (NumberFormatException e) {
                warn(menuName, itemName, "Enchantment level '" + split[1].strip() + "' is incorrect");
                level = 1;
            }
            i.enchantments.put(split[0].strip(), level);
        }

        // Location string passed to every requirement parser for its diagnostics.
        String where = menuName + "/" + itemName;
        if (c.contains(p + "view_requirement")) {
            i.viewRequirements = Requirements.parse(c, p + "view_requirement", where);
        }
        // Each handler is built from a single command string or a list; the paired requirement is
        // read only inside this branch.
        if (c.contains(p + "click_commands")) {
            i.clickHandler = ClickHandler.of(c.getStringOrList(p + "click_commands"));
            if (c.contains(p + "click_requirement")) {
                i.clickRequirements = Requirements.parse(c, p + "click_requirement", where);
            }
        }
        if (c.contains(p + "left_click_commands")) {
            i.leftClickHandler = ClickHandler.of(c.getStringOrList(p + "left_click_commands"));
            if (c.contains(p + "left_click_requirement")) {
                i.leftClickRequirements = Requirements.parse(c, p + "left_click_requirement", where);
            }
        }
        if (c.contains(p + "right_click_commands")) {
            i.rightClickHandler = ClickHandler.of(c.getStringOrList(p + "right_click_commands"));
            if (c.contains(p + "right_click_requirement")) {
                i.rightClickRequirements = Requirements.parse(c, p + "right_click_requirement", where);
            }
        }
        if (c.contains(p + "shift_left_click_commands")) {
            i.shiftLeftClickHandler = ClickHandler.of(c.getStringOrList(p + "shift_left_click_commands"));
            if (c.contains(p + "shift_left_click_requirement")) {
                i.shiftLeftClickRequirements = Requirements.parse(c, p + "shift_left_click_requirement", where);
            }
        }
        if (c.contains(p + "shift_right_click_commands")) {
            i.shiftRightClickHandler = ClickHandler.of(c.getStringOrList(p + "shift_right_click_commands"));
            if (c.contains(p + "shift_right_click_requirement")) {
                i.shiftRightClickRequirements = Requirements.parse(c, p + "shift_right_click_requirement", where);
            }
        }
        if (c.contains(p + "middle_click_commands")) {
            i.middleClickHandler = ClickHandler.of(c.getStringOrList(p + "middle_click_commands"));
            if (c.contains(p + "middle_click_requirement")) {
                i.middleClickRequirements = Requirements.parse(c, p + "middle_click_requirement", where);
            }
        }

        return i;
    }

    private static boolean isValidMaterial(String material) {
        // Comparison runs on a lower-cased copy, so MAIN_HAND and Water_Bottle pass; exact names
        // are checked before prefixes.
        String lower = material.toLowerCase(Locale.ROOT);
        if (PLAYER_ITEMS.contains(lower) || lower.equals("water_bottle") || lower.equals("air")) {
            return true;
        }
        // indexOf > 0 requires at least one character before the bracket, so diamond_sword[...]
        // passes but a string starting with [ does not.
        if (lower.indexOf('[') > 0) {
            return true; // in-item string with components
        }
        if (ItemNames.item(lower) != null) {
            return true;
        }
        // The first matching prefix decides the result. String.split drops trailing empty parts,
        // so head-%player% yields two parts and passes, while a bare head- yields one part and is
        // rejected.
        for (String prefix : List.of("placeholder-", "head-", "basehead-", "texture-", "hdb-", "itemsadder-",
                "oraxen-", "nexo-", "mmoitems-", "executableitems-", "executableblocks-", "simpleitemgenerator-", "craftengine-", "stack-")) {
            if (lower.startsWith(prefix)) {
                return lower.split("-").length >= 2;
            }
        }
        return false;
    }

    // --- materialization -------------------------------------------------------------

    /// Builds the stack shown to the holder's viewer, or an empty stack for air.
    public class_1799 build(MenuHolder holder) {
        // Placeholders are resolved through holder on every call, so one definition can produce
        // different stacks for different viewers.
        class_3222 player = holder.viewer();
        // Registry context for banners, trims, enchantments and item strings.
        class_5455 registries = Compat.world(player).method_30349();
        // Local copies: the placeholder- branch rewrites material for this build only, leaving the
        // field intact for the next call.
        String material = this.material;
        String lower = material.toLowerCase(Locale.ROOT);
        class_1799 stack = null;
        // count stays 1 unless a player item supplies its own count.
        int count = 1;

        // placeholder-%item% resolves to, e.g., HOPPER, and the result then goes through the same
        // checks below, so a placeholder may itself yield main_hand or head-Name.
        if (lower.startsWith("placeholder-")) {
            material = holder.setPlaceholdersAndArguments(material.substring("placeholder-".length()));
            lower = material.toLowerCase(Locale.ROOT);
        }

        // Player items mirror the viewer's current slot; an empty slot returns the empty stack at
        // once and skips every decoration.
        if (PLAYER_ITEMS.contains(lower)) {
            class_1799 playerItem = switch (lower) {
                case "main_hand" -> player.method_6047();
                case "off_hand" -> player.method_6079();
                case "armor_helmet" -> player.method_6118(class_1304.field_6169);
                case "armor_chestplate" -> player.method_6118(class_1304.field_6174);
                case "armor_leggings" -> player.method_6118(class_1304.field_6172);
                default -> player.method_6118(class_1304.field_6166);
            };
            if (playerItem.method_7960()) {
                return class_1799.field_8037;
            }
            // count keeps the held amount, so with amount left at -1 the menu shows the same
            // number the player holds.
            stack = playerItem.method_7972();
            count = playerItem.method_7947();
        } else if (lower.startsWith("head-")) {
            stack = new class_1799(class_1802.field_8575);
            // The text after head- is resolved and trimmed; an empty result leaves a plain
            // class_1802.field_8575 stack. The callback passes any profile it receives to
            // holder.updateHead with this item's slot.
            String head = holder.setPlaceholdersAndArguments(material.substring(5)).trim();
            if (!head.isEmpty()) {
                ItemCompat.namedHead(stack, head, Compat.server(player), profile -> holder.updateHead(slot, profile));
            }
        } else if (lower.startsWith("basehead-")) {
            stack = new class_1799(class_1802.field_8575);
            // basehead- takes Base64 texture data directly; empty input leaves the stack
            // undecorated.
            String b64 = holder.setPlaceholdersAndArguments(material.substring(9)).trim();
            if (!b64.isEmpty()) {
                ItemCompat.texturedHead(stack, b64);
            }
        } else if (lower.startsWith("texture-")) {
            String textureId = holder.setPlaceholdersAndArguments(material.substring(8)).trim();
            // texture- takes only a texture id, wraps it in a JSON textures object and
            // Base64-encodes it, ending in the same ItemCompat.texturedHead call as basehead-.
            // Unlike the two branches above, an empty id is not skipped.
            String json = "{\"textures\":{\"SKIN\":{\"url\":\"http://textures.minecraft.net/texture/" + textureId + "\"}}}";
            stack = new class_1799(class_1802.field_8575);
            ItemCompat.texturedHead(stack, Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
        } else if (lower.equals("water_bottle")) {
            stack = class_1844.method_57400(class_1802.field_8574, class_1847.field_8991);
        } else if (lower.indexOf('[') > 0) {
            // In-item string, optionally with components.
            stack = fromItemString(registries, material);
        } else if (lower.contains("-") && ItemNames.item(lower) == null) {
            // Hyphenated forms that no branch here handles, such as itemsadder- or stack- entries
            // that isValidMaterial accepts, only log a debug message; stack stays null and the
            // name lookup below runs.
            DeluxeMenus.debug("Item '" + name + "' in menu '" + menuName + "' uses '" + material
                    + "', which needs a Bukkit plugin. Showing stone instead.");
        }

        // Reached for plain names, for the hyphen case above, and when fromItemString returns
        // null; a name ItemNames cannot resolve becomes class_1802.field_20391 (the debug text
        // calls it stone) and the build continues.
        if (stack == null) {
            class_1792 itemType = ItemNames.item(material);
            if (itemType == null) {
                DeluxeMenus.debug("Material: " + material + " is not valid! Setting to Stone.");
                itemType = class_1802.field_20391;
            }
            stack = new class_1799(itemType, count);
        }

        // Air or an empty stack returns the empty stack here, so none of the decorations below
        // ever touch it.
        if (stack.method_31574(class_1802.field_8162) || stack.method_7960()) {
            return class_1799.field_8037;
        }

        // --- decorations for every non-air stack ---
        if (!bannerMeta.isEmpty()) {
            // Patterns come from the world's registry; entries with an unknown colour or pattern
            // are skipped, and the rest build the layers in configured order. The component is
            // written even when every entry was skipped.
            class_2378<class_2582> patterns = Compat.registry(registries, class_7924.field_41252);
            var builder = new class_9307.class_3750();
            for (String[] entry : bannerMeta) {
                class_1767 color = Compat.dyeColor(entry[0].trim().toLowerCase(Locale.ROOT));
                class_2960 patternId = ItemNames.id(entry[1]);
                Optional<? extends class_6880<class_2582>> pattern =
                        patternId == null ? Optional.empty() : patterns.method_10223(patternId);
                if (color == null || pattern.isEmpty()) {
                    DeluxeMenus.debug("Banner meta entry " + String.join(";", entry) + " is invalid! Skipping this entry!");
                    continue;
                }
                builder.method_16376(pattern.get(), color);
            }
            stack.method_57379(class_9334.field_49619, builder.method_57573());
        }

        // Applies only to class_1802.field_8255 stacks; an unknown colour name is ignored without
        // logging.
        if (decorationColor != null && stack.method_31574(class_1802.field_8255)) {
            class_1767 color = Compat.dyeColor(decorationColor.trim().toLowerCase(Locale.ROOT));
            if (color != null) {
                stack.method_57379(class_9334.field_49620, color);
            }
        }

        // Runs for any stack already carrying component field_49651 or being one of the four
        // listed items. Existing potion data is read, with class_1844.field_49274 as default, so
        // its colour and effects are kept and extended.
        if (stack.method_57826(class_9334.field_49651)
                || stack.method_31574(class_1802.field_8574) || stack.method_31574(class_1802.field_8436)
                || stack.method_31574(class_1802.field_8150) || stack.method_31574(class_1802.field_8087)) {
            class_1844 potionData = stack.method_58695(class_9334.field_49651, class_1844.field_49274);
            Optional<Integer> color = potionData.comp_2379();
            // rgb overrides the colour only when it resolves to a valid value; otherwise the
            // existing colour stays.
            if (rgb != null) {
                Integer overrideColor = ItemNames.rgb(holder.setPlaceholdersAndArguments(rgb));
                if (overrideColor != null) {
                    color = Optional.of(overrideColor);
                }
            }
            // Configured effects are appended after any the stack already had.
            List<class_1293> customEffects = new ArrayList<>(potionData.comp_2380());
            for (String[] entry : potionEffects) {
                class_2960 effectId = ItemNames.effect(entry[0]);
                Optional<class_6880.class_6883<class_1291>> effect =
                        effectId == null ? Optional.empty() : class_7923.field_41174.method_10223(effectId);
                // Integer.parseInt throws NumberFormatException, a subclass of
                // IllegalArgumentException, so one catch skips both unknown effects and bad
                // numbers such as speed;long;1.
                try {
                    if (effect.isEmpty()) {
                        throw new IllegalArgumentException();
                    }
                    customEffects.add(new class_1293(effect.get(), Integer.parseInt(entry[1].trim()),
                            Integer.parseInt(entry[2].trim())));
                } catch (IllegalArgumentException e) {
                    DeluxeMenus.debug("Potion effect " + String.join(";", entry) + " is invalid! Skipping this entry!");
                }
            }
            ItemCompat.setPotion(stack, potionData, color, customEffects);
        }

        // Damage applies only when the resolved value is a positive integer and method_7963
        // reports the stack as damageable; zero or negative values are ignored without logging.
        if (damage != null) {
            String parsed = holder.setPlaceholdersAndArguments(damage);
            try {
                int value = Integer.parseInt(parsed.trim());
                if (value > 0 && stack.method_7963()) {
                    stack.method_7974(value);
                }
            } catch (NumberFormatException e) {
                DeluxeMenus.debug("Invalid damage found: " + parsed + ".");
            }
        }

        // Precedence is dynamicAmount, then amount, then the base count. E.g. amount 100 on a
        // stack whose method_7914 is 64 ends at 64, amount 0 is raised to 1 by the final clamp,
        // and a dynamic value of 2.7 becomes 2.
        int finalAmount = count;
        if (this.amount != -1) {
            finalAmount = this.amount;
        }
        if (dynamicAmount != null) {
            try {
                finalAmount = Math.max((int) Double.parseDouble(holder.setPlaceholdersAndArguments(dynamicAmount).trim()), 1);
            } catch (NumberFormatException ignored) {
            }
        }
        stack.method_7939(Math.max(1, Math.min(finalAmount, stack.method_7914())));

        // model_data must resolve to an integer; anything else is ignored without logging.
        if (modelData != null) {
            try {
                ItemCompat.setModelData(stack, Integer.parseInt(holder.setPlaceholdersAndArguments(modelData).trim()));
            } catch (NumberFormatException ignored) {
            }
        }

        if (hasModelDataComponent) {
            applyModelDataComponent(stack, holder);
        }

        // Custom names render italic by default unless the config suppresses it.
        boolean suppressItalics = GeneralConfig.get().suppressDefaultItalics;
        if (displayName != null) {
            stack.method_57379(class_9334.field_49631,
                    Legacy.itemText(holder.setPlaceholdersAndArguments(displayName), suppressItalics));
        }
        // Lore is applied after the name and records the stack's current lore in holder.itemLore
        // under this slot, which later refreshes depend on.
        applyLore(stack, holder);

        if (unbreakable) {
            ItemCompat.setUnbreakable(stack);
        }
        if (enchantmentGlintOverride != null) {
            stack.method_57379(class_9334.field_49641,
                    Boolean.parseBoolean(holder.setPlaceholdersAndArguments(enchantmentGlintOverride).trim()));
        }
        if (rarity != null) {
            String value = holder.setPlaceholdersAndArguments(rarity).trim().toUpperCase(Locale.ROOT);
            try {
                stack.method_57379(class_9334.field_50073, class_1814.valueOf(value));
            } catch (IllegalArgumentException e) {
                DeluxeMenus.debug("Rarity " + value + " is not valid!");
            }
        }
        if (tooltipStyle != null) {
            // method_12829 yields null for text that is not a valid identifier, which skips the
            // component without logging; only a false return from ItemCompat is logged.
            class_2960 styleId = class_2960.method_12829(holder.setPlaceholdersAndArguments(tooltipStyle).trim());
            if (styleId != null && !ItemCompat.setTooltipStyle(stack, styleId)) {
                DeluxeMenus.debug("tooltip_style needs Minecraft 1.21.2 or newer.");
            }
        }
        if (itemModel != null) {
            class_2960 modelId = class_2960.method_12829(holder.setPlaceholdersAndArguments(itemModel).trim());
            if (modelId != null && !ItemCompat.setItemModel(stack, modelId)) {
                DeluxeMenus.debug("item_model needs Minecraft 1.21.2 or newer.");
            }
        }
        // When both trim values are set but canTrim rejects the stack, neither branch runs and
        // nothing is logged; only a lone material or pattern produces the debug message.
        if (trimMaterial != null && trimPattern != null && ItemCompat.canTrim(stack)) {
            class_2960 materialId = ItemNames.id(holder.setPlaceholdersAndArguments(trimMaterial));
            class_2960 patternId = ItemNames.id(holder.setPlaceholdersAndArguments(trimPattern));
            if (!ItemCompat.setTrim(stack, registries, materialId, patternId)) {
                DeluxeMenus.debug("Trim " + trimMaterial + "/" + trimPattern + " is not valid!");
            }
        } else if ((trimMaterial == null) != (trimPattern == null)) {
            DeluxeMenus.debug("Item '" + name + "' needs both trim_material and trim_pattern.");
        }

        // The colour is resolved again here, independently of the potion branch above.
        if (rgb != null) {
            Integer color = ItemNames.rgb(holder.setPlaceholdersAndArguments(rgb));
            if (stack.method_31573(class_3489.field_48803)) {
                if (color != null) {
                    ItemCompat.setDyedColor(stack, color);
                } else {
                    DeluxeMenus.debug("Invalid rgb colors found for leather armor: " + rgb);
                }
            } else if (stack.method_31574(class_1802.field_8450) && color != null) {
                stack.method_57379(class_9334.field_49615, new class_9283(
                        class_9283.class_1782.field_7976, IntArrayList.of(color), IntArrayList.of(), false, false));
            }
        }

        // A class_1802.field_8598 stack gets component field_49643, any other stack field_49633.
        // The builder starts from the stack's current value of that component, so enchantments
        // from an item string or player item remain; unknown names are logged and skipped.
        if (!enchantments.isEmpty()) {
            class_2378<class_1887> enchRegistry = Compat.registry(registries, class_7924.field_41265);
            boolean book = stack.method_31574(class_1802.field_8598);
            class_9331<class_9304> component = book ? class_9334.field_49643 : class_9334.field_49633;
            var builder = new class_9304.class_9305(stack.method_58695(component, class_9304.field_49385));
            enchantments.forEach((enchName, enchLevel) -> {
                class_2960 enchId = ItemNames.enchantment(enchName);
                Optional<class_6880.class_6883<class_1887>> ench =
                        enchId == null ? Optional.empty() : enchRegistry.method_10223(enchId);
                if (ench.isPresent()) {
                    builder.method_57547(ench.get(), enchLevel);
                } else {
                    DeluxeMenus.debug("Enchantment '" + enchName + "' for item " + name + " in menu " + menuName + " is not valid!");
                }
            });
            stack.method_57379(component, builder.method_57549());
        }

        // Only class_1802.field_30904 stacks use light_level; the value is clamped, e.g. 20
        // becomes 15 and -3 becomes 0, and stored as the level entry of a class_9275.
        if (lightLevel != null && stack.method_31574(class_1802.field_30904)) {
            String parsed = holder.setPlaceholdersAndArguments(lightLevel);
            try {
                int level = Math.max(0, Math.min(15, Integer.parseInt(parsed.trim())));
                stack.method_57379(class_9334.field_49623, new class_9275(Map.of("level", String.valueOf(level))));
            } catch (NumberFormatException e) {
                DeluxeMenus.debug("Invalid light level found for light block: " + parsed);
            }
        }

        // ItemCompat.hide is skipped entirely when the tooltip is not hidden and no flag is
        // configured.
        boolean hide = hideTooltip != null
                && Boolean.parseBoolean(holder.setPlaceholdersAndArguments(hideTooltip).trim());
        if (hide || !itemFlags.isEmpty()) {
            ItemCompat.hide(stack, hide, itemFlags);
        }
        return stack;
    }

    /// Re-resolves placeholder-bearing parts of an already-built stack — the redisplay path for
    /// items flagged `update`. Only name, lore, and amount change; mutates [stack] in place.
    public void updatePlaceholders(class_1799 stack, MenuHolder holder) {
        // Empty stacks, such as a player item from an empty slot, are left untouched.
        if (stack.method_7960()) {
            return;
        }
        // Same truncation and clamp as build, but amount and the base count are not consulted; an
        // unparsable result keeps the current size.
        if (dynamicAmount != null) {
            try {
                int value = (int) Double.parseDouble(holder.setPlaceholdersAndArguments(dynamicAmount).trim());
                stack.method_7939(Math.max(1, Math.min(value, stack.method_7914())));
            } catch (NumberFormatException ignored) {
            }
        }
        if (displayName != null) {
            stack.method_57379(class_9334.field_49631,
                    Legacy.itemText(holder.setPlaceholdersAndArguments(displayName),
                            GeneralConfig.get().suppressDefaultItalics));
        }
        // Resetting the lore to the lines saved for this slot, or to none if nothing was saved,
        // before applyLore makes TOP and BOTTOM add the configured lines once instead of piling
        // them up on every refresh.
        if (hasLore) {
            // the append mode joins the new lines to the item's own lore, as when it was built
            stack.method_57379(class_9334.field_49632, new class_9290(holder.itemLore.getOrDefault(slot, List.of())));
            applyLore(stack, holder);
        }
    }

    /// Combines the configured lore with the item's existing lore according to `lore_append_mode`,
    /// removing the component when the result is empty and keeping at most 256 lines.
    private void applyLore(class_1799 stack, MenuHolder holder) {
        // Storing the current lore under this slot lets updatePlaceholders restore it; on a
        // refresh the stored value is that restored list, so it stays the lore the stack had
        // before any configured lines were added.
        class_9290 itemLore = stack.method_58694(class_9334.field_49632);
        List<class_2561> existing = itemLore == null ? List.of() : itemLore.comp_2400();
        holder.itemLore.put(slot, existing);
        // With no lore and no explicit mode, IGNORE keeps the stack's own lore; with lore but no
        // mode, OVERRIDE replaces it. An explicit mode always wins, even when no lore is
        // configured.
        String mode = loreAppendMode != null ? loreAppendMode : "OVERRIDE";
        if (!hasLore && loreAppendMode == null) {
            mode = "IGNORE";
        }

        var lines = new ArrayList<class_2561>();
        switch (mode) {
            case "IGNORE" -> lines.addAll(existing);
            case "TOP" -> {
                lines.addAll(loreLines(holder));
                lines.addAll(existing);
            }
            case "BOTTOM" -> {
                lines.addAll(existing);
                lines.addAll(loreLines(holder));
            }
            // The default branch covers OVERRIDE.
            default -> lines.addAll(loreLines(holder));
        }
        // An empty result removes the component when the stack had one, rather than storing an
        // empty list.
        if (lines.isEmpty()) {
            if (itemLore != null) {
                stack.method_57381(class_9334.field_49632);
            }
            return;
        }
        // Results longer than 256 lines keep only the first 256.
        stack.method_57379(class_9334.field_49632,
                new class_9290(lines.size() > 256 ? lines.subList(0, 256) : lines));
    }

    /// Lore configured on this menu item, split at real and escaped newlines.
    private List<class_2561> loreLines(MenuHolder holder) {
        // Each configured line is resolved first, then split at real newlines and at the
        // two-character sequence backslash-n; limit -1 keeps empty pieces, so a line ending in a
        // newline yields an extra blank line.
        boolean suppressItalics = GeneralConfig.get().suppressDefaultItalics;
        var lines = new ArrayList<class_2561>();
        for (String line : lore) {
            for (String segment : holder.setPlaceholdersAndArguments(line).split("\n", -1)) {
                for (String inner : segment.split("\\\\n", -1)) {
                    lines.add(Legacy.itemText(inner, suppressItalics));
                }
            }
        }
        return lines;
    }

    /// Builds `minecraft:custom_model_data` from the definition's component lists.
    private void applyModelDataComponent(class_1799 stack, MenuHolder holder) {
        // Floats that fail to parse are dropped, so later values move forward in the list; flags
        // become false unless they resolve to true; strings are kept as resolved; invalid colours
        // are dropped with a debug message.
        List<Float> floats = new ArrayList<>();
        for (String raw : mdcFloats) {
            try {
                floats.add(Float.parseFloat(holder.setPlaceholdersAndArguments(raw).trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        List<Boolean> flags = mdcFlags.stream()
                .map(raw -> Boolean.parseBoolean(holder.setPlaceholdersAndArguments(raw).trim())).toList();
        List<String> strings = mdcStrings.stream().map(holder::setPlaceholdersAndArguments).toList();
        List<Integer> colors = new ArrayList<>();
        for (String raw : mdcColors) {
            Integer color = ItemNames.rgb(holder.setPlaceholdersAndArguments(raw));
            if (color != null) {
                colors.add(color);
            } else {
                DeluxeMenus.debug("Invalid RGB color found: " + raw);
            }
        }
        ItemCompat.setModelDataComponent(stack, floats, flags, strings, colors);
    }

    /// Parses an in-item string with components; `null` when it can't be read.
    private class_1799 fromItemString(class_5455 registries, String input) {
        try {
            // The registry-aware parser reads the item and its component changes; the stack starts
            // at count 1 and build later sets the final amount. Any exception is logged and
            // returns null, so build falls back to a name lookup.
            class_2291.class_7215 result = new class_2291(registries).method_9789(new StringReader(input.trim()));
            class_1799 stack = new class_1799(result.comp_628(), 1);
            stack.method_59692(result.comp_2439());
            return stack;
        } catch (Exception e) {
            DeluxeMenus.debug("Item '" + name + "' in menu '" + menuName + "': could not read '" + input + "': "
                    + e.getMessage());
            return null;
        }
    }

    /**
     * Only LEFT, RIGHT, SHIFT_LEFT, SHIFT_RIGHT and MIDDLE have their own handlers; every other
     * kind can only trigger the generic click handler.
     */
    public enum Click {
        LEFT,
        RIGHT,
        SHIFT_LEFT,
        SHIFT_RIGHT,
        MIDDLE,
        DROP,
        CONTROL_DROP,
        NUMBER_KEY,
        SWAP_OFFHAND,
        DOUBLE_CLICK,
        OTHER
    }

    /// Runs the generic click handler if present, otherwise the one matching [click].
    boolean handleClick(MenuHolder holder, Click click) {
        // The generic handler wins whenever it exists, even if its requirements deny the click.
        if (handle(holder, clickHandler, clickRequirements)) {
            return true;
        }
        // At most one specific check can match, since each tests a different click kind; when it
        // has no handler the method ends with false.
        if (click == Click.SHIFT_LEFT && handle(holder, shiftLeftClickHandler, shiftLeftClickRequirements)) {
            return true;
        }
        if (click == Click.SHIFT_RIGHT && handle(holder, shiftRightClickHandler, shiftRightClickRequirements)) {
            return true;
        }
        if (click == Click.LEFT && handle(holder, leftClickHandler, leftClickRequirements)) {
            return true;
        }
        if (click == Click.RIGHT && handle(holder, rightClickHandler, rightClickRequirements)) {
            return true;
        }
        return click == Click.MIDDLE && handle(holder, middleClickHandler, middleClickRequirements);
    }

    /// Runs [handler], or the deny handler when [requirements] fail; `true` whenever a handler exists.
    private static boolean handle(MenuHolder holder, ClickHandler handler, RequirementList requirements) {
        // false only when no handler exists, so callers can tell an unhandled click from a denied
        // one; a denied click still counts as handled, with or without a deny handler.
        if (handler == null) {
            return false;
        }
        if (requirements != null && !requirements.evaluate(holder)) {
            if (requirements.denyHandler() != null) {
                requirements.denyHandler().run(holder);
            }
            return true;
        }
        handler.run(holder);
        return true;
    }

}
