// Stand-in for net.neoforged.fml.ModLoader (FancyModLoader): the host's part of loading the mod.
package net.neoforged.fml;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.core.RegistryAccess;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.ParallelDispatchEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public final class ModLoader {
    private static IEventBus modBus;
    private static String modId;

    private ModLoader() {}

    /** A class of the mod file, with what its annotations say. */
    private record Scanned(String className, boolean mod, boolean subscriber, String modid, String bus) {}

    /** Loads the mod once: scan, construct, register, set up, as FML does for the client dist. */
    public static synchronized IEventBus load() {
        if (modBus != null) return modBus;
        net.minecraft.server.Bootstrap.bootStrap();
        modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        try {
            List<Scanned> scanned = scan();
            for (Scanned s : scanned) if (s.mod()) {
                modId = s.modid();
                Class.forName(s.className(), true, ModLoader.class.getClassLoader()).getConstructor(IEventBus.class).newInstance(modBus);
            }
            for (Scanned s : scanned) if (s.subscriber() && (s.modid().isEmpty() || s.modid().equals(modId))) {
                Class<?> type = Class.forName(s.className(), true, ModLoader.class.getClassLoader());
                EventBusSubscriber annotation = type.getAnnotation(EventBusSubscriber.class);
                if (!java.util.Arrays.asList(annotation.value()).contains(Dist.CLIENT)) continue;
                (annotation.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            }
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("Failed to load the mod", e);
        }
        for (Registry<?> registry : BuiltInRegistries.REGISTRIES) modBus.post(new RegisterEvent(registry.key(), registry));
        dispatch(new FMLCommonSetupEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        dispatch(new FMLClientSetupEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new RegisterClientExtensionsEvent());
        bakeModels();
        Minecraft.getInstance().onResourceReload();
        CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters(FeatureFlags.DEFAULT_FLAGS, true, RegistryAccess.INSTANCE);
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) tab.buildContents(parameters);
        return modBus;
    }

    /** The ModelEvents, as the model bakery posts them; with no model files here every model bakes to the missing model. */
    private static void bakeModels() {
        java.util.Set<net.minecraft.client.resources.model.ModelResourceLocation> additional = new java.util.HashSet<>();
        modBus.post(new net.neoforged.neoforge.client.event.ModelEvent.RegisterAdditional(additional));
        java.util.Map<net.minecraft.client.resources.model.ModelResourceLocation, net.minecraft.client.resources.model.BakedModel> baked = new java.util.HashMap<>();
        for (var location : additional) baked.put(location, Minecraft.getInstance().getModelManager().getMissingModel());
        modBus.post(new net.neoforged.neoforge.client.event.ModelEvent.ModifyBakingResult(baked, new net.minecraft.client.resources.model.ModelBakery()));
        Minecraft.getInstance().getModelManager().setBakedRegistry(baked);
    }

    public static String modId() { return modId; }
    public static <T extends Event & IModBusEvent> T postEvent(T event) { return modBus.post(event); }
    private static void dispatch(ParallelDispatchEvent event) {
        modBus.post(event);
        event.runQueuedWork();
    }

    /** Reads the annotations of every class in the mod file (the classpath root that holds META-INF/neoforge.mods.toml) without loading them. */
    private static List<Scanned> scan() throws IOException, URISyntaxException {
        URL toml = ModLoader.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/neoforge.mods.toml on the classpath");
        Path root;
        if (toml.getProtocol().equals("jar")) root = FileSystems.newFileSystem(Path.of(toml.getPath().substring(5, toml.getPath().indexOf('!'))), (ClassLoader) null).getPath("/");
        else root = Path.of(toml.toURI()).getParent().getParent();
        List<Scanned> out = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                try (InputStream in = Files.newInputStream(file)) { out.add(read(new ClassReader(in))); }
            }
        }
        return out;
    }
    private static Scanned read(ClassReader reader) {
        String[] found = {null, null, "", "GAME"};
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                boolean mod = descriptor.equals("L" + Mod.class.getName().replace('.', '/') + ";");
                boolean sub = descriptor.equals("L" + EventBusSubscriber.class.getName().replace('.', '/') + ";");
                if (!mod && !sub) return null;
                found[mod ? 0 : 1] = "yes";
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override public void visit(String name, Object value) { if (name.equals("value") && mod || name.equals("modid")) found[2] = (String) value; }
                    @Override public void visitEnum(String name, String descriptor, String value) { if (name.equals("bus")) found[3] = value; }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        return new Scanned(reader.getClassName().replace('/', '.'), found[0] != null, found[1] != null, found[2], found[3]);
    }
}
