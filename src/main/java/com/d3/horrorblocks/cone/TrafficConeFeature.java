/*
 * Registers nothing; order returns an unmodifiable copy of the ids, unchanged.
 */
package com.d3.horrorblocks.cone;

import java.util.List;

public final class TrafficConeFeature {
    public TrafficConeFeature() {
    }

    public static List<String> order(List<String> ids) {
        return List.copyOf(ids);
    }
}
