// Stand-in for the Paper API's Server (stubs/, not the real server API): called members only.
package org.bukkit;

import java.util.Collection;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;

public interface Server {
    Collection<? extends Player> getOnlinePlayers();

    /** Sends the message to every online player and the console; gives how many received it. */
    int broadcast(Component message);
}
