/*
 * Tests the spell rules with Robolectric. One test checks that a picked set of tiles matches a
 * database spell only when every tile count is equal. The other test gives four chooser fields one
 * shared list. Clicking a field must move it to the next spell that no other field shows, wrap
 * around after the last spell, and update both the list and the field's image.
 */
package com.minerix.spells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.minerix.tiles.TileType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpellRulesTest {

    @Test
    public void aSpellMatchesOnlyTheExactTileCounts() {
        // One fire, one water and one lightning tile match MEND. Adding an earth tile then gives
        // POISON and stops matching MEND, so matching needs exact counts, not a subset.
        Spell picked = new Spell().incrementRequirement(TileType.FIRE).incrementRequirement(TileType.WATER)
                .incrementRequirement(TileType.LIGHTNING);
        assertTrue(SpellDatabase.MEND.getSpell().matchesSpell(picked));
        assertFalse(SpellDatabase.POISON.getSpell().matchesSpell(picked));

        picked.incrementRequirement(TileType.EARTH);
        assertTrue(SpellDatabase.POISON.getSpell().matchesSpell(picked));
        assertFalse(SpellDatabase.MEND.getSpell().matchesSpell(picked));

        // Decrementing earth twice from 1 leaves 0, not -1.
        picked.decrementRequirment(TileType.EARTH).decrementRequirment(TileType.EARTH);
        assertEquals(0, picked.tileSignature[TileType.EARTH.getValue()]);
        assertTrue(SpellDatabase.MEND.getSpell().matchesSpell(picked));
        assertFalse(SpellDatabase.MEND.getSpell().matchesSpell(null));
        // FIREBALL's signature is three tiles of the type at index 0.
        assertTrue(new Spell(new int[]{3, 0, 0, 0, 0}).matchesSpell(SpellDatabase.FIREBALL.getSpell()));
    }

    @Test
    public void aChooserFieldMovesToTheNextSpellThatNoFieldShows() {
        ArrayList<Integer> shown = new ArrayList<Integer>();
        SpellChooserField[] fields = new SpellChooserField[4];
        for (int i = 0; i < 4; i++) {
            fields[i] = new SpellChooserField(RuntimeEnvironment.getApplication());
            fields[i].registerArray(shown);
            fields[i].setImage(i);
        }

        // Five clicks move field 3 from spell 3 through 4, 5, 6 and 7 to 8.
        for (int i = 0; i < 5; i++) {
            fields[3].performClick();
        }
        assertEquals(Arrays.asList(0, 1, 2, 8), shown);
        // From the last spell it wraps around, past the spells that the other fields show.
        fields[3].performClick();
        // After wrapping from 8, the field skips spells 0, 1 and 2, which fields 0 to 2 show.
        assertEquals(Arrays.asList(0, 1, 2, 3), shown);
        fields[0].performClick();
        // The list is not ordered by field: field 0's old spell 0 is removed, and its new spell 4
        // is added at the end.
        assertEquals(Arrays.asList(1, 2, 3, 4), shown);
        // The image comes from the picture of the spell the field moved to, here spell 4.
        assertEquals(SpellDatabase.LIFEDRAIN.getPicture(),
                shadowOf(fields[0].getDrawable()).getCreatedFromResId());
    }
}
