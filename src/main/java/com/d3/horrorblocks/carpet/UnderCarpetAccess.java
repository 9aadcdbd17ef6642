package com.d3.horrorblocks.carpet;

import net.minecraft.core.BlockPos;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

// Lets common code query client-side carpet data without touching client classes on dedicated servers.
public final class UnderCarpetAccess {
    public static boolean any() {
        // The dist check runs first, so UnderCarpetClient is only touched when running on the
        // client.
        return FMLEnvironment.dist == Dist.CLIENT && UnderCarpetClient.any();
    }

    public static boolean has(BlockPos pos) {
        return FMLEnvironment.dist == Dist.CLIENT && UnderCarpetClient.has(pos);
    }
}
