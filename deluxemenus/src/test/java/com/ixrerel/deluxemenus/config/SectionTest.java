/*
 * Reads one small menu YAML through Section and checks dotted paths, typed getters with defaults,
 * key order and the string-or-list forms, all against the shared MENU.
 */
package com.ixrerel.deluxemenus.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class SectionTest {

    private static final Section MENU = Section.parse("""
            menu_title: Shop
            size: 27
            open_command: shop
            items:
              zebra:
                slot: 4
                price: 2.5
                lore: [one, 2]
                update: true
              10:
                material: stone
              apple: {}
            """);

    @Test
    void dottedPaths() {
        // A number read as a string comes back as its text, and a path that ends on a section has
        // no string value.
        assertEquals("4", MENU.getString("items.zebra.slot"));
        assertEquals("none", MENU.getString("items.zebra.material", "none"));
        assertNull(MENU.getString("items.zebra"));
        assertEquals(27, MENU.getInt("size", 0));
        // A value that is not a number falls back to the given default.
        assertEquals(5, MENU.getInt("menu_title", 5));
        assertEquals(2.5, MENU.getDouble("items.zebra.price", 0));
        assertTrue(MENU.getBoolean("items.zebra.update", false));
        // The numeric key 10 is reached as text in the path; a path that ends on a scalar gives no
        // section.
        assertEquals("stone", MENU.getSection("items.10").getString("material"));
        assertNull(MENU.getSection("items.zebra.slot"));
        // An empty map still counts as present.
        assertTrue(MENU.contains("items.apple"));
        assertFalse(MENU.contains("items.pear"));
    }

    @Test
    void keysInFileOrder() {
        // Keys keep file order, not sorted order.
        assertEquals(List.of("zebra", "10", "apple"), List.copyOf(MENU.getSection("items").keys()));
    }

    @Test
    void stringOrList() {
        // One string becomes a one-element list and list items come back as text, while
        // getStringList gives nothing for a plain string.
        assertEquals(List.of("shop"), MENU.getStringOrList("open_command"));
        assertEquals(List.of("one", "2"), MENU.getStringOrList("items.zebra.lore"));
        assertEquals(List.of(), MENU.getStringOrList("close_command"));
        assertEquals(List.of(), MENU.getStringList("open_command"));
    }

    @Test
    void typeChecks() {
        assertTrue(MENU.isInt("size"));
        assertFalse(MENU.isInt("menu_title"));
        assertTrue(MENU.isString("menu_title"));
        assertFalse(MENU.isString("size"));
        assertTrue(MENU.isList("items.zebra.lore"));
        assertFalse(MENU.isList("open_command"));
    }
}
