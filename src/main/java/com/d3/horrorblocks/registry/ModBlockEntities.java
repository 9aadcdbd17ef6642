/*
 * Registers two block entity types under the mod's namespace, each bound to the blocks allowed to
 * carry it.
 */
package com.d3.horrorblocks.registry;

import com.d3.horrorblocks.blockentity.CorpseBlockEntity;
import com.d3.horrorblocks.blockentity.StopSignBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Block entity types of the signs and corpses. */
public final class ModBlockEntities {
    /**
     * The lambdas below run only during registration, so the ModBlocks entries must already be
     * registered by then.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "after_the_end_decorations");

    /**
     * One type is shared by both sign blocks; build(null) passes no data-fixer type.
     */
    public static final Supplier<BlockEntityType<StopSignBlockEntity>> SIGN_STOP = BLOCK_ENTITIES.register("sign_stop",
            () -> BlockEntityType.Builder.of(StopSignBlockEntity::new,
                    ModBlocks.SIGN_STOP.get(), ModBlocks.SIGN_HELP.get()).build(null));

    /**
     * All five corpse blocks share this one type.
     */
    public static final Supplier<BlockEntityType<CorpseBlockEntity>> CORPSE = BLOCK_ENTITIES.register("corpse",
            () -> BlockEntityType.Builder.of(CorpseBlockEntity::new,
                    ModBlocks.JOHN_CORPSE.get(), ModBlocks.RICHARD_CORPSE.get(), ModBlocks.DAVID_CORPSE.get(),
                    ModBlocks.MICHAEL_CORPSE.get(), ModBlocks.VLAD_CORPSE.get()).build(null));

    private ModBlockEntities() {}
}
