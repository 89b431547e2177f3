/*
 * Runs one server whose config.yml registers the menus itself and maps money actions onto meta
 * commands for a DOUBLE balance key. The live menu checks that placeholder names, lore and stack
 * amounts follow meta changes while the menu stays open, and that a view requirement is checked
 * again on refresh. The shop menu checks taking, giving and requiring money. The two tests use
 * separate meta keys, so neither relies on the other's values.
 */
package com.ixrerel.deluxemenus.it;

import static com.ixrerel.deluxemenus.it.Host.has;
import static com.ixrerel.deluxemenus.it.Host.noPart;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Open menus updating and refreshing, money through config.yml's economy commands; updated lore and amounts. */
class UpdateAndMoneyTest {

    @TempDir
    static Path dir;
    static Host host;

    @BeforeAll
    static void start() {
        // The economy commands are templates: {player} and {amount} are filled in, so [givemoney]
        // 15 becomes an add of 15 to Steve's balance meta, and the balance placeholder reads that
        // same key with a default of 0.
        host = new Host(dir).write("config.yml", """
                economy:
                  give_command: 'dm meta {player} add balance DOUBLE {amount}'
                  take_command: 'dm meta {player} subtract balance DOUBLE {amount}'
                  balance_placeholder: '%deluxemenus_meta_balance_DOUBLE_0%'
                gui_menus:
                  live: {file: live.yml}
                  shop: {file: shop.yml}
                """)
                .write("gui_menus/live.yml", """
                        menu_title: Live
                        open_command: live
                        size: 9
                        update_interval: 1
                        items:
                          coins:
                            material: SUNFLOWER
                            slot: 0
                            update: true
                            display_name: 'Coins %deluxemenus_meta_coins_LONG_0%'
                          vip:
                            material: DIAMOND
                            slot: 1
                            priority: 1
                            view_requirement:
                              requirements:
                                p: {type: has permission, permission: test.vip}
                          normal: {material: STONE, slot: 1, priority: 2}
                          own:
                            material: "paper[lore=['\\"own\\"']]"
                            slot: 2
                            update: true
                            lore: ['Coins %deluxemenus_meta_coins_LONG_0%']
                            lore_append_mode: BOTTOM
                            dynamic_amount: '%deluxemenus_meta_stack_DOUBLE_1%'
                        """)
                .write("gui_menus/shop.yml", """
                        menu_title: Shop
                        open_command: shop
                        size: 9
                        items:
                          buy:
                            material: DIAMOND
                            slot: 0
                            click_commands: ['[takemoney] 10', '[message] bought']
                            click_requirement:
                              deny_commands: '[message] too poor'
                              requirements:
                                money: {type: has money, amount: 10}
                          earn: {material: GOLD_INGOT, slot: 1, click_commands: '[givemoney] 15'}
                        """)
                .start();
        host.run("join Steve");
    }

    @AfterAll
    static void stop() {
        host.server.stopServer();
    }

    @Test
    void openMenusUpdateAndRefresh() {
        // No coins meta exists yet, so the placeholder's default gives "Coins 0".
        List<String> out = host.run("Steve: live", "screen Steve");
        has(out, "Steve screen slot 0: minecraft:sunflower x1 name=\"Coins 0\"");
        // Steve lacks test.vip, so vip (priority 1) fails its view requirement, and normal
        // (priority 2) takes slot 1.
        has(out, "Steve screen slot 1: minecraft:stone x1");
        // The menu stays open while the meta changes, so the later screen shows what the
        // update_interval: 1 refresh produced, not what a reopen would.
        host.run(25, "dm meta Steve set coins LONG 5", "dm meta Steve set stack DOUBLE 3.0");
        out = host.run("screen Steve");
        has(out, "Steve screen slot 0: minecraft:sunflower x1 name=\"Coins 5\"");
        // The paper keeps its own lore "own", and lore_append_mode BOTTOM puts the configured line
        // after it, while a stack meta of 3.0 through dynamic_amount gives x3.
        has(out, "Steve screen slot 2: minecraft:paper x3 lore=[\"own\", \"Coins 5\"]");
        // Once the permission is granted, dm refresh makes vip's view requirement pass, and with
        // the lower priority number it replaces the stone in slot 1.
        out = host.run("lp user Steve permission set test.vip true", "dm refresh live", "screen Steve");
        has(out, "Steve screen slot 1: minecraft:diamond x1");
    }

    @Test
    void moneyIsGivenTakenAndRequired() {
        // The balance starts at 0, below the 10 required, so the deny command runs and neither
        // click command does.
        List<String> out = host.run("Steve: shop", "click Steve 0");
        has(out, "Steve << chat: too poor");
        noPart(out, "bought");
        // The earn click adds 15 and the buy click then takes 10, so 0 + 15 − 10 leaves 5.0.
        out = host.run("click Steve 1", "click Steve 0", "dm meta Steve show balance DOUBLE");
        has(out, "Steve << chat: bought");
        has(out, "[console] deluxemenus:balance (DOUBLE) = 5.0");
    }
}
