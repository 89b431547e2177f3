package com.ixrerel.deluxemenus.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

/** The stand-in server in a game directory, driven by console lines as the tests need it. */
final class Host {

    final Path dir;
    MinecraftServer server;

    Host(Path dir) {
        this.dir = dir;
    }

    /** Starts (or starts again) the server in the game directory. */
    Host start() {
        // Calling this again starts a fresh server on the same directory and files.
        server = Main.start(dir);
        return this;
    }

    /** Writes {@code config/deluxemenus/<file>}, e.g. {@code gui_menus/shop.yml}. */
    Host write(String file, String text) {
        try {
            // Every path given is relative to config/deluxemenus.
            Path path = dir.resolve("config/deluxemenus").resolve(file);
            Files.createDirectories(path.getParent());
            Files.writeString(path, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /** Writes config.yml listing the menus, each in {@code <name>.yml}. */
    Host config(String... menus) {
        StringBuilder text = new StringBuilder("gui_menus:\n");
        for (String menu : menus) {
            // For example, config("shop") writes "gui_menus:\n  shop:\n    file: shop.yml\n".
            text.append("  ").append(menu).append(":\n    file: ").append(menu).append(".yml\n");
        }
        return write("config.yml", text.toString());
    }

    /**
     * Clears the output, runs each line followed by {@code ticks} ticks (enough for the actions
     * and past the click cooldowns), and returns what was printed, without § codes.
     */
    List<String> run(int ticks, String... lines) {
        // Only output printed during this call is returned.
        server.clearOutput();
        for (String line : lines) {
            server.runLine(line);
            server.waitTicks(ticks);
        }
        return out();
    }

    /** What was printed since the last run, without § codes. */
    List<String> out() {
        // Each '§' is dropped together with the character after it.
        return server.output().stream().map(l -> l.replaceAll("§.", "")).toList();
    }

    List<String> run(String... lines) {
        // The default of 6 ticks is used after every line.
        return run(6, lines);
    }

    static void has(List<String> out, String line) {
        // This checks for an exact line. hasPart below checks for a substring.
        assertTrue(out.contains(line), () -> "expected <" + line + "> in " + out);
    }

    static void hasOnce(List<String> out, String line) {
        assertEquals(1, out.stream().filter(line::equals).count(), () -> "expected <" + line + "> once in " + out);
    }

    static void hasPart(List<String> out, String part) {
        assertTrue(out.stream().anyMatch(l -> l.contains(part)), () -> "expected <" + part + "> in " + out);
    }

    static void noPart(List<String> out, String part) {
        assertTrue(out.stream().noneMatch(l -> l.contains(part)), () -> "unexpected <" + part + "> in " + out);
    }

    /** Steve's client was shown a screen of that type and title (whatever its sync id). */
    static void opened(List<String> out, String type, String title) {
        // The sync id varies, so only the prefix before it and the type and title after it are
        // matched.
        String end = " " + type + " \"" + title + "\"";
        assertTrue(out.stream().anyMatch(l -> l.startsWith("Steve << screen opened: #") && l.endsWith(end)),
                () -> "expected Steve's screen" + end + " to open in " + out);
    }
}
