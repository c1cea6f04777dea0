/*
 * Stand-in for the game: it constructs the mods, posts an event to a throwing listener and slashes
 * twice through Highfrequency if present.
 */
package host;

import com.yakumosakura.yakumoblade.registry.specialeffects.Highfrequency;

import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;

public class Game {
    public static void main(String[] mods) throws Exception {
        for (String mod : mods) {
            Class.forName(mod).getConstructor().newInstance();
        }
        try {
            new EventBus(event -> { throw new IllegalStateException("listener failed"); }).post(new Event());
        } catch (IllegalStateException e) {
            System.out.println("[host] post rethrew " + e);
        }
        if (Game.class.getClassLoader().getResource("com/yakumosakura/yakumoblade/registry/specialeffects/Highfrequency.class") == null) {
            System.out.println("[host] YakumoBlade absent: no slash");
            return;
        }
        for (int slash = 1; slash <= 2; slash++) {
            new Highfrequency().onDoingSlash(new SlashBladeEvent.DoSlashEvent());
            System.out.println("[host] slash " + slash + " completed");
        }
    }
}
