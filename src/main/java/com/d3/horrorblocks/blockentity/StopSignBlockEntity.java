/*
 * Holds no data or logic of its own and only ties a position and state to the SIGN_STOP block
 * entity type.
 */
package com.d3.horrorblocks.blockentity;

import com.d3.horrorblocks.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class StopSignBlockEntity extends BlockEntity {
    public StopSignBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SIGN_STOP.get(), pos, state);
    }
}
