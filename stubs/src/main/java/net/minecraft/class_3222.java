// Stand-in for Minecraft 1.21.1's net.minecraft.class_3222 (ServerPlayerEntity), written from the mod's calls.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;

import net.minecraft.server.MinecraftServer;

/**
 * A connected player on the server. What its client receives (messages, screens, sounds,
 * payloads, dropped items) is printed as {@code <name> << <kind>: <text>}.
 */
public class class_3222 extends class_1657 {

    /** server */
    public final MinecraftServer field_13995;
    /** interactionManager */
    public final class_3225 field_13974 = new class_3225();
    /** networkHandler */
    public class_3244 field_13987;
    private int screenHandlerSyncId;
    private class_2561 screenTitle = class_2561.method_43470("Inventory");
    private boolean disconnected;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.field_13995 = server;
    }

    /** getPermissionLevel: the player's operator level. */
    @Override
    protected int method_5691() {
        return field_13995.method_3835(method_7334());
    }

    /** teleport: moves the player into a world at a position, looking the given way. */
    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        class_3218 from = (class_3218) method_5770();
        if (from != world) {
            from.removePlayer(this);
            world.addPlayer(this);
            setWorld(world);
        }
        method_5814(x, y, z);
        setRotation(yaw, pitch);
    }

    /** tick: a screen the player may no longer use closes, as the game checks every tick. */
    public void method_5773() {
        if (!field_7512.method_7597(this)) {
            method_7346();
            field_7512 = field_7498;
        }
    }

    /** setExperienceLevel */
    public void method_14252(int level) {
        field_7520 = level;
    }

    /** setExperiencePoints: the points reached within the current level. */
    public void method_14228(int points) {
        float next = method_7349();
        field_7510 = Math.max(0.0F, Math.min(points / next, (next - 1.0F) / next));
    }

    /** isDisconnected */
    public boolean method_14239() {
        return disconnected;
    }

    /** onDisconnect: the connection is closed; the client receives nothing afterwards. */
    public void method_14231() {
        disconnected = true;
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        receive((overlay ? "actionbar: " : "chat: ") + message.getString());
    }

    /** Drops the stack at the player's feet. */
    @Override
    public void method_7328(class_1799 stack, boolean retainOwnership) {
        if (!stack.method_7960()) {
            receive("dropped: " + stack.method_7947() + " " + class_7923.field_41178.method_10221(stack.method_7909()));
        }
    }

    /**
     * Closes an open screen, then creates the factory's screen with the next sync id (1 to 100)
     * and shows it.
     */
    @Override
    public OptionalInt method_17355(class_3908 factory) {
        if (factory == null) {
            return OptionalInt.empty();
        }
        if (field_7512 != field_7498) {
            method_7346();
        }
        screenHandlerSyncId = screenHandlerSyncId % 100 + 1;
        class_1703 handler = factory.createMenu(screenHandlerSyncId, method_31548(), this);
        if (handler == null) {
            return OptionalInt.empty();
        }
        screenTitle = factory.method_5476();
        receive("screen opened: #" + handler.field_7763 + " " + handler.method_17358()
                + " \"" + screenTitle.getString() + "\"");
        field_7512 = handler;
        return OptionalInt.of(screenHandlerSyncId);
    }

    /** Tells the client to close its screen, then closes it here. */
    @Override
    public void method_7346() {
        receive("screen closed: #" + field_7512.field_7763);
        method_14247();
    }

    @Override
    public void method_14247() {
        super.method_14247();
        screenTitle = class_2561.method_43470("Inventory");
    }

    /** The title of the screen the client shows. */
    public class_2561 screenTitle() {
        return screenTitle;
    }

    /** Prints what this player's client receives, unless it has disconnected. */
    void receive(String what) {
        if (!disconnected) {
            field_13995.print(method_7334().getName() + " << " + what);
        }
    }
}
