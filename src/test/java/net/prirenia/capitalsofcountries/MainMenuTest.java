/*
 * Covers the main menu and what it opens: the first start with its database copy and daily bonus,
 * the language change, the rate and other-apps dialogs, the menu buttons, the settings with
 * clear-all-progress, the sound setting and carrying progress over from an older database. Each
 * test launches the app through TestSupport and checks the screens, the database through SQL, and
 * the app's shared preferences. setUp resets before each test, and tearDown puts back the default
 * locale that the language test changes.
 */
package net.prirenia.capitalsofcountries;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import static net.prirenia.capitalsofcountries.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 to 6 and 20: the main menu, its dialogs, the settings and the database upgrade. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * Captured per test instance, before the language test changes it.
     */
    private final Locale startLocale = Locale.getDefault();

    @Before
    public void setUp() {
        reset();
    }

    @After
    public void tearDown() {
        Locale.setDefault(startLocale);
    }

    /**
     * The app's own preferences file, which holds the last start day and the game language.
     */
    private SharedPreferences appPreferences() {
        return context().getSharedPreferences(IConst.APP_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths, as on a 320 dp wide phone
    public void firstStartCopiesDatabaseAndPaysTheDailyBonusOncePerDay() throws Exception {
        Activity menu = launch();
        // The first launch copies the database into the databases directory.
        assertTrue(context().getDatabasePath(IConst.DB_NAME).exists());
        assertEquals("0/194", text(menu, R.id.currentNumberOfGuessedQuestionsInGameTextView));
        assertEquals("0%", text(menu, R.id.percentageOfGuessedQuestionsInGameTextView));
        // The shown 150 already includes the 50-coin bonus, since the next day's launch adds 50
        // more to reach 200.
        assertEquals("150", text(menu, R.id.currentCoinsBalanceTextView));
        assertTrue("the whole balance shows", shownWhole(menu.findViewById(R.id.currentCoinsBalanceTextView)));
        Dialog bonus = latestDialog();
        assertTrue(bonus.isShowing());
        assertTrue(texts(bonus).contains(context().getString(R.string.you_have_received_the_daily_coin_bonus, 50)));

        Activity sameDay = launch();
        assertEquals("150", text(sameDay, R.id.currentCoinsBalanceTextView));
        // A second launch on the same day opens no new dialog and pays nothing.
        assertSame(bonus, latestDialog());

        int yesterday = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1;
        // Storing yesterday's day of the year makes the next launch a new day.
        appPreferences().edit().putInt(IConst.USER_DATE_OF_LAST_GAME_START, yesterday).commit();
        Activity nextDay = launch();
        assertEquals("200", text(nextDay, R.id.currentCoinsBalanceTextView));
        assertNotSame(bonus, latestDialog());
    }

    @Test
    public void languageChangeClearsSavedStatesOnceAndNamesComeFromItsColumns() throws Exception {
        launch();
        // Gives country 1 both a guessed flag and a saved state before the language changes.
        exec("update Country set c_is_guessed = 1, c_current_game_state = 'A#1#-1#_' where c_id = 1");

        Locale.setDefault(Locale.FRENCH);
        launch();
        // Switching to French clears saved states but keeps guessed flags, and stores "fr".
        assertEquals("", queryString("select c_current_game_state from Country where c_id = 1"));
        assertEquals(1, queryInt("select c_is_guessed from Country where c_id = 1"));
        assertEquals("fr", appPreferences().getString(IConst.USER_CURRENT_GAME_LANGUAGE, null));

        exec("update Country set c_current_game_state = 'kept' where c_id = 2");
        // A second launch in the same language keeps saved states, so the clearing happens once
        // per change.
        launch();
        assertEquals("kept", queryString("select c_current_game_state from Country where c_id = 2"));

        // Starts the guess screen directly with a question number extra instead of going through
        // the menus.
        Intent question = new Intent(context(), GuessImageByLetterActivity.class).putExtra(IConst.QUESTION_NUMBER, "3");
        Activity guess = AppStart.start(question);
        assertEquals(queryString("select c_name_fr from Country where c_number_in_quiz = 3"),
                text(guess, R.id.countryNameInMainGameModeTextView));
    }

    /**
     * Opens the rate dialog, sets the stars and presses its button, returning the dialog.
     */
    private Dialog openRateDialog(Activity menu, float stars) {
        click(menu, R.id.rateImageButton);
        Dialog rank = latestDialog();
        ((RatingBar) rank.findViewById(R.id.dialogRatingBar)).setRating(stars);
        click(rank.findViewById(R.id.rankDialogButton));
        return rank;
    }

    @Test
    public void rateDialogOpensTheStoreForFourStarsOrMoreElseThanks() throws Exception {
        Activity menu = launch();
        // Five stars open the store page and close the dialog.
        Dialog rank = openRateDialog(menu, 5);
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=net.prirenia.capitalsofcountries", store.getDataString());
        assertFalse(rank.isShowing());

        // Two stars start no activity and show the thanks toast instead.
        openRateDialog(menu, 2);
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals(context().getString(R.string.thanks_for_rate), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherAppsDialogOpensEachAppsStorePage() throws Exception {
        Activity menu = launch();
        click(menu, R.id.otherAppsButton);
        Dialog apps = latestDialog();
        int[][] views = {
                {R.id.carLogoQuizAppLogoImageView, R.id.carLogoQuizAppNameTextView},
                {R.id.dogsQuizAppLogoImageView, R.id.dogsQuizAppNameTextView},
                {R.id.countriesAppLogoImageView, R.id.countriesAppNameTextView},
                {R.id.famousPeopleQuizAppLogoImageView, R.id.famousPeopleQuizAppNameTextView},
                {R.id.movieQuizAppLogoImageView, R.id.movieQuizAppNameTextView}};
        String[] packages = {"carlogoquiz", "dogsquiz", "countries", "famouspeoplequiz", "moviequiz"};
        for (int i = 0; i < views.length; i++) {
            // Both the logo and the name of each app open that app's store page.
            for (int id : views[i]) {
                click(apps.findViewById(id));
                assertEquals("market://details?id=com.example." + packages[i],
                        shadowOf(menu).getNextStartedActivity().getDataString());
            }
        }
    }

    @Test
    public void menuButtonsOpenSettingsLevelsAndGameModes() throws Exception {
        Activity menu = launch();
        click(menu, R.id.settingsImageButton);
        // The menu stays open, so each button can be pressed on the same activity.
        assertTrue(next(menu) instanceof SettingsActivity);
        click(menu, R.id.playButton);
        assertTrue(next(menu) instanceof LevelListActivity);
        click(menu, R.id.otherGameModesButton);
        assertTrue(next(menu) instanceof ChooseGameModeActivity);
    }

    @Test
    public void settingsHoldEveryKeyAndClearAllProgressAsksFirst() throws Exception {
        Activity menu = launch();
        click(menu, R.id.settingsImageButton);
        Activity settings = next(menu);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content);
        for (String key : new String[]{"pref_numberOfChoices", "pref_groups", "pref_complexityLevel",
                "pref_numberOfQuestionsFreeMode", "pref_soundMode",
                "pref_stopTimeBeforeLoadingNextQuestionClassicGameMode",
                "pref_stopTimeBeforeLoadingNextQuestionYesNoGameMode"}) {
            assertNotNull(key, fragment.findPreference(key));
        }
        // Three guessed countries with saved states and 40 coins, so the clear can be seen to work
        // or not.
        exec("update Country set c_is_guessed = 1, c_current_game_state = 'X' where c_id <= 3");
        setCoins(40);
        Preference clear = fragment.findPreference("pref_clearAllProgressInMainGameMode");

        clear.getOnPreferenceClickListener().onPreferenceClick(clear);
        // Cancel leaves progress and coins as they were.
        click(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(3, queryInt("select count(*) from Country where c_is_guessed = 1"));
        assertEquals(40, coins());

        clear.getOnPreferenceClickListener().onPreferenceClick(clear);
        // Confirm clears every guessed flag and saved state and sets the balance to 100.
        click(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(0, queryInt("select count(*) from Country where c_is_guessed = 1 or c_current_game_state <> ''"));
        assertEquals(100, coins());
        // The last start day becomes -1, which no day of the year matches, so the next launch pays
        // the bonus again.
        assertEquals(-1, appPreferences().getInt(IConst.USER_DATE_OF_LAST_GAME_START, 0));
    }

    @Test
    public void soundOffCreatesNoPlayer() {
        AtomicInteger players = new AtomicInteger();
        // Counts MediaPlayer instances as Robolectric creates them.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.incrementAndGet());
        Game.playButtonSound(SoundType.CLICK, context());
        assertEquals(1, players.get());

        // Once the sound mode is off, no further player is created for any sound type.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("pref_soundMode", "off").commit();
        Game.playButtonSound(SoundType.RIGHT, context());
        Game.playButtonSound(SoundType.WRONG, context());
        assertEquals(1, players.get());
    }

    @Test
    public void upgradeCarriesProgressOverFromThePreviousDatabase() throws Exception {
        // The databases directory must exist before the old file can be created in it.
        context().getDatabasePath("x").getParentFile().mkdirs();
        // A minimal database under the first previous name: 194 rows, with 5 and 100 guessed and 7
        // holding a saved state.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                context().getDatabasePath(IConst.PREVIOUS_DB_NAMES[0]), null);
        old.execSQL("create table Country (c_id integer primary key, c_is_guessed integer, c_current_game_state text)");
        for (int id = 1; id <= 194; id++) {
            old.execSQL("insert into Country values (?, ?, ?)",
                    new Object[]{id, id == 5 || id == 100 ? 1 : 0, id == 7 ? "B#1#3#_" : ""});
        }
        old.close();

        Activity menu = launch();
        // The launch carried over both guessed flags and the saved state into the new database.
        assertEquals("2/194", text(menu, R.id.currentNumberOfGuessedQuestionsInGameTextView));
        assertEquals(1, queryInt("select c_is_guessed from Country where c_id = 100"));
        assertEquals("B#1#3#_", queryString("select c_current_game_state from Country where c_id = 7"));
    }
}
