// Stand-in for the Paper API's Player (stubs/, not the real server API): a sender, nothing more here.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
}
