// Stand-in helper (not a Minecraft class): en_us translations from every assets/*/lang/en_us.json on the class path.
package net.minecraft.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Language {
    private static final Logger LOGGER = LoggerFactory.getLogger("Language");
    private static volatile Map<String, String> translations;

    private Language() {
    }

    public static String get(String key) {
        return translations().getOrDefault(key, key);
    }

    /** Translates the key and fills %s, %d, %n$s and %% from the args (texts by their string). */
    public static String format(String key, Object[] args) {
        String pattern = get(key);
        if (args == null || args.length == 0) {
            return pattern.contains("%") ? fill(pattern, new Object[0]) : pattern;
        }
        return fill(pattern, args);
    }

    private static String fill(String pattern, Object[] args) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                continue;
            }
            int j = i + 1;
            if (pattern.charAt(j) == '%') {
                out.append('%');
                i = j;
                continue;
            }
            int index = -1;
            int k = j;
            while (k < pattern.length() && Character.isDigit(pattern.charAt(k))) k++;
            if (k > j && k < pattern.length() && pattern.charAt(k) == '$') {
                index = Integer.parseInt(pattern.substring(j, k)) - 1;
                j = k + 1;
            }
            // %d is filled like %s here; vanilla's translatable text accepts only %s and %%, and
            // any other letter makes it show the whole pattern unformatted.
            if (j < pattern.length() && (pattern.charAt(j) == 's' || pattern.charAt(j) == 'd')) {
                int argIndex = index >= 0 ? index : next++;
                // An index past the arguments gives an empty string here, where vanilla treats it
                // as an error and shows the raw pattern.
                out.append(argIndex < args.length ? argString(args[argIndex]) : "");
                i = j;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static String argString(Object arg) {
        if (arg instanceof net.minecraft.class_2561 text) return text.getString();
        return String.valueOf(arg);
    }

    private static Map<String, String> translations() {
        Map<String, String> map = translations;
        if (map == null) {
            synchronized (Language.class) {
                if (translations == null) translations = load();
                map = translations;
            }
        }
        return map;
    }

    private static Map<String, String> load() {
        Map<String, String> map = new HashMap<>();
        Set<String> seen = new LinkedHashSet<>();
        ClassLoader loader = Language.class.getClassLoader();
        try {
            for (URL url : Collections.list(loader.getResources("assets"))) {
                scanRoot(url, map, seen);
            }
        } catch (IOException e) {
            LOGGER.warn("Could not list assets folders: {}", e.toString());
        }
        // Only en_us is read, from jars and folders on the class path; vanilla reads the selected
        // language over en_us through its resource manager and resource packs.
        for (String entry : System.getProperty("java.class.path", "").split(java.io.File.pathSeparator)) {
            if (entry.isEmpty()) continue;
            Path path = Path.of(entry);
            try {
                if (Files.isDirectory(path)) {
                    scanAssets(path.resolve("assets"), map, seen);
                } else if (Files.isRegularFile(path) && entry.endsWith(".jar")) {
                    try (FileSystem fs = FileSystems.newFileSystem(path)) {
                        scanAssets(fs.getPath("/assets"), map, seen);
                    }
                }
            } catch (IOException | RuntimeException e) {
                LOGGER.debug("Skipping class path entry {}: {}", entry, e.toString());
            }
        }
        LOGGER.debug("Loaded {} translations from {}", map.size(), seen);
        return map;
    }

    private static void scanRoot(URL url, Map<String, String> map, Set<String> seen) {
        try {
            if ("file".equals(url.getProtocol())) {
                scanAssets(Path.of(url.toURI()), map, seen);
            } else if ("jar".equals(url.getProtocol())) {
                String spec = url.toString();
                URI jarUri = URI.create(spec.substring(0, spec.indexOf("!/")));
                try (FileSystem fs = FileSystems.newFileSystem(jarUri, Map.of())) {
                    scanAssets(fs.getPath("/assets"), map, seen);
                } catch (java.nio.file.FileSystemAlreadyExistsException e) {
                    scanAssets(FileSystems.getFileSystem(jarUri).getPath("/assets"), map, seen);
                }
            }
        } catch (Exception e) {
            LOGGER.debug("Skipping assets root {}: {}", url, e.toString());
        }
    }

    private static void scanAssets(Path assets, Map<String, String> map, Set<String> seen) throws IOException {
        if (!Files.isDirectory(assets)) return;
        List<Path> namespaces;
        try (Stream<Path> s = Files.list(assets)) {
            namespaces = s.sorted().toList();
        }
        for (Path ns : namespaces) {
            Path lang = ns.resolve("lang").resolve("en_us.json");
            if (!Files.isRegularFile(lang) || !seen.add(lang.toUri().toString())) continue;
            try (InputStream in = Files.newInputStream(lang); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject obj = JsonParser.parseReader(reader).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) map.put(e.getKey(), e.getValue().getAsString());
                }
            } catch (RuntimeException e) {
                LOGGER.warn("Bad lang file {}: {}", lang, e.toString());
            }
        }
    }
}
