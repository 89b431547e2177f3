package com.ixrerel.deluxemenus.action;

import com.ixrerel.deluxemenus.DeluxeMenus;
import com.ixrerel.deluxemenus.menu.MenuHolder;

import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One parsed action line such as {@code [message] Hi <delay=20> <chance=50>}: its type, the text
 * the action runs with, and the optional {@code <delay=ticks>} and {@code <chance=percent>}
 * tags. Tag values may hold placeholders and arguments; they are resolved each time the action
 * runs.
 */
public final class ClickAction {

    /**
     * Tag values may be empty. Only the first tag of each kind is removed; a second one stays in
     * the text.
     */
    private static final Pattern DELAY = Pattern.compile("<delay=([^>]*)>");
    private static final Pattern CHANCE = Pattern.compile("<chance=([^>]*)>");

    private final ActionType type;
    private final String executable;
    private final String delay;
    private final String chance;

    private ClickAction(ActionType type, String executable, String delay, String chance) {
        this.type = type;
        this.executable = executable;
        this.delay = delay;
        this.chance = chance;
    }

    /**
     * Parses an action line; the identifier is matched case-insensitively.
     *
     * @return the action, or null when the line starts with no action identifier
     */
    public static ClickAction parse(String line) {
        if (line == null) {
            return null;
        }
        String text = line.strip();
        // The identifier is matched on lowercase text, but only its length is used to cut the
        // original line, so the text keeps its case.
        ActionType type = ActionType.byStart(text.toLowerCase(Locale.ROOT));
        if (type == null) {
            return null;
        }
        text = text.substring(type.identifier().length());
        Matcher delayTag = DELAY.matcher(text);
        String delay = null;
        if (delayTag.find()) {
            delay = delayTag.group(1);
            // The delay tag is removed before the chance tag is searched, so the chance matcher
            // sees the shortened text.
            text = text.substring(0, delayTag.start()) + text.substring(delayTag.end());
        }
        Matcher chanceTag = CHANCE.matcher(text);
        String chance = null;
        if (chanceTag.find()) {
            chance = chanceTag.group(1);
            text = text.substring(0, chanceTag.start()) + text.substring(chanceTag.end());
        }
        // Trimmed after tag removal, so tags at either end leave no stray spaces.
        return new ClickAction(type, text.trim(), delay, chance);
    }

    /** The action without its tags, for messages. */
    private String line() {
        return executable.isEmpty() ? type.identifier() : type.identifier() + " " + executable;
    }

    public ActionType type() {
        return type;
    }

    /** The text after the identifier, trimmed, without its delay and chance tags. */
    public String executable() {
        return executable;
    }

    public boolean hasDelay() {
        return delay != null;
    }

    /**
     * The delay in ticks, resolved for the holder; 0 when the value is not a whole number.
     */
    public long delay(MenuHolder holder) {
        if (delay == null) {
            return 0;
        }
        String value = holder.setPlaceholdersAndArguments(delay).trim();
        try {
            // Negative delays clamp to 0.
            return Math.max(0, Long.parseLong(value));
        } catch (NumberFormatException e) {
            DeluxeMenus.debug("Delay '" + value + "' of action '" + line() + "' is not a whole number of ticks!"
                    + " Running it without a delay.");
            return 0;
        }
    }

    /**
     * Rolls the chance tag for the holder: true without one, else with the given percentage.
     * An invalid percentage counts as no tag.
     */
    public boolean checkChance(MenuHolder holder) {
        if (chance == null) {
            return true;
        }
        String value = holder.setPlaceholdersAndArguments(chance).trim();
        double percent;
        try {
            percent = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            DeluxeMenus.debug("Chance '" + value + "' of action '" + line() + "' is not a number!"
                    + " Running it as if it had no chance.");
            return true;
        }
        // nextDouble(100) lies in [0, 100). 50 passes about half the time, 0 or less never passes,
        // and 100 or more always passes.
        return ThreadLocalRandom.current().nextDouble(100) < percent;
    }
}
