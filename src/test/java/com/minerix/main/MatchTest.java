package com.minerix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.minerix.Host;
import com.minerix.R;
import com.minerix.network.MessageObject;
import com.minerix.spells.SpellButton;
import com.minerix.spells.SpellDatabase;
import com.minerix.tiles.Tile;
import com.minerix.tiles.TileType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class MatchTest {

    /** Seed 7 gives a board with at least four tiles of each element. */
    static final int SEED = 7;
    static final String SEED_BOARD = "2223113000341100234410324";

    static MainActivity match(Integer... spells) throws Exception {
        return Host.singleMatch(SEED, spells).get();
    }

    static void pick(MainActivity main, TileType type, int count) {
        for (Tile tile : main.getGameBoard().getTiles()) {
            if (count > 0 && tile.getTileType() == type && !tile.getIsHighlighted() && tile.isEnabled()) {
                tile.performClick();
                count--;
            }
        }
        assertEquals("tiles of " + type + " missing", 0, count);
    }

    static void pickRecipe(MainActivity main, SpellDatabase spell) {
        for (TileType type : TileType.values()) {
            pick(main, type, spell.getSpell().tileSignature[type.getValue()]);
        }
    }

    static SpellButton button(MainActivity main, SpellDatabase spell) {
        for (SpellButton b : buttons(main)) {
            if (b.getSpellIndex() == spell.getValue()) {
                return b;
            }
        }
        throw new AssertionError(spell + " has no button");
    }

    static List<SpellButton> buttons(MainActivity main) {
        List<SpellButton> buttons = new ArrayList<SpellButton>();
        for (int i = 0; i < main.getRelativeLayout().getChildCount(); i++) {
            if (main.getRelativeLayout().getChildAt(i) instanceof SpellButton) {
                buttons.add((SpellButton) main.getRelativeLayout().getChildAt(i));
            }
        }
        return buttons;
    }

    static void cast(MainActivity main, SpellDatabase spell) {
        pickRecipe(main, spell);
        assertTrue(spell + " lit", button(main, spell).isOn());
        button(main, spell).performClick();
        Host.idle(1500);
    }

    static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The end banner is the last view that the match adds. */
    static int banner(MainActivity main) {
        View last = main.getRelativeLayout().getChildAt(main.getRelativeLayout().getChildCount() - 1);
        return last instanceof ImageView && !(last instanceof SpellButton) ? image((ImageView) last) : 0;
    }

    static String board(MainActivity main) {
        StringBuilder types = new StringBuilder();
        for (Tile tile : main.getGameBoard().getTiles()) {
            types.append(tile.getTileType().getValue());
        }
        return types.toString();
    }

    @Test
    public void singlePlayerGoesFromTheStartScreenToAMatchHandlingEveryMessageLocally() throws Exception {
        Activity start = Host.launch();
        start.findViewById(R.id.spbutton).performClick();
        SpellChooseActivity choice = Host.follow(start, SpellChooseActivity.class);
        assertTrue(Host.app().getGameService().single);
        Host.idle(15000);
        MainActivity main = Host.follow(choice, MainActivity.class);
        Host.idle(0);

        // The own seed came back unchanged, so the board is the one that it gives.
        assertEquals(-1, main.getIntent().getIntExtra("flip", 0));
        assertEquals(main.getIntent().getIntExtra("seed", 0), main.getSeed());
        assertEquals(4, buttons(main).size());

        main.createRandomTiles(SEED);
        cast(main, SpellDatabase.FIREBALL);
        // The fireball lands on this same phone, and its health update comes back as the opponent's.
        assertEquals(91, main.getGamePlayer().playerHealth);
        assertEquals(91, main.getGamePlayer().oppHealth);
    }

    @Test
    public void aMatchLaysOutTheBoardLightsMatchingSpellsAndCasts() throws Exception {
        MainActivity main = match(0, 1, 2, 3);
        int width = 320, height = 470;

        List<Tile> tiles = main.getGameBoard().getTiles();
        assertEquals(25, tiles.size());
        assertEquals(SEED_BOARD, board(main));
        assertEquals(width / 5, tiles.get(24).getWidth());
        assertEquals(width / 5 * 4, tiles.get(24).getX(), 0.5);
        List<SpellButton> buttons = buttons(main);
        assertEquals(4, buttons.size());
        for (SpellButton b : buttons) {
            assertEquals(height - width / 4, b.getY(), 0.5);
        }

        pick(main, TileType.WATER, 2);
        pick(main, TileType.ARCANE, 1);
        assertTrue(button(main, SpellDatabase.HEAL).isOn());
        pick(main, TileType.FIRE, 1);
        for (SpellButton b : buttons) {
            assertFalse(b.isOn());
        }
        for (Tile tile : tiles) {
            if (tile.getIsHighlighted()) {
                tile.performClick();
            }
        }
        pick(main, TileType.FIRE, 3);
        SpellButton fireball = button(main, SpellDatabase.FIREBALL);
        for (SpellButton b : buttons) {
            assertEquals(b == fireball, b.isOn());
        }
        Field tileSounds = GameBoard.class.getDeclaredField("soundPool");
        tileSounds.setAccessible(true);
        assertTrue(shadowOf((SoundPool) tileSounds.get(main.getGameBoard())).wasResourcePlayed(R.raw.tilesound));
        assertEquals(R.drawable.fire_active, image(tiles.get(7)));
        assertEquals(R.drawable.water_inactive, image(tiles.get(3)));

        fireball.performClick();
        Host.idle(1500);

        assertTrue(shadowOf(main.soundPool).wasResourcePlayed(R.raw.fire2));
        int reset = 0;
        for (int i = 0; i < tiles.size(); i++) {
            if (tiles.get(i).getTimesReset() == 1) {
                reset++;
                assertEquals(TileType.FIRE, TileType.values()[SEED_BOARD.charAt(i) - '0']);
                assertEquals(View.VISIBLE, tiles.get(i).getVisibility());
                assertTrue(tiles.get(i).isEnabled());
            }
        }
        assertEquals(3, reset);
        assertEquals(91, main.getGamePlayer().playerHealth);
        ProgressBar playerBar = main.findViewById(R.id.playerprogressbar);
        assertEquals(9100, playerBar.getProgress());
        assertEquals(R.drawable.red_glow_small, image(main.getGamePlayer().getAnimationBar()));
    }

    @Test
    public void theMatchEndsAfterThirtySecondsAndAttacksStopTwoSecondsBefore() throws Exception {
        MainActivity main = match(0, 1, 2, 3);

        Host.idle(29500);
        assertEquals(R.drawable.gameover, banner(main));
        for (SpellButton b : buttons(main)) {
            assertFalse(b.isEnabled());
        }
        main.handleRealTimeMessage("P:30".getBytes());
        assertEquals(100, main.getGamePlayer().playerHealth);

        Host.idle(2000);
        assertEquals(R.drawable.draw, banner(main));
    }

    @Test
    public void healthZeroLosesAtOnce() throws Exception {
        MainActivity main = match(0, 1, 2, 3);

        main.handleRealTimeMessage("P:100".getBytes());

        assertEquals(0, main.getGamePlayer().playerHealth);
        assertFalse(main.getGamePlayer().isAlive());
        assertEquals(R.drawable.defeat, banner(main));
        Host.idle(32000);
        assertEquals(R.drawable.defeat, banner(main));
    }

    @Test
    public void backLeavesTheMatch() throws Exception {
        MainActivity main = match(0, 1, 2, 3);

        main.onBackPressed();

        assertTrue(main.isFinishing());
        Host.idle(32000);
        assertEquals(100, main.getGamePlayer().playerHealth);
        assertFalse(main.gameEnd);
    }
}
