/*
 * Returns the given ids as an unmodifiable copy in the same order; null elements throw.
 */
package com.d3.horrorblocks.wallmoss;

import java.util.List;

public final class WallMossFeature {
    public WallMossFeature() {
    }

    public static List<String> order(List<String> ids) {
        return List.copyOf(ids);
    }
}
