/*
 * Checks the per-player, per-name cooldown timers and their duration text.
 */
package com.ixrerel.deluxemenus.meta;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class CooldownsTest {

    @Test
    void setExpireAndClear() throws InterruptedException {
        // A fresh random id keeps this test's cooldowns apart from anything else stored in the
        // static Cooldowns.
        UUID player = UUID.randomUUID();
        Cooldowns.set(player, "shop", 60_000);
        assertTrue(Cooldowns.active(player, "shop"));
        // 59_000 leaves room for the milliseconds already passed since the set call.
        assertTrue(Cooldowns.remainingMillis(player, "shop") > 59_000);
        // Cooldown names are case-sensitive.
        assertFalse(Cooldowns.active(player, "SHOP"));

        Cooldowns.set(player, "shop", 0);
        assertFalse(Cooldowns.active(player, "shop"));

        Cooldowns.set(player, "short", 20);
        Thread.sleep(50);
        // Once the cooldown has expired, the remaining time is clamped to 0 and never goes
        // negative.
        assertEquals(0, Cooldowns.remainingMillis(player, "short"));
    }

    @Test
    void formats() {
        assertEquals("0s", Cooldowns.format(0));
        // 1.5 seconds rounds up to 2s.
        assertEquals("2s", Cooldowns.format(1_500));
        assertEquals("1m 5s", Cooldowns.format(65_000));
        // 3_723_000 is 3_600_000 + 120_000 + 3_000, which gives 1h 2m 3s.
        assertEquals("1h 2m 3s", Cooldowns.format(3_723_000));
    }
}
