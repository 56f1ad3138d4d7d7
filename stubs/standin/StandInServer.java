// Stand-in for a Paper server and its console (stubs/, not the real server): loads the plug-in
// that plugin.yml names, enables it, runs each line of standard input as a command until input
// ends, then disables it. A player is online from the first command that names them.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server {
    /** Prints each message it receives as plain text behind its name, and keeps it. */
    public static class Sender implements CommandSender {
        private final String name;
        private final boolean op;
        public final List<String> received = new ArrayList<>();

        public Sender(String name, boolean op) {
            this.name = name;
            this.op = op;
        }

        @Override
        public boolean hasPermission(String permission) {
            // The permission name is ignored here: an op passes every check and others pass none,
            // unlike Paper, which checks each permission.
            return op;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void sendMessage(Component message) {
            String text = PlainTextComponentSerializer.plainText().serialize(message);
            ClickEvent click = message.clickEvent();
            if (click != null) {
                // A console cannot click: the user types this line instead.
                text += "  [click: " + click.value() + "]";
            }
            received.add(text);
            System.out.println("[" + name + "] " + text);
        }
    }

    public static class PlayerSender extends Sender implements Player {
        public PlayerSender(String name, boolean op) {
            super(name, op);
        }
    }

    public final JavaPlugin plugin;
    public final Sender console = new Sender("CONSOLE", true);
    private final Set<String> ops;
    private final Map<String, PlayerSender> players = new LinkedHashMap<>();

    /** Loads and enables the plug-in; the players named are ops. */
    public StandInServer(String... ops) throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        this.ops = Set.of(ops);
        Bukkit.setServer(this);
        plugin.onEnable();
    }

    public Sender player(String name) {
        // Op status is fixed when a player is first named; Paper can op a player later.
        return players.computeIfAbsent(name, n -> new PlayerSender(n, ops.contains(n)));
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    @Override
    public int broadcast(Component message) {
        console.sendMessage(message);
        players.values().forEach(player -> player.sendMessage(message));
        return players.size() + 1;
    }

    /** Runs "/label args" from the console, or "NAME: /label args" from the player NAME. */
    public void run(String line) {
        int colon = line.indexOf(": ");
        if (line.startsWith("/") || colon < 0) {
            dispatch(console, line);
        } else {
            dispatch(player(line.substring(0, colon)), line.substring(colon + 2));
        }
    }

    /** Splits the command line on spaces and hands label and arguments to the declared command. */
    public void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        String label = words[0].replaceFirst("^/", "");
        PluginCommand command = plugin.getCommand(label);
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command: " + label));
        } else {
            command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        StandInServer server = new StandInServer(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            server.run(line);
        }
        server.plugin.onDisable();
    }
}
