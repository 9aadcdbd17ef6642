package com.d3.horrorblocks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

/** A fresh world in the stand-in host, with the mod loaded as the host loads it. */
public final class GameHost {
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = server.overworld();

    static {
        // The mod loads once per JVM here, so every GameHost shares its registries and only gets a
        // new server and level of its own.
        ModLoader.load();
    }

    /** A player logged in at the position, looking along the yaw. */
    public ServerPlayer join(String name, double x, double y, double z, float yRot) {
        ServerPlayer player = server.getPlayerList().placeNewPlayer(server.profile(name));
        player.moveTo(x, y, z, yRot, 0.0F);
        return player;
    }

    /** The client side of a player: the local client joins with it. */
    public LocalPlayer connect(ServerPlayer player) {
        return Minecraft.getInstance().joinLocalServer(player);
    }

    /**
     * Each tick runs the server, then the client, but the client only after it has joined a level;
     * before connect, ticks drive the server alone.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer(() -> true);
            if (Minecraft.getInstance().level != null) Minecraft.getInstance().tick();
        }
    }

    /** A right-click with the stack in the main hand on a face of a block, as the server handles it. */
    public InteractionResult use(ServerPlayer player, ItemStack stack, BlockPos pos, Direction face) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The hit lies on the clicked face, half a block from the centre along its normal: UP on
        // (0, 0, 0) hits (0.5, 1.0, 0.5).
        Vec3 hit = Vec3.atCenterOf(pos).relative(face, 0.5);
        return player.gameMode.useItemOn(player, player.level(), stack, InteractionHand.MAIN_HAND, new BlockHitResult(hit, face, pos, false));
    }
}
