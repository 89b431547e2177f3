// Stand-in for Minecraft 1.21.1's net.minecraft.class_1297 (Entity), written from the mod's calls.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/** Something in a world: its id, position and rotation. */
public abstract class class_1297 {

    private final UUID uuid;
    private final class_5819 random = class_5819.method_43047();
    private class_1937 world;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;

    protected class_1297(class_1937 world, UUID uuid) {
        this.world = world;
        this.uuid = uuid;
    }

    /** getDisplayName */
    public abstract class_2561 method_5476();

    /** getUuid */
    public UUID method_5667() {
        return uuid;
    }

    /** getUuidAsString */
    public String method_5845() {
        return uuid.toString();
    }

    /** getEntityWorld */
    public class_1937 method_5770() {
        return world;
    }

    /** setPosition */
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Puts the entity into another world (the game moves entities between worlds this way). */
    void setWorld(class_1937 world) {
        this.world = world;
    }

    /** Sets where the entity looks. */
    void setRotation(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** getX */
    public double method_23317() {
        return x;
    }

    /** getY */
    public double method_23318() {
        return y;
    }

    /** getZ */
    public double method_23321() {
        return z;
    }

    /** getBlockX */
    public int method_31477() {
        return (int) Math.floor(x);
    }

    /** getBlockY */
    public int method_31478() {
        return (int) Math.floor(y);
    }

    /** getBlockZ */
    public int method_31479() {
        return (int) Math.floor(z);
    }

    /** getBlockPos */
    public class_2338 method_24515() {
        return new class_2338(method_31477(), method_31478(), method_31479());
    }

    /** squaredDistanceTo */
    public double method_5649(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** getYaw */
    public float method_36454() {
        return yaw;
    }

    /** getPitch */
    public float method_36455() {
        return pitch;
    }

    /** isSneaking */
    public boolean method_5715() {
        return false;
    }

    /** isSprinting */
    public boolean method_5624() {
        return false;
    }

    /** getRandom */
    public class_5819 method_59922() {
        return random;
    }

    /** getPermissionLevel: 0 unless the entity is an operator. */
    protected int method_5691() {
        return 0;
    }

    /** hasPermissionLevel */
    public boolean method_5687(int level) {
        return method_5691() >= level;
    }

    /** getCommandSource: a source that runs commands as this entity, with its permission level. */
    public class_2168 method_5671() {
        MinecraftServer server = world instanceof class_3218 serverWorld ? serverWorld.method_8503() : null;
        return new class_2168(server, this, method_5476().getString(), method_5691());
    }
}
