/*
 * Plugin entry point that binds the poll command to a new PollCommand on enable, then logs the
 * enable and disable events.
 */
package com.quaviren.minepolls;

import org.bukkit.plugin.java.JavaPlugin;

public class MinePollsPlugin extends JavaPlugin {

    @Override
    public void onEnable() {
        this.getCommand("poll").setExecutor(new PollCommand());
        getLogger().info("MinePolls plugin enabled!");
    }

    @Override
    public void onDisable() {
        getLogger().info("MinePolls plugin disabled.");
    }
}
