/*
 * Checks the start screen after launch: its five buttons enabled and visible, login signing in and
 * hiding its button, instructions opening the how-to-play text, options choosing the
 * authentication protocol that startGame passes on as the "auth" extra, and multiplayer before
 * sign-in showing a loading image until the main looper runs.
 */
package com.minerix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.minerix.Host;
import com.minerix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Test
    public void launchShowsTheStartScreenWithItsFiveButtons() throws Exception {
        Activity start = Host.launch();

        // The launcher activity named in the manifest is StartActivity.
        assertTrue(start instanceof StartActivity);
        for (int id : new int[]{R.id.mpbutton, R.id.spbutton, R.id.instructionsbutton,
                R.id.optionsbutton, R.id.loginbutton}) {
            View button = start.findViewById(id);
            assertTrue(button.isEnabled());
            assertEquals(View.VISIBLE, button.getVisibility());
        }
    }

    @Test
    public void loginSignsInAndHidesTheLoginButton() throws Exception {
        Activity start = Host.launch();
        View login = start.findViewById(R.id.loginbutton);

        login.performClick();

        // The login button is disabled and hidden as soon as the click returns, with no idling.
        assertFalse(login.isEnabled());
        assertEquals(View.INVISIBLE, login.getVisibility());
    }

    @Test
    public void instructionsButtonOpensHowToPlay() throws Exception {
        Activity start = Host.launch();

        start.findViewById(R.id.instructionsbutton).performClick();
        Activity instructions = Host.follow(start, GameInstructionsActivity.class);

        String text = ((TextView) instructions.findViewById(R.id.instructions_text)).getText().toString();
        // The text's recipes and numbers agree with what the match does, such as Arcane Blast's 14
        // damage.
        assertTrue(text.contains("lights up when the picked tiles match its recipe exactly"));
        assertTrue(text.contains("30 seconds"));
        assertTrue(text.contains("Arcane Blast: 2 arcane, 2 fire. 14 damage."));
        assertTrue(text.contains("Life Drain: 2 earth, 1 arcane, 1 lightning. 6 damage, heals 6."));
    }

    @Test
    public void optionsChooseTheProtocolThatTheSpellChoiceGets() throws Exception {
        StartActivity start = (StartActivity) Host.launch();

        start.findViewById(R.id.optionsbutton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose your authentication protocol", shadowOf(dialog).getTitle().toString());
        ListView items = dialog.getListView();
        // Five protocols, "None" at position 0 up to "T5" at 4; position 2 is "T3", as the toast
        // below shows.
        assertEquals(5, items.getCount());
        assertEquals("None", items.getItemAtPosition(0).toString());
        assertEquals("T5", items.getItemAtPosition(4).toString());

        shadowOf(dialog).clickOnItem(2);
        assertEquals("T3 selected", ShadowToast.getTextOfLatestToast());

        // GameService calls startGame once the waiting room is full.
        start.startGame();
        // The extra carries the list position picked, 2, not the protocol's label.
        assertEquals(2, shadowOf(start).getNextStartedActivity().getIntExtra("auth", 0));
    }

    @Test
    public void multiplayerBeforeSignInSignsInAndOffersTheButtonAgain() throws Exception {
        Activity start = Host.launch();
        ImageButton multiplayer = start.findViewById(R.id.mpbutton);

        // Before sign-in the click disables the button and swaps in the loading image; once the
        // main looper runs, sign-in completes, the button comes back with its usual image and the
        // login button is hidden.
        multiplayer.performClick();
        assertFalse(multiplayer.isEnabled());
        assertEquals(R.drawable.startloading, shadowOf(multiplayer.getDrawable()).getCreatedFromResId());
        Host.idle(0);

        assertTrue(multiplayer.isEnabled());
        assertEquals(R.drawable.mp, shadowOf(multiplayer.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, start.findViewById(R.id.loginbutton).getVisibility());
    }
}
