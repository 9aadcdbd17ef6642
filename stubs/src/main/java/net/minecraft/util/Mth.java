// Stand-in for net.minecraft.util.Mth (Minecraft 1.21.1).
package net.minecraft.util;

public final class Mth {
    public static final float PI = (float) Math.PI;

    private Mth() {}

    /**
     * Computes the exact sine, and cos below is exact too, while the game's Mth reads a lookup
     * table, so results can differ slightly.
     */
    public static float sin(float f) { return (float) Math.sin(f); }
    public static float cos(float f) { return (float) Math.cos(f); }
    public static float sqrt(float f) { return (float) Math.sqrt(f); }
    public static int floor(float f) { return (int) Math.floor(f); }
    public static int floor(double d) { return (int) Math.floor(d); }
    public static int ceil(float f) { return (int) Math.ceil(f); }
    public static int ceil(double d) { return (int) Math.ceil(d); }
    public static int abs(int i) { return Math.abs(i); }
    public static float abs(float f) { return Math.abs(f); }
    public static int clamp(int v, int lo, int hi) { return Math.min(Math.max(v, lo), hi); }
    public static long clamp(long v, long lo, long hi) { return Math.min(Math.max(v, lo), hi); }
    public static float clamp(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    public static double clamp(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }
    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
    public static double lerp(double t, double a, double b) { return a + t * (b - a); }
    public static float rotLerp(float t, float a, float b) { return a + t * wrapDegrees(b - a); }
    public static float wrapDegrees(float d) { float f = d % 360; if (f >= 180) f -= 360; if (f < -180) f += 360; return f; }
    public static double wrapDegrees(double d) { double f = d % 360; if (f >= 180) f -= 360; if (f < -180) f += 360; return f; }
    public static int wrapDegrees(int d) { int f = d % 360; if (f >= 180) f -= 360; if (f < -180) f += 360; return f; }
    public static float approach(float v, float target, float step) { step = Math.abs(step); return v < target ? clamp(v + step, v, target) : clamp(v - step, target, v); }
    /**
     * Calls Math.atan2 directly, where the game's Mth.atan2 uses its own table-based computation.
     */
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
    public static int positiveModulo(int a, int b) { return Math.floorMod(a, b); }
    public static int sign(double d) { return d == 0 ? 0 : d > 0 ? 1 : -1; }
    public static float square(float f) { return f * f; }
    public static double square(double d) { return d * d; }
    public static double inverseLerp(double v, double a, double b) { return (v - a) / (b - a); }
    public static float inverseLerp(float v, float a, float b) { return (v - a) / (b - a); }
    public static double map(double v, double a, double b, double c, double d) { return lerp(inverseLerp(v, a, b), c, d); }
    public static float map(float v, float a, float b, float c, float d) { return lerp(inverseLerp(v, a, b), c, d); }
    public static int color(float r, float g, float b) { return (int) (r * 255) << 16 | (int) (g * 255) << 8 | (int) (b * 255); }
    public static double length(double x, double y, double z) { return Math.sqrt(x * x + y * y + z * z); }
}
