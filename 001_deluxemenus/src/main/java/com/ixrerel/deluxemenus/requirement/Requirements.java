/*
 * Turns the entries under a menu config's requirements section into requirement objects that can
 * be evaluated, and collects them in a RequirementList. parse walks each child key and hands it to
 * parseOne, which checks that entry's type-specific keys and builds either a Simple wrapping a
 * lambda or a HasItem. parse then attaches the entry's success and deny handlers and its optional
 * flag. Config values are read once at parse time, but placeholders and arguments are resolved
 * through the MenuHolder on every evaluation, so the same requirement can answer differently for
 * each viewer. Entries that fail validation are logged through warn and dropped without stopping
 * the rest of the section.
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
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

/**
 * Parses a {@code requirements:} section into a {@link RequirementList}. Each entry is read from
 * its {@code type}, its type-specific keys, {@code success_commands}, {@code deny_commands} and
 * {@code optional}.
 */
public final class Requirements {

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private Requirements() {
    }

    /**
     * Parses {@code path.requirements.*} out of {@code c} into one requirement list, or null when
     * the section is absent or yields nothing.
     */
    public static RequirementList parse(Section c, String path, String where) {
        // The entries sit one level below path; a missing section ends parsing at once with null.
        Section section = c.getSection(path + ".requirements");
        if (section == null) {
            return null;
        }
        List<Requirement> requirements = new ArrayList<>();
        // Each child key is one requirement. The key text itself only serves to build the config
        // path r.
        for (String key : section.keys()) {
            String r = path + ".requirements." + key;
            // parseOne logs and returns null for a missing or unknown type or for missing required
            // keys, so only that entry is skipped.
            Requirement requirement = parseOne(c, r, where);
            if (requirement == null) {
                continue;
            }
            // The handlers are assigned only when their key is present; otherwise the fields keep
            // whatever Requirement starts them with.
            if (c.contains(r + ".success_commands")) {
                requirement.successHandler = ClickHandler.of(c.getStringOrList(r + ".success_commands"));
            }
            if (c.contains(r + ".deny_commands")) {
                requirement.denyHandler = ClickHandler.of(c.getStringOrList(r + ".deny_commands"));
            }
            requirement.optional = c.getBoolean(r + ".optional", false);
            requirements.add(requirement);
        }
        // When every entry was rejected, the result is the same null as for an absent section.
        if (requirements.isEmpty()) {
            return null;
        }
        RequirementList list = new RequirementList(requirements);
        // This deny_commands is read from path itself, not from any single entry, and belongs to
        // the whole list rather than to one requirement.
        if (c.contains(path + ".deny_commands")) {
            list.setDenyHandler(ClickHandler.of(c.getStringOrList(path + ".deny_commands")));
        }
        // When the keys are absent, stop_at_success defaults to false and minimum_requirements
        // defaults to 0.
        list.setStopAtSuccess(c.getBoolean(path + ".stop_at_success", false));
        list.setMinimumRequirements(c.getInt(path + ".minimum_requirements", 0));
        return list;
    }

    /**
     * Produces lines shaped like "[where] message (at path)", so each warning names both the menu
     * context and the exact config path.
     */
    private static void warn(String where, String path, String message) {
        DeluxeMenus.LOGGER.warn("[{}] {} (at {})", where, message, path);
    }

    private static Requirement parseOne(Section c, String r, String where) {
        String typeName = c.getString(r + ".type");
        if (typeName == null) {
            warn(where, r, "No type set for requirement");
            return null;
        }
        // The name is trimmed before lookup, so surrounding spaces are tolerated, but the warning
        // below quotes it untrimmed.
        RequirementType type = RequirementType.byName(typeName.trim());
        if (type == null) {
            warn(where, r, "Requirement type '" + typeName + "' is not valid");
            return null;
        }
        // The switch dispatches on type.base, so a negated variant shares its branch with the
        // plain one. Most branches flip their own result with invert, usually written as invert !=
        // result.
        boolean invert = type.inverted;
        switch (type.base) {
            case HAS_ITEM -> {
                String material = c.getString(r + ".material");
                if (material == null) {
                    warn(where, r, "has item requirement does not contain a material: entry");
                    return null;
                }
                // Names containing '%' or '{' are not checked here, because they may only become a
                // real item name after placeholder resolution at evaluation time. "air" is
                // accepted even though ItemNames.item is not required to resolve it.
                if (material.indexOf('%') < 0 && material.indexOf('{') < 0
                        && ItemNames.item(material) == null && !material.equalsIgnoreCase("air")) {
                    warn(where, r, "has item requirement does not specify a valid material name: " + material);
                    return null;
                }
                HasItem item = new HasItem(material, invert);
                // Defaults to 1, so an entry without amount needs at least one matching item.
                item.amount = c.getInt(r + ".amount", 1);
                // hasData records whether data was given as an int, so an explicit data of 0 is
                // still enforced; the 0 default on the next line alone could not tell that apart
                // from an unset value.
                item.hasData = c.isInt(r + ".data");
                item.data = c.getInt(r + ".data", 0);
                // Only a string value is taken as the name; any other value type leaves name null,
                // which disables the name check.
                item.name = c.isString(r + ".name") ? c.getString(r + ".name") : null;
                // lore may be a single string or a list. matches prefers loreList when both are
                // set.
                if (c.isString(r + ".lore")) {
                    item.lore = c.getString(r + ".lore");
                }
                if (c.isList(r + ".lore")) {
                    item.loreList = c.getStringList(r + ".lore");
                }
                item.strict = c.getBoolean(r + ".strict", false);
                item.armor = c.getBoolean(r + ".armor", false);
                item.offhand = c.getBoolean(r + ".offhand", false);
                // model_data is used when it is an int; otherwise the modeldata spelling is read.
                // A result of 0 turns the model data check off in matches.
                item.modelData = c.isInt(r + ".model_data") ? c.getInt(r + ".model_data", 0)
                        : c.getInt(r + ".modeldata", 0);
                // Any of the four lists missing from this subsection stays empty. The component
                // check runs only if at least one list is non-empty.
                Section mdc = c.getSection(r + ".model_data_component");
                if (mdc != null) {
                    item.mdcStrings = mdc.getStringList("strings");
                    item.mdcFloats = mdc.getStringList("floats");
                    item.mdcFlags = mdc.getStringList("flags");
                    item.mdcColors = mdc.getStringList("colors");
                }
                // The underscore spelling is read with the hyphen spelling as its default, so
                // either spelling works and the underscore one wins when both are set.
                item.nameContains = c.getBoolean(r + ".name_contains", c.getBoolean(r + ".name-contains", false));
                item.nameIgnoreCase = c.getBoolean(r + ".name_ignorecase", c.getBoolean(r + ".name-ignorecase", false));
                item.loreContains = c.getBoolean(r + ".lore_contains", c.getBoolean(r + ".lore-contains", false));
                item.loreIgnoreCase = c.getBoolean(r + ".lore_ignorecase", c.getBoolean(r + ".lore-ignorecase", false));
                return item;
            }

            case HAS_PERMISSION -> {
                String permission = c.getString(r + ".permission");
                if (permission == null) {
                    warn(where, r, "Has Permission requirement does not contain a permission: entry");
                    return null;
                }
                // The permission node is resolved per viewer before the check. XOR with invert
                // makes the negated type pass exactly when the permission is missing.
                return new Simple(h -> invert != Perms.has(h.viewer(),
                        h.setPlaceholdersAndArguments(permission)));
            }

            case HAS_PERMISSIONS -> {
                List<String> permissions = c.getStringList(r + ".permissions");
                if (permissions.isEmpty()) {
                    warn(where, r, "Has Permissions requirement has no permissions to check");
                    return null;
                }
                // -1 is a sentinel meaning "all listed permissions".
                int min = c.getInt(r + ".minimum", -1);
                // An explicit minimum below 1 also falls back to "all". For example, minimum: 0
                // with three nodes requires all three.
                if (c.contains(r + ".minimum") && min < 1) {
                    min = -1;
                }
                // A minimum larger than the list is clamped to the list size, so minimum: 5 over
                // three nodes needs all three.
                if (min > permissions.size()) {
                    min = permissions.size();
                }
                int minimum = min < 0 ? permissions.size() : min;
                return new Simple(h -> {
                    int count = 0;
                    for (String node : permissions) {
                        if (Perms.has(h.viewer(), h.setPlaceholdersAndArguments(node))) {
                            count++;
                        }
                    }
                    // The negated form passes when at least minimum nodes are missing. For
                    // example, with three nodes and minimum 1, it passes whenever count is 2 or
                    // less.
                    return invert ? count + minimum <= permissions.size() : count >= minimum;
                });
            }

            case HAS_EPHEMERAL_COOLDOWN -> {
                String id = c.getString(r + ".id");
                // A blank id is rejected here as well as a missing one.
                if (id == null || id.isBlank()) {
                    warn(where, r, "Ephemeral cooldown requirement does not contain an id: entry");
                    return null;
                }
                // The cooldown is looked up by the viewer's method_5667() value and the resolved
                // id. The plain type passes while Cooldowns.active reports true.
                return new Simple(h -> invert != Cooldowns.active(h.viewer().method_5667(),
                        h.setPlaceholdersAndArguments(id)));
            }

            case JAVASCRIPT -> {
                String expression = c.getString(r + ".expression");
                if (expression == null) {
                    warn(where, r, "Javascript requirement does not contain an expression: entry");
                    return null;
                }
                // Placeholders are substituted into the expression text before JsExpression
                // evaluates it, and invert is not applied in this branch. A RuntimeException is
                // logged with the resolved text and counts as false.
                return new Simple(h -> {
                    String parsed = h.setPlaceholdersAndArguments(expression);
                    try {
                        return JsExpression.evaluate(parsed);
                    } catch (RuntimeException e) {
                        DeluxeMenus.LOGGER.warn("[{}] Could not evaluate javascript requirement '{}': {}",
                                where, parsed, e.getMessage());
                        return false;
                    }
                });
            }

            case STRING -> {
                // Both keys must exist at load time, even though their values are only resolved
                // per evaluation.
                if (!c.contains(r + ".input") || !c.contains(r + ".output")) {
                    warn(where, r, "Requirement does not contain the input: and/or the output: entries");
                    return null;
                }
                String input = c.getString(r + ".input");
                String output = c.getString(r + ".output");
                // compare receives the full type rather than its base, because it distinguishes
                // each string and numeric variant itself; invert is therefore not used here.
                return new Simple(h -> compare(type, h.setPlaceholdersAndArguments(input),
                        h.setPlaceholdersAndArguments(output)));
            }

            case HAS_MONEY -> {
                // Either a fixed amount or a placeholder is enough to load the requirement.
                if (!c.contains(r + ".amount") && !c.contains(r + ".placeholder")) {
                    warn(where, r, "Has Money requirement does not contain an amount: entry");
                    return null;
                }
                // hasFixed records whether a fixed amount exists to fall back on if the
                // placeholder fails to parse.
                boolean hasFixed = c.contains(r + ".amount");
                double fixed = c.getDouble(r + ".amount", 0D);
                String placeholder = c.getString(r + ".placeholder");
                // When set, the placeholder overrides the fixed amount. For example, with amount:
                // 100 and a placeholder that resolves to "abc", a warning is logged and 100 is
                // used.
                return new Simple(h -> {
                    double amount = fixed;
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
                    Double balance = balance(h.viewer());
                    // An unset or non-numeric balance fails the check whether or not the type is
                    // inverted.
                    if (balance == null) {
                        return false;
                    }
                    // The plain type passes when balance >= amount; for example, a balance of
                    // 250.0 against an amount of 100 passes.
                    return invert != balance >= amount;
                });
            }

            case HAS_EXP -> {
                // The amount is kept as a string so it can hold placeholders; it is parsed as an
                // int on every evaluation.
                String amount = c.getString(r + ".amount");
                if (amount == null) {
                    warn(where, r, "Has Exp requirement does not contain an amount: entry");
                    return null;
                }
                // level selects the viewer's field_7520 value; otherwise Exp.total is compared.
                boolean level = c.getBoolean(r + ".level", false);
                return new Simple(h -> {
                    int needed;
                    try {
                        needed = Integer.parseInt(h.setPlaceholdersAndArguments(amount).trim());
                    } catch (NumberFormatException e) {
                        DeluxeMenus.LOGGER.warn("Invalid amount found for has exp requirement: {}",
                                h.setPlaceholdersAndArguments(amount));
                        return false;
                    }
                    int has = level ? h.viewer().field_7520 : Exp.total(h.viewer());
                    // Having fewer than needed yields invert, and enough yields !invert. An
                    // unparsable amount, just above, returns false for both forms.
                    return has < needed ? invert : !invert;
                });
            }

            case REGEX -> {
                if (!c.contains(r + ".input") || !c.contains(r + ".regex")) {
                    warn(where, r, "Regex requirement does not contain a input: or regex: entry");
                    return null;
                }
                Pattern pattern;
                try {
                    // The pattern is compiled once at load, and an invalid pattern drops the entry
                    // with the message from PatternSyntaxException.
                    pattern = Pattern.compile(c.getString(r + ".regex"));
                } catch (PatternSyntaxException e) {
                    warn(where, r, "Regex requirement has an invalid regex: " + e.getDescription());
                    return null;
                }
                String input = c.getString(r + ".input");
                // find() passes on a match anywhere in the input, so the regex must be anchored,
                // as in ^[0-9]+$, to require a full match.
                return new Simple(h -> invert != pattern
                        .matcher(h.setPlaceholdersAndArguments(input)).find());
            }

            case IS_NEAR -> {
                if (!c.contains(r + ".location") || !c.contains(r + ".distance")) {
                    warn(where, r, "Is Near requirement does not contain a location: or distance: entry");
                    return null;
                }
                String location = c.getString(r + ".location");
                int distance = c.getInt(r + ".distance", 0);
                // The limit of 4 keeps any further commas inside the z part, which then fails to
                // parse. For example, "world,1,2,3" splits into exactly four parts.
                String[] parts = location.split(",", 4);
                if (parts.length != 4) {
                    warn(where, r, "Invalid location. Valid format is: <world>,<x>,<y>,<z>");
                    // A malformed location still yields a requirement, with a fixed result: the
                    // plain form always fails and the negated form always passes.
                    return new Simple(h -> invert);
                }
                double x;
                double y;
                double z;
                try {
                    x = Double.parseDouble(parts[1].trim());
                    y = Double.parseDouble(parts[2].trim());
                    z = Double.parseDouble(parts[3].trim());
                } catch (NumberFormatException e) {
                    warn(where, r, "Invalid location. Valid format is: <world>,<x>,<y>,<z>");
                    return new Simple(h -> invert);
                }
                String world = parts[0].trim();
                return new Simple(h -> {
                    class_3222 p = h.viewer();
                    // The configured world is compared, ignoring case, with both the
                    // Placeholders.worldName text and the string form of method_29177(), so either
                    // naming works in config.
                    boolean sameWorld = world.equalsIgnoreCase(Placeholders.worldName(Compat.world(p).method_27983()))
                            || world.equalsIgnoreCase(Compat.world(p).method_27983().method_29177().toString());
                    // The square root of method_5649(x, y, z) must be strictly below distance. A
                    // point exactly 5 away fails for distance 5, and a missing distance defaults
                    // to 0, which nothing can satisfy.
                    boolean within = sameWorld && Math.sqrt(p.method_5649(x, y, z)) < distance;
                    return invert ? !within : within;
                });
            }

            case HAS_META -> {
                // All three keys are required at load; whether the meta type is valid is only
                // discovered during evaluation.
                if (!c.contains(r + ".key") || !c.contains(r + ".meta_type") || !c.contains(r + ".value")) {
                    warn(where, r, "Has Meta requirement does not contain the key:, meta_type: and/or value: entries");
                    return null;
                }
                String key = c.getString(r + ".key");
                // Upper-cased with Locale.ROOT, so the meta type may be written in any case in
                // config before the DataType.byName lookup.
                String metaType = c.getString(r + ".meta_type").toUpperCase(Locale.ROOT);
                String value = c.getString(r + ".value");
                return new Simple(h -> hasMeta(h, key, metaType, value, invert));
            }

            case STRING_LENGTH -> {
                // input is required, together with at least one bound.
                if (!c.contains(r + ".input") || (!c.contains(r + ".min") && !c.contains(r + ".max"))) {
                    warn(where, r, "String length requirement does not contain an input: or one of (min: or max:)");
                    return null;
                }
                String input = c.getString(r + ".input");
                int min = c.getInt(r + ".min", 0);
                // A null max means no upper bound, and min defaults to 0. invert is not applied in
                // this branch. For example, "abc" with min 2 and max 5 has length 3 and passes.
                Integer max = c.contains(r + ".max") ? c.getInt(r + ".max", Integer.MAX_VALUE) : null;
                return new Simple(h -> {
                    int length = h.setPlaceholdersAndArguments(input).length();
                    return length >= min && (max == null || length <= max);
                });
            }

            case IS_OBJECT -> {
                if (!c.contains(r + ".input") || !c.contains(r + ".object")) {
                    warn(where, r, "Is object requirement does not contain an input: or object:");
                    return null;
                }
                String input = c.getString(r + ".input");
                // Lower-cased so the switch in isObject matches whatever case was written; an
                // unknown object is only reported at evaluation.
                String object = c.getString(r + ".object").toLowerCase(Locale.ROOT);
                return new Simple(h -> isObject(h, h.setPlaceholdersAndArguments(input), object));
            }

            default -> {
                return null;
            }
        }
    }

    /** Evaluates a fixed, pre-built check. */
    @FunctionalInterface
    private interface Check {
        boolean test(MenuHolder holder);
    }

    /** A requirement whose evaluation never needs more than the holder and fixed declared values. */
    private static final class Simple extends Requirement {
        /**
         * A lambda that captures the values read at parse time, so evaluation does no further
         * config access.
         */
        private final Check check;

        Simple(Check check) {
            this.check = check;
        }

        @Override
        public boolean evaluate(MenuHolder holder) {
            return check.test(holder);
        }
    }

    /** Compares {@code in} against {@code out} as strings or numbers, depending on {@code type}. */
    private static boolean compare(RequirementType type, String in, String out) {
        // The string variants are handled first; every other type falls through to the numeric
        // comparison below.
        switch (type) {
            case STRING_CONTAINS:
                return in.contains(out);
            case STRING_EQUALS:
                return in.equals(out);
            case STRING_EQUALS_IGNORECASE:
                return in.equalsIgnoreCase(out);
            case STRING_DOES_NOT_CONTAIN:
                return !in.contains(out);
            case STRING_DOES_NOT_EQUAL:
                return !in.equals(out);
            case STRING_DOES_NOT_EQUAL_IGNORECASE:
                return !in.equalsIgnoreCase(out);
            case STRING_CONTAINS_IGNORECASE:
                // These two variants use toLowerCase() without a locale, unlike the Locale.ROOT
                // calls elsewhere in this class.
                return in.toLowerCase().contains(out.toLowerCase());
            case STRING_DOES_NOT_CONTAIN_IGNORECASE:
                return !in.toLowerCase().contains(out.toLowerCase());
            default:
                break;
        }
        double a;
        double b;
        // Both sides must parse as doubles after trimming, otherwise the result is false with only
        // a debug message. For example, "10" GREATER_THAN "9.5" is true numerically, where a
        // string comparison would differ.
        try {
            a = Double.parseDouble(in.trim());
        } catch (NumberFormatException e) {
            DeluxeMenus.debug("Input for comparison requirement is an invalid number: " + in);
            return false;
        }
        try {
            b = Double.parseDouble(out.trim());
        } catch (NumberFormatException e) {
            DeluxeMenus.debug("Output for comparison requirement is an invalid number: " + out);
            return false;
        }
        return switch (type) {
            case GREATER_THAN -> a > b;
            case GREATER_THAN_EQUAL_TO -> a >= b;
            // Exact double equality, so "1.0" and "1" count as equal, but results of
            // floating-point arithmetic may not.
            case EQUAL_TO -> a == b;
            case NOT_EQUAL_TO -> a != b;
            case LESS_THAN_EQUAL_TO -> a <= b;
            case LESS_THAN -> a < b;
            // Types that are neither string nor numeric comparisons evaluate to false.
            default -> false;
        };
    }

    /**
     * Reads the {@code economy.balance_placeholder} value as a number, or null with a warning
     * when it is unset or not numeric.
     */
    public static Double balance(class_3222 player) {
        String placeholder = GeneralConfig.get().balancePlaceholder;
        if (placeholder == null || placeholder.isBlank()) {
            DeluxeMenus.LOGGER.warn("A 'has money' requirement was checked, but economy.balance_placeholder is not set in config.yml");
            return null;
        }
        // Commas are stripped, then every character other than digits, '.', 'e', 'E', '+' and '-'
        // is removed. For example, "$1,234.50" becomes "1234.50". Text reduced to nothing fails to
        // parse and yields null.
        String value = Placeholders.parse(placeholder, player).replace(",", "").replaceAll("[^0-9.eE+-]", "");
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            // The warning shows the raw placeholder output rather than the stripped text that
            // failed.
            DeluxeMenus.LOGGER.warn("economy.balance_placeholder '{}' did not give a number (got '{}')",
                    placeholder, Placeholders.parse(placeholder, player));
            return null;
        }
    }

    /** Checks the viewer's stored metadata under {@code key} against {@code value}. */
    private static boolean hasMeta(MenuHolder h, String rawKey, String typeName, String rawValue, boolean invert) {
        // Each lookup step that finds nothing returns invert, so a missing key, an unknown type or
        // an absent value fails the plain form and passes the negated one.
        String key = MetaStore.key(h.setPlaceholdersAndArguments(rawKey));
        if (key == null) {
            return invert;
        }
        MetaStore.DataType type = MetaStore.DataType.byName(typeName);
        if (type == null) {
            return invert;
        }
        // The value is fetched by the viewer's method_5667() value, the resolved key and the
        // declared type.
        Object stored = MetaStore.get().get(h.viewer().method_5667(), key, type);
        if (stored == null) {
            return invert;
        }
        String expected = h.setPlaceholdersAndArguments(rawValue);
        // The stored value is converted to text and also run through placeholder resolution before
        // comparison.
        String actual = h.setPlaceholdersAndArguments(String.valueOf(stored));
        switch (type) {
            case STRING:
            case BOOLEAN:
                // String and boolean values pass on case-insensitive equality, so stored "TRUE"
                // matches "true".
                return invert != actual.equalsIgnoreCase(expected);
            case LONG:
            case INTEGER:
                try {
                    // The numeric types pass when the stored value is at least the expected value,
                    // not only when it is equal. For example, stored 5 against value "3" passes.
                    // Only the expected side is trimmed, and an unparsable number yields invert.
                    return invert != Long.parseLong(actual) >= Long.parseLong(expected.trim());
                } catch (NumberFormatException e) {
                    return invert;
                }
            case DOUBLE:
                try {
                    return invert != Double.parseDouble(actual) >= Double.parseDouble(expected.trim());
                } catch (NumberFormatException e) {
                    return invert;
                }
            default:
                return invert;
        }
    }

    /** Confirms {@code value} is of the declared {@code object} type. */
    private static boolean isObject(MenuHolder h, String value, String object) {
        // invert is never applied here; the result depends only on the resolved value and the
        // object kind.
        switch (object) {
            case "int":
                try {
                    // Integer.parseInt rejects "3.0" and values outside the int range, so both
                    // fail the int check.
                    Integer.parseInt(value);
                    return true;
                } catch (NumberFormatException e) {
                    return false;
                }
            case "double":
                try {
                    Double.parseDouble(value);
                    return true;
                } catch (NumberFormatException e) {
                    return false;
                }
            // The value is tried as a UUID first; when UUID.fromString throws, it is looked up by
            // name through method_14566 instead.
            case "player":
                class_3324 players = Compat.server(h.viewer()).method_3760();
                try {
                    return players.method_14602(UUID.fromString(value)) != null;
                } catch (IllegalArgumentException e) {
                    return players.method_14566(value) != null;
                }
            case "uuid":
                try {
                    // Only the format is checked; a well-formed UUID passes even if it names no
                    // one.
                    UUID.fromString(value);
                    return true;
                } catch (IllegalArgumentException e) {
                    return false;
                }
            default:
                DeluxeMenus.LOGGER.info("Invalid object: {} in \"is object\" check.", object);
                return false;
        }
    }

    /** The {@code has item} check: counts matching stacks against a required amount. */
    private static final class HasItem extends Requirement {
        final String material;
        final boolean invert;
        int amount = 1;
        boolean hasData;
        int data;
        String name;
        String lore;
        List<String> loreList;
        boolean strict;
        boolean armor;
        boolean offhand;
        int modelData;
        /**
         * These lists start empty so the component check is skipped unless parseOne filled at
         * least one of them from config.
         */
        List<String> mdcStrings = List.of();
        List<String> mdcFloats = List.of();
        List<String> mdcFlags = List.of();
        List<String> mdcColors = List.of();
        boolean nameContains;
        boolean nameIgnoreCase;
        boolean loreContains;
        boolean loreIgnoreCase;

        HasItem(String material, boolean invert) {
            this.material = material;
            this.invert = invert;
        }

        @Override
        public boolean evaluate(MenuHolder holder) {
            class_3222 player = holder.viewer();
            class_1661 inventory = player.method_31548();
            // The material is resolved per viewer, which is why placeholder names skipped
            // validation at load.
            String materialName = holder.setPlaceholdersAndArguments(material);
            // "air" bypasses item counting: the plain form passes exactly when method_7376() does
            // not return -1.
            if (materialName.equalsIgnoreCase("air")) {
                return invert == (inventory.method_7376() == -1);
            }
            class_1792 item = ItemNames.item(materialName);
            // A name that still resolves to no item yields invert: the plain form fails and the
            // negated form passes.
            if (item == null) {
                return invert;
            }
            int total = 0;
            // Counts are summed over slots 0 to class_1661.field_30638 - 1. The offhand and armor
            // slots are added only when their flags are set.
            for (int slot = 0; slot < class_1661.field_30638; slot++) {
                total += count(inventory.method_5438(slot), item, holder);
            }
            if (offhand) {
                total += count(player.method_6118(class_1304.field_6171), item, holder);
            }
            if (armor) {
                for (class_1304 slot : new class_1304[]{class_1304.field_6166, class_1304.field_6172,
                        class_1304.field_6174, class_1304.field_6169}) {
                    total += count(player.method_6118(slot), item, holder);
                }
            }
            // The total is compared with amount. For example, amount 10 with matching stacks of 4
            // and 8 totals 12 and passes the plain form.
            return invert == total < amount;
        }

        private int count(class_1799 stack, class_1792 item, MenuHolder holder) {
            // A matching stack contributes its whole size from method_7947(); a non-matching one
            // contributes 0.
            return matches(stack, item, holder) ? stack.method_7947() : 0;
        }

        private boolean matches(class_1799 stack, class_1792 item, MenuHolder holder) {
            // Empty stacks and stacks of a different item are rejected before any component is
            // read.
            if (stack.method_7960() || !stack.method_31574(item)) {
                return false;
            }
            if (hasData && stack.method_7919() != data) {
                return false;
            }
            // The name and lore components are read once here, so the strict, name and lore checks
            // below all reuse them.
            class_2561 customName = stack.method_58694(class_9334.field_49631);
            class_9290 loreComponent = stack.method_58694(class_9334.field_49632);
            boolean hasLore = loreComponent != null && !loreComponent.comp_2400().isEmpty();
            // Strict accepts only a plain stack, with no model data, no lore and no custom name.
            // It returns before the model data, component, name and lore checks, so those settings
            // have no effect when strict is on.
            if (strict) {
                if (ItemCompat.hasModelData(stack)) {
                    return false;
                }
                if (hasLore) {
                    return false;
                }
                return customName == null;
            }
            // A modelData of 0 means unset, so the check runs only for non-zero values and
            // requires the stack to report exactly that value.
            if (modelData != 0) {
                Integer value = ItemCompat.modelData(stack);
                if (value == null || value != modelData) {
                    return false;
                }
            }
            if (!mdcStrings.isEmpty() || !mdcFloats.isEmpty() || !mdcFlags.isEmpty() || !mdcColors.isEmpty()) {
                if (!componentContains(stack, holder)) {
                    return false;
                }
            }
            if (name != null) {
                if (customName == null) {
                    return false;
                }
                // Both sides pass through placeholder resolution and Legacy.translate, so color
                // codes written in different forms still compare equal; the stack's name is first
                // serialized back to legacy text.
                String wanted = Legacy.translate(holder.setPlaceholdersAndArguments(name));
                String actual = Legacy.translate(holder.setPlaceholdersAndArguments(Legacy.serialize(customName)));
                if (!textMatches(actual, wanted, nameContains, nameIgnoreCase)) {
                    return false;
                }
            }
            if (loreList != null || lore != null) {
                if (!hasLore) {
                    return false;
                }
                // The lore lines on both sides are joined with "&&". A single-string lore setting
                // must therefore contain those separators to match multi-line lore, and with
                // lore_contains any consecutive run of text can match.
                String actual = loreComponent.comp_2400().stream().map(Legacy::serialize).map(holder::setPlaceholdersAndArguments)
                        .map(Legacy::translate).collect(Collectors.joining("&&"));
                String wanted = loreList != null
                        ? loreList.stream().map(holder::setPlaceholdersAndArguments).map(Legacy::translate).collect(Collectors.joining("&&"))
                        : Legacy.translate(holder.setPlaceholdersAndArguments(lore));
                // The lore check is the last one, so its result is returned directly.
                return textMatches(actual, wanted, loreContains, loreIgnoreCase);
            }
            return true;
        }

        /**
         * The four flag combinations choose between contains and equals, each with or without case
         * sensitivity. contains plus ignoreCase lower-cases both sides with Locale.ROOT.
         */
        private static boolean textMatches(String actual, String wanted, boolean contains, boolean ignoreCase) {
            if (contains && ignoreCase) {
                return actual.toLowerCase(Locale.ROOT).contains(wanted.toLowerCase(Locale.ROOT));
            }
            if (contains) {
                return actual.contains(wanted);
            }
            if (ignoreCase) {
                return actual.equalsIgnoreCase(wanted);
            }
            return actual.equals(wanted);
        }

        /**
         * Every float must parse, otherwise the whole component check fails. A flag that does not
         * resolve to "true" in any case becomes false, and colors that ItemNames.rgb cannot read
         * are dropped without failing.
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
            List<Boolean> flags = mdcFlags.stream().map(f -> Boolean.parseBoolean(holder.setPlaceholdersAndArguments(f))).toList();
            List<String> strings = mdcStrings.stream().map(holder::setPlaceholdersAndArguments).toList();
            List<Integer> colors = new ArrayList<>();
            for (String color : mdcColors) {
                Integer rgb = ItemNames.rgb(holder.setPlaceholdersAndArguments(color));
                if (rgb != null) {
                    colors.add(rgb);
                }
            }
            // Matching the resolved lists against the stack is left entirely to
            // ItemCompat.modelDataContains.
            return ItemCompat.modelDataContains(stack, floats, flags, strings, colors);
        }
    }
}
