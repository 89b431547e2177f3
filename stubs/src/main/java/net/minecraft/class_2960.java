// Stand-in for Minecraft 1.21.1's net.minecraft.class_2960 (Identifier), written from the mod's calls.
package net.minecraft;

/** A namespaced id such as {@code minecraft:stone}. */
public final class class_2960 implements Comparable<class_2960> {

    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** The id {@code namespace:path}; throws when either part has characters ids do not allow. */
    public static class_2960 method_60655(String namespace, String path) {
        if (!method_20209(namespace) || !method_20208(path)) {
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in identifier: " + namespace + ":" + path);
        }
        return new class_2960(namespace, path);
    }

    /** The id {@code minecraft:path}. */
    public static class_2960 method_60656(String path) {
        return method_60655("minecraft", path);
    }

    /** Parses {@code ns:path} (or {@code path}, meaning minecraft); null when invalid. */
    public static class_2960 method_12829(String id) {
        if (id == null) {
            return null;
        }
        int colon = id.indexOf(':');
        String namespace = colon >= 1 ? id.substring(0, colon) : "minecraft";
        String path = colon >= 0 ? id.substring(colon + 1) : id;
        return method_20209(namespace) && method_20208(path) ? new class_2960(namespace, path) : null;
    }

    /** Whether a character may appear in an id read from a command (either part, or the colon). */
    public static boolean method_12831(char c) {
        return c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c == '_' || c == ':' || c == '/' || c == '.' || c == '-';
    }

    public static boolean method_20208(String path) {
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (!(c == '/' || method_29185(c))) {
                return false;
            }
        }
        return true;
    }

    public static boolean method_20209(String namespace) {
        for (int i = 0; i < namespace.length(); i++) {
            if (!method_29185(namespace.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean method_29185(char c) {
        return c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c == '_' || c == '.' || c == '-';
    }

    public String method_12836() {
        return namespace;
    }

    public String method_12832() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(class_2960 other) {
        int byPath = path.compareTo(other.path);
        return byPath != 0 ? byPath : namespace.compareTo(other.namespace);
    }
}
