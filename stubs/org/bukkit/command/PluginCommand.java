// Stand-in for the Paper API's PluginCommand (stubs/, not the real server API): a command that
// plugin.yml declares, run by the executor that the plug-in sets.
package org.bukkit.command;

public class PluginCommand extends Command {
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // A false result prints no usage here, unlike Bukkit.
        return executor.onCommand(sender, this, label, args);
    }
}
