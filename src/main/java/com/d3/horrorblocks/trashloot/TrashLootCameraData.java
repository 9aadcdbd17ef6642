/*
 * Holds keyframe tables for the looting camera and a linear sampler over them. Each row is a time
 * on the scale of solve's time, followed by three values.
 */
package com.d3.horrorblocks.trashloot;

public final class TrashLootCameraData {
    /**
     * Total animation time used by the path check; it runs past the last keyframe, so the tail
     * holds the final pose.
     */
    public static final double LENGTH = 0.58333D;
    public static final double[][] POSITION = {
        {0.00000D, 0.000000D, 0.000000000D, -0.200000000D},
        {0.12500D, 0.000000D, -0.500000000D, -0.200000000D},
        {0.25000D, 0.000000D, 4.350000000D, -7.800000000D},
        {0.41667D, 0.000000D, 2.025000000D, -13.725000000D}
    };
    public static final double[][] ROTATION = {
        {0.00000D, -10.000000D, 0.000000D, 0.000000D},
        {0.25000D, -50.000000D, 0.000000D, 0.000000D},
        {0.41667D, -66.000000D, 0.000000D, 0.000000D}
    };

    /**
     * Rows must be in ascending time order; before the first key it returns the first row and
     * after the last it returns the last. Between keys it interpolates linearly: time 0.0625 in
     * POSITION gives value 0.5 and a second entry of -0.25.
     */
    public static double[] sample(double[][] data, double time) {
        for (int i = 0; i < data.length; i++) {
            if (time <= data[i][0]) {
                if (i == 0) {
                    return new double[] {data[0][1], data[0][2], data[0][3]};
                }
                double value = (time - data[i - 1][0]) / (data[i][0] - data[i - 1][0]);
                return new double[] {
                    data[i - 1][1] + value * (data[i][1] - data[i - 1][1]),
                    data[i - 1][2] + value * (data[i][2] - data[i - 1][2]),
                    data[i - 1][3] + value * (data[i][3] - data[i - 1][3])
                };
            }
        }
        double[] value = data[data.length - 1];
        return new double[] {value[1], value[2], value[3]};
    }
}
