package com.minerix.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ProgressBar;

import com.google.android.gms.games.GamesStatusCodes;
import com.minerix.Host;
import com.minerix.R;
import com.minerix.network.GameService;
import com.minerix.network.SecurityMessageManager;
import com.minerix.spells.SpellDatabase;
import com.minerix.tiles.TileType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerTest {

    /** One player's phone, with a GameService of its own as SpellCast would hold it there. */
    static final class Phone {
        final GameService service;
        final StartActivity start;
        SpellChooseActivity choice;

        /** A phone with the given GameService, or with the one that SpellCast holds where none is given. */
        Phone(GameService given) throws Exception {
            if (given != null) {
                Host.app().setGameService(given);
            }
            start = (StartActivity) Host.launch();
            service = Host.app().getGameService();
        }

        void use() {
            Host.app().setGameService(service);
        }

        /** Signs in, picks the protocol under Options and asks for a match. */
        void ask(int auth) {
            use();
            if (auth > 0) {
                start.findViewById(R.id.optionsbutton).performClick();
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(auth);
            }
            start.findViewById(R.id.loginbutton).performClick();
            start.findViewById(R.id.mpbutton).performClick();
        }

        /** The waiting room reports the room full, and the spell choice starts. */
        void enterSpellChoice() {
            use();
            start.onActivityResult(GameService.REQ_WAITING_ROOM, Activity.RESULT_OK, null);
            choice = Host.follow(start, SpellChooseActivity.class);
        }

        MainActivity enterMatch(Intent intent) {
            use();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            Host.idle(0);
            return main;
        }
    }

    /** Two phones matched into one room, through their spell choice. */
    static Phone[] matched(int authA, int authB) throws Exception {
        Phone a = new Phone(null);
        Phone b = new Phone(Robolectric.setupService(GameService.class));
        a.ask(authA);
        b.ask(authB);
        Host.idle(0);
        for (int i = 0; i < 2; i++) {
            assertEquals(GameService.REQ_WAITING_ROOM, shadowOf(a.start).getNextStartedActivityForResult().requestCode);
        }
        a.enterSpellChoice();
        b.enterSpellChoice();
        assertEquals(authA, a.choice.getIntent().getIntExtra("auth", -1));
        Host.idle(15000);
        return new Phone[]{a, b};
    }

    /**
     * Both phones enter the match that their spell choice started, on one board; on the board of
     * the test seed A casts a Fireball, which lands on B.
     */
    static MainActivity[] fight(Phone[] phones, String protocol) {
        // The host keeps one list of started activities for the process, newest first.
        Intent toMatchB = Host.next(phones[1].choice, MainActivity.class);
        Intent toMatchA = Host.next(phones[0].choice, MainActivity.class);
        MainActivity a = phones[0].enterMatch(toMatchA);
        MainActivity b = phones[1].enterMatch(toMatchB);
        assertEquals(protocol, MatchTest.board(a), MatchTest.board(b));

        a.createRandomTiles(MatchTest.SEED);
        b.createRandomTiles(MatchTest.SEED);
        MatchTest.cast(a, SpellDatabase.FIREBALL);
        assertEquals(protocol, 91, b.getGamePlayer().playerHealth);
        assertEquals(protocol, 91, a.getGamePlayer().oppHealth);
        return new MainActivity[]{a, b};
    }

    @Test
    public void twoPlayersAreMatchedAndFightOnOneBoard() throws Exception {
        Phone[] phones = matched(0, 0);
        // A failed connection report, with no room, leaves the connected room as it was.
        phones[0].service.onRoomConnected(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, null);
        MainActivity[] match = fight(phones, "None");
        MainActivity a = match[0], b = match[1];
        assertEquals(a.getIntent().getIntExtra("seed", 0), b.getIntent().getIntExtra("seed", 1));
        assertEquals(-a.getIntent().getIntExtra("flip", 0), b.getIntent().getIntExtra("flip", 0));
        assertNotEquals(0, a.getIntent().getIntExtra("flip", 0));

        assertEquals(100, a.getGamePlayer().playerHealth);
        assertEquals(9100, ((ProgressBar) a.findViewById(R.id.oppprogressbar)).getProgress());
        // The tiles that A used were drawn anew on B's board too.
        assertEquals(MatchTest.board(a), MatchTest.board(b));
        assertEquals(1, b.getGameBoard().getTiles().get(7).getTimesReset());

        b.onBackPressed();
        Host.idle(100);
        assertEquals(R.drawable.victory, MatchTest.banner(a));
    }

    @Test
    public void bothPlayersAuthenticateWithTheChosenProtocolOrFallBackToT3() throws Exception {
        int[][] choices = {{1, 1}, {2, 2}, {3, 3}, {4, 4}, {1, 3}, {0, 2}};
        for (int[] choice : choices) {
            String protocol = "T" + (choice[0] == choice[1] ? choice[0] + 1 : 3);
            Phone[] phones = matched(choice[0], choice[1]);

            assertTrue(protocol, ShadowToast.showedToast(protocol + " Authentication is Successful")
                    || ShadowToast.showedToast(protocol + " Authentication is successful"));
            if (choice[0] != choice[1]) {
                assertTrue(ShadowToast.showedToast("Different authentication protocol chosen, falling back to T3"));
            }
            SecurityMessageManager[] managers = new SecurityMessageManager[2];
            for (int i = 0; i < 2; i++) {
                managers[i] = phones[i].service.getSecurityMessenger();
                assertTrue(protocol, managers[i].getAuth());
            }
            byte[] message = "A:0:1/1".getBytes();
            byte[] sent = managers[0].sendSpellMessage(message);
            if (protocol.equals("T2")) {
                assertArrayEquals(message, sent);
            } else {
                assertFalse(protocol, Arrays.equals(message, sent));
                assertArrayEquals(protocol, message, managers[1].receiveSpellMessage(sent));
            }

            MainActivity b = fight(phones, protocol)[1];
            // With a session key only what it encrypts is taken; T2 agrees none, so plain is taken.
            b.handleRealTimeMessage(message);
            assertEquals(protocol, protocol.equals("T2") ? 82 : 91, b.getGamePlayer().playerHealth);
        }
    }
}
