// Stand-in for the Paper API's Command (stubs/, not the real server API): what the server executes.
package org.bukkit.command;

public abstract class Command {
    public abstract boolean execute(CommandSender sender, String label, String[] args);
}
