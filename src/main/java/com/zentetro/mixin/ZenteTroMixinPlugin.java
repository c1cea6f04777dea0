/*
 * Mixin config plugin that decides, per mixin class name, whether that mixin is applied, so mixins
 * aimed at classes from optional mods are skipped when those classes are absent. shouldApplyMixin
 * compares the full mixin name against the package prefix and then calls classExists. classExists
 * first reads the class file through Mixin and, if that throws, falls back to a class-file resource
 * lookup. All other plugin callbacks are empty or return null.
 */
package com.zentetro.mixin;

import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.service.MixinService;

/**
 * Mixin 配置插件，方便通过类名判断依赖是否存在
 */
public class ZenteTroMixinPlugin implements IMixinConfigPlugin {

    /**
     * Prefix joined with a simple mixin name to match the fully qualified names passed to
     * shouldApplyMixin.
     */
    private static final String MIXIN_PACKAGE = "com.zentetro.mixin.";
    private static final String ATTACK_MANAGER_CLASS = "mods.flammpfeil.slashblade.util.AttackManager";
    private static final String DO_SLASH_EVENT_CLASS = "mods.flammpfeil.slashblade.event.SlashBladeEvent$DoSlashEvent";
    private static final String HIGH_FREQUENCY_CLASS = "com.yakumosakura.yakumoblade.registry.specialeffects.Highfrequency";

    @Override
    public void onLoad(String mixinPackage) {}

    @Override
    public String getRefMapperConfig() { return null; }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // Both the attack-manager target and the slash event class must be present; if either
        // lookup fails, the mixin is not applied.
        if (mixinClassName.equals(MIXIN_PACKAGE + "MixinAttackManager")) {
            return classExists(ATTACK_MANAGER_CLASS) && classExists(DO_SLASH_EVENT_CLASS);
        }
        if (mixinClassName.equals(MIXIN_PACKAGE + "MixinHighfrequency")) {
            return classExists(HIGH_FREQUENCY_CLASS) && classExists(DO_SLASH_EVENT_CLASS);
        }
        if (mixinClassName.equals(MIXIN_PACKAGE + "MixinArmorPiercingHandler")) {
            return true;
        }
        if (mixinClassName.equals(MIXIN_PACKAGE + "MixinEventBusException")) {
            return true;
        }
        // Any mixin name not matched above is applied unconditionally.
        return true;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {}

    @Override
    public List<String> getMixins() { return null; }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}

    private boolean classExists(String className) {
        try {
            // Reading the class file through Mixin leaves the class undefined until Mixin weaves it.
            MixinService.getService().getBytecodeProvider().getClassNode(className, false);
            return true;
        } catch (Throwable first) {
            return classResourceExists(className);
        }
    }

    private boolean classResourceExists(String className) {
        // For example, a.b.C becomes a/b/C.class, the path the context class loader is asked for.
        final String resourceName = className.replace('.', '/') + ".class";
        try {
            return Thread.currentThread().getContextClassLoader().getResource(resourceName) != null;
        } catch (Throwable ignored) {
            return false;
        }
    }
}
