// Stand-in for the Paper API's Bukkit (stubs/, not the real server API): hands calls on to the
// server that set itself here.
package org.bukkit;

import java.util.Collection;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static void setServer(Server server) {
        // Replaces any earlier server; Bukkit throws instead.
        Bukkit.server = server;
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static int broadcast(Component message) {
        return server.broadcast(message);
    }
}
