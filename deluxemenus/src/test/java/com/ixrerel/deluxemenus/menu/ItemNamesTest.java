/*
 * Checks that ItemNames resolves item, registry, effect and enchantment names and parses colors,
 * giving null on bad input.
 */
package com.ixrerel.deluxemenus.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class ItemNamesTest {

    @Test
    void items() {
        assertNotNull(ItemNames.item("diamond_sword"));
        // Case and a minecraft: prefix don't matter, and the same instance comes back.
        assertSame(ItemNames.item("diamond_sword"), ItemNames.item("DIAMOND_SWORD"));
        assertSame(ItemNames.item("diamond_sword"), ItemNames.item("minecraft:diamond_sword"));
        assertNull(ItemNames.item("diamond_sandwich"));
        // Text that can't be a valid id gives null rather than throwing.
        assertNull(ItemNames.item("not an item!"));
    }

    @Test
    void ids() {
        assertEquals("minecraft:stripe_top", ItemNames.id("STRIPE_TOP").toString());
        assertEquals("minecraft:stripe_top", ItemNames.id("minecraft:stripe_top").toString());
        assertNull(ItemNames.id("stripe top!"));
        // SLOW is a legacy name and resolves to minecraft:slowness, just as DAMAGE_ALL resolves to
        // sharpness below.
        assertEquals("minecraft:slowness", ItemNames.effect("SLOW").toString());
        assertEquals("minecraft:speed", ItemNames.effect("speed").toString());
        assertEquals("minecraft:sharpness", ItemNames.enchantment("DAMAGE_ALL").toString());
        assertEquals("minecraft:looting", ItemNames.enchantment("minecraft:looting").toString());
    }

    @Test
    void colors() {
        // Spaces around the commas are allowed, and 255, 0 and 16 become FF, 00 and 10.
        assertEquals(0xFF0010, ItemNames.rgb("255, 0,16"));
        assertEquals(0x00FF7F, ItemNames.rgb("#00ff7F"));
        // 256 is out of the 0–255 range, two parts are too few, and five hex digits are too few,
        // so each gives null.
        assertNull(ItemNames.rgb("256,0,0"));
        assertNull(ItemNames.rgb("1,2"));
        assertNull(ItemNames.rgb("#12345"));
    }
}
