/*
 * Integration checks on one menu, actions.yml, whose nine slots each hold one feature: delays and
 * chances, click requirements, an ephemeral cooldown, exp, log levels, item names and
 * enchantments. Each test opens the menu again and clicks its own slot, then checks what Steve
 * receives, what the screen shows or what reaches System.err. The server and Steve's state last
 * for the whole class and no test order is set, so no test may rely on another.
 */
package com.ixrerel.deluxemenus.it;

import static com.ixrerel.deluxemenus.it.Host.has;
import static com.ixrerel.deluxemenus.it.Host.hasPart;
import static com.ixrerel.deluxemenus.it.Host.noPart;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrerel.deluxemenus.text.Legacy;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_9334;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Delayed and chance actions, click requirements, ephemeral cooldowns, enchanted items; exp, log, item names. */
class ActionsTest {

    @TempDir
    static Path dir;
    static Host host;

    @BeforeAll
    static void start() {
        // config lists only the actions menu, and the items fill slots 0 to 8 so each click line
        // names the slot of the feature under test.
        host = new Host(dir).config("actions").write("gui_menus/actions.yml", """
                menu_title: Actions
                open_command: actions
                size: 9
                items:
                  timed:
                    material: CLOCK
                    slot: 0
                    click_commands: ['[message] now', '[message] later <delay=40>', '[message] never <chance=0>']
                  minimum:
                    material: STONE
                    slot: 1
                    click_commands: '[message] one was enough'
                    click_requirement:
                      minimum_requirements: 1
                      deny_commands: '[message] minimum denied'
                      requirements:
                        perm:
                          type: has permission
                          permission: deluxemenus.secret
                          optional: true
                        name:
                          type: string equals
                          input: '%player_name%'
                          output: Steve
                  locked:
                    material: BARRIER
                    slot: 2
                    click_commands: '[message] unlocked'
                    click_requirement:
                      deny_commands: '[message] locked'
                      requirements:
                        perm: {type: has permission, permission: deluxemenus.secret}
                  start:
                    material: GOLD_INGOT
                    slot: 3
                    click_commands: ['[ephemeralcooldown] daily 1m', '[message] left %deluxemenus_ephemeral_cooldown_formatted_daily%']
                  check:
                    material: IRON_INGOT
                    slot: 4
                    click_commands: '[message] left %deluxemenus_ephemeral_cooldown_formatted_daily%'
                  sword:
                    material: DIAMOND_SWORD
                    slot: 5
                    enchantments: ['DAMAGE_ALL;3']
                  exp:
                    material: EXPERIENCE_BOTTLE
                    slot: 6
                    click_commands: ['[giveexp] 40L', '[giveexp] 150', '[takeexp] 35L', '[message] level %player_level%']
                  log:
                    material: PAPER
                    slot: 7
                    click_commands: ['[log] Steve opened the shop', '[log] warn low stock']
                  ticket:
                    material: NAME_TAG
                    slot: 8
                    click_commands: '[message] ticket accepted'
                    click_requirement:
                      requirements:
                        t: {type: has item, material: STONE, name: '&a&lVIP&r ticket'}
                """).start();
        // Steve joins once here, and every test reuses him.
        host.run("join Steve");
    }

    @AfterAll
    static void stop() {
        host.server.stopServer();
    }

    @Test
    void delayedActionsRunTwoSecondsLaterAndChanceZeroNever() {
        // Each line is followed by 34 ticks, so the 40-tick delay has not run yet after the click;
        // the 12 more below bring it to 46, past 40.
        List<String> out = host.run(34, "Steve: actions", "click Steve 0");
        has(out, "Steve << chat: now");
        noPart(out, "later");
        host.server.waitTicks(12);
        // out returns everything since run cleared the output, so the check on never covers the
        // whole window, not only the last 12 ticks.
        out = host.out();
        has(out, "Steve << chat: later");
        noPart(out, "never");
    }

    @Test
    void clickRequirementsPassWithTheMinimumAndDenyOnFailure() {
        // Slot 1 fails its optional permission but passes the name check, so one pass meets the
        // minimum and no deny runs; slot 2 fails a required permission and runs its block's
        // deny_commands.
        List<String> out = host.run("Steve: actions", "click Steve 1", "click Steve 2");
        has(out, "Steve << chat: one was enough");
        has(out, "Steve << chat: locked");
        noPart(out, "minimum denied");
        noPart(out, "unlocked");
    }

    @Test
    void ephemeralCooldownCountsDown() {
        // Just after a 1m cooldown starts, about 59990 ms are left and started seconds count
        // whole: (59990 + 999) / 1000 = 60 s, shown as 1m 0s.
        has(host.run("Steve: actions", "click Steve 3"), "Steve << chat: left 1m 0s");
        host.server.waitTicks(25);
        List<String> out = host.run("click Steve 4");
        // Any of 50s to 59s passes, which holds for an elapsed time from about one to eleven
        // seconds; below a minute no minutes part is shown.
        assertTrue(out.stream().anyMatch(l -> l.matches("Steve << chat: left 5[0-9]s")), out::toString);
    }

    @Test
    void takingLevelsKeepsOnlyTheProgressTheLowerLevelHolds() {
        // 40 levels and 150 points, less 35 levels, must leave level 5.
        has(host.run("Steve: actions", "click Steve 6"), "Steve << chat: level 5");
    }

    @Test
    void logActionsKeepAFirstWordThatIsNoLevel() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The log lines are read from System.err, which is swapped for a buffer and put back in
        // finally even when the run fails.
        System.setErr(new PrintStream(log, true));
        try {
            host.run("Steve: actions", "click Steve 7");
        } finally {
            System.setErr(err);
        }
        // A first word that is no level stays in the text at INFO, while warn is taken as the
        // level and dropped from the message.
        assertTrue(log.toString().contains("INFO DeluxeMenus - [actions]: Steve opened the shop"), log::toString);
        assertTrue(log.toString().contains("WARN DeluxeMenus - [actions]: low stock"), log::toString);
    }

    @Test
    void hasItemMatchesANameWhoseFormattingEnds() {
        class_1799 ticket = new class_1799(class_1802.field_20391);
        ticket.method_57379(class_9334.field_49631, Legacy.color("&a&lVIP&r ticket"));
        // The item is set up on the server's thread through execute, carrying the has item
        // requirement's name text passed through Legacy.color, before slot 8 is clicked.
        host.server.execute(() -> host.server.method_3760().method_14566("Steve").method_31548().method_7398(ticket));
        has(host.run("Steve: actions", "click Steve 8"), "Steve << chat: ticket accepted");
    }

    @Test
    void enchantmentsShowOnTheItem() {
        // The enchantment written as DAMAGE_ALL;3 must show as sharpness level 3 on the slot 5
        // item.
        hasPart(host.run("Steve: actions", "screen Steve"),
                "Steve screen slot 5: minecraft:diamond_sword x1 minecraft:enchantments={minecraft:sharpness=3}");
    }
}
