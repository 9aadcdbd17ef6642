// Stand-in for net.neoforged.fml.event.lifecycle.ParallelDispatchEvent (FancyModLoader).
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

public abstract class ParallelDispatchEvent extends Event implements IModBusEvent {
    /** Work queued here runs on the main thread once the event has been dispatched: the stand-in runs it right after. */
    private final java.util.List<Runnable> work = new java.util.ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        work.add(runnable);
        return CompletableFuture.completedFuture(null);
    }
    public <T> CompletableFuture<T> enqueueWork(Supplier<T> supplier) {
        CompletableFuture<T> future = new CompletableFuture<>();
        work.add(() -> future.complete(supplier.get()));
        return future;
    }
    public void runQueuedWork() { work.forEach(Runnable::run); work.clear(); }
}
