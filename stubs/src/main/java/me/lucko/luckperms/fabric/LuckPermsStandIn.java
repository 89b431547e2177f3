// Stand-in for the LuckPerms mod (id luckperms): only its `lp user <name> permission set/unset` commands.
package me.lucko.luckperms.fabric;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.Locale;

import me.lucko.fabric.api.permissions.v0.PermissionValues;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Registers the console-only {@code lp user <name> permission set <node> [true|false]} and
 * {@code lp user <name> permission unset <node>}, which set the values Permissions.check reads.
 */
public class LuckPermsStandIn implements ModInitializer {
    private static final String PREFIX = "[LP] ";

    @Override
    public void onInitialize() {
        // The requirement lets only sources without an entity (the console) in, whereas LuckPerms
        // also lets permitted players run lp in game.
        CommandRegistrationCallback.EVENT.register((dispatcher, access, environment) -> dispatcher.register(
                class_2170.method_9247("lp")
                        .requires(source -> source.method_44023() == null)
                        .then(class_2170.method_9247("user")
                                .then(class_2170.method_9244("user", StringArgumentType.word())
                                        .then(class_2170.method_9247("permission")
                                                .then(class_2170.method_9247("set")
                                                        .then(class_2170.method_9244("args", StringArgumentType.greedyString())
                                                                .executes(ctx -> run(ctx, true))))
                                                .then(class_2170.method_9247("unset")
                                                        .then(class_2170.method_9244("args", StringArgumentType.greedyString())
                                                                .executes(ctx -> run(ctx, false)))))))));
    }

    /** Runs set (node [true|false]) or unset (node) for the named online player. */
    private static int run(CommandContext<class_2168> ctx, boolean set) {
        class_2168 source = ctx.getSource();
        String userName = StringArgumentType.getString(ctx, "user");
        String[] args = StringArgumentType.getString(ctx, "args").trim().split("\\s+");
        // Words after the node and value are rejected here, while LuckPerms reads them as
        // contexts; this stub always acts in the global context.
        if (args[0].isEmpty() || args.length > (set ? 2 : 1)) {
            return error(source, set ? "Usage: lp user <user> permission set <node> [true|false]"
                    : "Usage: lp user <user> permission unset <node>");
        }
        // Only online players are found by name; LuckPerms also resolves offline users and UUIDs
        // from its storage.
        class_3222 player = source.method_9211().method_3760().method_14566(userName);
        if (player == null) {
            return error(source, "A user for " + userName + " could not be found.");
        }
        String name = player.method_7334().getName();
        String node = args[0];
        if (!set) {
            if (PermissionValues.set(player.method_5667(), node, null) == null) {
                return error(source, name + " does not have " + node + " set in context global.");
            }
            return feedback(source, "Unset " + node + " for " + name + " in context global.");
        }
        String value = args.length > 1 ? args[1].toLowerCase(Locale.ROOT) : "true";
        if (!value.equals("true") && !value.equals("false")) {
            return error(source, "Invalid value '" + args[1] + "': expected true or false.");
        }
        Boolean old = PermissionValues.set(player.method_5667(), node, Boolean.valueOf(value));
        if (Boolean.valueOf(value).equals(old)) {
            return error(source, name + " already has " + node + " set in context global.");
        }
        return feedback(source, "Set " + node + " to " + value + " for " + name + " in context global.");
    }

    private static int feedback(class_2168 source, String message) {
        source.method_9226(() -> class_2561.method_43470(PREFIX + message), false);
        return 1;
    }

    private static int error(class_2168 source, String message) {
        source.method_9213(class_2561.method_43470(PREFIX + message));
        return 0;
    }
}
