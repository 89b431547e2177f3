/*
 * Integration checks of commands: /dm open for another player, with placeholders taken from a
 * third player through -p:, a menu command whose arguments fill its title and items or are denied,
 * and /dm execute with and without a delay. Steve and Alex join once and share the server with
 * every test.
 */
package com.ixrerel.deluxemenus.it;

import static com.ixrerel.deluxemenus.it.Host.has;
import static com.ixrerel.deluxemenus.it.Host.noPart;
import static com.ixrerel.deluxemenus.it.Host.opened;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /dm open for other players, a menu command's arguments, /dm execute. */
class CommandsTest {

    @TempDir
    static Path dir;
    static Host host;

    @BeforeAll
    static void start() {
        // warp declares two arguments: place, checked by a string equals requirement with its own
        // deny message, and note, which has no requirement.
        host = new Host(dir).config("shop", "warp")
                .write("gui_menus/shop.yml", """
                        menu_title: 'Shop of %player_name%'
                        open_command: shop
                        size: 9
                        items:
                          a: {material: DIAMOND, slot: 0}
                        """)
                .write("gui_menus/warp.yml", """
                        menu_title: 'Warp {place}'
                        open_command: warp
                        size: 9
                        args:
                          place:
                            requirements:
                              known: {type: string equals, input: '{place}', output: spawn}
                            deny_commands: '[message] no such place'
                          note: {}
                        args_usage_message: '&cUse: /warp <place> <note>'
                        items:
                          a: {material: COMPASS, slot: 0, display_name: 'To {place}: {note}'}
                        """)
                .start();
        host.run("join Steve", "join Alex");
    }

    @AfterAll
    static void stop() {
        host.server.stopServer();
    }

    @Test
    void consoleOpensAMenuForAPlayerWithAnotherPlayersPlaceholders() {
        opened(host.run("dm open shop Steve"), "minecraft:generic_9x1", "Shop of Steve");
        // The screen still opens for Steve, but -p:Alex makes %player_name% resolve for Alex.
        opened(host.run("dm open shop Steve -p:Alex"), "minecraft:generic_9x1", "Shop of Alex");
        // Bob never joined, so the open is refused.
        has(host.run("dm open shop Bob"), "[console] error: Player: Bob is not online!");
    }

    @Test
    void argumentsFillTheMenuOrDenyIt() {
        List<String> out = host.run("Steve: warp");
        has(out, "Steve << chat: Use: /warp <place> <note>");
        noPart(out, "screen opened");
        // note is the last argument and takes the rest of the line, three words here.
        out = host.run("Steve: warp spawn my little note", "screen Steve");
        opened(out, "minecraft:generic_9x1", "Warp spawn");
        has(out, "Steve screen slot 0: minecraft:compass x1 name=\"To spawn: my little note\"");
        // nether fails the place requirement, so its deny message runs and no screen opens.
        out = host.run("close Steve", "Steve: warp nether x");
        has(out, "Steve << chat: no such place");
        noPart(out, "screen opened");
    }

    @Test
    void executeRunsAnActionNowOrLater() {
        has(host.run("dm execute Steve [message] hi"), "Steve << chat: hi");
        List<String> out = host.run("dm execute Steve [message] later <delay=20>");
        has(out, "[console] Action set to be executed in 20 ticks.");
        noPart(out, "later");
        // run already waited 6 ticks after the command; 20 more make 26, past the 20-tick delay.
        host.server.waitTicks(20);
        has(host.out(), "Steve << chat: later");
        has(host.run("dm execute Steve [nope] x"), "[console] error: Action type specified does not exist!");
    }
}
