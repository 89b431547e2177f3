// Stand-in for Fabric Loader's net.fabricmc.loader.impl.FabricLoaderImpl, written from the mod's calls.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The stand-in loader: finds every fabric.mod.json on the class path (and the nested ones its "jars"
 * name), records the mods next to the built-in ones, and runs their "main" entrypoints.
 */
public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();
    private static final Logger LOGGER = LoggerFactory.getLogger("FabricLoader");

    private final Map<String, Mod> mods = new LinkedHashMap<>();
    private final Set<String> builtIns = new HashSet<>();
    private boolean initialized;
    private Path gameDir = Path.of("").toAbsolutePath();

    /** A loaded mod: its metadata, "main" entrypoint class names and recorded dependencies. */
    private record Mod(String id, String version, String name, List<String> mains, Map<String, String> depends)
            implements ModContainer, ModMetadata {
        @Override
        public ModMetadata getMetadata() {
            return this;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public Version getVersion() {
            // The real loader parses versions into comparable semantic versions; here the Version
            // only wraps the given string.
            return () -> version;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    private FabricLoaderImpl() {
        // These ids and versions are fixed, whereas the real loader reports the running game and
        // Java.
        builtIn("minecraft", "1.21.1", "Minecraft");
        builtIn("java", "21", "Java");
        builtIn("fabricloader", "0.16.9", "Fabric Loader");
        builtIn("fabric-api", "0.116.0+1.21.1", "Fabric API");
    }

    private void builtIn(String id, String version, String name) {
        mods.put(id, new Mod(id, version, name, List.of(), Map.of()));
        builtIns.add(id);
    }

    /** Sets the game directory and records every mod whose fabric.mod.json the class path holds. */
    public synchronized void setup(Path gameDir) {
        this.gameDir = gameDir.toAbsolutePath();
        ClassLoader loader = classLoader();
        try {
            for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
                read(url, loader);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        LOGGER.info("Loading {} mods: {}", mods.size(), String.join(", ", mods.keySet()));
    }

    private void read(URL url, ClassLoader loader) throws IOException {
        JsonObject json;
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        String id = json.get("id").getAsString();
        String version = json.get("version").getAsString();
        String name = json.has("name") ? json.get("name").getAsString() : id;
        List<String> mains = new ArrayList<>();
        if (json.has("entrypoints") && json.getAsJsonObject("entrypoints").has("main")) {
            for (JsonElement main : json.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                // An object entry gives only its value; any language adapter it names is ignored,
                // unlike the real loader.
                mains.add(main.isJsonObject() ? main.getAsJsonObject().get("value").getAsString() : main.getAsString());
            }
        }
        Map<String, String> depends = new LinkedHashMap<>();
        if (json.has("depends")) {
            // Dependencies are only recorded; the real loader refuses to start when one is missing
            // or of a wrong version.
            json.getAsJsonObject("depends").entrySet().forEach(e -> depends.put(e.getKey(), e.getValue().toString()));
        }
        // A mod found on the class path replaces a built-in of the same id (fabric-api); otherwise the first wins.
        if (!mods.containsKey(id) || builtIns.remove(id)) {
            mods.put(id, new Mod(id, version, name, mains, depends));
        }
        if (json.has("jars")) {
            for (JsonElement jar : json.getAsJsonArray("jars")) {
                String file = jar.getAsJsonObject().get("file").getAsString();
                // A nested jar is looked up as a class path directory named by its file entry,
                // while the real loader opens that jar inside the mod.
                URL nested = loader.getResource(file + "/fabric.mod.json");
                if (nested == null) {
                    throw new IllegalStateException("Mod " + id + " nests " + file + ", which has no fabric.mod.json");
                }
                read(nested, loader);
            }
        }
    }

    /**
     * Instantiates every mod's "main" entrypoints, in the order the mods were found, and initializes them;
     * as in a real game this happens once per process (later servers of the same JVM reuse the mods).
     */
    public synchronized void initializeMods() {
        if (initialized) {
            return;
        }
        initialized = true;
        ClassLoader loader = classLoader();
        for (Mod mod : List.copyOf(mods.values())) {
            for (String main : mod.mains()) {
                try {
                    // Each entry must name a class with a no-argument constructor; the real loader
                    // also accepts Class::member references.
                    Object entrypoint = Class.forName(main, true, loader).getDeclaredConstructor().newInstance();
                    ((ModInitializer) entrypoint).onInitialize();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not create the entrypoint " + main + " of " + mod.id(), e);
                }
            }
        }
    }

    private static ClassLoader classLoader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : FabricLoaderImpl.class.getClassLoader();
    }

    @Override
    public synchronized Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    @Override
    public synchronized boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }

    @Override
    public Path getConfigDir() {
        Path dir = gameDir.resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    @Override
    public Path getGameDir() {
        return gameDir;
    }
}
