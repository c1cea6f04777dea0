/*
 * Stand-in for Forge's @Mod annotation, which gives a mod class its id.
 */
package net.minecraftforge.fml.common;

public @interface Mod {
    String value();
}
