// Stand-in for net.neoforged.neoforge.network.handling.IPayloadContext (NeoForge 21.1).
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

import java.util.concurrent.CompletableFuture;

/**
 * Runs enqueued work at once on the calling thread; NeoForge defers it to the main thread.
 */
public interface IPayloadContext {
    Player player();

    default CompletableFuture<Void> enqueueWork(Runnable task) {
        task.run();
        return CompletableFuture.completedFuture(null);
    }
}
