/*
 * Computes the animated camera pose near a trash block and returns x, y, z, yaw and pitch. It
 * takes the eye position, the block's footprint edges, the floor height, the fill level, the
 * starting rotation and the elapsed time. Keyframes from TrashLootCameraData set how far the eye
 * is pulled toward the block and how far the view turns toward its centre.
 */
package com.d3.horrorblocks.trashloot;

public final class TrashLootView {
    private static double clamp(double value, double minimum, double maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }

    private static double ease(double value) {
        double t = clamp(value, 0.0D, 1.0D);
        // Smoothstep on the clamped input: 0 at 0, 0.5 at 0.5, and 1 at 1 and beyond.
        return t * t * (3.0D - 2.0D * t);
    }

    private static double mix(double a, double b, double t) {
        return a + (b - a) * t;
    }

    /**
     * Java's remainder keeps the sign, and the two branches fold the result into [-180, 180); for
     * example, 350 gives -10 and -190 gives 170.
     */
    public static double wrap(double degrees) {
        double value = degrees % 360.0D;
        if (value >= 180.0D) {
            return value - 360.0D;
        }
        if (value < -180.0D) {
            return value + 360.0D;
        }
        return value;
    }

    public static double[] solve(double x, double y, double z, double west, double north,
            double east, double south, double floor, int fill, double yaw, double pitch,
            double time) {
        double centerX = (west + east) * 0.5D;
        double centerZ = (north + south) * 0.5D;
        double anchorX = clamp(x, west, east);
        double anchorZ = clamp(z, north, south);
        // More than 1.1 blocks horizontally from the footprint, or with the eye below floor+1.05
        // or above floor+2.75, the input pose is returned unchanged.
        if (Math.hypot(x - anchorX, z - anchorZ) > 1.1D
                || y < floor + 1.05D || y > floor + 2.75D) {
            return new double[] {x, y, z, yaw, pitch};
        }
        // The pull target sits 40% of the way from the nearest footprint point to the centre.
        anchorX = mix(anchorX, centerX, 0.4D);
        anchorZ = mix(anchorZ, centerZ, 0.4D);
        double targetX = centerX;
        double targetZ = centerZ;
        // The height the view aims at rises with fill, which is clamped to 3: fill 0 gives
        // floor+0.35 and fill 2 gives floor+0.81.
        double aim = floor + Math.max(0.35D, clamp(fill, 0.0D, 3.0D) * 6.0D / 16.0D + 0.06D);
        double[] position = TrashLootCameraData.sample(TrashLootCameraData.POSITION, time);
        double[] rotation = TrashLootCameraData.sample(TrashLootCameraData.ROTATION, time);
        // pull runs from 0 to 1 as the third position value goes from -0.2 to -13.725: it is 0 at
        // time 0, about 0.56 at 0.25, and 1 from 0.41667 on.
        double pull = clamp((-position[2] - 0.2D) / 13.525D, 0.0D, 1.0D);
        // spin eases in over the first 0.125 and scales with the first rotation value: 0 at -10,
        // about 0.71 at -50 and 1 at -66.
        double spin = ease(time / 0.12500D) * clamp((-rotation[0] - 10.0D) / 56.0D, 0.0D, 1.0D);
        double nextX = mix(x, anchorX, pull);
        double nextZ = mix(z, anchorZ, pull);
        // raise is how far the eye sits below the fixed height above the floor, or zero when it is
        // already high enough; pull applies it gradually.
        double raise = Math.max(0.0D, floor + 1.6000D - (y + 0.1265625D));
        double nextY = y + (position[1] / 16.0D * ease(time / 0.12500D) + raise * pull);
        double look = Math.hypot(targetX - nextX, targetZ - nextZ);
        // When the eye is directly over the centre, yaw is kept, since atan2 gives no direction
        // there.
        double targetYaw = look < 1.0E-8D
                ? yaw
                : Math.toDegrees(Math.atan2(-(targetX - nextX), targetZ - nextZ));
        double targetPitch = clamp(
                Math.toDegrees(Math.atan2(nextY - aim, Math.hypot(targetX - nextX, targetZ - nextZ))),
                -90.0D,
                90.0D
        );
        // Yaw turns the short way because the difference goes through wrap; pitch is positive when
        // the eye is above the aim point.
        return new double[] {
            nextX,
            nextY,
            nextZ,
            yaw + wrap(targetYaw - yaw) * spin,
            mix(pitch, targetPitch, spin)
        };
    }
}
