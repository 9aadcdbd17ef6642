// Stand-in for net.minecraft.client.DeltaTracker (Minecraft 1.21.1).
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaTicks();
    float getGameTimeDeltaPartialTick(boolean runsNormally);
    float getRealtimeDeltaTicks();

    record Fixed(float partialTick) implements DeltaTracker {
        @Override public float getGameTimeDeltaTicks() { return 1.0F; }
        @Override public float getGameTimeDeltaPartialTick(boolean runsNormally) { return partialTick; }
        @Override public float getRealtimeDeltaTicks() { return 1.0F; }
    }
}
