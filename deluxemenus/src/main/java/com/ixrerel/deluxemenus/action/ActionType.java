/*
 * Lists the action kinds a menu can run, each with the bracketed identifier that selects it, a
 * description and a usage string. byStart scans the constants in declaration order and returns the
 * first whose identifier starts the given text, or null when none match. ActionExecutor then
 * switches on the result. Every identifier holds a single ']', at its end, so no identifier is a
 * prefix of another and at most one constant can match.
 */
package com.ixrerel.deluxemenus.action;

/**
 * Menu action types, each matched by its bracketed identifier prefix.
 */
public enum ActionType {
    /**
     * The usage spells out the meta syntax. MetaStore parses it, and ActionExecutor only logs the
     * error results.
     */
    META("[meta]", "Handle meta for a player",
            "[meta] <set/remove/add/subtract/switch> <key> <value type> <value>"),
    CONSOLE("[console]", "Execute a command from the console",
            "[console] <command with no slash>"),
    PLAYER("[player]", "Execute a command for the menu viewer",
            "[player] <command with no slash>"),
    /**
     * ActionExecutor runs this exactly like PLAYER.
     */
    PLAYER_COMMAND_EVENT("[commandevent]", "Execute a command for the menu viewer (same as [player] on Fabric)",
            "[commandevent] <command with no slash>"),
    MINI_MESSAGE("[minimessage]", "Send a MiniMessage-formatted message to the menu viewer",
            "[minimessage] <message>"),
    MINI_BROADCAST("[minibroadcast]", "Broadcast a MiniMessage-formatted message",
            "[minibroadcast] <message>"),
    MESSAGE("[message]", "Send a message to the menu viewer",
            "[message] <message>"),
    ACTION_BAR("[actionbar]", "Send an action bar message to the menu viewer",
            "[actionbar] <message>"),
    LOG("[log]", "Log a message to the console",
            "[log] <level> <message>"),
    BROADCAST("[broadcast]", "Broadcast a message to the server",
            "[broadcast] <message>"),
    CHAT("[chat]", "Send a chat message as the player performing the action",
            "[chat] <message>"),
    /**
     * OPEN_GUI_MENU and OPEN_MENU are two identifiers for the same behavior. Extra words after the
     * menu name fill the menu's declared arguments, and the last argument takes the rest of the
     * line.
     */
    OPEN_GUI_MENU("[openguimenu]", "Open a GUI menu",
            "[openguimenu] <menu-name> [arguments]"),
    OPEN_MENU("[openmenu]", "Open a GUI menu",
            "[openmenu] <menu-name> [arguments]"),
    CONNECT("[connect]", "Connect to the specified proxy server",
            "[connect] <serverName>"),
    CLOSE("[close]", "Close the viewer's open menu",
            "[close]"),
    REFRESH("[refresh]", "Refresh items in the current menu view",
            "[refresh]"),
    /**
     * The sound constants come in pairs. The RAW variants accept any well-formed id, while the
     * plain ones need a registered sound or an enum-style name.
     */
    BROADCAST_SOUND("[broadcastsound]", "Broadcast a sound to the server",
            "[broadcastsound] <sound> [volume] [pitch]"),
    BROADCAST_RAW_SOUND("[broadcastrawsound]", "Broadcast a RAW sound to the server",
            "[broadcastrawsound] <sound> [volume] [pitch]"),
    BROADCAST_WORLD_SOUND("[broadcastsoundworld]", "Broadcast a sound to the player's world",
            "[broadcastsoundworld] <sound> [volume] [pitch]"),
    BROADCAST_WORLD_RAW_SOUND("[broadcastrawsoundworld]", "Broadcast a RAW sound to the player's world",
            "[broadcastrawsoundworld] <sound> [volume] [pitch]"),
    PLAY_SOUND("[sound]", "Play a sound for the menu viewer",
            "[sound] <sound> [volume] [pitch]"),
    PLAY_RAW_SOUND("[rawsound]", "Play a RAW sound for the menu viewer",
            "[rawsound] <sound> [volume] [pitch]"),
    /**
     * Both money types fill the economy command templates from the config and run the result from
     * the console.
     */
    TAKE_MONEY("[takemoney]", "Take money from a player (see economy in config.yml)",
            "[takemoney] <amount>"),
    GIVE_MONEY("[givemoney]", "Give money to a player (see economy in config.yml)",
            "[givemoney] <amount>"),
    /**
     * A trailing L gives levels instead of points, e.g. "[takeexp] 5L". Amounts that are not above
     * zero do nothing.
     */
    TAKE_EXP("[takeexp]", "Take exp points/levels from a player",
            "[takeexp] <amount>[L]"),
    GIVE_EXP("[giveexp]", "Give exp points/levels to a player",
            "[giveexp] <amount>[L]"),
    /**
     * Without the luckperms mod loaded, both permission types only log a warning.
     */
    TAKE_PERM("[takepermission]", "Take a permission from a player (needs LuckPerms)",
            "[takepermission] <permission>"),
    GIVE_PERM("[givepermission]", "Give a permission to a player (needs LuckPerms)",
            "[givepermission] <permission>"),
    JSON_MESSAGE("[json]", "Send a json message to the menu viewer",
            "[json] {\"text\":\"message\"}"),
    JSON_BROADCAST("[jsonbroadcast]", "Broadcast a json message to all online players",
            "[jsonbroadcast] {\"text\":\"message\"}"),
    /**
     * BROADCAST_JSON is handled exactly like JSON_BROADCAST.
     */
    BROADCAST_JSON("[broadcastjson]", "Broadcast a json message to all online players",
            "[broadcastjson] {\"text\":\"message\"}"),
    /**
     * This type has no branch of its own in ActionExecutor. Its whole effect is the placeholder
     * parse done before dispatch.
     */
    PLACEHOLDER("[placeholder]", "Parse placeholders for a player without any output",
            "[placeholder] %placeholder%"),
    /**
     * The duration is clamped to at least 0, which clears the cooldown, and to the configured
     * maximum when that maximum is above zero.
     */
    SET_EPHEMERAL_COOLDOWN("[ephemeralcooldown]", "Start an in-memory cooldown for the menu viewer (0 clears it)",
            "[ephemeralcooldown] <id> <seconds, or with s/m/h>");

    /**
     * Must begin the action line exactly, since byStart matches with a case-sensitive startsWith.
     */
    private final String identifier;
    private final String description;
    private final String usage;

    ActionType(String identifier, String description, String usage) {
        this.identifier = identifier;
        this.description = description;
        this.usage = usage;
    }

    /**
     * For example, "[message]hi" still matches MESSAGE even with no space, while "[Message] hi"
     * returns null. The caller gets no offset back; the matched identifier's length tells how much
     * text to skip.
     */
    public static ActionType byStart(String string) {
        for (ActionType type : values()) {
            if (string.startsWith(type.identifier)) {
                return type;
            }
        }
        return null;
    }

    public String identifier() {
        return this.identifier;
    }

    public String description() {
        return this.description;
    }

    public String usage() {
        return this.usage;
    }
}
