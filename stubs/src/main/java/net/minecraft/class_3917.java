// Stand-in for Minecraft 1.21.1's net.minecraft.class_3917 (ScreenHandlerType), written from the mod's calls.
package net.minecraft;

/** The kind of screen a client opens, named by its registry id. */
public final class class_3917<T extends class_1703> {

    /** GENERIC_9X1 */
    public static final class_3917<class_1703> field_18664 = new class_3917<>("generic_9x1");
    /** GENERIC_9X2 */
    public static final class_3917<class_1703> field_18665 = new class_3917<>("generic_9x2");
    /** GENERIC_9X3 */
    public static final class_3917<class_1703> field_17326 = new class_3917<>("generic_9x3");
    /** GENERIC_9X4 */
    public static final class_3917<class_1703> field_18666 = new class_3917<>("generic_9x4");
    /** GENERIC_9X5 */
    public static final class_3917<class_1703> field_18667 = new class_3917<>("generic_9x5");
    /** GENERIC_9X6 */
    public static final class_3917<class_1703> field_17327 = new class_3917<>("generic_9x6");
    /** GENERIC_3X3 */
    public static final class_3917<class_1703> field_17328 = new class_3917<>("generic_3x3");
    /** HOPPER */
    public static final class_3917<class_1703> field_17337 = new class_3917<>("hopper");

    private final class_2960 id;

    private class_3917(String path) {
        this.id = class_2960.method_60655("minecraft", path);
    }

    /** The type's id, such as {@code minecraft:generic_9x3}. */
    @Override
    public String toString() {
        return id.toString();
    }
}
