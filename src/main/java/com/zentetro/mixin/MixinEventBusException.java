/*
 * Replaces Forge EventBus's listener-exception handling with direct output to standard error: the
 * event class name, the failing listener's class name and the full stack trace of the thrown
 * exception. The injection runs at the head of handleException and cancels it, so the bus's own
 * handler body never runs.
 */
package com.zentetro.mixin;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.IEventListener;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 在 Forge EventBus 处理监听器异常时，直接输出事件名、监听器名和原始异常栈。
 */
@Mixin(value = EventBus.class, remap = false)
public abstract class MixinEventBusException {

    @Inject(
            method = "handleException(Lnet/minecraftforge/eventbus/api/IEventBus;Lnet/minecraftforge/eventbus/api/Event;[Lnet/minecraftforge/eventbus/api/IEventListener;ILjava/lang/Throwable;)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void zenteTro$unmaskListenerException(
            IEventBus bus,
            Event event,
            IEventListener[] listeners,
            int index,
            Throwable throwable,
            CallbackInfo ci
    ) {
        // A null event is reported as the text null instead of failing on getClass.
        String eventName = event == null ? "null" : event.getClass().getName();
        String listenerName = "unknown";
        // The listener name stays unknown when the array is null, the index falls outside it, or
        // that slot is null.
        if (listeners != null) {
            if (index >= 0 && index < listeners.length && listeners[index] != null) {
                listenerName = listeners[index].getClass().getName();
            }
        }

        System.err.println("[anti_overflow] Event listener exception");
        System.err.println("[anti_overflow] event=" + eventName + ", listener=" + listenerName);
        throwable.printStackTrace(System.err);

        // 跳过原有的异常处理
        ci.cancel();
    }
}
