/*
 * Checks the single-player spell choice screen: its four fields start on spells 0 to 3, a click
 * moves a field on to another spell, and when the countdown reaches zero the match is asked for
 * with the chosen spells, a seed and a flip. spellShown finds the spell whose picture matches a
 * field's drawable resource, or -1 when none does.
 */
package com.minerix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.minerix.Host;
import com.minerix.R;
import com.minerix.spells.SpellChooserField;
import com.minerix.spells.SpellDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpellChoiceTest {

    static int spellShown(Activity choice, int id) {
        int picture = shadowOf(((SpellChooserField) choice.findViewById(id)).getDrawable()).getCreatedFromResId();
        for (SpellDatabase spell : SpellDatabase.values()) {
            if (spell.getPicture() == picture) {
                return spell.getValue();
            }
        }
        return -1;
    }

    @Test
    public void fourFieldsPickTheSpellsAndTheCountdownStartsTheMatch() throws Exception {
        SpellChooseActivity choice = Host.singlePlayerChoice();
        int[] fields = {R.id.view1, R.id.view2, R.id.view3, R.id.view4};
        for (int i = 0; i < 4; i++) {
            assertEquals(i, spellShown(choice, fields[i]));
        }

        choice.findViewById(R.id.view1).performClick();
        // Clicking the first field moves it from spell 0 to spell 4.
        assertEquals(4, spellShown(choice, R.id.view1));
        TextView countdown = choice.findViewById(R.id.counttimer);
        // The countdown reads 14 straight after the screen opens.
        assertEquals("14", countdown.getText().toString());

        Host.idle(15000);
        assertEquals("0", countdown.getText().toString());
        Intent match = Host.next(choice, MainActivity.class);
        // The list holds the chosen spells in ascending order, not in field order, which would be
        // 4, 1, 2, 3.
        assertEquals(Arrays.asList(1, 2, 3, 4), match.getIntegerArrayListExtra("spell_list"));
        // The seed went out and came back: alone, it merges with itself and flips the scene.
        assertNotEquals(0, match.getIntExtra("seed", 0));
        assertEquals(-1, match.getIntExtra("flip", 0));
    }
}
