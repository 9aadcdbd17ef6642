// Stand-in for net.minecraft.util.RandomSource (Minecraft 1.21.1).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    int nextInt();
    int nextInt(int bound);
    long nextLong();
    boolean nextBoolean();
    float nextFloat();
    double nextDouble();
    double nextGaussian();
    void setSeed(long seed);

    default int nextInt(int lo, int hi) { return lo + nextInt(hi - lo); }
    default double triangle(double mid, double spread) { return mid + spread * (nextDouble() - nextDouble()); }
    default float triangle(float mid, float spread) { return mid + spread * (nextFloat() - nextFloat()); }

    /**
     * Seeds from System.nanoTime() alone, whereas Minecraft mixes in a uniquifier that advances on
     * every call.
     */
    static RandomSource create() { return create(System.nanoTime()); }
    static RandomSource create(long seed) { return new Source(seed); }

    final class Source implements RandomSource {
        private final Random random;
        Source(long seed) { random = new Random(seed); }
        @Override public int nextInt() { return random.nextInt(); }
        @Override public int nextInt(int bound) { return random.nextInt(bound); }
        @Override public long nextLong() { return random.nextLong(); }
        @Override public boolean nextBoolean() { return random.nextBoolean(); }
        @Override public float nextFloat() { return random.nextFloat(); }
        @Override public double nextDouble() { return random.nextDouble(); }
        @Override public double nextGaussian() { return random.nextGaussian(); }
        @Override public void setSeed(long seed) { random.setSeed(seed); }
    }
}
