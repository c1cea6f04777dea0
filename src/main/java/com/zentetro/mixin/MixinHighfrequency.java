/*
 * Stops onDoingSlash in Highfrequency from re-entering itself on the same thread. A head injection
 * sets a per-thread flag and cancels any nested call that finds the flag already set, and a return
 * injection clears the flag.
 */
package com.zentetro.mixin;

import com.yakumosakura.yakumoblade.registry.specialeffects.Highfrequency;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 限制 Highfrequency 的递归调用，防止自我循环导致栈溢出
 */
@Mixin(value = Highfrequency.class, remap = false)
public abstract class MixinHighfrequency {

    @Unique
    private static final ThreadLocal<Boolean> SLASH_GUARD = ThreadLocal.withInitial(() -> Boolean.FALSE);

    @Inject(
            method = "onDoingSlash(Lmods/flammpfeil/slashblade/event/SlashBladeEvent$DoSlashEvent;)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void guardOnDoingSlash(CallbackInfo ci) {
        if (Boolean.TRUE.equals(SLASH_GUARD.get())) {
            ci.cancel();
            return;
        }
        SLASH_GUARD.set(Boolean.TRUE);
    }

    @Inject(
            method = "onDoingSlash(Lmods/flammpfeil/slashblade/event/SlashBladeEvent$DoSlashEvent;)V",
            at = @At("RETURN"),
            remap = false
    )
    private void clearGuard(CallbackInfo ci) {
        // remove drops this thread's entry instead of storing FALSE, and the initial value
        // supplies FALSE again on the next call.
        SLASH_GUARD.remove();
    }
}
