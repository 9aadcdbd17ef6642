/*
 * Maps each window barricade block ID to the next in a three-step loop (base, _2, _3, back to
 * base); any other ID yields null, which callers read as "no variant".
 */
package com.d3.horrorblocks.tool;

public final class VariantRules {
    private VariantRules() {}

    public static String next(String id) {
        return switch (id) {
            case "after_the_end_decorations:window_barricade" ->
                    "after_the_end_decorations:window_barricade_2";
            case "after_the_end_decorations:window_barricade_2" ->
                    "after_the_end_decorations:window_barricade_3";
            case "after_the_end_decorations:window_barricade_3" ->
                    "after_the_end_decorations:window_barricade";
            default -> null;
        };
    }
}
