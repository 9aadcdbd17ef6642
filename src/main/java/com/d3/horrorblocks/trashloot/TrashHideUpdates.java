package com.d3.horrorblocks.trashloot;

/** Per hide session: when the hitbox needs refreshing and when targeting mobs are swept away. */
public final class TrashHideUpdates {
    private static final int SWEEP_TICKS = 20;
    private Boolean sized;
    private boolean swept;
    private long sweptAt;

    /** True on the first call and whenever the concealed state changed since the last one. */
    public boolean resize(boolean concealed) {
        if (sized != null && sized == concealed) {
            return false;
        }
        sized = concealed;
        return true;
    }

    /** True while concealed: at once when it starts, then every second. */
    public boolean sweep(long gameTime, boolean concealed) {
        boolean started = concealed && !swept;
        swept = concealed;
        if (!concealed || !started && gameTime - sweptAt < SWEEP_TICKS) {
            return false;
        }
        sweptAt = gameTime;
        return true;
    }
}
