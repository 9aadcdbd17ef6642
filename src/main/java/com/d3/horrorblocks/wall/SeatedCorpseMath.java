/*
 * Pure geometry that slides a seated body inside its block so it stops overlapping nearby
 * collision boxes and, where a wall is close enough, backs it up against that wall. Boxes are six
 * doubles, min x, y, z then max x, y, z, in block-local units. Rectangles are four doubles, min
 * dx, min dz, max dx, max dz, over horizontal offsets. boxes rotates the body for a facing,
 * forbidden turns body-wall pairs into the offsets that would overlap, solve picks a nearby free
 * offset, and lean starts from solve's result.
 */
package com.d3.horrorblocks.wall;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Minimal-displacement collision solver; deterministic and Minecraft-free. */
public final class SeatedCorpseMath {
    public static final double GAP = 0.001;
    public static final double LIMIT = 0.8;

    /**
     * Each turn rotates a box 90 degrees about the block's vertical centre line: x 0.2..0.4, z
     * 0.1..0.3 becomes x 0.7..0.9, z 0.2..0.4. Four turns return the box to its start, and the
     * source boxes are cloned rather than changed.
     */
    public static double[][] boxes(int turns) {
        double[][] result = new double[SeatedCorpseGeometry.BOXES.length][6];
        for (int i = 0; i < result.length; i++) {
            double[] box = SeatedCorpseGeometry.BOXES[i].clone();
            for (int n = 0; n < turns; n++) {
                double x0 = box[0], x1 = box[3];
                box[0] = 1 - box[5];
                box[3] = 1 - box[2];
                box[2] = x0;
                box[5] = x1;
            }
            result[i] = box;
        }
        return result;
    }

    public static List<double[]> forbidden(double[][] body, List<double[]> walls) {
        List<double[]> result = new ArrayList<>();
        for (double[] b : body) {
            for (double[] w : walls) {
                if (b[4] <= w[1] + 1.0E-8 || b[1] >= w[4] - 1.0E-8) continue;
                // Offsets strictly inside this rectangle make the two boxes overlap, with the
                // range widened by GAP on each side. For example, body x 0.2..0.8 against wall x
                // 1.0..2.0 gives dx 0.199..1.801.
                double[] rect = {w[0] - b[3] - GAP, w[2] - b[5] - GAP, w[3] - b[0] + GAP, w[5] - b[2] + GAP};
                if (rect[0] < LIMIT && rect[2] > -LIMIT && rect[1] < LIMIT && rect[3] > -LIMIT) result.add(rect);
            }
        }
        return result;
    }

    public static boolean contains(double[] rect, double x, double z) {
        // Points on an edge count as free, which is why the edge values solve picks are usable
        // positions.
        return x > rect[0] + 1.0E-9 && x < rect[2] - 1.0E-9 && z > rect[1] + 1.0E-9 && z < rect[3] - 1.0E-9;
    }

    /**
     * The candidate x values are 0 and each rectangle's x edges within LIMIT, tried nearest first.
     * At each x, the merged z spans that cover z = 0 give the nearest free z. Example: one
     * rectangle -0.3..0.2 by -0.5..0.4 gives (0, 0.4) at x = 0, then (0.2, 0) at distance 0.04,
     * after which -0.3 is skipped. When nothing fits, {0, 0} is returned.
     */
    public static double[] solve(double[][] body, List<double[]> walls) {
        List<double[]> forbidden = forbidden(body, walls);
        if (forbidden.stream().noneMatch(rect -> contains(rect, 0, 0))) return new double[] {0, 0};
        List<Double> candidates = new ArrayList<>();
        candidates.add(0.0);
        for (double[] rect : forbidden) {
            if (Math.abs(rect[0]) <= LIMIT) candidates.add(rect[0]);
            if (Math.abs(rect[2]) <= LIMIT) candidates.add(rect[2]);
        }
        candidates.sort(Comparator.comparingDouble(Math::abs));
        double best = Double.POSITIVE_INFINITY;
        double[] solution = null;
        for (double x : candidates) {
            // The distance is at least x squared, so a candidate this far out cannot beat the
            // current best.
            if (x * x >= best) continue;
            List<double[]> spans = new ArrayList<>();
            for (double[] r : forbidden) if (x > r[0] + 1.0E-9 && x < r[2] - 1.0E-9) spans.add(new double[] {r[1], r[3]});
            spans.sort(Comparator.comparingDouble(s -> s[0]));
            double z = 0;
            // Merge overlapping z spans and take the nearest free edge of the span covering z = 0
            for (int i = 0; i < spans.size();) {
                double start = spans.get(i)[0], end = spans.get(i++)[1];
                while (i < spans.size() && spans.get(i)[0] < end - 1.0E-9) end = Math.max(end, spans.get(i++)[1]);
                if (start < 0 && end > 0) { z = Math.abs(start) <= Math.abs(end) ? start : end; break; }
            }
            if (Math.abs(z) > LIMIT) continue;
            double distance = x * x + z * z;
            if (distance < best) { best = distance; solution = new double[] {x, z}; }
        }
        return solution == null ? new double[] {0, 0} : solution;
    }

    /** Slides the body back toward the wall behind it, stopping GAP short, if that wall is within 0.65 blocks and the spot is free. */
    public static double[] lean(int turns, List<double[]> walls) {
        double[][] body = boxes(turns);
        double[] base = solve(body, walls);
        // Even turns lean along z and odd turns along x. Turns 0 and 3 move toward larger
        // coordinates, and turns 1 and 2 toward smaller ones.
        int leanAxis = turns % 2 == 0 ? 2 : 0;
        int wallAxis = leanAxis == 2 ? 0 : 2;
        int direction = turns == 0 || turns == 3 ? 1 : -1;
        double required = Double.POSITIVE_INFINITY;
        for (double[] b : body) for (double[] w : walls) {
            if (b[4] <= w[1] + 1.0E-8 || b[1] >= w[4] - 1.0E-8) continue;
            double sit = wallAxis == 0 ? base[0] : base[1];
            // Only walls that overlap the already-shifted body across the lean direction can be
            // leant against.
            if (b[wallAxis + 3] + sit <= w[wallAxis] + 1.0E-8 || b[wallAxis] + sit >= w[wallAxis + 3] - 1.0E-8) continue;
            double progress = leanAxis == 0 ? base[0] : base[1];
            // This is the gap along the lean direction after the base shift, minus GAP. For
            // example, body max z 0.7 against wall min z 1.0 with no shift gives 0.299.
            double distance = direction > 0 ? w[leanAxis] - b[leanAxis + 3] - progress - GAP : b[leanAxis] + progress - w[leanAxis + 3] - GAP;
            if (distance >= -1.0E-8) required = Math.min(required, Math.max(0, distance));
        }
        // This also covers the case with no wall ahead, where required stays infinite.
        if (required > 0.65) return base;
        double[] shift = base.clone();
        shift[leanAxis == 0 ? 0 : 1] += direction * required;
        if (Math.abs(shift[0]) > LIMIT || Math.abs(shift[1]) > LIMIT || forbidden(body, walls).stream().anyMatch(rect -> contains(rect, shift[0], shift[1]))) {
            return base;
        }
        return shift;
    }
}
