package com.ixrerel.deluxemenus.requirement;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The requirement types, each under the name menus write in {@code type:}. A name with a leading
 * {@code !} is the opposite check: for most types a constant with {@link #inverted} set and the
 * plain type as {@link #base}; the string comparisons carry their negation in the constant itself
 * (e.g. {@code !string equals} is {@link #STRING_DOES_NOT_EQUAL}), with {@link #STRING} as base.
 */
public enum RequirementType {
    /**
     * Lookup keys are these exact lowercase names, so a new constant's name must be lowercase and
     * unique; a repeated name would replace the earlier entry.
     */
    HAS_ITEM("has item"),
    DOES_NOT_HAVE_ITEM("!has item", HAS_ITEM, true),
    HAS_PERMISSION("has permission"),
    DOES_NOT_HAVE_PERMISSION("!has permission", HAS_PERMISSION, true),
    HAS_PERMISSIONS("has permissions"),
    DOES_NOT_HAVE_PERMISSIONS("!has permissions", HAS_PERMISSIONS, true),
    HAS_EPHEMERAL_COOLDOWN("has ephemeral cooldown"),
    DOES_NOT_HAVE_EPHEMERAL_COOLDOWN("!has ephemeral cooldown", HAS_EPHEMERAL_COOLDOWN, true),
    HAS_MONEY("has money"),
    DOES_NOT_HAVE_MONEY("!has money", HAS_MONEY, true),
    HAS_EXP("has exp"),
    DOES_NOT_HAVE_EXP("!has exp", HAS_EXP, true),
    HAS_META("has meta"),
    DOES_NOT_HAVE_META("!has meta", HAS_META, true),
    IS_NEAR("is near"),
    IS_NOT_NEAR("!is near", IS_NEAR, true),
    REGEX("regex matches"),
    REGEX_DOES_NOT_MATCH("!regex matches", REGEX, true),
    JAVASCRIPT("javascript"),
    STRING_LENGTH("string length"),
    IS_OBJECT("is object"),
    /** The base of the string and number comparisons below; no menu names it. */
    STRING(null),
    /**
     * These keep inverted false because compare() receives the full constant and applies the
     * negation itself, while parsing goes through STRING.
     */
    STRING_EQUALS("string equals", STRING, false),
    STRING_DOES_NOT_EQUAL("!string equals", STRING, false),
    STRING_EQUALS_IGNORECASE("string equals ignorecase", STRING, false),
    STRING_DOES_NOT_EQUAL_IGNORECASE("!string equals ignorecase", STRING, false),
    STRING_CONTAINS("string contains", STRING, false),
    STRING_DOES_NOT_CONTAIN("!string contains", STRING, false),
    STRING_CONTAINS_IGNORECASE("string contains ignorecase", STRING, false),
    STRING_DOES_NOT_CONTAIN_IGNORECASE("!string contains ignorecase", STRING, false),
    /**
     * The numeric comparisons share the STRING base, so they read the same input: and output:
     * entries.
     */
    GREATER_THAN(">", STRING, false),
    GREATER_THAN_EQUAL_TO(">=", STRING, false),
    EQUAL_TO("==", STRING, false),
    NOT_EQUAL_TO("!=", STRING, false),
    LESS_THAN_EQUAL_TO("<=", STRING, false),
    LESS_THAN("<", STRING, false);

    /**
     * It is filled in the static block because an enum constructor may not use this non-constant
     * static field.
     */
    private static final Map<String, RequirementType> BY_NAME = new HashMap<>();

    static {
        for (RequirementType type : values()) {
            // STRING has no name, so no menu can select it directly.
            if (type.typeName != null) {
                BY_NAME.put(type.typeName, type);
            }
        }
    }

    private final String typeName;
    /** The type whose check this one runs. */
    public final RequirementType base;
    /** Whether the check of {@link #base} is negated. */
    public final boolean inverted;

    RequirementType(String typeName) {
        this.typeName = typeName;
        // A plain type is its own base, so callers can always switch on base.
        this.base = this;
        this.inverted = false;
    }

    RequirementType(String typeName, RequirementType base, boolean inverted) {
        this.typeName = typeName;
        this.base = base;
        this.inverted = inverted;
    }

    /**
     * @param name the name as written in {@code type:}, case-insensitive, surrounding spaces ignored
     * @return the type, or null when no type has that name
     */
    public static RequirementType byName(String name) {
        // Both the surrounding spaces and the case are dropped, so " Has Item " finds HAS_ITEM.
        return name == null ? null : BY_NAME.get(name.trim().toLowerCase(Locale.ROOT));
    }
}
