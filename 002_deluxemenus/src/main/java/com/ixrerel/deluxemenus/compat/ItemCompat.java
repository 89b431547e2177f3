package com.ixrerel.deluxemenus.compat;

import com.ixrerel.deluxemenus.DeluxeMenus;
import com.ixrerel.deluxemenus.config.GeneralConfig;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.SequencedSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_1293;
import net.minecraft.class_1799;
import net.minecraft.class_1844;
import net.minecraft.class_2960;
import net.minecraft.class_3489;
import net.minecraft.class_3902;
import net.minecraft.class_5455;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_8053;
import net.minecraft.class_8054;
import net.minecraft.class_8056;
import net.minecraft.class_9280;
import net.minecraft.class_9282;
import net.minecraft.class_9285;
import net.minecraft.class_9296;
import net.minecraft.class_9331;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

/**
 * The data-component corner of the item API. Every distinct access to the
 * data-component surface (head owners, textures, unbreakable, dye, ...) lives
 * here, so the rest of the mod stays on a small contract of plain Java types.
 * Missing or unset components are reported as {@code null}/empty.
 */
public final class ItemCompat {
	private ItemCompat() {}

	// Resolved head profiles, keyed by lowercased owner name, kept for the session.
	private static final Map<String, class_9296> RESOLVED = new ConcurrentHashMap<>();

	/**
	 * Puts a head profile holding only {@code owner}'s name into {@code stack}
	 * immediately, unless a resolved one is cached, and resolves the full profile
	 * asynchronously. Once found it is cached and handed to {@code whenResolved}
	 * on the server thread; if no skin is found the partial profile is kept.
	 */
	public static void namedHead(class_1799 stack, String owner,
			MinecraftServer server, Consumer<class_9296> whenResolved) {
		// Locale.ROOT keeps the key independent of the default locale, so "Steve" and "steve"
		// share one cache entry on every system.
		String key = owner.toLowerCase(Locale.ROOT);
		class_9296 cached = RESOLVED.get(key);
		// On a cache hit the full profile goes in directly and whenResolved is never called.
		if (cached != null) {
			stack.method_57379(class_9334.field_49617, cached);
			return;
		}

		// Partial just by name -- the placeholder until the real skin resolves.
		class_9296 partial = new class_9296(
				Optional.of(owner), Optional.empty(), new PropertyMap());
		// The placeholder is set before the lookup starts, so the stack holds a head profile even
		// if the lookup never completes.
		stack.method_57379(class_9334.field_49617, partial);

		// This callback may run off the server thread, hence the ConcurrentHashMap and the
		// hand-off through server.execute. Only successful lookups are cached, so a name that
		// found no skin is looked up again on the next call.
		partial.method_57507().thenAccept(resolved -> {
			if (GeneralConfig.get().verbose) {
				DeluxeMenus.LOGGER.info("Skin lookup for {}: {}", owner, resolved.method_57511() ? "found" : "not found");
			}
			if (!resolved.method_57511()) {
				return; // no skin found -- keep the placeholder
			}
			RESOLVED.put(key, resolved);
			server.execute(() -> whenResolved.accept(resolved));
		}).exceptionally(e -> {
			DeluxeMenus.debug("Could not look up the skin of " + owner + ": " + e.getMessage());
			return null;
		});
	}

	/**
	 * Puts a base64-encoded texture into {@code stack} synchronously, with no
	 * lookup. The profile carries a fixed UUID derived from the texture.
	 */
	public static void texturedHead(class_1799 stack, String base64) {
		// Name-based UUID from the texture bytes: the same base64 string always yields the same
		// UUID, so identical textures give identical profiles.
		UUID id = UUID.nameUUIDFromBytes(base64.getBytes(StandardCharsets.UTF_8));
		PropertyMap properties = new PropertyMap();
		properties.put("textures", new Property("textures", base64));
		stack.method_57379(class_9334.field_49617, new class_9296(Optional.empty(), Optional.of(id), properties));
	}

	/** The base64 texture value of a head, or {@code null} when it carries none. */
	public static String headTexture(class_9296 profile) {
		PropertyMap properties = profile.comp_2412();
		Collection<Property> textures = properties.get("textures");
		// Only the first textures property is read; any further ones are ignored.
		return textures.isEmpty() ? null : textures.iterator().next().value();
	}

	/** Sets a single legacy model-data float on the item. */
	public static void setModelData(class_1799 stack, int value) {
		// Replaces the whole component: the int becomes the only float, and flags, strings and
		// colors are cleared. For example, 7 is stored as 7.0f.
		stack.method_57379(class_9334.field_49637,
				new class_9280(List.of((float) value), List.of(), List.of(), List.of()));
	}

	/** Overwrites only the components provided (the "set" semantics). */
	public static void setModelDataComponent(class_1799 stack, List<Float> floats, List<Boolean> flags,
			List<String> strings, List<Integer> colors) {
		// An absent component reads as the empty default. An empty argument keeps the current
		// list, so this method can add or replace lists but never clear one.
		class_9280 current = stack.method_58695(class_9334.field_49637, class_9280.field_55212);
		stack.method_57379(class_9334.field_49637, new class_9280(
				floats.isEmpty() ? current.comp_3354() : floats,
				flags.isEmpty() ? current.comp_3355() : flags,
				strings.isEmpty() ? current.comp_3356() : strings,
				colors.isEmpty() ? current.comp_3357() : colors));
	}

	/**
	 * The item's legacy custom_model_data, or null when there is none. Reads the
	 * first of the CustomModelData floats.
	 */
	public static Integer modelData(class_1799 stack) {
		class_9280 cmd = stack.method_58694(class_9334.field_49637);
		if (cmd == null) {
			return null;
		}
		// Unboxes the Float and truncates toward zero, so 2.9f reads as 2 and -1.5f as -1.
		return cmd.comp_3354().isEmpty() ? null : (int) (float) cmd.comp_3354().getFirst();
	}

	/** Whether the item carries any custom_model_data at all. */
	public static boolean hasModelData(class_1799 stack) {
		class_9280 cmd = stack.method_58694(class_9334.field_49637);
		if (cmd == null) {
			return false;
		}
		return !cmd.comp_3354().isEmpty() || !cmd.comp_3355().isEmpty()
				|| !cmd.comp_3356().isEmpty() || !cmd.comp_3357().isEmpty();
	}

	/** Whether the item's model data contains all of the given values. */
	public static boolean modelDataContains(class_1799 stack, List<Float> floats, List<Boolean> flags,
			List<String> strings, List<Integer> colors) {
		class_9280 cmd = stack.method_58694(class_9334.field_49637);
		if (cmd == null) {
			return false;
		}
		// An empty list matches anything, so all-empty arguments give true whenever the component
		// is present.
		return cmd.comp_3354().containsAll(floats) && cmd.comp_3355().containsAll(flags)
				&& cmd.comp_3356().containsAll(strings) && cmd.comp_3357().containsAll(colors);
	}

	/** Marks the item unbreakable. */
	public static void setUnbreakable(class_1799 stack) {
		stack.method_57379(class_9334.field_49630, class_3902.field_17274);
	}

	public static void setDyedColor(class_1799 stack, int rgb) {
		stack.method_57379(class_9334.field_49644, new class_9282(rgb));
	}

	/** Rebuilds a potion's contents with the given overrides. */
	public static void setPotion(class_1799 stack, class_1844 contents, Optional<Integer> color,
			List<class_1293> effects) {
		stack.method_57379(class_9334.field_49651,
				new class_1844(contents.comp_2378(), color, effects, contents.comp_3209()));
	}

	/** Sets the custom model item and tooltip-style resources. */
	public static boolean setItemModel(class_1799 stack, class_2960 id) {
		// Always returns true; the id is stored without any check.
		stack.method_57379(class_9334.field_54199, id);
		return true;
	}

	public static boolean setTooltipStyle(class_1799 stack, class_2960 id) {
		stack.method_57379(class_9334.field_54198, id);
		return true;
	}

	/** Whether the item can take an armor trim. */
	public static boolean canTrim(class_1799 stack) {
		return stack.method_57826(class_9334.field_54196)
				&& stack.method_31573(class_3489.field_41890);
	}

	/**
	 * Applies an armor trim (material + pattern) from registry ids. Returns whether
	 * the trim was applied -- it is not when the ids do not name a material and a
	 * pattern, and the item is then left untouched.
	 */
	public static boolean setTrim(class_1799 stack, class_5455 registries, class_2960 materialId, class_2960 patternId) {
		// A null id counts as unknown. Both ids must resolve before anything is written, so a bad
		// pattern id leaves an existing trim in place.
		Optional<class_6880.class_6883<class_8054>> material = materialId == null ? Optional.empty()
				: Compat.registry(registries, class_7924.field_42083).method_10223(materialId);
		Optional<class_6880.class_6883<class_8056>> pattern = patternId == null ? Optional.empty()
				: Compat.registry(registries, class_7924.field_42082).method_10223(patternId);
		if (material.isEmpty() || pattern.isEmpty()) {
			return false;
		}
		stack.method_57379(class_9334.field_49607,
				new class_8053(material.get(), pattern.get()));
		return true;
	}

	/** The ItemFlag names understood by {@link #hide}. */
	public static final List<String> FLAG_NAMES = List.of(
			"HIDE_ENCHANTS", "HIDE_ATTRIBUTES", "HIDE_UNBREAKABLE",
			"HIDE_DESTROYS", "HIDE_PLACED_ON", "HIDE_DYE", "HIDE_ARMOR_TRIM",
			"HIDE_STORED_ENCHANTS", "HIDE_ADDITIONAL_TOOLTIP", "HIDE_POTION_EFFECTS");

	/**
	 * Adds the tooltip component groups named by {@code flags} to the item's hidden
	 * set, and -- when {@code hideTooltip} is set -- hides the entire tooltip. Only
	 * the entries in {@code flags} are added, so an item's other hidden parts survive.
	 */
	public static void hide(class_1799 stack, boolean hideTooltip, List<String> flags) {
		if (flags.contains("HIDE_ATTRIBUTES")) {
			// Clear the attribute modifiers too, not just their display.
			stack.method_57379(class_9334.field_49636, class_9285.field_49326);
		}
		// Copying the current set into a LinkedHashSet keeps existing entries and their order and
		// drops duplicates, since HIDE_POTION_EFFECTS and HIDE_ADDITIONAL_TOOLTIP overlap.
		class_10712 current = stack.method_58695(class_9334.field_56400, class_10712.field_56318);
		SequencedSet<class_9331<?>> hidden = new LinkedHashSet<>(current.comp_3601());
		for (String flag : flags) {
			hidden.addAll(hiddenBy(flag));
		}
		// The OR means a tooltip that is already hidden stays hidden even when hideTooltip is
		// false.
		stack.method_57379(class_9334.field_56400,
				new class_10712(hideTooltip || current.comp_3600(), hidden));
	}

	/** Whether the item shows -- is not hiding -- the given tooltip component. */
	public static boolean shows(class_1799 stack, class_9331<?> type) {
		return stack.method_58695(class_9334.field_56400, class_10712.field_56318).method_67214(type);
	}

	/** Whether the item hides its whole tooltip. */
	public static boolean hidesTooltip(class_1799 stack) {
		return stack.method_58695(class_9334.field_56400, class_10712.field_56318).comp_3600();
	}

	/** The tooltip component types a named ItemFlag hides; unknown names hide none. */
	private static List<class_9331<?>> hiddenBy(String flag) {
		List<class_9331<?>> types = new ArrayList<>();
		// Matching is exact and case-sensitive, so "hide_dye" hides nothing.
		switch (flag) {
			case "HIDE_ENCHANTS" -> types.add(class_9334.field_49633);
			case "HIDE_STORED_ENCHANTS" -> types.add(class_9334.field_49643);
			case "HIDE_ATTRIBUTES" -> types.add(class_9334.field_49636);
			case "HIDE_UNBREAKABLE" -> types.add(class_9334.field_49630);
			case "HIDE_DESTROYS" -> types.add(class_9334.field_49635);
			case "HIDE_PLACED_ON" -> types.add(class_9334.field_49634);
			case "HIDE_ARMOR_TRIM" -> types.add(class_9334.field_49607);
			case "HIDE_DYE" -> types.add(class_9334.field_49644);
			case "HIDE_POTION_EFFECTS" -> {
				types.add(class_9334.field_49651);
				types.add(class_9334.field_49652);
			}
			case "HIDE_ADDITIONAL_TOOLTIP" -> types.addAll(List.of(
					class_9334.field_49651,
					class_9334.field_49619,
					class_9334.field_49616,
					class_9334.field_49615,
					class_9334.field_49606,
					class_9334.field_49622,
					class_9334.field_49650,
					class_9334.field_52175,
					class_9334.field_49646,
					class_9334.field_49612,
					class_9334.field_50238,
					class_9334.field_49621,
					class_9334.field_49624,
					class_9334.field_49623,
					class_9334.field_49652,
					class_9334.field_49649,
					class_9334.field_49617,
					class_9334.field_49643));
			default -> { }
		}
		return types;
	}
}
