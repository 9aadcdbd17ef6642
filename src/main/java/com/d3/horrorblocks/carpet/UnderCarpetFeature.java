/*
 * Creating the feature calls UnderCarpetNetwork.init.
 */
package com.d3.horrorblocks.carpet;

public final class UnderCarpetFeature {
    public UnderCarpetFeature() {
        UnderCarpetNetwork.init();
    }
}
