/*
 * Drives single-player matches on a fixed seed and checks the board layout, the lighting of spell
 * buttons, each spell's effect, the match timer, the health limits, tile messages and the music.
 * The helpers pick tiles of a type by clicking them, pick a spell's whole recipe, find a spell's
 * SpellButton among the layout's children, and cast by picking the recipe, clicking the lit button
 * and letting 1500 ms pass. board reads the tiles as a string of type values to compare with
 * SEED_BOARD, and banner reads the drawable of the last view added. Each test starts its own match
 * through Host.singleMatch.
 */
package com.minerix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.minerix.Host;
import com.minerix.R;
import com.minerix.music.MusicService;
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
    /**
     * The type value of each of the 25 tiles, in tile order, as board() reads them from a match on
     * SEED.
     */
    static final String SEED_BOARD = "2223113000341100234410324";

    /**
     * Every match built here uses SEED, so its board starts as SEED_BOARD; the arguments become
     * the match's spell list.
     */
    static MainActivity match(Integer... spells) throws Exception {
        return Host.singleMatch(SEED, spells).get();
    }

    /**
     * Clicks up to count enabled, not yet highlighted tiles of the type, in board order, and fails
     * if fewer were found; a count of 0 clicks nothing. Skipping highlighted tiles means a second
     * call adds new picks rather than unpicking earlier ones.
     */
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
            // tileSignature is indexed by a type's value, so each entry is how many tiles of that
            // type the recipe needs.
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
        // Only direct children of the match layout are searched, and spell buttons are told apart
        // by their class, not by id.
        for (int i = 0; i < main.getRelativeLayout().getChildCount(); i++) {
            if (main.getRelativeLayout().getChildAt(i) instanceof SpellButton) {
                buttons.add((SpellButton) main.getRelativeLayout().getChildAt(i));
            }
        }
        return buttons;
    }

    static void cast(MainActivity main, SpellDatabase spell) {
        pickRecipe(main, spell);
        // A button lights only when the picks match its recipe exactly, so this fails if picking
        // the recipe missed or added a tile.
        assertTrue(spell + " lit", button(main, spell).isOn());
        button(main, spell).performClick();
        // 1500 ms lets the cast, its effects and the tile resets that follow run on the main
        // looper before the caller checks them.
        Host.idle(1500);
    }

    static int image(ImageView view) {
        // The tests compare the resource id that a drawable was created from, not the pixels it
        // shows.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The end banner is the last view that the match adds. */
    static int banner(MainActivity main) {
        View last = main.getRelativeLayout().getChildAt(main.getRelativeLayout().getChildCount() - 1);
        // A SpellButton is also an ImageView, so it is ruled out; 0 means that no banner has been
        // added yet.
        return last instanceof ImageView && !(last instanceof SpellButton) ? image((ImageView) last) : 0;
    }

    static String board(MainActivity main) {
        StringBuilder types = new StringBuilder();
        for (Tile tile : main.getGameBoard().getTiles()) {
            // One digit per tile while type values stay below 10; a board whose first tiles have
            // types 2, 2, 2 starts "222".
            types.append(tile.getTileType().getValue());
        }
        return types.toString();
    }

    @Test
    public void singlePlayerGoesFromTheStartScreenToAMatchHandlingEveryMessageLocally() throws Exception {
        SpellChooseActivity choice = Host.singlePlayerChoice();
        // Choosing single player sets the GameService's single flag before the spell choice
        // starts.
        assertTrue(Host.app().getGameService().single);
        Host.idle(15000);
        MainActivity main = Host.follow(choice, MainActivity.class);
        Host.idle(0);

        // The own seed came back unchanged, so the board is the one that it gives.
        assertEquals(-1, main.getIntent().getIntExtra("flip", 0));
        // The match keeps the seed it was started with, so its board is the one that seed gives.
        assertEquals(main.getIntent().getIntExtra("seed", 0), main.getSeed());
        assertEquals(4, buttons(main).size());

        // Redrawing the board from SEED makes sure the fireball's recipe tiles are there.
        main.createRandomTiles(SEED);
        cast(main, SpellDatabase.FIREBALL);
        // The fireball lands on this same phone, and its health update comes back as the opponent's.
        assertEquals(91, main.getGamePlayer().playerHealth);
        assertEquals(91, main.getGamePlayer().oppHealth);
    }

    @Test
    public void aMatchLaysOutTheBoardLightsMatchingSpellsAndCasts() throws Exception {
        MainActivity main = match(0, 1, 2, 3);
        // Tiles take a fifth of the width, 64 pixels, so tile 24 stands at x = 64 * 4 = 256;
        // buttons stand at 470 - 320 / 4 = 390.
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
            // The match has no action bar, so the buttons lie whole inside its layout.
            assertTrue(b.getY() + b.getHeight() <= main.getRelativeLayout().getHeight());
        }

        // Two water and one arcane light HEAL; a fourth tile, one fire, makes the picks match no
        // recipe, so every button goes dark.
        pick(main, TileType.WATER, 2);
        pick(main, TileType.ARCANE, 1);
        assertTrue(button(main, SpellDatabase.HEAL).isOn());
        pick(main, TileType.FIRE, 1);
        for (SpellButton b : buttons) {
            assertFalse(b.isOn());
        }
        // Clicking a picked tile again unpicks it, which clears the board before the fireball
        // picks.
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
        // GameBoard's soundPool is private, so it is read by reflection to check that picking
        // played the tile sound.
        Field tileSounds = GameBoard.class.getDeclaredField("soundPool");
        tileSounds.setAccessible(true);
        assertTrue(shadowOf((SoundPool) tileSounds.get(main.getGameBoard())).wasResourcePlayed(R.raw.tilesound));
        // Tile 7 is one of the picked fire tiles and shows its active image; unpicked tile 3 shows
        // water's inactive one.
        assertEquals(R.drawable.fire_active, image(tiles.get(7)));
        assertEquals(R.drawable.water_inactive, image(tiles.get(3)));

        fireball.performClick();
        Host.idle(1500);

        assertTrue(shadowOf(main.soundPool).wasResourcePlayed(R.raw.fire2));
        int reset = 0;
        // Exactly the tiles used by the cast are drawn anew: the three with one reset must all be
        // fire on the seed board and come back visible and enabled.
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
        // The bar counts health in hundredths: 91 health shows as 9100.
        assertEquals(9100, playerBar.getProgress());
        assertEquals(R.drawable.red_glow_small, image(main.getGamePlayer().getAnimationBar()));

        // A tile's snapshot shrinks about its own centre, wherever the tile stands.
        Tile last = tiles.get(24);
        // The view just before the tile in the layout is taken as its snapshot, and its animation
        // is read from there.
        last.resetTile(true);
        Animation shrink = ((View) main.getRelativeLayout().getChildAt(
                main.getRelativeLayout().indexOfChild(last) - 1)).getAnimation();
        shrink.setStartTime(0);
        Transformation step = new Transformation();
        // 165 ms into the shrink, mapping the tile's centre through the step's matrix must leave
        // it within half a pixel, so the scale pivots on the tile's own centre even for tile 24 at
        // x 256.
        shrink.getTransformation(165, step);
        float[] centre = {last.getWidth() / 2f, last.getHeight() / 2f};
        step.getMatrix().mapPoints(centre);
        assertEquals(last.getWidth() / 2f, centre[0], 0.5);
        assertEquals(last.getHeight() / 2f, centre[1], 0.5);
    }

    @Test
    public void theMatchEndsAfterThirtySecondsAndAttacksStopTwoSecondsBefore() throws Exception {
        MainActivity main = match(0, 1, 2, 3);

        // At 29500 ms the gameover banner is up and no spell can be cast; a 30-damage "P:30" then
        // leaves health at 100, so late attacks are ignored.
        Host.idle(29500);
        assertEquals(R.drawable.gameover, banner(main));
        for (SpellButton b : buttons(main)) {
            assertFalse(b.isEnabled());
        }
        main.handleRealTimeMessage("P:30".getBytes());
        assertEquals(100, main.getGamePlayer().playerHealth);

        // 2000 ms more passes the thirty seconds; with equal health the end banner becomes draw.
        Host.idle(2000);
        assertEquals(R.drawable.draw, banner(main));
    }

    @Test
    public void healthZeroLosesAtOnce() throws Exception {
        MainActivity main = match(0, 1, 2, 3);

        // A full 100 damage takes health to 0, which shows defeat at once; after 32000 ms the
        // banner is still defeat, so the timeout does not replace it.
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

        // After back the activity is finishing; 32000 ms later health is still 100 and gameEnd is
        // false, so the match timer no longer ends anything.
        main.onBackPressed();

        assertTrue(main.isFinishing());
        Host.idle(32000);
        assertEquals(100, main.getGamePlayer().playerHealth);
        assertFalse(main.gameEnd);
    }

    @Test
    public void eachSpellHasItsEffect() throws Exception {
        // In single player each attack lands on the caster's own phone.
        MainActivity main = match(0, 1, 2, 3);
        GamePlayer player = main.getGamePlayer();
        ImageView flash = player.getAnimationBar();
        // Each cast hits this same phone: fireball 9 (100 to 91), heal 8 (to 99), lightning bolt
        // 11 (to 88), arcane blast 14 (to 74).
        cast(main, SpellDatabase.FIREBALL);
        assertEquals(91, player.playerHealth);
        assertEquals(R.drawable.red_glow_small, image(flash));
        cast(main, SpellDatabase.HEAL);
        assertEquals(99, player.playerHealth);
        assertEquals(R.drawable.healing_glow_blue, image(flash));
        assertTrue(shadowOf(main.soundPool).wasResourcePlayed(R.raw.heal));
        cast(main, SpellDatabase.LIGHTNINGBOLT);
        assertEquals(88, player.playerHealth);
        assertEquals(R.drawable.lightning_glow, image(flash));
        cast(main, SpellDatabase.ARCANEBLAST);
        assertEquals(74, player.playerHealth);
        assertEquals(R.drawable.arcaneblast_purple, image(flash));
        assertTrue(shadowOf(main.soundPool).wasResourcePlayed(R.raw.arcaneblast));

        main = match(4, 5, 6, 7);
        player = main.getGamePlayer();
        flash = player.getAnimationBar();
        // Geyser deals 7 (100 to 93); life drain leaves 93 because its damage and its heal land on
        // the same player; mend brings health back to 100.
        cast(main, SpellDatabase.GEYSER);
        assertEquals(93, player.playerHealth);
        assertEquals(R.drawable.geyser_splash, image(flash));
        cast(main, SpellDatabase.LIFEDRAIN);
        assertEquals(93, player.playerHealth);
        assertEquals(R.drawable.lifedrain_glow, image(flash));
        cast(main, SpellDatabase.MEND);
        assertEquals(100, player.playerHealth);
        cast(main, SpellDatabase.POISON);
        assertEquals(View.VISIBLE, player.getPoisonTextField().getVisibility());
        assertTrue(player.getPoisonTextField().getText().toString().startsWith("POISON! "));
        assertEquals(R.drawable.poison_glow, image(player.getPoisonAnimationBar()));
        Host.idle(9000);
        // The expected value spells out 2 at once and then 2 nine times within the 9000 ms, 80 in
        // all, after which the poison text is hidden.
        assertEquals(100 - 2 - 9 * 2, player.playerHealth);
        assertEquals(View.INVISIBLE, player.getPoisonTextField().getVisibility());

        main = match(8, 0, 1, 2);
        player = main.getGamePlayer();
        cast(main, SpellDatabase.BLIND);
        // Blind costs 1 health and covers the player's view with the black smoke bar.
        assertEquals(99, player.playerHealth);
        assertEquals(View.VISIBLE, player.getBlackAnimationBar().getVisibility());
        assertEquals(R.drawable.blind_smoke, image(player.getBlackAnimationBar()));
        assertTrue(player.getBlackTextField().getText().toString().startsWith("BLIND! "));
        assertTrue(shadowOf(main.soundPool).wasResourcePlayed(R.raw.blind));
    }

    @Test
    public void healthStaysBetweenZeroAndAHundredAndTimeOutJudgesByHealth() throws Exception {
        GamePlayer player = match(0, 1, 2, 3).getGamePlayer();
        // Health is clamped to 0 through 100: 100 + 8 stays 100, 100 - 30 + 10 is 80, 80 - 80 is 0
        // and ends the game, and a further 5 stays at 0.
        player.incrementPlayerHealth(8);
        assertEquals(100, player.playerHealth);
        player.decrementPlayerHealth(30);
        player.incrementPlayerHealth(10);
        assertEquals(80, player.playerHealth);
        player.decrementPlayerHealth(80);
        assertEquals(0, player.playerHealth);
        assertTrue(player.hasGameEnded());
        player.decrementPlayerHealth(5);
        assertEquals(0, player.playerHealth);

        MainActivity main = match(0, 1, 2, 3);
        // At timeout the winner is judged by health: opponent 60 against own 100 gives victory,
        // while own health cut by 10 gives defeat.
        main.getGamePlayer().setOppHealth(60);
        Host.idle(32000);
        assertEquals(R.drawable.victory, banner(main));

        main = match(0, 1, 2, 3);
        main.getGamePlayer().decrementPlayerHealth(10);
        Host.idle(32000);
        assertEquals(R.drawable.defeat, banner(main));
    }

    @Test
    public void tileMessagesResetOnlyTilesThatTheyAreAheadOf() throws Exception {
        MainActivity main = match(0, 1, 2, 3);
        GameBoard board = main.getGameBoard();
        List<Tile> tiles = board.getTiles();
        pick(main, TileType.FIRE, 3);
        assertTrue(button(main, SpellDatabase.FIREBALL).isOn());

        // Tile 7 is a picked fire tile, tile 8 is not ahead, and 99 is off the board.
        board.handleAttackSpellMessage(new MessageObject("H:1:7/2:8/0:99/5".getBytes()));
        // Only tile 7 is reset: it ends unpicked and enabled, tile 8 keeps its pick and no reset,
        // index 99 is passed over, and the fireball goes dark because one fire pick is gone.
        Host.idle(1500);

        assertEquals(2, tiles.get(7).getTimesReset());
        assertFalse(tiles.get(7).getIsHighlighted());
        assertTrue(tiles.get(7).isEnabled());
        assertEquals(0, tiles.get(8).getTimesReset());
        assertTrue(tiles.get(8).getIsHighlighted());
        assertFalse(button(main, SpellDatabase.FIREBALL).isOn());

        // The same message for tile 7 again leaves its count at 2.
        board.handleAttackSpellMessage(new MessageObject("H:1:7/2".getBytes()));
        Host.idle(1500);
        assertEquals(2, tiles.get(7).getTimesReset());
    }

    @Test
    public void theMatchPlaysMusicWhileInFrontAndStopsItWhenLeft() throws Exception {
        ActivityController<MainActivity> match = Host.singleMatch(SEED, 0, 1, 2, 3);
        Field field = MusicService.class.getDeclaredField("mPlayer");
        field.setAccessible(true);
        // MusicService keeps its player in a private field, read here by reflection from the
        // match's bound service.
        MediaPlayer music = (MediaPlayer) field.get(match.get().mServ);

        assertTrue(music.isPlaying());
        assertTrue(music.isLooping());

        match.get().onBackPressed();
        // Back and the lifecycle down to destroy, then an idle for the shutdown to run; the player
        // ends in END, which a released MediaPlayer reaches.
        match.pause().stop().destroy();
        Host.idle(0);

        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
    }
}
