// Stand-in for net.minecraft.client.Minecraft (Minecraft 1.21.1).
package net.minecraft.client;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/** The client: its level, player, screen and renderers, in the same process as the integrated server. */
public class Minecraft {
    private static Minecraft instance;
    public ClientLevel level;
    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    public HitResult hitResult;
    public final Options options = new Options();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final Font font = new Font();
    public final GameRenderer gameRenderer;
    public final LevelRenderer levelRenderer;
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final Window window = new Window();
    private final Map<ResourceLocation, TextureAtlas> atlases = new HashMap<>();
    private final ModelManager modelManager;
    private final BlockRenderDispatcher blockRenderer;
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private ClientPacketListener connection;
    private DeltaTracker timer = new DeltaTracker.Fixed(1.0F);

    private Minecraft() {
        modelManager = new ModelManager(getAtlas(TextureAtlas.LOCATION_BLOCKS));
        blockRenderer = new BlockRenderDispatcher(modelManager.getBlockModelShaper());
        gameRenderer = new GameRenderer(this);
        levelRenderer = new LevelRenderer(this);
    }

    public static Minecraft getInstance() {
        // Creates the client on the first call, where the game sets the instance in its
        // constructor at startup and this method only returns it.
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    private TextureAtlas getAtlas(ResourceLocation location) { return atlases.computeIfAbsent(location, TextureAtlas::new); }
    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation location) { return getAtlas(location)::getSprite; }
    public ResourceManager getResourceManager() { return ResourceManager.CLASSPATH; }
    public ModelManager getModelManager() { return modelManager; }
    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }
    public ItemRenderer getItemRenderer() { return itemRenderer; }
    public RenderBuffers renderBuffers() { return renderBuffers; }
    public Window getWindow() { return window; }
    public ClientPacketListener getConnection() { return connection; }

    /** After the mods have registered: the renderers they registered are built, as a resource reload does. */
    public void onResourceReload() {
        blockEntityRenderDispatcher.onResourceManagerReload();
        entityRenderDispatcher.onResourceManagerReload();
    }

    /** The local player joins the integrated server: the client gets its level, player and connection. */
    public LocalPlayer joinLocalServer(ServerPlayer serverPlayer) {
        if (level != null) NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        connection = new ClientPacketListener(this, serverPlayer);
        level = new ClientLevel(serverPlayer.level().dimension());
        particleEngine.setLevel(level);
        player = new LocalPlayer(level, new GameProfile(serverPlayer.getUUID(), serverPlayer.getGameProfile().getName()), connection);
        player.setId(serverPlayer.getId());
        level.addPlayer(player);
        gameMode = new MultiPlayerGameMode(this);
        serverPlayer.connection.attach(connection);
        serverPlayer.connection.syncPosition();
        serverPlayer.serverLevel().resendChunks(serverPlayer);
        return player;
    }
    public void disconnect() {
        if (level != null) NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        level = null;
        player = null;
        connection = null;
        gameMode = null;
        screen = null;
        particleEngine.setLevel(null);
    }
    public void setScreen(Screen screen) {
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        // No ScreenEvent.Opening is posted, so nothing can cancel or replace the screen, and a
        // null screen stays null, where the game may put the title or death screen in its place.
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) screen.tick();
        if (level != null) {
            handleKeybinds();
            // Game time is copied straight from the server level, where the game gets it from time
            // packets and advances it locally.
            level.setGameTime(connection.serverPlayer().level().getGameTime());
            level.tick();
            particleEngine.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
    /** The attack and use keys, as the game handles them each tick: a click starts, holding attack goes on mining. */
    private void handleKeybinds() {
        while (options.keyAttack.consumeClick()) startAttack();
        while (options.keyUse.consumeClick()) startUseItem();
        // The game also requires a grabbed mouse and skips this on a tick where an attack click
        // has just started.
        continueAttack(screen == null && options.keyAttack.isDown());
    }
    private InputEvent.InteractionKeyMappingTriggered click(int button, KeyMapping key, InteractionHand hand) {
        return NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(button, key, hand));
    }
    private void startAttack() {
        var event = click(0, options.keyAttack, InteractionHand.MAIN_HAND);
        // Only block targets are acted on; the game also attacks a targeted entity and sets a miss
        // cooldown that holds off later attacks.
        if (!event.isCanceled() && hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK && !level.isEmptyBlock(hit.getBlockPos())) gameMode.startDestroyBlock(hit.getBlockPos(), hit.getDirection());
        if (event.shouldSwingHand()) player.swing(InteractionHand.MAIN_HAND);
    }
    private void continueAttack(boolean attacking) {
        if (!attacking || !(hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) { gameMode.stopDestroyBlock(); return; }
        if (level.isEmptyBlock(hit.getBlockPos())) return;
        var event = click(0, options.keyAttack, InteractionHand.MAIN_HAND);
        if ((event.isCanceled() || gameMode.continueDestroyBlock(hit.getBlockPos(), hit.getDirection())) && event.shouldSwingHand()) player.swing(InteractionHand.MAIN_HAND);
    }
    private void startUseItem() {
        for (InteractionHand hand : InteractionHand.values()) {
            var event = click(1, options.keyUse, hand);
            if (event.isCanceled()) { if (event.shouldSwingHand()) player.swing(hand); return; }
            // Only block hits are used on here; the game also interacts with targeted entities,
            // and a FAIL result from the block stops it before the held item is used.
            InteractionResult result = hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK ? gameMode.useItemOn(player, hand, hit) : InteractionResult.PASS;
            if (!result.consumesAction() && !player.getItemInHand(hand).isEmpty()) result = gameMode.useItem(player, hand);
            if (result.consumesAction()) { if (result.shouldSwing() && event.shouldSwingHand()) player.swing(hand); return; }
        }
    }
    /** Renders one frame into the recording buffers, which it returns. */
    public net.minecraft.client.renderer.MultiBufferSource.BufferSource renderFrame(float partialTick) {
        timer = new DeltaTracker.Fixed(partialTick);
        renderBuffers.bufferSource().buffers.clear();
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.RenderFrameEvent.Pre(timer));
        gameRenderer.render(timer, true);
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.RenderFrameEvent.Post(timer));
        return renderBuffers.bufferSource();
    }
}
