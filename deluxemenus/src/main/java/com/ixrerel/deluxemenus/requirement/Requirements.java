/*
 * Reads the requirement entries under a config path into Requirement objects and decides at menu
 * time whether a viewer meets each one. parse walks every key under path.requirements and hands it
 * to parseOne, which switches on the type's base kind. It then attaches per-entry success/deny
 * handlers and the optional flag, and wraps the survivors in a RequirementList with list-level
 * deny commands, stop_at_success and minimum_requirements. Most kinds become a Simple holding a
 * lambda that captures the raw config strings and resolves placeholders and arguments through the
 * MenuHolder on every check; item checks use the HasItem subclass instead. Invalid entries are
 * logged through warn and dropped.
 */
package com.ixrerel.deluxemenus.requirement;

import com.ixrerel.deluxemenus.DeluxeMenus;
import com.ixrerel.deluxemenus.Exp;
import com.ixrerel.deluxemenus.Perms;
import com.ixrerel.deluxemenus.action.ClickHandler;
import com.ixrerel.deluxemenus.compat.Compat;
import com.ixrerel.deluxemenus.compat.ItemCompat;
import com.ixrerel.deluxemenus.config.GeneralConfig;
import com.ixrerel.deluxemenus.config.Section;
import com.ixrerel.deluxemenus.menu.ItemNames;
import com.ixrerel.deluxemenus.menu.MenuHolder;
import com.ixrerel.deluxemenus.meta.Cooldowns;
import com.ixrerel.deluxemenus.meta.MetaStore;
import com.ixrerel.deluxemenus.text.Legacy;
import com.ixrerel.deluxemenus.text.Placeholders;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

import net.minecraft.class_1304;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_9334;

/**
 * Parses and evaluates a menu's requirement lists.
 */
public final class Requirements {

    /**
     * Holds only static members, so the private constructor keeps it from being instantiated.
     */
    private Requirements() {
    }

    /**
     * Parses the {@code requirements} section at {@code path}; returns null when
     * the section is absent or yields no valid requirements.
     */
    public static RequirementList parse(Section c, String path, String where) {
        // The where argument is used only as a label in warnings, so a caller can tell which menu
        // or item a bad entry came from.
        Section section = c.getSection(path + ".requirements");
        if (section == null) {
            return null;
        }
        List<Requirement> requirements = new ArrayList<>();
        // Each key is parsed on its own: a bad entry is logged and skipped, and the remaining
        // entries still load in the order section.keys() returns them.
        for (String key : section.keys()) {
            String r = path + ".requirements." + key;
            Requirement requirement = parseOne(c, r, where);
            if (requirement == null) {
                continue;
            }
            // Handlers are set only after parseOne succeeds, and on the shared Requirement fields,
            // so every kind, HasItem included, can carry them.
            if (c.contains(r + ".success_commands")) {
                requirement.successHandler =
                        ClickHandler.of(c.getStringOrList(r + ".success_commands"));
            }
            if (c.contains(r + ".deny_commands")) {
                requirement.denyHandler =
                        ClickHandler.of(c.getStringOrList(r + ".deny_commands"));
            }
            // An entry without optional: is treated as not optional.
            requirement.optional = c.getBoolean(r + ".optional", false);
            requirements.add(requirement);
        }
        // A section whose entries were all invalid is reported the same way as a missing section,
        // by returning null.
        if (requirements.isEmpty()) {
            return null;
        }
        RequirementList list = new RequirementList(requirements);
        // These list-level deny_commands sit beside requirements under path, not inside an entry,
        // and are separate from each entry's own deny_commands.
        if (c.contains(path + ".deny_commands")) {
            list.setDenyHandler(ClickHandler.of(c.getStringOrList(path + ".deny_commands")));
        }
        list.setStopAtSuccess(c.getBoolean(path + ".stop_at_success", false));
        // When minimum_requirements is absent the list gets 0.
        list.setMinimumRequirements(c.getInt(path + ".minimum_requirements", 0));
        return list;
    }

    /**
     * Warnings come out as "[where] message (at path)", with path being the full key of the entry.
     */
    private static void warn(String where, String path, String message) {
        DeluxeMenus.LOGGER.warn("[{}] {} (at {})", where, message, path);
    }

    /**
     * Returns null for any entry it rejects, after warning; parse skips those.
     */
    private static Requirement parseOne(Section c, String r, String where) {
        String typeName = c.getString(r + ".type");
        if (typeName == null) {
            warn(where, r, "No type set for requirement");
            return null;
        }
        // The configured type name is trimmed before lookup; a null from byName means the name is
        // unknown.
        RequirementType type = RequirementType.byName(typeName.trim());
        if (type == null) {
            warn(where, r, "Requirement type '" + typeName + "' is not valid");
            return null;
        }
        // invert comes from the resolved type and is captured by each check below; most checks
        // combine it with their raw result as invert != result, so true flips the outcome.
        boolean invert = type.inverted;

        return switch (type.base) {
            case HAS_ITEM -> {
                String material = c.getString(r + ".material");
                if (material == null) {
                    warn(where, r, "has item requirement does not contain a material: entry");
                    yield null;
                }
                // Material names holding % or { are accepted unchecked here because they are only
                // resolved at evaluation, so "%some_placeholder%" passes and is looked up in
                // evaluate; "air" is accepted even though it is no item name.
                if (material.indexOf('%') < 0 && material.indexOf('{') < 0
                        && ItemNames.item(material) == null && !material.equalsIgnoreCase("air")) {
                    warn(where, r, "has item requirement does not specify a valid material name: " + material);
                    yield null;
                }
                HasItem item = new HasItem(material, invert);
                item.amount = c.getInt(r + ".amount", 1);
                // hasData is recorded separately because data falls back to 0, which would
                // otherwise look the same as an explicit data: 0.
                item.hasData = c.isInt(r + ".data");
                item.data = c.getInt(r + ".data", 0);
                item.name = c.isString(r + ".name") ? c.getString(r + ".name") : null;
                // lore: may be a single string or a list, and the two checks fill different
                // fields; matches compares against loreList first when it is set.
                if (c.isString(r + ".lore")) {
                    item.lore = c.getString(r + ".lore");
                }
                if (c.isList(r + ".lore")) {
                    item.loreList = c.getStringList(r + ".lore");
                }
                item.strict = c.getBoolean(r + ".strict", false);
                item.armor = c.getBoolean(r + ".armor", false);
                item.offhand = c.getBoolean(r + ".offhand", false);
                // model_data is used when it is an int; otherwise the older modeldata key is read,
                // and 0 from either means no model-data check.
                item.modelData = c.isInt(r + ".model_data") ? c.getInt(r + ".model_data", 0)
                        : c.getInt(r + ".modeldata", 0);
                // Without this section the four component lists keep their empty defaults, which
                // disables the component check in matches.
                Section mdc = c.getSection(r + ".model_data_component");
                if (mdc != null) {
                    item.mdcStrings = mdc.getStringList("strings");
                    item.mdcFloats = mdc.getStringList("floats");
                    item.mdcFlags = mdc.getStringList("flags");
                    item.mdcColors = mdc.getStringList("colors");
                }
                // The underscore key wins; the hyphenated key is only consulted as the default
                // when the underscore key is absent.
                item.nameContains = c.getBoolean(r + ".name_contains", c.getBoolean(r + ".name-contains", false));
                item.nameIgnoreCase = c.getBoolean(r + ".name_ignorecase",
                        c.getBoolean(r + ".name-ignorecase", false));
                item.loreContains = c.getBoolean(r + ".lore_contains", c.getBoolean(r + ".lore-contains", false));
                item.loreIgnoreCase = c.getBoolean(r + ".lore_ignorecase",
                        c.getBoolean(r + ".lore-ignorecase", false));
                yield item;
            }
            case HAS_PERMISSION -> {
                String permission = c.getString(r + ".permission");
                if (permission == null) {
                    warn(where, r, "Has Permission requirement does not contain a permission: entry");
                    yield null;
                }
                // The permission string is resolved per check, so it may depend on the viewer or
                // menu arguments.
                yield new Simple(h -> invert != Perms.has(h.viewer(),
                        h.setPlaceholdersAndArguments(permission)));
            }
            case HAS_PERMISSIONS -> {
                List<String> permissions = c.getStringList(r + ".permissions");
                if (permissions.isEmpty()) {
                    warn(where, r, "Has Permissions requirement has no permissions to check");
                    yield null;
                }
                // minimum handling: absent gives -1, and a present value below 1 is also reset to
                // -1, meaning every node; a value above the list size is capped, so 3 nodes with
                // minimum 5 need all 3.
                int min = c.getInt(r + ".minimum", -1);
                if (c.contains(r + ".minimum") && min < 1) {
                    min = -1;
                }
                if (min > permissions.size()) {
                    min = permissions.size();
                }
                int minimum = min < 0 ? permissions.size() : min;
                yield new Simple(h -> {
                    int count = 0;
                    for (String node : permissions) {
                        if (Perms.has(h.viewer(), h.setPlaceholdersAndArguments(node))) {
                            count++;
                        }
                    }
                    // Inverted, the check passes when at least minimum nodes are missing: with 4
                    // nodes and minimum 2, holding 2 gives 2+2<=4 and passes, holding 3 gives 5>4
                    // and fails.
                    return invert ? count + minimum <= permissions.size() : count >= minimum;
                });
            }
            case HAS_EPHEMERAL_COOLDOWN -> {
                String id = c.getString(r + ".id");
                if (id == null || id.isBlank()) {
                    warn(where, r, "Ephemeral cooldown requirement does not contain an id: entry");
                    yield null;
                }
                // The cooldown id is resolved on each check, so one entry can address different
                // cooldowns per viewer.
                yield new Simple(h -> invert != Cooldowns.active(h.viewer().method_5667(),
                        h.setPlaceholdersAndArguments(id)));
            }
            case JAVASCRIPT -> {
                String expression = c.getString(r + ".expression");
                if (expression == null) {
                    warn(where, r, "Javascript requirement does not contain an expression: entry");
                    yield null;
                }
                // Any RuntimeException from the script is logged with the resolved expression and
                // counts as a failed requirement.
                yield new Simple(h -> {
                    String parsed = h.setPlaceholdersAndArguments(expression);
                    try {
                        return JsExpression.evaluate(parsed);
                    } catch (RuntimeException e) {
                        DeluxeMenus.LOGGER.warn("[{}] Could not evaluate javascript requirement '{}': {}", where, parsed, e.getMessage());
                        return false;
                    }
                });
            }
            case STRING -> {
                // The STRING base covers both the text and the numeric comparison types; the
                // concrete type passed to compare picks the operator.
                if (!c.contains(r + ".input") || !c.contains(r + ".output")) {
                    warn(where, r, "Requirement does not contain the input: and/or the output: entries");
                    yield null;
                }
                String input = c.getString(r + ".input");
                String output = c.getString(r + ".output");
                yield new Simple(h -> compare(type, h.setPlaceholdersAndArguments(input), h.setPlaceholdersAndArguments(output)));
            }
            case HAS_MONEY -> {
                // Either amount: or placeholder: must be present; both may be.
                if (!c.contains(r + ".amount") && !c.contains(r + ".placeholder")) {
                    warn(where, r, "Has Money requirement does not contain an amount: entry");
                    yield null;
                }
                // hasFixed lets a placeholder that does not parse fall back to the fixed amount:
                // with amount 100 and a placeholder resolving to "abc", the warning is logged and
                // 100 is used.
                boolean hasFixed = c.contains(r + ".amount");
                double fixed = c.getDouble(r + ".amount", 0);
                String placeholder = c.getString(r + ".placeholder");
                yield new Simple(h -> {
                    double amount = fixed;
                    // A configured placeholder overrides the fixed amount whenever it parses.
                    if (placeholder != null) {
                        try {
                            amount = Double.parseDouble(h.setPlaceholdersAndArguments(placeholder).trim());
                        } catch (NumberFormatException e) {
                            DeluxeMenus.LOGGER.warn("Invalid amount found for has money requirement: {}",
                                    h.setPlaceholdersAndArguments(placeholder));
                            if (!hasFixed) {
                                return false; // no amount to fall back on
                            }
                        }
                    }
                    // A missing or unparsable balance fails the requirement whatever invert is.
                    Double balance = balance(h.viewer());
                    if (balance == null) {
                        return false; // the reason is logged in balance()
                    }
                    // Passes when the balance reaches the amount: balance 50 against 100 fails, or
                    // passes when inverted.
                    return invert != balance >= amount;
                });
            }
            case HAS_EXP -> {
                String amount = c.getString(r + ".amount");
                if (amount == null) {
                    warn(where, r, "Has Exp requirement does not contain an amount: entry");
                    yield null;
                }
                // With level: true the viewer's field_7520 value is compared instead of Exp.total.
                boolean level = c.getBoolean(r + ".level", false);
                yield new Simple(h -> {
                    int needed;
                    try {
                        // amount is kept as a string so it can hold placeholders; it is parsed on
                        // every check, and a non-integer result fails whatever invert is.
                        needed = Integer.parseInt(h.setPlaceholdersAndArguments(amount).trim());
                    } catch (NumberFormatException e) {
                        DeluxeMenus.LOGGER.warn("Invalid amount found for has exp requirement: {}",
                                h.setPlaceholdersAndArguments(amount));
                        return false;
                    }
                    int has = level ? h.viewer().field_7520 : Exp.total(h.viewer());
                    // Non-inverted passes when has >= needed, so needing 30 and having exactly 30
                    // passes.
                    return has < needed ? invert : !invert;
                });
            }
            case REGEX -> {
                if (!c.contains(r + ".input") || !c.contains(r + ".regex")) {
                    warn(where, r, "Regex requirement does not contain a input: or regex: entry");
                    yield null;
                }
                // The pattern is compiled once at load; a syntax error rejects the entry instead
                // of failing at every check.
                Pattern pattern;
                try {
                    pattern = Pattern.compile(c.getString(r + ".regex"));
                } catch (PatternSyntaxException e) {
                    warn(where, r, "Regex requirement has an invalid regex: " + e.getDescription());
                    yield null;
                }
                String input = c.getString(r + ".input");
                // find() accepts a match anywhere in the input, so regex b matches input abc;
                // anchors are needed for a full match.
                yield new Simple(h -> invert != pattern.matcher(
                        h.setPlaceholdersAndArguments(input)).find());
            }
            case IS_NEAR -> {
                if (!c.contains(r + ".location") || !c.contains(r + ".distance")) {
                    warn(where, r, "Is Near requirement does not contain a location: or distance: entry");
                    yield null;
                }
                String location = c.getString(r + ".location");
                int distance = c.getInt(r + ".distance", 0);
                // The limit of 4 leaves any extra commas inside the last part, which then fails
                // number parsing, and "world,1,2" gives three parts and is rejected.
                String[] parts = location.split(",", 4);
                // A malformed location keeps the entry instead of dropping it, with a check that
                // always returns the invert flag.
                if (parts.length != 4) {
                    warn(where, r, "Invalid location. Valid format is: <world>,<x>,<y>,<z>");
                    // an invalid location always evaluates to the invert flag
                    yield new Simple(h -> invert);
                }
                double x, y, z;
                try {
                    x = Double.parseDouble(parts[1].trim());
                    y = Double.parseDouble(parts[2].trim());
                    z = Double.parseDouble(parts[3].trim());
                } catch (NumberFormatException e) {
                    warn(where, r, "Invalid location. Valid format is: <world>,<x>,<y>,<z>");
                    yield new Simple(h -> invert);
                }
                String world = parts[0].trim();
                yield new Simple(h -> {
                    class_3222 p = h.viewer();
                    // the world matches by its name or its namespaced id
                    boolean sameWorld = world.equalsIgnoreCase(Placeholders.worldName(Compat.world(p).method_27983()))
                            || world.equalsIgnoreCase(Compat.world(p).method_27983().method_29177().toString());
                    // The distance test is strict, so a point exactly distance away is not near; a
                    // different world is never near.
                    boolean within = sameWorld
                            && Math.sqrt(p.method_5649(x, y, z)) < distance;
                    return invert != within;
                });
            }
            case HAS_META -> {
                if (!c.contains(r + ".key") || !c.contains(r + ".meta_type")
                        || !c.contains(r + ".value")) {
                    warn(where, r, "Has Meta requirement does not contain the key:, meta_type: and/or value: entries");
                    yield null;
                }
                String key = c.getString(r + ".key");
                // meta_type is upper-cased once here, so config may write it in any case before
                // hasMeta looks the type up.
                String metaType = c.getString(r + ".meta_type").toUpperCase(Locale.ROOT);
                String value = c.getString(r + ".value");
                yield new Simple(h -> hasMeta(h, key, metaType, value, invert));
            }
            case STRING_LENGTH -> {
                // input: is required together with at least one of min: and max:.
                if (!c.contains(r + ".input") || (!c.contains(r + ".min") && !c.contains(r + ".max"))) {
                    warn(where, r, "String length requirement does not contain an input: or one of (min: or max:)");
                    yield null;
                }
                String input = c.getString(r + ".input");
                // With only max: given, min is 0; with only min: given, max is null and there is
                // no upper bound, so min 3 accepts "abc" and rejects "ab".
                int min = c.getInt(r + ".min", 0);
                Integer max = c.contains(r + ".max") ? c.getInt(r + ".max", Integer.MAX_VALUE) : null;
                yield new Simple(h -> {
                    int length = h.setPlaceholdersAndArguments(input).length();
                    return length >= min && (max == null || length <= max);
                });
            }
            case IS_OBJECT -> {
                if (!c.contains(r + ".input") || !c.contains(r + ".object")) {
                    warn(where, r, "Is object requirement does not contain an input: or object:");
                    yield null;
                }
                String input = c.getString(r + ".input");
                // The object name is lower-cased once, so INT and int select the same case in
                // isObject.
                String object = c.getString(r + ".object").toLowerCase(Locale.ROOT);
                yield new Simple(h -> isObject(h, h.setPlaceholdersAndArguments(input), object));
            }
            default -> null;
        };
    }

    /**
     * Lets each requirement kind be written as a lambda over the MenuHolder.
     */
    private interface Check {
        boolean test(MenuHolder holder);
    }

    /**
     * Adapts a Check into a Requirement; evaluate only forwards to it, so all logic lives in the
     * lambdas built in parseOne.
     */
    private static final class Simple extends Requirement {
        private final Check check;

        Simple(Check check) {
            this.check = check;
        }

        @Override
        public boolean evaluate(MenuHolder holder) {
            return check.test(holder);
        }
    }

    /**
     * The eight string types compare the resolved texts directly; any other type parses both sides
     * as doubles and returns false if either side is not a number, so "10" GREATER_THAN "9.5" is
     * true but "ten" is false.
     */
    private static boolean compare(RequirementType type, String in, String out) {
        return switch (type) {
            case STRING_CONTAINS -> in.contains(out);
            case STRING_EQUALS -> in.equals(out);
            case STRING_EQUALS_IGNORECASE -> in.equalsIgnoreCase(out);
            case STRING_DOES_NOT_CONTAIN -> !in.contains(out);
            case STRING_DOES_NOT_EQUAL -> !in.equals(out);
            case STRING_DOES_NOT_EQUAL_IGNORECASE -> !in.equalsIgnoreCase(out);
            // The ignore-case contains variants lower-case with the default locale, unlike the
            // Locale.ROOT used elsewhere in this class.
            case STRING_CONTAINS_IGNORECASE -> in.toLowerCase().contains(out.toLowerCase());
            case STRING_DOES_NOT_CONTAIN_IGNORECASE -> !in.toLowerCase().contains(out.toLowerCase());
            default -> {
                double a;
                double b;
                try {
                    a = Double.parseDouble(in.trim());
                } catch (NumberFormatException e) {
                    DeluxeMenus.debug("Input for comparison requirement is an invalid number: " + in);
                    yield false;
                }
                try {
                    b = Double.parseDouble(out.trim());
                } catch (NumberFormatException e) {
                    DeluxeMenus.debug("Output for comparison requirement is an invalid number: " + out);
                    yield false;
                }
                // Types that are neither string nor numeric comparisons reach this default and
                // evaluate to false.
                yield switch (type) {
                    case GREATER_THAN -> a > b;
                    case GREATER_THAN_EQUAL_TO -> a >= b;
                    case EQUAL_TO -> a == b;
                    case NOT_EQUAL_TO -> a != b;
                    case LESS_THAN_EQUAL_TO -> a <= b;
                    case LESS_THAN -> a < b;
                    default -> false;
                };
            }
        };
    }

    /**
     * Reads the balance placeholder from the general config on each call and returns null, after
     * logging, when it is unset or does not yield a number.
     */
    public static Double balance(class_3222 player) {
        String placeholder = GeneralConfig.get().balancePlaceholder;
        if (placeholder == null || placeholder.isBlank()) {
            DeluxeMenus.LOGGER.warn("A 'has money' requirement was checked, but economy.balance_placeholder is not set in config.yml");
            return null;
        }
        String value = Placeholders.parse(placeholder, player);
        // Commas are removed, then every character other than digits, '.', 'e', 'E', '+' and '-',
        // so "$1,234.50" becomes "1234.50".
        value = value.replace(",", "").replaceAll("[^0-9.eE+-]", "");
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            // The warning resolves the placeholder again so it shows the raw text rather than the
            // stripped one.
            DeluxeMenus.LOGGER.warn("economy.balance_placeholder '{}' did not give a number (got '{}')",
                    placeholder, Placeholders.parse(placeholder, player));
            return null;
        }
    }

    /**
     * Every failure along the way returns invert: a key MetaStore rejects, an unknown type, no
     * stored value, or numbers that do not parse.
     */
    private static boolean hasMeta(MenuHolder h, String rawKey, String typeName, String rawValue, boolean invert) {
        String key = MetaStore.key(h.setPlaceholdersAndArguments(rawKey));
        if (key == null) {
            return invert;
        }
        MetaStore.DataType type = MetaStore.DataType.byName(typeName);
        if (type == null) {
            return invert;
        }
        // Looks up the stored value by the viewer's method_5667 result, the resolved key and the
        // data type.
        Object stored = MetaStore.get().get(h.viewer().method_5667(), key, type);
        if (stored == null) {
            return invert;
        }
        String expected = h.setPlaceholdersAndArguments(rawValue);
        // The stored value is itself passed through placeholder resolution before comparing.
        String actual = h.setPlaceholdersAndArguments(String.valueOf(stored));
        // Strings and booleans compare equal ignoring case; numeric types pass when stored >=
        // expected, so stored 5 with value 3 passes and stored 2 fails.
        return switch (type) {
            case STRING, BOOLEAN -> invert != actual.equalsIgnoreCase(expected);
            case LONG, INTEGER -> {
                try {
                    yield invert != Long.parseLong(actual) >= Long.parseLong(expected.trim());
                } catch (NumberFormatException e) {
                    yield invert;
                }
            }
            case DOUBLE -> {
                try {
                    yield invert != Double.parseDouble(actual) >= Double.parseDouble(expected.trim());
                } catch (NumberFormatException e) {
                    yield invert;
                }
            }
            default -> invert;
        };
    }

    /**
     * No trimming is done here, so " 5" is not an int; "3.0" fails int but passes double.
     */
    private static boolean isObject(MenuHolder h, String value, String object) {
        return switch (object) {
            case "int" -> {
                try {
                    Integer.parseInt(value);
                    yield true;
                } catch (NumberFormatException e) {
                    yield false;
                }
            }
            case "double" -> {
                try {
                    Double.parseDouble(value);
                    yield true;
                } catch (NumberFormatException e) {
                    yield false;
                }
            }
            case "player" -> {
                // an online player by UUID, else by name
                class_3324 players = Compat.server(h.viewer()).method_3760();
                try {
                    yield players.method_14602(UUID.fromString(value)) != null;
                } catch (IllegalArgumentException e) {
                    yield players.method_14566(value) != null;
                }
            }
            case "uuid" -> {
                try {
                    UUID.fromString(value);
                    yield true;
                } catch (IllegalArgumentException e) {
                    yield false;
                }
            }
            // An unknown object name is logged at info on every evaluation and fails the check.
            default -> {
                DeluxeMenus.LOGGER.info("Invalid object: {} in \"is object\" check.", object);
                yield false;
            }
        };
    }

    /**
     * parseOne constructs this with material and invert and then assigns the remaining fields
     * directly; evaluate adds up the sizes of every stack that matches them.
     */
    private static final class HasItem extends Requirement {
        final String material;
        final boolean invert;
        int amount = 1;
        boolean hasData, strict, armor, offhand;
        int data;
        String name;
        String lore;
        List<String> loreList;
        /**
         * 0 means the stack's custom model data is not checked.
         */
        int modelData;
        /**
         * Empty lists mean no model-data component check; parseOne replaces them only when that
         * section exists.
         */
        List<String> mdcStrings = List.of(), mdcFloats = List.of(), mdcFlags = List.of(), mdcColors = List.of();
        // When unset, name and lore must match exactly.
        boolean nameContains, nameIgnoreCase, loreContains, loreIgnoreCase;

        HasItem(String material, boolean invert) {
            this.material = material;
            this.invert = invert;
        }

        @Override
        public boolean evaluate(MenuHolder holder) {
            class_3222 player = holder.viewer();
            class_1661 inventory = player.method_31548();
            String materialName = holder.setPlaceholdersAndArguments(material);
            // The material is resolved on every check, and air is recognised in any case before
            // any item lookup.
            if (materialName.equalsIgnoreCase("air")) {
                // 'air' means the inventory has a free slot
                return invert == (inventory.method_7376() == -1);
            }
            // A name that resolves to no item makes the check return invert.
            class_1792 item = ItemNames.item(materialName);
            if (item == null) {
                return invert;
            }
            // sums the sizes of all matching stacks
            int total = 0;
            for (int slot = 0; slot < class_1661.field_30638; slot++) { // hotbar and main inventory
                total += count(inventory.method_5438(slot), item, holder);
            }
            // The offhand stack is counted only when offhand: is set.
            if (offhand) {
                total += count(player.method_6118(class_1304.field_6171), item, holder);
            }
            // The four armor slots are counted only when armor: is set.
            if (armor) {
                for (class_1304 slot : new class_1304[]{class_1304.field_6166, class_1304.field_6172,
                        class_1304.field_6174, class_1304.field_6169}) {
                    total += count(player.method_6118(slot), item, holder);
                }
            }
            // Non-inverted passes when total >= amount: amount 16 with matching stacks of 10 and
            // 10 gives 20 and passes.
            return invert == total < amount;
        }

        /**
         * A matching stack counts with its full size; a non-matching one adds nothing.
         */
        private int count(class_1799 stack, class_1792 item, MenuHolder holder) {
            return matches(stack, item, holder) ? stack.method_7947() : 0;
        }

        /**
         * Checks run in order: item type, data, strict mode, model data, component, name, lore;
         * the first failure returns false.
         */
        private boolean matches(class_1799 stack, class_1792 item, MenuHolder holder) {
            if (stack.method_7960() || !stack.method_31574(item)) {
                return false;
            }
            // Data is compared against stack.method_7919() only when data: was an int in config.
            if (hasData && stack.method_7919() != data) {
                return false;
            }
            var customName = stack.method_57824(class_9334.field_49631);
            var loreComponent = stack.method_57824(class_9334.field_49632);
            // A lore component with no lines counts as no lore.
            boolean hasLore = loreComponent != null && !loreComponent.comp_2400().isEmpty();
            if (strict) {
                // strict mode: no custom model data, no lore, no name
                if (ItemCompat.hasModelData(stack)) {
                    return false;
                }
                if (hasLore) {
                    return false;
                }
                return customName == null;
            }
            if (modelData != 0) {
                // the stack's custom model data must be present and equal the configured value
                Integer value = ItemCompat.modelData(stack);
                // A stack without custom model data fails whenever modelData is set.
                if (value == null || value != modelData) {
                    return false;
                }
            }
            // The component comparison runs only when at least one of the four lists is non-empty.
            if (!mdcStrings.isEmpty() || !mdcFloats.isEmpty() || !mdcFlags.isEmpty() || !mdcColors.isEmpty()) {
                if (!componentContains(stack, holder)) {
                    return false;
                }
            }
            if (name != null) {
                if (customName == null) {
                    return false;
                }
                // Both names go through placeholder resolution and then Legacy.translate, so
                // configured and actual text are compared in the same form; the actual name is
                // first serialized from the component.
                String wanted = Legacy.translate(
                        holder.setPlaceholdersAndArguments(name));
                String actual = Legacy.translate(
                        holder.setPlaceholdersAndArguments(Legacy.serialize(customName)));
                if (!textMatches(actual, wanted, nameContains, nameIgnoreCase)) {
                    return false;
                }
            }
            // A configured lore requires the stack to have lore at all.
            if (loreList != null || lore != null) {
                if (!hasLore) {
                    return false;
                }
                // lore lines are joined with "&&" before comparing
                String actual = loreComponent.comp_2400().stream()
                        .map(Legacy::serialize)
                        .map(holder::setPlaceholdersAndArguments)
                        .map(Legacy::translate)
                        .collect(Collectors.joining("&&"));
                // A configured list is joined the same way as the stack's lore, so ["a","b"]
                // becomes "a&&b"; with lore_contains a single line can match anywhere in the
                // joined text.
                String wanted = loreList != null
                        ? loreList.stream()
                            .map(holder::setPlaceholdersAndArguments)
                            .map(Legacy::translate)
                            .collect(Collectors.joining("&&"))
                        : Legacy.translate(
                            holder.setPlaceholdersAndArguments(lore));
                if (!textMatches(actual, wanted, loreContains, loreIgnoreCase)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * contains tests whether wanted appears inside actual; ignoreCase with contains
         * lower-cases both with Locale.ROOT, and without contains the check is plain or
         * case-insensitive equality.
         */
        private static boolean textMatches(String actual, String wanted, boolean contains, boolean ignoreCase) {
            if (contains && ignoreCase) {
                return actual.toLowerCase(Locale.ROOT)
                        .contains(wanted.toLowerCase(Locale.ROOT));
            }
            if (contains) {
                return actual.contains(wanted);
            }
            return ignoreCase ? actual.equalsIgnoreCase(wanted) : actual.equals(wanted);
        }

        /**
         * Resolves the configured component values per check: one float that does not parse fails
         * the whole check, flags become true only for "true" in any case, and colors ItemNames.rgb
         * cannot read are dropped.
         */
        private boolean componentContains(class_1799 stack, MenuHolder holder) {
            List<Float> floats = new ArrayList<>();
            for (String f : mdcFloats) {
                try {
                    floats.add(Float.parseFloat(holder.setPlaceholdersAndArguments(f)));
                } catch (NumberFormatException e) {
                    return false;
                }
            }
            List<Boolean> flags = mdcFlags.stream()
                    .map(flag -> Boolean.parseBoolean(holder.setPlaceholdersAndArguments(flag))).toList();
            List<String> strings = mdcStrings.stream()
                    .map(holder::setPlaceholdersAndArguments).toList();
            List<Integer> colors = new ArrayList<>();
            for (String color : mdcColors) {
                Integer rgb = ItemNames.rgb(holder.setPlaceholdersAndArguments(color));
                if (rgb != null) {
                    colors.add(rgb);
                }
            }
            // The resolved lists are handed to ItemCompat.modelDataContains, which decides the
            // match.
            return ItemCompat.modelDataContains(
                    stack, floats, flags, strings, colors);
        }
    }
}
