/*
 * Robolectric tests that drive the quiz modes through the user interface: each test launches the
 * main menu, opens the mode chooser, picks Free or Competitive, presses a play button and then
 * works with the MainActivity that gets started. The helpers find the visible answer buttons and
 * pick a right or wrong one. They do this by comparing each button's hint, which is a c_id, with
 * the c_id looked up from the shown question text in the Country table. Game.mode and
 * Game.behaviour are static and shared with the app, so setUp resets them with sign-in and
 * purchase state before every test. Delays such as the pause after an answer and the competitive
 * timer run only when a test idles the main looper for a set number of milliseconds.
 */
package net.prirenia.capitalsofcountries;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static net.prirenia.capitalsofcountries.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14-19: the quiz modes, reached from the main menu the way a player does. */
@RunWith(RobolectricTestRunner.class)
public class QuizModesTest {

    /**
     * Play buttons in the order CLASSIC, GUESSCOUNTRYBYCAPITAL, YESNO, the same order as the modes
     * array and the leaderboard arrays in the tests below.
     */
    private static final int[] PLAY = {R.id.playButton2, R.id.playButton3, R.id.playButton4};

    @Before
    public void setUp() {
        // Passing the remove-ads product id consumes that purchase, so every test starts with ads
        // not removed, Competitive behaviour, CLASSIC mode and nobody signed in.
        TestSupport.reset(context().getString(R.string.product_id_off_ads));
    }

    // ---- steps ----

    private static Activity chooser() throws Exception {
        // The other-modes button on the menu starts the chooser, and next() builds that started
        // activity; next() throws if nothing was started.
        Activity menu = launch();
        click(menu, R.id.otherGameModesButton);
        return next(menu);
    }

    /**
     * Picks the behaviour radio button before pressing play, because the radio click is what sets
     * Game.behaviour, as the first test shows. Returns the quiz activity that the play button
     * started.
     */
    private static Activity play(boolean free, int playButton) throws Exception {
        Activity chooser = chooser();
        click(chooser, free ? R.id.freeRadioButton : R.id.competitiveRadioButton);
        click(chooser, playButton);
        return next(chooser);
    }

    private static SharedPreferences prefs() {
        // Default preferences hold the quiz settings (CHOICES, QUESTIONS, COMPLEXITY, GROUPS); the
        // sign-in refusal flag lives in the separately named app preferences instead.
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    private static androidx.appcompat.app.AlertDialog offer() {
        // The sign-in offer is an androidx dialog and the round result a platform dialog, so each
        // cast holds only while that dialog is the newest one shown; otherwise it throws
        // ClassCastException.
        return (androidx.appcompat.app.AlertDialog) latestDialog();
    }

    private static AlertDialog result() {
        return (AlertDialog) latestDialog();
    }

    /** The visible answer buttons, row by row. */
    private static List<Button> buttons(Activity main) {
        List<Button> out = new ArrayList<>();
        // Rows are read top to bottom and children left to right, so in YESNO index 0 is Yes and
        // index 1 is No.
        for (int row : new int[]{R.id.row1LinearLayout, R.id.row2LinearLayout, R.id.row3LinearLayout}) {
            ViewGroup group = main.findViewById(row);
            // A hidden row adds nothing, because the loop condition fails before its first child;
            // hidden buttons inside a visible row are skipped.
            for (int i = 0; group.getVisibility() == View.VISIBLE && i < group.getChildCount(); i++)
                if (group.getChildAt(i).getVisibility() == View.VISIBLE) out.add((Button) group.getChildAt(i));
        }
        return out;
    }

    /** The c_id of the question: the shown text looked up in the given column. */
    private static String asked(Activity main, String column) {
        // The column name is joined into the SQL because a bound parameter cannot name a column,
        // and callers pass only fixed column names. Returns the first matching c_id, or null when
        // no row matches the shown text.
        return queryString("select c_id from Country where " + column + " = ?",
                text(main, R.id.countryNameInOtherGameModesTextView));
    }

    private static Button answer(Activity main, boolean right) {
        // In GUESSCOUNTRYBYCAPITAL the question shows a capital, so the id is found through the
        // capital column; the other modes show a country name.
        String id = Game.mode == GameMode.GUESSCOUNTRYBYCAPITAL ? asked(main, "c_capital_en") : asked(main, "c_name_en");
        // Only enabled buttons count, so answers already tried are skipped. In YESNO a hint of
        // "-1" marks the wrong button; in the other modes the right button's hint equals the asked
        // id. The first match in row order is returned. For example, with hints 12, 40 and 7 and
        // asked id 40, true gives the second button and false gives the first.
        for (Button b : buttons(main))
            if (b.isEnabled() && (Game.mode == GameMode.YESNO ? !b.getHint().toString().equals("-1")
                    : b.getHint().toString().equals(id)) == right) return b;
        // Reached when every candidate is disabled, for example after the timer has run out.
        throw new AssertionError("no " + right + " button");
    }

    /** The fill colour that an answer button shows in its current state. */
    private static int fill(Button button) {
        // getCurrent() picks the drawable for the button's present state, enabled or disabled. It
        // must be a GradientDrawable, or the cast throws.
        return ((GradientDrawable) button.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    private static String question(Activity main) {
        // Free rounds show "Question n/total"; Competitive rounds show only "Question n".
        return text(main, R.id.questionsNumberTextView);
    }

    // ---- 14. Choose mode ----

    @Test
    public void radioButtonsSetBehaviourAndPlayButtonsStartTheirModes() throws Exception {
        // Each call opens a fresh chooser from a freshly launched main menu.
        Activity chooser = chooser();
        click(chooser, R.id.freeRadioButton);
        assertEquals(GameBehaviour.FREE, Game.behaviour);
        click(chooser, R.id.backButton);
        assertTrue(chooser.isFinishing());

        // A new chooser opens with Competitive checked, and that is what it plays.
        chooser = chooser();
        // The earlier click left Game.behaviour FREE, so these checks prove that opening the
        // chooser sets Competitive again.
        assertTrue(((RadioButton) chooser.findViewById(R.id.competitiveRadioButton)).isChecked());
        assertEquals(GameBehaviour.COMPETITIVE, Game.behaviour);
        click(chooser, R.id.freeRadioButton);
        click(chooser, R.id.competitiveRadioButton);
        assertEquals(GameBehaviour.COMPETITIVE, Game.behaviour);
        GameMode[] modes = {GameMode.CLASSIC, GameMode.GUESSCOUNTRYBYCAPITAL, GameMode.YESNO};
        for (int i = 0; i < 3; i++) {
            click(chooser, PLAY[i]);
            // getNextStartedActivity removes the intent it returns, so each pass through the loop
            // sees only the activity its own click started.
            Intent started = shadowOf(chooser).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(modes[i], Game.mode);
        }
    }

    @Test
    public void signInOfferLaterRefusalAndFailedSignIn() throws Exception {
        Activity chooser = chooser();
        // Whatever dialog the chooser opened first. The sign-in offer must not replace it before
        // 400 ms: it is still the latest at 300 ms and is replaced by 400 ms.
        Dialog bonus = latestDialog();
        idle(300);
        assertSame("not yet", bonus, latestDialog());
        idle(100);
        androidx.appcompat.app.AlertDialog first = offer();
        assertTrue(first.isShowing());
        // The neutral button is the "later" choice, which only shows a toast.
        click(first.getButton(Dialog.BUTTON_NEUTRAL));
        assertEquals(context().getString(R.string.how_to_enter_again), ShadowToast.getTextOfLatestToast());

        // Later stores nothing: the offer comes back; Enter with a failed sign-in explains why.
        chooser = chooser();
        idle(400);
        androidx.appcompat.app.AlertDialog again = offer();
        assertNotSame(first, again);
        click(again.getButton(Dialog.BUTTON_POSITIVE));
        // The positive button starts the sign-in flow for a result; a cancelled result leads to a
        // dialog explaining why sign-in is needed.
        Intent signIn = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.getAction());
        shadowOf(chooser).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        idle(0);
        assertTrue(texts(latestDialog()).contains(
                context().getString(R.string.why_need_to_sign_in_google_play_games_message_if_cancel)));

        // Refusal is stored: no offer on the next opening.
        chooser();
        idle(400);
        androidx.appcompat.app.AlertDialog third = offer();
        click(third.getButton(Dialog.BUTTON_NEGATIVE));
        // The negative button records the refusal, so after a further second of idling the fourth
        // opening has shown no newer dialog.
        assertTrue(context().getSharedPreferences(IConst.APP_SHARED_PREFERENCES_NAME, 0)
                .getBoolean(IConst.USER_REFUSAL, false));
        chooser();
        idle(1000);
        assertSame(third, latestDialog());
    }

    @Test
    public void leaderboardDialogOpensTheChosenLeaderboard() throws Exception {
        // With an account already signed in, no offer appears and each leaderboard button opens
        // its board directly.
        GoogleSignIn.setLastSignedInAccount(new GoogleSignInAccount("a@b.c"));
        Activity chooser = chooser();
        Dialog bonus = latestDialog();
        idle(1000);
        assertSame("no offer when signed in", bonus, latestDialog());
        int[] buttons = {R.id.guessBrandLeaderboardButton, R.id.guessCountryLeaderboardButton, R.id.yesNoLeaderboardButton};
        int[] boards = {R.string.leaderboard_guess_the_capital, R.string.leaderboard_guess_the_country, R.string.leaderboard_true_or_false};
        for (int i = 0; i < 3; i++) {
            click(chooser, R.id.leaderboardButton);
            Dialog dialog = latestDialog();
            // Each choice must close the dialog and start the show-leaderboard intent with the
            // board id string matching that button.
            click(dialog.findViewById(buttons[i]));
            assertFalse(dialog.isShowing());
            Intent shown = shadowOf(chooser).getNextStartedActivityForResult().intent;
            assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARD, shown.getAction());
            assertEquals(context().getString(boards[i]), shown.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
        }

        // Signed out: the choice signs in first, then opens the leaderboard.
        GoogleSignIn.setLastSignedInAccount(null);
        click(chooser, R.id.leaderboardButton);
        click(latestDialog().findViewById(R.id.yesNoLeaderboardButton));
        Intent signIn = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.getAction());
        // The account is set before the result is delivered, so the signed-in state exists when
        // the app handles it; the leaderboard intent then follows the sign-in.
        GoogleSignIn.setLastSignedInAccount(new GoogleSignInAccount("a@b.c"));
        shadowOf(chooser).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        assertEquals(context().getString(R.string.leaderboard_true_or_false), shadowOf(chooser)
                .getNextStartedActivityForResult().intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
    }

    // ---- 15. CLASSIC, Free ----

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text heights, as on a 320x470 dp phone
    public void classicShowsTheChosenNumberOfCapitalsWithOneRightAnswer() throws Exception {
        // For each CHOICES value the visible button count must equal it. Native graphics give real
        // text sizes, so shownWhole can check that the answer line fits.
        for (String choices : new String[]{"3", "6", "9"}) {
            prefs().edit().putString(MainActivity.CHOICES, choices).commit();
            Activity main = play(true, R.id.playButton2);
            String id = asked(main, "c_name_en");
            List<Button> shown = buttons(main);
            assertEquals(Integer.parseInt(choices), shown.size());
            int right = 0;
            for (Button b : shown) {
                // Every button shows the capital of the country whose c_id is its hint, and
                // exactly one hint equals the asked id.
                assertEquals(queryString("select c_capital_en from Country where c_id = ?", b.getHint().toString()),
                        b.getText().toString());
                if (b.getHint().toString().equals(id)) right++;
            }
            assertEquals(1, right);
            assertTrue("the answer line shows", shownWhole(main.findViewById(R.id.answerTextView)));
            // Finishing the activity lets the next setting start a fresh round.
            main.finish();
        }
    }

    @Test
    public void classicRoundWrongRightResultPlayAgainAndBack() throws Exception {
        prefs().edit().putString(MainActivity.QUESTIONS, "5").commit();
        Activity main = play(true, R.id.playButton2);
        assertEquals("Question 1/5", question(main));
        Button wrong = answer(main, false);
        wrong.performClick();
        // The shake animation is set by the click itself, before the looper runs.
        assertNotNull("the flag shakes", main.findViewById(R.id.signImageView).getAnimation());
        idle(0);
        assertFalse(wrong.isEnabled());
        assertNotEquals("a tried answer looks different", fill(answer(main, true)), fill(wrong));
        int enabled = 0;
        for (Button b : buttons(main)) if (b.isEnabled()) enabled++;
        // Six buttons with the tried one disabled leave five, so the default choice count here is
        // six.
        assertEquals(5, enabled);
        click(answer(main, true));
        // The next question appears exactly 1000 ms after a right answer: still question 1 at 999
        // ms, question 2 one millisecond later.
        idle(999);
        assertEquals("Question 1/5", question(main));
        idle(1);
        assertEquals("Question 2/5", question(main));
        for (int q = 2; q <= 5; q++) {
            click(answer(main, true));
            idle(1000);
        }
        // One wrong and five right clicks make 6 guesses, and 5 of 6 right is 83.3%.
        assertEquals("Guesses: 6, right answers: 83.3%", texts(result()).split("\n")[0].trim());
        result().onBackPressed();
        // Back does not close the result dialog; only its buttons do.
        assertTrue("only its buttons leave the result", result().isShowing());
        assertTrue(ShadowLog.getLogsForTag("Ads").get(0).msg.startsWith("interstitial shown"));
        // The positive button restarts the round at question 1 with fresh buttons. The neutral
        // button closes the quiz.
        click(result().getButton(Dialog.BUTTON_POSITIVE));
        assertEquals("Question 1/5", question(main));
        assertTrue(answer(main, true).isEnabled());
        for (int q = 1; q <= 5; q++) {
            click(answer(main, true));
            idle(1000);
        }
        assertTrue(texts(result()).contains("Guesses: 5, right answers: 100.0%"));
        click(result().getButton(Dialog.BUTTON_NEUTRAL));
        assertTrue(main.isFinishing());
    }

    // ---- 16. GUESSCOUNTRYBYCAPITAL ----

    @Test
    public void guessCountryShowsTheCapitalAndCountryButtonsAndHidesTheFlag() throws Exception {
        Activity main = play(true, R.id.playButton3);
        // A non-null id shows that the question text is a capital; each button must show the
        // country name for its hint.
        String id = asked(main, "c_capital_en");
        assertNotNull(id);
        for (Button b : buttons(main))
            assertEquals(queryString("select c_name_en from Country where c_id = ?", b.getHint().toString()),
                    b.getText().toString());
        View flag = main.findViewById(R.id.signImageView);
        // The flag stays hidden through a wrong answer, shows after the right one and is hidden
        // again for the next question. The default round length here is 10.
        assertEquals(View.GONE, flag.getVisibility());
        click(answer(main, false));
        assertEquals(View.GONE, flag.getVisibility());
        click(answer(main, true));
        assertEquals(View.VISIBLE, flag.getVisibility());
        idle(1000);
        assertEquals("Question 2/10", question(main));
        assertEquals(View.GONE, flag.getVisibility());
    }

    // ---- 17. YESNO ----

    @Test
    public void yesNoEachPressClosesAQuestion() throws Exception {
        prefs().edit().putString(MainActivity.QUESTIONS, "5").commit();
        Activity main = play(true, R.id.playButton4);
        // The statement names a capital. It is true when the captured name equals the real capital
        // of the shown country, whose id is found by the country-name lookup.
        Pattern statement = Pattern.compile("Is (.+) the capital\\?");
        for (int q = 1; q <= 5; q++) {
            assertEquals("Question " + q + "/5", question(main));
            List<Button> yesNo = buttons(main);
            assertEquals("Yes", yesNo.get(0).getText().toString());
            assertEquals("No", yesNo.get(1).getText().toString());
            Matcher m = statement.matcher(text(main, R.id.guessSignTextView));
            assertTrue(m.matches());
            boolean isTrue = m.group(1).equals(queryString("select c_capital_en from Country where c_id = ?", asked(main, "c_name_en")));
            // The right button is Yes for a true statement and No for a false one.
            assertSame(yesNo.get(isTrue ? 0 : 1), answer(main, true));
            // Right answers for questions 1 to 3 and wrong ones for 4 and 5 give the expected 3 of
            // 5. Each single press disables both buttons.
            click(answer(main, q <= 3));
            assertEquals(q <= 3 ? "Correct answer" : "Wrong!", text(main, R.id.answerTextView));
            assertFalse(yesNo.get(0).isEnabled() || yesNo.get(1).isEnabled());
            idle(1500);
        }
        assertTrue(texts(result()).contains("Right answers: 3 of 5"));
    }

    // ---- 18. Competitive ----

    @Test
    public void competitiveTimerScoresAndLeaderboards() throws Exception {
        GoogleSignIn.setLastSignedInAccount(new GoogleSignInAccount("a@b.c"));
        int[] boards = {R.string.leaderboard_guess_the_capital, R.string.leaderboard_guess_the_country, R.string.leaderboard_true_or_false};
        // Penalty shown for a wrong answer in each mode, in PLAY order. The score after one right
        // and one wrong answer is 100 + penalty, which gives 40, 40 and 20.
        String[] wrong = {"-60", "-60", "-80"};
        for (int i = 0; i < 3; i++) {
            Activity main = play(false, PLAY[i]);
            // Competitive play creates no options menu.
            assertFalse("no menu", main.onCreateOptionsMenu(new RoboMenu(main)));
            ProgressBar bar = main.findViewById(R.id.timerProgressBar);
            // The timer bar counts down one unit per second from 60, so it reads 59 after 1000 ms.
            assertEquals(60, bar.getMax());
            assertEquals(60, bar.getProgress());
            idle(1000);
            assertEquals(59, bar.getProgress());
            click(answer(main, true));
            assertEquals("+100", text(main, R.id.receivedPointsForPreviousAnswerTextView));
            assertEquals("Score: 100", text(main, R.id.currentScoreTextView));
            // Competitive moves to the next question within 500 ms of an answer.
            idle(500);
            assertEquals("Question 2", question(main));
            click(answer(main, false));
            int points = 100 + Integer.parseInt(wrong[i]);
            assertEquals(wrong[i], text(main, R.id.receivedPointsForPreviousAnswerTextView));
            assertEquals("Score: " + points, text(main, R.id.currentScoreTextView));
            idle(500);
            assertEquals("Question 3", question(main));
            // 61 seconds outlasts the 59 left on the timer, so the round ends: every button is
            // disabled, the result dialog shows the score, and that score is the newest one
            // submitted to the mode's leaderboard.
            idle(61000);
            for (Button b : buttons(main)) assertFalse(b.isEnabled());
            assertTrue(texts(result()).contains("Your score: " + points + " points"));
            List<Long> submitted = LeaderboardsClient.getSubmittedScores(context().getString(boards[i]));
            assertEquals(Long.valueOf(points), submitted.get(submitted.size() - 1));
            main.finish();
        }
    }

    // ---- 19. Options menu in Free play ----

    @Test
    public void optionsMenuSettingsResetShareRemoveAds() throws Exception {
        Activity main = play(true, R.id.playButton2);
        RoboMenu menu = new RoboMenu(main);
        assertTrue(main.onCreateOptionsMenu(menu));
        // Free play offers four items: settings, reset, share and remove ads.
        assertEquals(4, menu.size());

        assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Answering first moves the round to question 2, so the reset is visible as the return to
        // question 1.
        click(answer(main, true));
        idle(1000);
        assertEquals("Question 2/10", question(main));
        shadowOf(main).clickMenuItem(R.id.action_reset_quiz);
        assertEquals("Question 1/10", question(main));
        // Reset within the pause after a right answer: the old round's next question does not follow.
        click(answer(main, true));
        shadowOf(main).clickMenuItem(R.id.action_reset_quiz);
        String first = asked(main, "c_name_en");
        idle(1000);
        // The question asked right after the reset must still be showing after the 1000 ms pause.
        assertEquals(first, asked(main, "c_name_en"));

        shadowOf(main).clickMenuItem(R.id.action_share_applink);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a system chooser that wraps a plain-text send intent carrying the
        // share text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals(context().getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));

        // The billing stand-in answers unpaid: nothing is bought and the item stays.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_off_advertising));
        // A handled click that starts no activity, with the item still present, shows that nothing
        // was bought.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNotNull(menu.findItem(R.id.action_off_advertising));

        // Once ads are removed, Remove ads is not offered.
        BillingProcessor.setPurchasedForTest(context().getString(R.string.product_id_off_ads));
        // The menu is built again because the removed item is only left out when the menu is
        // created.
        menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertEquals(3, menu.size());
        assertNull(menu.findItem(R.id.action_off_advertising));
    }

    @Test
    public void changedSettingsRestartTheOpenQuiz() throws Exception {
        Activity main = play(true, R.id.playButton2);
        String restarting = context().getString(R.string.restarting_quiz);
        String[][] changes = {{MainActivity.CHOICES, "3"}, {MainActivity.COMPLEXITY, "easy"}, {MainActivity.QUESTIONS, "15"}};
        for (String[] change : changes) {
            // Each change is made after a right answer, so the return to question 1 shows a
            // restart. The toast is reset first, so the latest toast must come from this change.
            click(answer(main, true));
            idle(1000);
            ShadowToast.reset();
            prefs().edit().putString(change[0], change[1]).commit();
            assertTrue(question(main).startsWith("Question 1/"));
            assertEquals(restarting, ShadowToast.getTextOfLatestToast());
        }
        // All three changes are in force: three buttons, fifteen questions and easy countries,
        // which have complexity "1".
        assertEquals(3, buttons(main).size());
        assertEquals("Question 1/15", question(main));
        assertEquals("1", queryString("select c_complexity from Country where c_id = ?", asked(main, "c_name_en")));

        // No continent chosen: the default one (Europe) with its toast.
        ShadowToast.reset();
        prefs().edit().putStringSet(MainActivity.GROUPS, new HashSet<String>()).commit();
        // An empty continent set is replaced by the set holding "1", and the quiz restarts with
        // countries from that group.
        assertEquals(Collections.singleton("1"), prefs().getStringSet(MainActivity.GROUPS, null));
        assertTrue(ShadowToast.showedToast(context().getString(R.string.default_group_message)));
        assertTrue(ShadowToast.showedToast(restarting));
        assertEquals("1", queryString("select m_id from Country where c_id = ?", asked(main, "c_name_en")));
    }

    // ---- rules the jobs rest on ----

    @Test
    public void easyComplexityPlaysOnlyWellKnownCountries() throws Exception {
        // Nine choices per question give the easy filter the widest test: over ten questions, both
        // the asked country and every offered answer must have complexity "1".
        prefs().edit().putString(MainActivity.COMPLEXITY, "easy").putString(MainActivity.CHOICES, "9").commit();
        Activity main = play(true, R.id.playButton2);
        for (int q = 1; q <= 10; q++) {
            assertEquals("1", queryString("select c_complexity from Country where c_id = ?", asked(main, "c_name_en")));
            for (Button b : buttons(main))
                assertEquals("1", queryString("select c_complexity from Country where c_id = ?", b.getHint().toString()));
            click(answer(main, true));
            idle(1000);
        }
    }

    @Test
    public void roundIsCappedByTheMatchingCountries() throws Exception {
        // Oceania (6) has 5 well-known countries; 20 questions are asked for.
        prefs().edit().putString(MainActivity.COMPLEXITY, "easy").putString(MainActivity.QUESTIONS, "20")
                .putStringSet(MainActivity.GROUPS, Collections.singleton("6")).commit();
        Activity main = play(true, R.id.playButton2);
        // The round length drops from the 20 asked for to the 5 matching countries.
        assertEquals("Question 1/5", question(main));
        for (int q = 1; q <= 5; q++) {
            click(answer(main, true));
            idle(1000);
        }
        assertTrue(texts(result()).contains("Guesses: 5, right answers: 100.0%"));

        // A choice that matches no country starts no round: the quiz says so and takes no answer.
        exec("update Country set c_complexity = 0 where m_id = 6");
        main = play(true, R.id.playButton2);
        assertTrue(ShadowToast.showedToast(context().getString(R.string.no_matching_countries_message)));
        // With no round started, every visible button is disabled.
        for (Button b : buttons(main)) assertFalse(b.isEnabled());
    }
}
