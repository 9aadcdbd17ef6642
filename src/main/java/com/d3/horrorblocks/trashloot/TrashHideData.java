package com.d3.horrorblocks.trashloot;

/** Hiding-spot pose/camera timelines plus shared hiding-spot presentation maths. */
public final class TrashHideData {
    public static final double SOURCE_LENGTH = 1.91667;
    /**
     * SOURCE_LENGTH plus the 0.2624985 the slowed stretch adds, so the last root time maps to pose
     * SOURCE_LENGTH; TICKS is ceil(43.58) = 44.
     */
    public static final double LENGTH = 2.1791685000000003;
    public static final int TICKS = (int)Math.ceil(LENGTH * 20);
    /** Camera position keyframes: time, then offsets in model units (1/16 block). */
    public static final double[][] POSITION = {
            {0.0,0,0,-0.2},{0.125,0,-0.5,-0.2},
            {0.25,0,4.35,-7.8},{0.41667,0,2.025,-13.725},
            {0.54167,0,-4.97,-15.72},{0.70833,0,-11.97,-18.72},
            {0.83333,0,-18.97,-17.27},{1.0,0,-12.97,-15.72},
            {1.125,0,-11.97,-17.72},{1.20833,0,-3.97,-17.72},
            {1.33333,0,-3.97,-17.72},{1.5,0,-7.97,-17.72}};

    /** Player rotation keyframes: time, then rotation values. */
    public static final double[][] ROTATION = {
            {0.0,-10.0,0,0},{0.25,-50.0,0,0},
            {0.41667,-66.0,0,0},{0.54167,-81.0,0,0},
            {0.70833,-173.5,0,0},{0.83333,-228.5,0,0},
            {1.0,-301.0,0,0},{1.125,-184.0038,-2.4939,180.1745}};

    /** Lid rotation keyframes. */
    public static final double[][] LID = {
            {0,0,0,0},{1.25,0,0,0},{1.33333,40.0,0,0},{1.5,60.0,0,0}};

    /** Root time after which the pose timeline runs at normal speed again. */
    public static final double PEEK_START = 1.3874985;

    /** Pose time is slowed by a factor of 1.45 between 0.54167 and PEEK_START. */
    public static double poseTime(double root) {
        if (root <= 0.54167) return root;
        if (root <= PEEK_START) return 0.54167 + (root - 0.54167) / 1.45;
        // The pieces join: PEEK_START maps to pose 1.125 from both sides, since 0.8458285 / 1.45 =
        // 0.58333.
        return root - 0.2624985;
    }

    public static double[] sample(double[][] keys, double root) {
        return TrashLootCameraData.sample(keys, poseTime(root));
    }

    public static float lid(double root, float current) {
        double target = sample(LID, root)[0];
        // Blends toward (60 - lid angle) / 162.5, which is 0.369 at angle 0 and 0 at 60; the
        // weight reaches 1 at root 0.2.
        return (float)(current + ((60 - target) / 162.5 - current) * ease(root / 0.2));
    }

    public static double conceal(double root, double peek) {
        // 0 until pose 1.33333 and full at 1.5, then scaled down by peek.
        return ease((poseTime(root) - 1.33333) / 0.16667) * (1 - peek);
    }

    public static double ease(double value) {
        // Clamped smoothstep, flat at both ends; 0.5 gives 0.5.
        value = Math.max(0, Math.min(1, value));
        return value * value * (3 - 2 * value);
    }

    /** Visible at the start, hidden once the hands are in the closed posture, then returns. */
    public static double handVisibility(double root) {
        double pose = poseTime(root);
        if (pose < 0.29) return 1 - ease((pose - 0.23) / 0.06);
        // Yields 0 from pose 0.29 until 1.125, and full visibility again by 1.20833.
        return ease((pose - 1.125) / 0.08333);
    }
}
