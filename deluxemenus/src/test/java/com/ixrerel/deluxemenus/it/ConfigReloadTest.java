/*
 * Ordered integration checks of config and reload, where each test builds on what the one before
 * left: the server starts with no files written, menus are then written and loaded by /dm reload,
 * and a broken config.yml must leave the loaded menus in place.
 */
package com.ixrerel.deluxemenus.it;

import static com.ixrerel.deluxemenus.it.Host.has;
import static com.ixrerel.deluxemenus.it.Host.hasPart;
import static com.ixrerel.deluxemenus.it.Host.opened;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The default config, menus loaded and edited by /dm reload, a broken config.yml, slot ranges. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConfigReloadTest {

    @TempDir
    static Path dir;
    static Host host;

    @BeforeAll
    static void start() {
        // No config is written before start, so the config.yml read in the first test is the
        // default one.
        host = new Host(dir).start();
        host.run("join Steve");
    }

    @AfterAll
    static void stop() {
        host.server.stopServer();
    }

    private static String alpha(String name) {
        // The same alpha menu each time, differing only in display name, so each reload shows in
        // the name on the items; the range 0-2 puts the item in three slots.
        return """
                menu_title: Alpha
                open_command: alpha
                size: 9
                items:
                  row:
                    material: STONE
                    slots: ['0-2']
                    display_name: '%s'
                """.formatted(name);
    }

    @Test
    @Order(1)
    void startsWithTheDefaultConfig() throws Exception {
        String config = Files.readString(dir.resolve("config/deluxemenus/config.yml"));
        assertTrue(config.contains("gui_menus: {}"), config);
        has(host.run("dm list"), "[console] error: There are no menus loaded.");
    }

    @Test
    @Order(2)
    void reloadLoadsMenusAndTheirEdits() {
        // Files written after start take effect only through /dm reload.
        host.config("alpha", "beta").write("gui_menus/alpha.yml", alpha("First"))
                .write("gui_menus/beta.yml", "menu_title: Beta\nopen_command: beta\nsize: 9\nitems:\n  a: {material: DIRT, slot: 0}\n");
        // The success message and the count arrive as one output line joined by a newline.
        has(host.run("dm reload"), "[console] [DeluxeMenus] Configuration successfully reloaded!\n2 menus loaded...");
        List<String> out = host.run("Steve: alpha", "screen Steve");
        opened(out, "minecraft:generic_9x1", "Alpha");
        for (int slot = 0; slot <= 2; slot++) {
            has(out, "Steve screen slot " + slot + ": minecraft:stone x1 name=\"First\"");
        }
        opened(host.run("Steve: beta"), "minecraft:generic_9x1", "Beta");

        host.write("gui_menus/alpha.yml", alpha("Second"));
        host.run("dm reload");
        has(host.run("Steve: alpha", "screen Steve"), "Steve screen slot 0: minecraft:stone x1 name=\"Second\"");

        host.write("gui_menus/alpha.yml", alpha("Third"));
        // Reloading alpha alone also picks up its edit.
        has(host.run("dm reload alpha"), "[console] [DeluxeMenus] alpha menu successfully reloaded!");
        has(host.run("Steve: alpha", "screen Steve"), "Steve screen slot 0: minecraft:stone x1 name=\"Third\"");
    }

    @Test
    @Order(3)
    void brokenConfigFailsTheReloadAndKeepsTheMenus() {
        // The unclosed brace makes config.yml unreadable YAML.
        host.write("config.yml", "gui_menus:\n  alpha: {file: alpha.yml\n");
        has(host.run("dm reload"), "[console] error: Errors detected in config.yml. Failed to reload.");
        has(host.run("dm reload alpha"), "[console] error: Errors detected in config.yml. Failed to reload.");
        // Both menus from the previous test are still loaded, and beta still opens.
        hasPart(host.run("dm list"), "The following 2 menus are loaded");
        opened(host.run("Steve: beta"), "minecraft:generic_9x1", "Beta");
    }
}
