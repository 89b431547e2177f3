/*
 * Integration checks of menu screens: a 27-slot chest and a hopper menu opening with their items,
 * each click type running only the commands set for it while no item moves, and close commands
 * running once whether Steve closes the screen or a [close] action does.
 */
package com.ixrerel.deluxemenus.it;

import static com.ixrerel.deluxemenus.it.Host.has;
import static com.ixrerel.deluxemenus.it.Host.hasOnce;
import static com.ixrerel.deluxemenus.it.Host.noPart;
import static com.ixrerel.deluxemenus.it.Host.opened;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Chest and hopper screens, the click types, items that never move, closing. */
class MenuScreenTest {

    @TempDir
    static Path dir;
    static Host host;

    @BeforeAll
    static void start() {
        // chest has size 27, shown as a 9x3 screen, while funnel sets HOPPER and no size.
        host = new Host(dir).config("chest", "funnel")
                .write("gui_menus/chest.yml", """
                        menu_title: Chest
                        open_command: chest
                        size: 27
                        close_commands: '[message] chest closed'
                        items:
                          multi:
                            material: EMERALD
                            slot: 13
                            amount: 5
                            left_click_commands: '[message] left'
                            right_click_commands: '[message] right'
                            shift_left_click_commands: '[message] shift left'
                            middle_click_commands: '[message] middle'
                          closer:
                            material: BARRIER
                            slot: 26
                            click_commands: '[close]'
                        """)
                .write("gui_menus/funnel.yml", """
                        menu_title: Funnel
                        open_command: funnel
                        inventory_type: HOPPER
                        items:
                          h: {material: HOPPER, slot: 4}
                        """)
                .start();
        host.run("join Steve");
    }

    @AfterAll
    static void stop() {
        host.server.stopServer();
    }

    @Test
    void opensAChestAndAHopperMenu() {
        List<String> out = host.run("Steve: chest", "screen Steve", "close Steve");
        opened(out, "minecraft:generic_9x3", "Chest");
        has(out, "Steve screen slot 13: minecraft:emerald x5");
        out = host.run("Steve: funnel", "screen Steve", "close Steve");
        opened(out, "minecraft:hopper", "Funnel");
        has(out, "Steve screen slot 4: minecraft:hopper x1");
    }

    @Test
    void eachClickRunsOnlyItsCommandsAndMovesNothing() {
        // Snapshot of the screen lines before any click, compared after every click to show that
        // nothing moved.
        List<String> before = host.run("Steve: chest", "screen Steve").stream()
                .filter(l -> l.startsWith("Steve screen")).toList();
        Map<String, String> clicks = new LinkedHashMap<>();
        clicks.put("left", "left");
        clicks.put("right", "right");
        clicks.put("shift_left", "shift left");
        clicks.put("middle", "middle");
        // Drop, number key 1 and shift right have no commands on this item, so they must send
        // Steve nothing.
        clicks.put("drop", null);
        clicks.put("number 1", null);
        clicks.put("shift_right", null);
        clicks.forEach((click, message) -> {
            // Every line Steve receives is counted, so a click may bring only its own chat message
            // and no screen traffic.
            List<String> out = host.run("click Steve 13 " + click, "screen Steve");
            List<String> received = out.stream().filter(l -> l.startsWith("Steve << ")).toList();
            assertEquals(message == null ? List.of() : List.of("Steve << chat: " + message), received, click);
            assertEquals(before, out.stream().filter(l -> l.startsWith("Steve screen")).toList(), click);
        });
        // After closing, Steve's screen is back to his own inventory, id 0.
        List<String> out = host.run("close Steve", "screen Steve");
        assertEquals(List.of("Steve screen: #0 inventory \"Inventory\""),
                out.stream().filter(l -> l.startsWith("Steve screen")).toList());
    }

    @Test
    void closingRunsTheCloseCommandsOnce() {
        // When Steve closes the screen himself, close_commands run once and the server sends no
        // close back.
        List<String> out = host.run("Steve: chest", "close Steve");
        hasOnce(out, "Steve << chat: chest closed");
        noPart(out, "screen closed");

        // Here each line gets 10 ticks. The [close] action must also run close_commands just once,
        // and Steve gets exactly one screen closed from the server.
        out = host.run(10, "Steve: chest", "click Steve 26");
        hasOnce(out, "Steve << chat: chest closed");
        assertEquals(1, out.stream().filter(l -> l.startsWith("Steve << screen closed: #")).count(), out::toString);
        // Afterwards only his inventory is open.
        has(host.run("screen Steve"), "Steve screen: #0 inventory \"Inventory\"");
    }
}
