// Stand-in for Minecraft 1.21.1's net.minecraft.class_5455 (DynamicRegistryManager), written from the mod's calls.
package net.minecraft;

import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/** The registries a server holds: the dynamic ones (enchantments, banner patterns, trims) and the static ones. */
public interface class_5455 {

    /** The server's registries, what MinecraftServer.method_30611() and World.method_30349() return. */
    public static final class_6890 BUILTIN = class_6890.builtin();

    /** The registry with this key; throws when there is none. */
    <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key);

    /** Ops reading through {@code delegate} against these registries. */
    default <T> class_6903<T> method_57093(DynamicOps<T> delegate) {
        return new class_6903<>(delegate, this);
    }

    /** A fixed set of registries. */
    final class class_6890 implements class_5455 {

        private final Map<class_5321<?>, class_2378<?>> registries = new LinkedHashMap<>();

        private class_6890() {
        }

        private static class_6890 builtin() {
            class_6890 manager = new class_6890();
            // Only these five static registries are held. Looking up any other, such as blocks,
            // throws here, while a server's registry manager in Minecraft holds them all.
            manager.add(class_7923.field_41178);
            manager.add(class_7923.field_41172);
            manager.add(class_7923.field_41174);
            manager.add(class_7923.field_41179);
            manager.add(class_7923.field_49658);
            // These entries are bare objects from the no-argument constructors under a fixed list
            // of ids. Minecraft loads enchantments, banner patterns and trims from data packs,
            // with their definitions.
            manager.add(filled(class_7924.field_41265, class_1887::new, "protection fire_protection feather_falling "
                    + "blast_protection projectile_protection respiration aqua_affinity thorns depth_strider "
                    + "frost_walker binding_curse soul_speed swift_sneak sharpness smite bane_of_arthropods knockback "
                    + "fire_aspect looting sweeping_edge efficiency silk_touch unbreaking fortune power punch flame "
                    + "infinity luck_of_the_sea lure loyalty impaling riptide channeling multishot quick_charge "
                    + "piercing density breach wind_burst mending vanishing_curse"));
            manager.add(filled(class_7924.field_41252, class_2582::new, "base square_bottom_left square_bottom_right "
                    + "square_top_left square_top_right stripe_bottom stripe_top stripe_left stripe_right "
                    + "stripe_center stripe_middle stripe_downright stripe_downleft small_stripes cross straight_cross "
                    + "triangle_bottom triangle_top triangles_bottom triangles_top diagonal_left diagonal_up_right "
                    + "diagonal_up_left diagonal_right circle rhombus half_vertical half_horizontal "
                    + "half_vertical_right half_horizontal_bottom border curly_border gradient gradient_up bricks "
                    + "globe creeper skull flower mojang piglin flow guster"));
            manager.add(filled(class_7924.field_42083, class_8054::new,
                    "quartz iron netherite redstone copper gold emerald diamond lapis amethyst"));
            manager.add(filled(class_7924.field_42082, class_8056::new, "sentry dune coast wild ward eye vex tide "
                    + "snout rib spire wayfinder shaper silence raiser host flow bolt"));
            return manager;
        }

        private static <T> class_2378<T> filled(class_5321<class_2378<T>> key, Supplier<T> factory, String paths) {
            class_2378<T> registry = new class_2378<>(key);
            for (String path : paths.split(" ")) {
                class_2378.method_10230(registry, class_2960.method_60656(path), factory.get());
            }
            return registry;
        }

        private void add(class_2378<?> registry) {
            registries.put(registry.method_30517(), registry);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
            class_2378<?> registry = registries.get(key);
            if (registry == null) {
                throw new IllegalStateException("Missing registry: " + key);
            }
            return (class_2378<E>) registry;
        }
    }
}
