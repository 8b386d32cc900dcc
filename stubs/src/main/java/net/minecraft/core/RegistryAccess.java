// Stand-in for Minecraft's RegistryAccess, written for this project: the built-in registries, and the
// world's data registries (biomes, configured features) filled from code and from every data pack folder
// on the classpath (data/<namespace>/worldgen/configured_feature/<path>.json).
package net.minecraft.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.TreeFeatures;

public final class RegistryAccess {
    private static final String FEATURE_FOLDER = "worldgen/configured_feature";

    private final Registry<Biome> biomes = new Registry<>(Registries.BIOME);
    private final Registry<ConfiguredFeature<?, ?>> configuredFeatures = new Registry<>(Registries.CONFIGURED_FEATURE);
    /**
     * Only these four registries can be looked up; the game's registry access also holds its other
     * built-in registries.
     */
    private final Map<ResourceKey<?>, Registry<?>> registries = Map.of(
            Registries.BLOCK, BuiltInRegistries.BLOCK,
            Registries.ENTITY_TYPE, BuiltInRegistries.ENTITY_TYPE,
            Registries.BIOME, biomes,
            Registries.CONFIGURED_FEATURE, configuredFeatures);

    /** Fills the data registries: the game's own entries, then the data packs'. */
    public static RegistryAccess load() {
        RegistryAccess access = new RegistryAccess();
        // Built-in entries come from code here; the game reads its own worldgen entries from its
        // bundled data pack's JSON.
        Biomes.bootstrap(access.biomes);
        TreeFeatures.bootstrap(access.configuredFeatures);
        try {
            for (URL root : Collections.list(ClassLoader.getSystemResources("data"))) {
                access.loadDataPack(root);
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read data packs", e);
        }
        return access;
    }

    private void loadDataPack(URL root) throws IOException, URISyntaxException {
        URI uri = root.toURI();
        FileSystem jar = uri.getScheme().equals("jar") ? FileSystems.newFileSystem(uri, Map.of()) : null;
        try {
            Path data = Path.of(uri);
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path namespace : namespaces.toList()) {
                    // Only configured feature JSON is read from packs, and biome files are
                    // skipped, unlike the game, which loads all its data registries from packs.
                    Path folder = namespace.resolve(FEATURE_FOLDER);
                    if (!Files.isDirectory(folder)) continue;
                    try (Stream<Path> files = Files.walk(folder)) {
                        for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                            String path = folder.relativize(file).toString().replace('\\', '/');
                            Identifier id = Identifier.fromNamespaceAndPath(namespace.getFileName().toString().replace("/", ""),
                                    path.substring(0, path.length() - ".json".length()));
                            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                                configuredFeatures.register(id, ConfiguredFeature.fromJson(json));
                            }
                        }
                    }
                }
            }
        } catch (UncheckedIOException e) {
            throw e.getCause();
        } finally {
            if (jar != null) jar.close();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<T> registry = (Registry<T>) registries.get(key);
        if (registry == null) throw new IllegalStateException("Missing registry: " + key);
        return registry;
    }

}
