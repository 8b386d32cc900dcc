package com.yourname.modname.weather;

import com.yourname.modname.config.ModFeature;

import java.util.HashMap;
import java.util.Map;

/** features.json contents with only the named flags on, so other jobs do not change the world under a test. */
final class OnlyFlags {
    private OnlyFlags() {
    }

    static Map<String, Boolean> on(String... ids) {
        Map<String, Boolean> flags = new HashMap<>();
        for (ModFeature feature : ModFeature.values()) flags.put(feature.id, false);
        for (String id : ids) flags.put(id, true);
        return flags;
    }
}
