package com.ixrerel.deluxemenus.config;

import com.ixrerel.deluxemenus.DeluxeMenus;
import com.ixrerel.deluxemenus.action.ClickHandler;
import com.ixrerel.deluxemenus.gui.InventoryKind;
import com.ixrerel.deluxemenus.menu.Menu;
import com.ixrerel.deluxemenus.menu.MenuAccess;
import com.ixrerel.deluxemenus.menu.MenuManager;
import com.ixrerel.deluxemenus.requirement.RequirementList;
import com.ixrerel.deluxemenus.requirement.Requirements;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.loader.api.FabricLoader;

import org.yaml.snakeyaml.error.YAMLException;

/**
 * Reads {@code config/deluxemenus/config.yml} and the menu files it lists under {@code gui_menus}
 * ({@code <name>: {file: <file>.yml}}, files in {@code config/deluxemenus/gui_menus/}), and
 * registers the menus with {@link MenuManager}. A menu that cannot load is logged and skipped.
 */
public final class MenuLoader {

    private static final Pattern NUMBER = Pattern.compile("\\d{1,4}");
    private static final Pattern RANGE = Pattern.compile("(\\d{1,4})\\s*-\\s*(\\d{1,4})");

    private MenuLoader() {}

    private static Path folder() {
        return FabricLoader.getInstance().getConfigDir().resolve(DeluxeMenus.MOD_ID);
    }

    private static void warn(String menu, String message) {
        DeluxeMenus.LOGGER.warn("Menu {}: {}", menu, message);
    }

    /**
     * Reads {@code config.yml}, writing the mod's default first when it is missing, and takes its
     * general options.
     *
     * @return the config, or null (error logged, general options unchanged) when it cannot be read
     */
    public static Section loadConfig() {
        Path file = folder().resolve("config.yml");
        try {
            if (Files.notExists(file)) {
                Files.createDirectories(folder().resolve("gui_menus"));
                try (InputStream in = MenuLoader.class.getResourceAsStream("/config.yml")) {
                    if (in == null) {
                        throw new IOException("the default config.yml is missing from the mod");
                    }
                    Files.copy(in, file);
                }
            }
            Section config = Section.load(file);
            GeneralConfig.load(config);
            return config;
        } catch (IOException | YAMLException e) {
            DeluxeMenus.LOGGER.error("Could not read {}: {}", file, e.getMessage());
            return null;
        }
    }

    /**
     * Replaces every registered menu with the menus listed under {@code gui_menus}.
     *
     * @return how many menus loaded
     */
    public static int loadAll(Section config) {
        MenuManager.clear();
        Section menus = config.getSection("gui_menus");
        if (menus == null) {
            return 0;
        }
        int count = 0;
        for (String name : menus.keys()) {
            if (loadOne(config, name)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Loads one menu listed under {@code gui_menus} (its name matched case-insensitively) and
     * registers it.
     *
     * @return whether the menu loaded
     */
    public static boolean loadOne(Section config, String name) {
        Section menus = config.getSection("gui_menus");
        String key = menus == null ? null
                : menus.keys().stream().filter(k -> k.equalsIgnoreCase(name)).findFirst().orElse(null);
        if (key == null) {
            warn(name, "not listed under gui_menus in config.yml! Skipping menu.");
            return false;
        }
        String file = menus.getString(key + ".file");
        if (file == null || !file.toLowerCase(Locale.ROOT).endsWith(".yml")) {
            warn(key, "its file: in config.yml must name a .yml file in gui_menus/! Skipping menu.");
            return false;
        }
        Path path = folder().resolve("gui_menus").resolve(file);
        if (!Files.isRegularFile(path)) {
            warn(key, "the file gui_menus/" + file + " does not exist! Skipping menu.");
            return false;
        }
        Section menuFile;
        try {
            menuFile = Section.load(path);
        } catch (IOException | YAMLException e) {
            DeluxeMenus.LOGGER.error("Menu {}: could not read gui_menus/{}: {}", key, file, e.getMessage());
            return false;
        }
        Menu menu = build(menuFile, key, file);
        if (menu == null) {
            return false;
        }
        MenuManager.register(menu);
        return true;
    }

    private static Menu build(Section c, String name, String file) {
        String title = c.getString("menu_title");
        if (title == null) {
            warn(name, "menu_title is not set! Skipping menu.");
            return null;
        }
        InventoryKind kind = InventoryKind.CHEST;
        String type = c.getString("inventory_type");
        if (type != null) {
            try {
                kind = InventoryKind.valueOf(type.trim().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                warn(name, "inventory_type " + type + " is not valid, using CHEST. Valid types: "
                        + Arrays.toString(InventoryKind.values()));
            }
        }
        int size = c.contains("size") ? c.getInt("size", -1) : 54;
        if (kind == InventoryKind.CHEST && (size < 9 || size > 54 || size % 9 != 0)) {
            warn(name, "size " + c.getString("size") + " is not a multiple of 9 from 9 to 54! Skipping menu.");
            return null;
        }

        MenuAccess access = new MenuAccess(name, title, file);
        access.kind(kind);
        access.size(kind.size(size));
        access.commands(commands(c, name));
        arguments(c, name, access);
        access.openRequirements(Requirements.parse(c, "open_requirement", name));
        access.openHandler(ClickHandler.of(c.getStringOrList("open_commands")));
        access.closeHandler(ClickHandler.of(c.getStringOrList("close_commands")));
        access.intervals(Math.max(1, c.getInt("update_interval", 10)),
                Math.max(1, c.getInt("refresh_interval", 10)), c.getBoolean("refresh", false));
        access.parsing(c.getBoolean("arguments_support_placeholders", false),
                c.getBoolean("parse_placeholders_after_arguments", false),
                c.getBoolean("open_requirement_bypass_permission", false));

        Section items = c.getSection("items");
        if (items != null) {
            for (String key : items.keys()) {
                String path = "items." + key;
                List<Integer> slots = slots(c.getStringOrList(path + (c.contains(path + ".slots") ? ".slots" : ".slot")),
                        name + "/" + key);
                if (slots.isEmpty()) {
                    warn(name, "item '" + key + "' has no valid slot: or slots: entry! Skipping item.");
                    continue;
                }
                access.addItem(c, path, key, slots);
            }
        }
        Menu menu = access.build();
        if (menu.items().isEmpty()) {
            warn(name, "has no items! Skipping menu.");
            return null;
        }
        return menu;
    }

    /** The {@code open_command} aliases (one or a list), lower-cased and without a leading slash. */
    private static List<String> commands(Section c, String name) {
        List<String> commands = new ArrayList<>();
        for (String raw : c.getStringOrList("open_command")) {
            String command = raw.trim().toLowerCase(Locale.ROOT);
            command = command.startsWith("/") ? command.substring(1) : command;
            if (!command.matches("\\S+")) {
                warn(name, "open_command '" + raw + "' is not a single word! Skipping it.");
            } else if (!commands.contains(command)) {
                commands.add(command);
            }
        }
        return commands;
    }

    /**
     * Reads {@code args}: a list or one string of names, or a section whose keys are the names,
     * each with its own requirements; and {@code args_usage_message}.
     */
    private static void arguments(Section c, String name, MenuAccess access) {
        List<String> names = new ArrayList<>();
        List<RequirementList> requirements = new ArrayList<>();
        Section section = c.getSection("args");
        if (section != null) {
            for (String arg : section.keys()) {
                names.add(arg);
                RequirementList list = Requirements.parse(c, "args." + arg, name);
                if (list != null) {
                    requirements.add(list);
                }
            }
        } else {
            for (String entry : c.getStringOrList("args")) {
                for (String arg : entry.trim().split("\\s+")) {
                    if (!arg.isEmpty()) {
                        names.add(arg);
                    }
                }
            }
        }
        access.arguments(names, requirements, c.getString("args_usage_message"));
    }

    /**
     * Reads slot entries: numbers and {@code a-b} ranges (both ends included). Invalid entries
     * are logged and skipped; a slot given twice counts once.
     *
     * @param where menu and item, for the log
     */
    static List<Integer> slots(List<String> entries, String where) {
        Set<Integer> slots = new LinkedHashSet<>();
        for (String entry : entries) {
            String text = entry.trim();
            Matcher range = RANGE.matcher(text);
            if (NUMBER.matcher(text).matches()) {
                slots.add(Integer.parseInt(text));
            } else if (range.matches()) {
                int from = Integer.parseInt(range.group(1));
                int to = Integer.parseInt(range.group(2));
                for (int slot = Math.min(from, to); slot <= Math.max(from, to); slot++) {
                    slots.add(slot);
                }
            } else {
                DeluxeMenus.LOGGER.warn("[{}] slot '{}' is not a number or a range like 1-5", where, entry);
            }
        }
        return new ArrayList<>(slots);
    }
}
