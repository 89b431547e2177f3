// Stand-in for Minecraft 1.21.1's net.minecraft.class_2556 (MessageType), written from the mod's calls.
package net.minecraft;

/** A kind of chat message; {@code chat} shows {@code <sender> message}. */
public final class class_2556 {

    /** CHAT */
    public static final class_5321<class_2556> field_11737 = class_5321.method_29179(
            class_5321.method_29180(class_2960.method_60655("minecraft", "chat_type")),
            class_2960.method_60655("minecraft", "chat"));

    private class_2556() {
    }

    /** params: the message type with the sender's display name. */
    public static class_7602 method_44832(class_5321<class_2556> type, class_1297 sender) {
        return new class_7602(type, sender.method_5476());
    }

    /** Parameters: a message type and the name of the sender. */
    public static final class class_7602 {

        private final class_5321<class_2556> type;
        private final class_2561 name;

        class_7602(class_5321<class_2556> type, class_2561 name) {
            this.type = type;
            this.name = name;
        }

        /** applyChatDecoration: {@code <name> content} for chat. */
        public class_2561 method_44837(class_2561 content) {
            if (!type.equals(field_11737)) {
                throw new IllegalStateException("Unknown message type " + type);
            }
            return class_2561.method_43473().method_10852(class_2561.method_43470("<"))
                    .method_10852(name).method_10852(class_2561.method_43470("> ")).method_10852(content);
        }
    }
}
