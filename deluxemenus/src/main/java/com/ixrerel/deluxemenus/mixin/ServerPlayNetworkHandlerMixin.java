/*
 * Hooks method_12054 of class_3244 just before it invokes method_14247 on field_14140, and returns
 * early when the open MenuScreenHandler's field_7763 differs from the packet's method_36168 value.
 * Any other open handler type, or a matching value, lets the call proceed unchanged.
 */
package com.ixrerel.deluxemenus.mixin;

import com.ixrerel.deluxemenus.gui.MenuScreenHandler;

import net.minecraft.class_2815;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Ignores close packets into our own menu that carry a sync id other than the open menu's.
 */
@Mixin(class_3244.class)
abstract class ServerPlayNetworkHandlerMixin {

    @Shadow
    public class_3222 field_14140;

    @Inject(
            method = "method_12054",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_3222;method_14247()V"
            ),
            cancellable = true
    )
    private void deluxemenus$ignoreStaleClose(class_2815 packet, CallbackInfo ci) {
        if (field_14140.field_7512 instanceof MenuScreenHandler menu
                && packet.method_36168() != menu.field_7763) {
            // Cancelling returns from method_12054 before method_14247 runs, so the current menu
            // stays open.
            ci.cancel();
        }
    }
}
