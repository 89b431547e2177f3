// Stand-in for Minecraft 1.21.1's net.minecraft.class_7471 (SignedMessage), written from the mod's calls.
package net.minecraft;

import java.util.UUID;

/** A chat message and its sender; unsigned messages carry no signature. */
public final class class_7471 {

    private final UUID sender;
    private final String content;

    private class_7471(UUID sender, String content) {
        this.sender = sender;
        this.content = content;
    }

    /** ofUnsigned */
    public static class_7471 method_45098(UUID sender, String content) {
        return new class_7471(sender, content);
    }

    /** getContent */
    public class_2561 method_46291() {
        return class_2561.method_43470(content);
    }
}
