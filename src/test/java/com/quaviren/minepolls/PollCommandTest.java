/*
 * Exercises the /poll command end to end by typing command lines as players and the console and
 * checking the exact text lines each sender receives. Before every test a new StandInServer loads
 * and enables the plug-in named in plugin.yml, with "op" as its only op and "guest" online. The
 * run helper isolates one command's output per sender, so a line broadcast to everyone is also
 * checked on whoever typed it.
 */
package com.quaviren.minepolls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInServer;
import standin.StandInServer.Sender;

/** Runs /poll through the plug-in that the stand-in server loads from plugin.yml and enables. */
class PollCommandTest {
    /**
     * The reply every subcommand except start and help gives while no poll exists.
     */
    private static final String NO_POLL = "No poll is currently running.";

    private StandInServer server;
    private Sender op;
    private Sender guest;

    @BeforeEach
    void enable() throws ReflectiveOperationException {
        // Sender.hasPermission returns the op flag whatever permission is asked, so "op" can do
        // everything and every other player is refused each permission.
        server = new StandInServer("op");
        op = server.player("op");
        // Players only count as online once created, so guest is made here to receive the
        // broadcasts of every test.
        guest = server.player("guest");
    }

    /** What the sender received for this one command line. */
    private List<String> run(Sender sender, String commandLine) {
        // Clearing first keeps messages from earlier commands or broadcasts out of the result;
        // copying keeps the returned list unchanged by later clears.
        sender.received.clear();
        server.dispatch(sender, commandLine);
        return List.copyOf(sender.received);
    }

    private void startColors() {
        // dispatch splits on single spaces, so the arguments arrive as start, "Best, color?", red
        // and blue, and the quoted question spans two words.
        run(op, "/poll start \"Best color?\" red blue");
    }

    @Test
    void bareCommandAndHelpListTheCommands() {
        List<String> help = run(guest, "/poll help");
        // The heading sits at index 0 and the help entry is the last of the eight lines, at index
        // 7.
        assertEquals(8, help.size());
        assertEquals("--- MinePolls Commands ---", help.get(0));
        assertEquals("/poll help - Show this help message", help.get(7));
        // A bare /poll reaches the executor with an empty argument array and must answer exactly
        // as help does.
        assertEquals(help, run(guest, "/poll"));
    }

    @Test
    void startShowsEveryPlayerClickableOptionsAndTheConsoleAList() {
        assertEquals(List.of("Poll started: Best color?", "Click on an option below to vote:",
                "red  [click: /poll vote red]", "blue  [click: /poll vote blue]"),
                run(op, "/poll start \"Best color?\" red blue"));
        // Both players got the same broadcast lines, click suffixes included.
        assertEquals(op.received, guest.received);
        // The console's lines carry no click suffix, so the options reach it as "- " lines without
        // a click event.
        assertEquals(List.of("Poll started: Best color?", "Click on an option below to vote:", "- red", "- blue"),
                run(server.console, "/poll start \"Best color?\" red blue"));
    }

    @Test
    void voteMatchesIgnoringCaseAndARevoteMovesTheVote() {
        startColors();
        assertEquals(List.of("You voted for: red"), run(guest, "/poll vote RED"));
        run(guest, "/poll vote blue");
        // The second vote replaces the first: red 0, blue 1.
        assertEquals(List.of("Poll Results for: Best color?", "red: 0 votes", "blue: 1 votes"), run(guest, "/poll result"));
    }

    @Test
    void resultCountsVotesPerOption() {
        run(op, "/poll start \"Best color?\" red blue green");
        run(op, "/poll vote red");
        run(guest, "/poll vote red");
        // The "NAME: " prefix makes carol a third, non-op player on first use.
        server.run("carol: /poll vote blue");
        // Options keep their start order: red 2 from op and guest, blue 1 from carol, green 0.
        assertEquals(List.of("Poll Results for: Best color?", "red: 2 votes", "blue: 1 votes", "green: 0 votes"),
                run(guest, "/poll result"));
    }

    @Test
    void addedOptionTakesVotesAndRemovedOptionDropsItsVotes() {
        startColors();
        assertEquals(List.of("Option added: green"), run(op, "/poll addoption green"));
        assertEquals(List.of("You voted for: green"), run(guest, "/poll vote green"));
        run(op, "/poll vote red");
        assertEquals(List.of("Option removed: green"), run(op, "/poll removeoption green"));
        assertEquals(List.of("Poll Results for: Best color?", "red: 1 votes", "blue: 0 votes"), run(guest, "/poll result"));
        run(op, "/poll removeoption red");
        // Removing red drops op's vote too, so with no votes left the result says so instead of
        // listing zero counts.
        assertEquals(List.of("No votes have been cast yet."), run(guest, "/poll result"));
    }

    @Test
    void endClearsThePoll() {
        startColors();
        run(guest, "/poll vote red");
        assertEquals(List.of("Poll has been ended and cleared."), run(op, "/poll end"));
        assertEquals(List.of(NO_POLL), run(guest, "/poll result"));
    }

    @Test
    void onlyOpsManageAPollAndOnlyPlayersVote() {
        startColors();
        assertEquals(List.of("You don't have permission to start a poll."), run(guest, "/poll start \"Q?\" a b"));
        assertEquals(List.of("You don't have permission to add options."), run(guest, "/poll addoption green"));
        assertEquals(List.of("You don't have permission to remove options."), run(guest, "/poll removeoption red"));
        assertEquals(List.of("You don't have permission to end a poll."), run(guest, "/poll end"));
        // The console is an op but not a Player, since only PlayerSender implements Player.
        assertEquals(List.of("Only players can vote."), run(server.console, "/poll vote red"));
        // None of the refused commands changed the poll or cast a vote.
        assertEquals(List.of("No votes have been cast yet."), run(guest, "/poll result"));
    }

    @Test
    void withNoPollEachSubcommandSaysSo() {
        for (String subcommand : List.of("vote red", "result", "addoption red", "removeoption red", "end")) {
            // The third argument names the failing subcommand in the assertion message.
            assertEquals(List.of(NO_POLL), run(op, "/poll " + subcommand), subcommand);
        }
    }

    @Test
    void startRejectsMalformedArguments() {
        assertEquals(List.of("Usage: /poll start \"<question>\" <option1> <option2> [option3...]"), run(op, "/poll start \"Q?\""));
        assertEquals(List.of("You must wrap the question in quotes.", "Example: /poll start \"Who is your father?\" option1 option2"),
                run(op, "/poll start Best red blue"));
        assertEquals(List.of("You must provide at least two options."), run(op, "/poll start \"Best color?\" red"));
        // No rejected start created a poll.
        assertEquals(List.of(NO_POLL), run(op, "/poll result"));
    }

    @Test
    void invalidChoicesAreRefused() {
        startColors();
        assertEquals(List.of("That option is not in the poll! Please choose from:", "- red", "- blue"), run(guest, "/poll vote green"));
        assertEquals(List.of("Option already exists."), run(op, "/poll addoption red"));
        assertEquals(List.of("Option not found."), run(op, "/poll removeoption green"));
        assertEquals(List.of("No votes have been cast yet."), run(op, "/poll result"));
        assertEquals(List.of("Unknown subcommand. Use /poll help for commands."), run(op, "/poll stop"));
    }

    @Test
    void newStartDiscardsTheEarlierVotes() {
        startColors();
        run(guest, "/poll vote red");
        run(op, "/poll start \"Best pet?\" cat dog");
        // The second start replaces the first poll, and guest's vote goes with it.
        assertEquals(List.of("No votes have been cast yet."), run(op, "/poll result"));
    }
}
