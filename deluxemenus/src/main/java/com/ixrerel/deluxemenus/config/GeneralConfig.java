package com.ixrerel.deluxemenus.config;

import java.util.LinkedHashMap;

/**
 * The general options of {@code config.yml}. {@link #get()} returns the options of the last
 * config that was read; until then, and for every key a config leaves out, the defaults below.
 */
public final class GeneralConfig {

    private static GeneralConfig current = new GeneralConfig(new Section(new LinkedHashMap<>()));

    /** {@code verbose}: log every debug message (not just once) and menu opens and closes. */
    public final boolean verbose;
    /** {@code menus_list_page_size}: menus per page of {@code /dm list}. */
    public final int menusListPageSize;
    /** {@code metas_list_page_size}: values per page of {@code /dm meta <player> list}. */
    public final int metasListPageSize;
    /** {@code suppress_default_italics}: item names and lore are not italic unless they ask for it. */
    public final boolean suppressDefaultItalics;
    /** {@code max_ephemeral_cooldown_seconds}: the longest ephemeral cooldown, 0 for no limit. */
    public final int maxEphemeralCooldownSeconds;
    /** {@code economy.give_command}: console command for {@code [givemoney]}. */
    public final String giveMoneyCommand;
    /** {@code economy.take_command}: console command for {@code [takemoney]}. */
    public final String takeMoneyCommand;
    /** {@code economy.balance_placeholder}: the placeholder giving a player's balance. */
    public final String balancePlaceholder;

    private GeneralConfig(Section c) {
        verbose = c.getBoolean("verbose", false);
        menusListPageSize = Math.max(1, c.getInt("menus_list_page_size", 10));
        metasListPageSize = Math.max(1, c.getInt("metas_list_page_size", 10));
        suppressDefaultItalics = c.getBoolean("suppress_default_italics", true);
        maxEphemeralCooldownSeconds = Math.max(0, c.getInt("max_ephemeral_cooldown_seconds", 0));
        giveMoneyCommand = c.getString("economy.give_command", "");
        takeMoneyCommand = c.getString("economy.take_command", "");
        balancePlaceholder = c.getString("economy.balance_placeholder", "");
    }

    public static GeneralConfig get() {
        return current;
    }

    /** Takes the options from a freshly read {@code config.yml}. */
    static void load(Section config) {
        current = new GeneralConfig(config);
    }
}
