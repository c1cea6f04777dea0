/*
 * Stand-in for YakumoBlade's Highfrequency effect: each slash is shown and performs a further slash.
 */
package com.yakumosakura.yakumoblade.registry.specialeffects;

import mods.flammpfeil.slashblade.event.SlashBladeEvent;

public class Highfrequency {
    public void onDoingSlash(SlashBladeEvent.DoSlashEvent event) {
        System.out.println("[YakumoBlade] Highfrequency slash");
        onDoingSlash(new SlashBladeEvent.DoSlashEvent());
    }
}
