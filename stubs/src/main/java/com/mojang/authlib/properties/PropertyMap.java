// Stand-in for authlib's com.mojang.authlib.properties.PropertyMap, written from the mod's calls.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Profile properties by name; a name can hold several. */
public class PropertyMap {

    private final Map<String, List<Property>> byName = new LinkedHashMap<>();

    public boolean put(String name, Property property) {
        return byName.computeIfAbsent(name, k -> new ArrayList<>()).add(property);
    }

    /** The properties under a name (empty when none). */
    public Collection<Property> get(String name) {
        // This is a copy, unlike authlib's multimap, where get returns a live view that writes
        // through.
        return List.copyOf(byName.getOrDefault(name, List.of()));
    }

    public boolean containsKey(String name) {
        return byName.containsKey(name);
    }

    public Collection<Property> values() {
        return byName.values().stream().flatMap(List::stream).toList();
    }

    public int size() {
        return values().size();
    }

    public boolean isEmpty() {
        return byName.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PropertyMap other && byName.equals(other.byName);
    }

    @Override
    public int hashCode() {
        return byName.hashCode();
    }

    @Override
    public String toString() {
        return byName.toString();
    }
}
