/*
 * Registers five corpse blocks and two sign blocks. Each corpse is a CorpseBlock built from its
 * own box array, and every block uses one of two property presets.
 */
package com.d3.horrorblocks.registry;

import com.d3.horrorblocks.block.CorpseBlock;
import com.d3.horrorblocks.block.StopSignBlock;
import com.d3.horrorblocks.wall.SeatedCorpseGeometry;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Corpse and sign blocks. */
public final class ModBlocks {
    /**
     * Deferred register for the mod's namespace; each supplier below builds its block only when
     * registration runs.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(BuiltInRegistries.BLOCK, "after_the_end_decorations");

    /** Richard lies flat: one low box over the block. */
    private static final double[][] RICHARD = {{0.0, 0.0, 0.0, 1.0, 0.25, 1.0}};

    public static final Supplier<Block> JOHN_CORPSE = BLOCKS.register("john_corpse",
            () -> new CorpseBlock(corpse(), SeatedCorpseGeometry.BOXES));
    public static final Supplier<Block> RICHARD_CORPSE = BLOCKS.register("richard_corpse",
            () -> new CorpseBlock(corpse(), RICHARD));
    /**
     * David and Vlad use the four-argument constructor; David's second array is empty.
     */
    public static final Supplier<Block> DAVID_CORPSE = BLOCKS.register("david_corpse",
            () -> new CorpseBlock(corpse(), CorpseHitboxes.DAVID, new double[0][], -0.125));
    public static final Supplier<Block> MICHAEL_CORPSE = BLOCKS.register("michael_corpse",
            () -> new CorpseBlock(corpse(), CorpseHitboxes.MICHAEL));
    public static final Supplier<Block> VLAD_CORPSE = BLOCKS.register("vlad_corpse",
            () -> new CorpseBlock(corpse(), CorpseHitboxes.VLAD, CorpseHitboxes.VLAD_KNIFE, -0.0625));

    public static final Supplier<Block> SIGN_STOP = BLOCKS.register("sign_stop",
            () -> new StopSignBlock(sign()));
    public static final Supplier<Block> SIGN_HELP = BLOCKS.register("sign_help",
            () -> new StopSignBlock(sign()));

    /**
     * Holds only static entries and is never instantiated.
     */
    private ModBlocks() {}

    /**
     * Builds a new Properties on each call so no two blocks share a builder; noOcclusion keeps
     * neighbouring faces behind the model from being culled.
     */
    private static BlockBehaviour.Properties corpse() {
        return BlockBehaviour.Properties.of().strength(0.5f).sound(SoundType.WOOL).noOcclusion();
    }

    /**
     * Signs are harder than corpses (1.0 against 0.5) and sound like metal.
     */
    private static BlockBehaviour.Properties sign() {
        return BlockBehaviour.Properties.of().strength(1.0f).sound(SoundType.METAL).noOcclusion();
    }
}
