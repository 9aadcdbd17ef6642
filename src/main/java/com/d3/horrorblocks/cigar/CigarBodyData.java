/*
 * Keyframe tables for a second cigar rig. Each part has a single key list whose first column is a
 * 0 to 1 progress value, not seconds. CigarBodyRig derives that progress from ticks / 30. The roll
 * node is multiplied after the cigar node, and the hand uses its own chain from the camera.
 */
package com.d3.horrorblocks.cigar;

public final class CigarBodyData {
    public static final double[] CAMERA_ORIGIN = {0.0, 25.92, 0.0};
    public static final double[] CIGAR_ORIGIN = {11.0, 14.35, -6.0};
    public static final double[] CIGAR_BASE = {0.0, 90.0, -10.0};
    public static final double[][] CIGAR_POSITION = {{0.0, 5.0, 3.675, -12.625}};
    public static final double[][] CIGAR_ROTATION = {{0.0, 0.0, 0.0, 0.0}};
    public static final double[] ROLL_ORIGIN = {8.611, 12.84817, -10.83519};
    public static final double[] ROLL_BASE = {0.0, 0.0, 0.0};
    /**
     * Progress keys: 6.0/24.0 = 0.25. Positions are in 1/16 units and rotations in degrees.
     */
    public static final double[][] ROLL_POSITION = {{0.0,0,0,0}, {6.0/24.0,-1.775,0,-7.0}, {0.33333,-2.195,0,-8.1}};
    public static final double[][] ROLL_ROTATION = {{0.0,0,0,0}, {6.0/24.0,0,40,0},{0.45833,-140,55,0},{15.0/24.0,-2.5,55,0},{0.79167,-152.5,55,0}};
    public static final double[] HAND_ORIGIN = {-5.0, 22.0, 0.0};
    public static final double[] HAND_BASE = {0.0, 0.0, 0.0};
    public static final double[][] HAND_POSITION = {{0.0,-2.925,-10.0,-9.775},{0.45833,-0.57,-6.275,-10.77}};
    public static final double[][] HAND_ROTATION = {{0.0,117.5,0.0,0.0},{0.45833,126.3604,-38.8449,-24.7849}};

}
