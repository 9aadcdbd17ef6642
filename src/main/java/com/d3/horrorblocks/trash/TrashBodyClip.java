package com.d3.horrorblocks.trash;

import java.util.ArrayList;
import java.util.List;

// Clips polygons against an axis-aligned box and the plane of its top face.
public final class TrashBodyClip {
  /**
   * values holds the coordinates at indices 0, 1 and 2, plus any further per-vertex components.
   * mix interpolates all of them linearly.
   */
  public static final class Vertex {
    public final double[] values;

    public Vertex(double[] values) { this.values = values; }

    static Vertex mix(Vertex from, Vertex to, double at) {
      var mixed = new double[from.values.length];
      for (int i = 0; i < mixed.length; i++) mixed[i] = from.values[i] + (to.values[i] - from.values[i]) * at;
      return new Vertex(mixed);
    }
  }

  // Keeps the part of the polygon where point[axis] >= at (above, else <= at).
  private static List<Vertex> plane(List<Vertex> polygon, int axis, double at, boolean above) {
    // Starting from the last vertex closes the polygon. Each crossed edge contributes its
    // intersection point. The divisor cannot be zero, because the two ends lie on opposite sides
    // of the plane.
    if (polygon.isEmpty()) return polygon;
    var kept = new ArrayList<Vertex>();
    var from = polygon.get(polygon.size() - 1);
    boolean inside = above ? from.values[axis] >= at : from.values[axis] <= at;
    for (var to : polygon) {
      boolean staysInside = above ? to.values[axis] >= at : to.values[axis] <= at;
      if (inside != staysInside)
        kept.add(Vertex.mix(from, to, (at - from.values[axis]) / (to.values[axis] - from.values[axis])));
      if (staysInside) kept.add(to);
      from = to;
      inside = staysInside;
    }
    return kept;
  }

  // `box` = {x1, y1, z1, x2, y2, z2}. Returns the part of `polygon` above the box's top and the part
  // inside the box; a polygon lying wholly above the top is returned as is.
  public static List<List<Vertex>> clip(List<Vertex> polygon, double[] box) {
    // This returns the same list instance, not a copy.
    if (polygon.stream().allMatch(vertex -> vertex.values[1] >= box[4])) return List.of(polygon);
    var pieces = new ArrayList<List<Vertex>>(2);
    // The upper piece is cut only by the top plane, so it can extend past the box in X and Z.
    var above = plane(polygon, 1, box[4], true);
    // Pieces with fewer than 3 vertices are dropped, so the result can be empty.
    if (above.size() >= 3) pieces.add(above);
    var below = plane(polygon, 1, box[1], true);
    below = plane(below, 1, box[4], false);
    below = plane(below, 0, box[0], true);
    below = plane(below, 0, box[3], false);
    below = plane(below, 2, box[2], true);
    below = plane(below, 2, box[5], false);
    if (below.size() >= 3) pieces.add(below);
    return pieces;
  }
}
