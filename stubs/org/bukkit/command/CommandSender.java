// Stand-in for the Paper API's CommandSender (stubs/, not the real server API): called members only.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
    boolean hasPermission(String name);

    String getName();
}
