/*
 * Plugin entry point that logs on enable and disable and, on enable, binds the poll command to a
 * new PollCommand executor.
 */
package com.quaviren.minepolls;

import org.bukkit.plugin.java.JavaPlugin;

public class MinePolls extends JavaPlugin {
    @Override
    public void onEnable() {
        getLogger().info("MinePolls has started!");

        // Register commands
        this.getCommand("poll").setExecutor(new PollCommand());
    }

    @Override
    public void onDisable() {
        getLogger().info("MinePolls has stopped!");
    }
}
