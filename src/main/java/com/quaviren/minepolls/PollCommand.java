/*
 * Runs an in-memory poll driven entirely by /poll subcommands. start parses a quoted question and
 * whitespace-separated options, addoption and removeoption edit the option list, vote records one
 * choice per player name, result tallies the votes, and end clears everything. All state lives in
 * three fields on this executor instance, so only one poll can run at a time and it lasts only as
 * long as that instance. start must come before the other stateful subcommands, since each of them
 * first checks that a question is set. Clickable chat lines send votes back through the same vote
 * path as typed commands.
 */
package com.quaviren.minepolls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PollCommand implements CommandExecutor {

    /**
     * Null means no poll is running; addoption, removeoption, vote, result and end all refuse to
     * act while this is null.
     */
    private String currentPollQuestion = null;
    /**
     * Must stay a resizable list, because addoption appends to it and end clears it in place.
     */
    private List<String> currentPollOptions = new ArrayList<>();
    /**
     * Keyed by sender name, so each player holds at most one vote; values are always the option's
     * stored spelling, never the raw typed text.
     */
    private final Map<String, String> votes = new HashMap<>();

    @Override
public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    if (args.length == 0) {
        sendHelp(sender);
        return true;
    }

    // Only the subcommand is lowercased, so /poll VOTE works, while option arguments keep their
    // case.
    String subCommand = args[0].toLowerCase();

    switch (subCommand) {
        case "start" -> {
            if (!sender.hasPermission("minepolls.poll")) {
                sender.sendMessage(Component.text("You don't have permission to start a poll.").color(NamedTextColor.RED));
                return true;
            }

            // Requires only a question token and one more token here; the real two-option check
            // happens after parsing.
            if (args.length < 3) {
                sender.sendMessage(Component.text("Usage: /poll start \"<question>\" <option1> <option2> [option3...]").color(NamedTextColor.RED));
                return true;
            }

            // Join all arguments starting from args[1]
            String joinedArgs = String.join(" ", Arrays.copyOfRange(args, 1, args.length));

            String question = null;
            List<String> options = new ArrayList<>();

            // Extract question in quotes
            int firstQuote = joinedArgs.indexOf('"');
            // Example: /poll start "Best color?" red blue joins to "Best color?" red blue, giving
            // question Best color? and options red and blue. With no quote, firstQuote is -1, so
            // the search restarts at 0 and also returns -1; with a single quote, secondQuote is
            // -1; both cases reach the error branch.
            int secondQuote = joinedArgs.indexOf('"', firstQuote + 1);

            if (firstQuote != -1 && secondQuote != -1) {
                question = joinedArgs.substring(firstQuote + 1, secondQuote).trim();
                String optionsString = joinedArgs.substring(secondQuote + 1).trim();

                if (optionsString.isEmpty()) {
                    sender.sendMessage(Component.text("You must provide at least two options.").color(NamedTextColor.RED));
                    return true;
                }

                // Splitting on runs of whitespace makes every option a single word, so red blue
                // green gives three options.
                options = Arrays.asList(optionsString.split("\\s+"));
            } else {
                sender.sendMessage(Component.text("You must wrap the question in quotes.").color(NamedTextColor.RED));
                sender.sendMessage(Component.text("Example: /poll start \"Who is your father?\" option1 option2").color(NamedTextColor.YELLOW));
                return true;
            }

            // Catches a question followed by only one option, such as "Q" yes.
            if (options.size() < 2) {
                sender.sendMessage(Component.text("You must provide at least two options.").color(NamedTextColor.RED));
                return true;
            }

            // Starting replaces any running poll without a check, and clearing votes keeps old
            // ballots from counting toward the new options.
            currentPollQuestion = question;
            // Copied because Arrays.asList returns a fixed-size list, and the add in addoption
            // would throw UnsupportedOperationException on it.
            currentPollOptions = new ArrayList<>(options);
            votes.clear();

            Bukkit.broadcast(Component.text("Poll started: ").color(NamedTextColor.GREEN)
                    .append(Component.text(currentPollQuestion).color(NamedTextColor.YELLOW)));
            Bukkit.broadcast(Component.text("Click on an option below to vote:").color(NamedTextColor.GREEN));

            // Each online player gets one clickable line per option; the console is not among the
            // online players, so it gets the plain list below instead.
            Bukkit.getOnlinePlayers().forEach(this::sendClickableOptions);
            if (!(sender instanceof Player)) {
                for (String option : currentPollOptions) {
                    sender.sendMessage(Component.text("- " + option).color(NamedTextColor.AQUA));
                }
            }
        }

        case "addoption" -> {
            if (!sender.hasPermission("minepolls.poll")) {
                sender.sendMessage(Component.text("You don't have permission to add options.").color(NamedTextColor.RED));
                return true;
            }
            if (currentPollQuestion == null) {
                sender.sendMessage(Component.text("No poll is currently running.").color(NamedTextColor.RED));
                return true;
            }
            if (args.length < 2) {
                sender.sendMessage(Component.text("Usage: /poll addoption <option>").color(NamedTextColor.RED));
                return true;
            }

            // Only the first word after addoption is used, and any extra arguments are ignored.
            String optionToAdd = args[1];
            // Ignores case like vote matching, which could never reach "Red" beside "red".
            if (currentPollOptions.stream().anyMatch(optionToAdd::equalsIgnoreCase)) {
                sender.sendMessage(Component.text("Option already exists.").color(NamedTextColor.RED));
                return true;
            }

            currentPollOptions.add(optionToAdd);
            sender.sendMessage(Component.text("Option added: ").color(NamedTextColor.GREEN)
                    .append(Component.text(optionToAdd).color(NamedTextColor.YELLOW)));
        }

        case "removeoption" -> {
            if (!sender.hasPermission("minepolls.poll")) {
                sender.sendMessage(Component.text("You don't have permission to remove options.").color(NamedTextColor.RED));
                return true;
            }
            if (currentPollQuestion == null) {
                sender.sendMessage(Component.text("No poll is currently running.").color(NamedTextColor.RED));
                return true;
            }
            if (args.length < 2) {
                sender.sendMessage(Component.text("Usage: /poll removeoption <option>").color(NamedTextColor.RED));
                return true;
            }

            String optionToRemove = args[1];
            // Matching here is exact and case-sensitive, so the option must be typed with its
            // stored spelling, unlike in vote and addoption.
            if (!currentPollOptions.contains(optionToRemove)) {
                sender.sendMessage(Component.text("Option not found.").color(NamedTextColor.RED));
                return true;
            }

            currentPollOptions.remove(optionToRemove);

            // Also remove this option from votes if someone voted for it
            votes.entrySet().removeIf(entry -> entry.getValue().equals(optionToRemove));

            sender.sendMessage(Component.text("Option removed: ").color(NamedTextColor.GREEN)
                    .append(Component.text(optionToRemove).color(NamedTextColor.YELLOW)));
        }

        case "vote" -> {
            // Votes are keyed by player name, so the console is refused here.
            if (!(sender instanceof Player)) {
                sender.sendMessage(Component.text("Only players can vote.").color(NamedTextColor.RED));
                return true;
            }
            if (currentPollQuestion == null) {
            sender.sendMessage(Component.text("No poll is currently running.").color(NamedTextColor.RED));
            return true;
         }

         if (args.length < 2) {
             sender.sendMessage(Component.text("Usage: /poll vote <option>").color(NamedTextColor.RED));
             return true;
         }

            String voteOption = args[1];
            String matchedOption = null;

            // The first case-insensitive match wins and its stored spelling is recorded, so typing
            // RED for option Red counts as Red.
            for (String opt : currentPollOptions) {
                if (opt.equalsIgnoreCase(voteOption)) {
                    matchedOption = opt;
                    break;
                }
            }

            if (matchedOption == null) {
                sender.sendMessage(Component.text("That option is not in the poll! Please choose from:").color(NamedTextColor.RED));
                for (String opt : currentPollOptions) {
                    sender.sendMessage(Component.text("- " + opt).color(NamedTextColor.AQUA));
                }
                return true;
            }

            // put replaces any earlier vote under the same name, so voting again moves that
            // player's vote rather than adding a second one.
            votes.put(sender.getName(), matchedOption);
            sender.sendMessage(Component.text("You voted for: ").color(NamedTextColor.GREEN)
                    .append(Component.text(matchedOption).color(NamedTextColor.YELLOW)));
        }

        // Any sender may view the results, because no permission is checked here.
        case "result" -> {
            if (currentPollQuestion == null) {
                sender.sendMessage(Component.text("No poll is currently running.").color(NamedTextColor.RED));
                return true;
            }
            if (votes.isEmpty()) {
                sender.sendMessage(Component.text("No votes have been cast yet.").color(NamedTextColor.YELLOW));
                return true;
            }

            // Every option starts at zero so options with no votes still print; for example,
            // options red and blue with two players both voting red gives red 2, blue 0.
            Map<String, Integer> results = new HashMap<>();
            for (String opt : currentPollOptions) {
                results.put(opt, 0);
            }
            for (String vote : votes.values()) {
                // getOrDefault counts a vote whose value is not yet a key from 1 instead of
                // failing on a null unboxing.
                results.put(vote, results.getOrDefault(vote, 0) + 1);
            }

            sender.sendMessage(Component.text("Poll Results for: ").color(NamedTextColor.GOLD)
                    .append(Component.text(currentPollQuestion).color(NamedTextColor.YELLOW)));
            // Lines follow the option list order rather than the HashMap order, which has no
            // useful sequence.
            for (String opt : currentPollOptions) {
                sender.sendMessage(Component.text(opt + ": ").color(NamedTextColor.AQUA)
                        .append(Component.text(results.get(opt) + " votes").color(NamedTextColor.WHITE)));
            }
        }

        case "end" -> {
            if (!sender.hasPermission("minepolls.poll")) {
                sender.sendMessage(Component.text("You don't have permission to end a poll.").color(NamedTextColor.RED));
                return true;
            }
            if (currentPollQuestion == null) {
                sender.sendMessage(Component.text("No poll is currently running.").color(NamedTextColor.RED));
                return true;
            }

            // Setting the question to null is what every stateful subcommand reads as no poll
            // running.
            currentPollQuestion = null;
            currentPollOptions.clear();
            votes.clear();

            sender.sendMessage(Component.text("Poll has been ended and cleared.").color(NamedTextColor.GREEN));
        }

        case "help" -> sendHelp(sender);

        // Any unrecognised subcommand lands here and still returns true.
        default -> sender.sendMessage(Component.text("Unknown subcommand. Use /poll help for commands.").color(NamedTextColor.RED));
    }

    return true;
}


    /**
     * Sent for a bare /poll and for help; the admin-only notes correspond to the minepolls.poll
     * checks in start, addoption, removeoption and end.
     */
    private void sendHelp(CommandSender sender) {
        sender.sendMessage(Component.text("--- MinePolls Commands ---").color(NamedTextColor.GOLD));
        sender.sendMessage(Component.text("/poll start \"<question>\" <option1> <option2> [option3...] - Start a new poll (admins only)").color(NamedTextColor.YELLOW));
        sender.sendMessage(Component.text("/poll vote <option> - Vote on the current poll").color(NamedTextColor.YELLOW));
        sender.sendMessage(Component.text("/poll result - Show current poll results").color(NamedTextColor.YELLOW));
        sender.sendMessage(Component.text("/poll end - End the current poll (admins only)").color(NamedTextColor.YELLOW));
        sender.sendMessage(Component.text("/poll addoption <option> - Add an option to the current poll (admins only)").color(NamedTextColor.YELLOW));
        sender.sendMessage(Component.text("/poll removeoption <option> - Remove an option from the current poll (admins only)").color(NamedTextColor.YELLOW));
        sender.sendMessage(Component.text("/poll help - Show this help message").color(NamedTextColor.YELLOW));
    }

    /**
     * Each option becomes its own chat line that runs /poll vote with that option when clicked, so
     * a click passes through the same vote checks as typed input.
     */
    private void sendClickableOptions(Player player) {
        for (String option : currentPollOptions) {
            TextComponent message = Component.text(option)
                    .color(NamedTextColor.AQUA)
                    .clickEvent(ClickEvent.runCommand("/poll vote " + option))
                    .hoverEvent(HoverEvent.showText(
                        Component.text("Click to vote for " + option).color(NamedTextColor.GRAY)
                    ));
            player.sendMessage(message);
        }
    }
}
