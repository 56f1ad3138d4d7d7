// Stand-in for the Paper API's JavaPlugin (stubs/, not the real server API): reads the plug-in's
// plugin.yml as a server does, for its name and the commands it declares.
package org.bukkit.plugin.java;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private final Logger logger;
    private final Map<String, PluginCommand> commands = new HashMap<>();

    protected JavaPlugin() {
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        logger = Logger.getLogger((String) description.get("name"));
        for (Object name : ((Map<?, ?>) description.getOrDefault("commands", Map.of())).keySet()) {
            // The executor starts null here; Bukkit defaults it to the plug-in.
            commands.put((String) name, new PluginCommand());
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Logger getLogger() {
        return logger;
    }

    /** The command that plugin.yml declares under this name, or null. */
    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }
}
