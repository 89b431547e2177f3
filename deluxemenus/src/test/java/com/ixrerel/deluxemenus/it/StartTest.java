/*
 * Starts one game server through Host with two menu files and a joined player, then checks in a
 * fixed order that the mod's commands exist, that the player can open, click and close menus, and
 * that meta survives a restart. The tests share the static host, so each test depends on the state
 * the previous one leaves behind. The last test stops and restarts the server itself.
 */
package com.ixrerel.deluxemenus.it;

import static com.ixrerel.deluxemenus.it.Host.has;
import static com.ixrerel.deluxemenus.it.Host.hasPart;
import static com.ixrerel.deluxemenus.it.Host.noPart;
import static com.ixrerel.deluxemenus.it.Host.opened;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The host starts the mod with two menus; a player opens, clicks and closes them; meta survives a restart. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartTest {

    /**
     * Static, so one directory serves the whole class and the restarted server in the last test
     * reads the same world folder.
     */
    @TempDir
    static Path dir;
    static Host host;

    @BeforeAll
    static void start() {
        // Each name given to config has a matching gui_menus file written below, and the menus are
        // set up before start is called.
        host = new Host(dir).config("main", "other")
                .write("gui_menus/main.yml", """
                        menu_title: '&6Main Menu'
                        open_command: mainmenu
                        size: 9
                        close_commands: '[message] main closed'
                        items:
                          hello:
                            material: STONE
                            slot: 0
                            display_name: '&aHello'
                            lore: ['&7first line', 'second line']
                            click_commands: '[message] hello %player_name%'
                          switch:
                            material: COMPASS
                            slot: 1
                            click_commands: '[openguimenu] other'
                        """)
                .write("gui_menus/other.yml", """
                        menu_title: Other Menu
                        open_command: [othermenu, om]
                        size: 9
                        items:
                          back: {material: ARROW, slot: 4}
                        """)
                .start();
        // Every test sends commands as Steve, so he joins once here rather than in each test.
        host.run("join Steve");
    }

    @AfterAll
    static void stop() {
        host.server.stopServer();
    }

    @Test
    @Order(1)
    void modLoadsMenusAndCommands() {
        assertTrue(FabricLoader.getInstance().isModLoaded("deluxemenus"));
        for (String command : List.of("dm", "deluxemenus", "mainmenu", "othermenu", "om")) {
            // Each literal, including the alias om from other's list-form open_command, must be a
            // root child of the server's dispatcher.
            assertNotNull(host.server.method_3734().method_9235().getRoot().getChild(command), command);
        }
        List<String> out = host.run("dm list");
        // The count of 2 matches the two names passed to config.
        hasPart(out, "The following 2 menus are loaded");
        hasPart(out, "- main (main.yml) /mainmenu");
        // Both aliases are listed, in the order the YAML list gives them.
        hasPart(out, "- other (other.yml) /othermenu /om");
    }

    @Test
    @Order(2)
    void playerOpensClicksAndClosesMenus() {
        // Commands prefixed with "Steve:" are sent by the player, and the rest are sent from the
        // console.
        List<String> out = host.run("Steve: mainmenu", "screen Steve", "click Steve 0", "close Steve");
        // A size of 9 gives one row, generic_9x1, and the expected title has no &6 code even
        // though the YAML title starts with one.
        opened(out, "minecraft:generic_9x1", "Main Menu");
        // The &7 code is gone from the first lore line, and the second line had no code.
        has(out, "Steve screen slot 0: minecraft:stone x1 name=\"Hello\" lore=[\"first line\", \"second line\"]");
        // %player_name% in the click command resolves to the clicking player's name.
        has(out, "Steve << chat: hello Steve");
        // Closing the screen runs the menu's close_commands.
        has(out, "Steve << chat: main closed");

        // Without op, the dm open command opens no screen for Steve.
        noPart(host.run("Steve: dm open main"), "screen opened");
        out = host.run("op Steve", "Steve: dm open main");
        opened(out, "minecraft:generic_9x1", "Main Menu");
        // Slot 1 holds the switch item, whose [openguimenu] click replaces the main menu with
        // other.
        out = host.run("click Steve 1", "screen Steve");
        opened(out, "minecraft:generic_9x1", "Other Menu");
        has(out, "Steve screen slot 4: minecraft:arrow x1");
    }

    @Test
    @Order(3)
    void metaComesBackAfterRestart() throws Exception {
        has(host.run("dm meta Steve set coins LONG 42"), "[console] Meta value updated for Steve.");
        // The file is read only after this stop, so the test expects the meta to be written to
        // disk by then.
        host.server.stopServer();
        String json = Files.readString(dir.resolve("world/deluxemenus/meta.json"));
        // The stored key carries the deluxemenus: namespace, and the value is written as "value":
        // 42, with a space after the colon.
        assertTrue(json.contains("\"deluxemenus:coins\"") && json.contains("\"value\": 42"), json);

        // Steve rejoins the restarted server before his meta is read back.
        host.start().run("join Steve");
        has(host.run("dm meta Steve show coins LONG"), "[console] deluxemenus:coins (LONG) = 42");
    }
}
