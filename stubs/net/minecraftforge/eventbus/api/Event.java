/*
 * Stand-in for Forge's base event class.
 */
package net.minecraftforge.eventbus.api;

public class Event {
}
