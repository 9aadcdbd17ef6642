/*
 * Holds a single flag, saved under "Knife", and sends it to clients. Clients receive it both in
 * the chunk update tag and in the block update packet, which is built from getUpdateTag.
 */
package com.d3.horrorblocks.blockentity;

import com.d3.horrorblocks.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A corpse's block entity: whether a knife is stuck in it. */
public class CorpseBlockEntity extends BlockEntity {
    private boolean knife;

    public CorpseBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CORPSE.get(), pos, state);
    }

    public boolean hasKnife() {
        return knife;
    }

    public void setKnifeEmbedded(boolean embedded) {
        knife = embedded;
        setChanged();
        // The old and new states passed are the same, so only the entity data travels to clients.
        // level is null before the entity is placed in a world, and then the update is skipped.
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("Knife", knife);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A save without the key reads as false.
        knife = tag.getBoolean("Knife");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Sends the full saved data, minus the id and position metadata, so a client loading the
        // chunk sees the flag.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
