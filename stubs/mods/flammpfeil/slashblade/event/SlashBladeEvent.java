/*
 * Stand-in for SlashBlade's SlashBladeEvent and its DoSlashEvent, fired for each slash.
 */
package mods.flammpfeil.slashblade.event;

public class SlashBladeEvent {
    public static class DoSlashEvent extends SlashBladeEvent {
    }
}
