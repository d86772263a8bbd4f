/*
 * Drives the main game screens through Robolectric the way a player would. Play on the launched
 * main menu opens the level list, a level card opens the question list, and a flag opens
 * GuessImageByLetterActivity. Small helpers move along that path, read the answer cells and letter
 * buttons, type answers by clicking buttons and confirm hints. The database is read and changed
 * directly with SQL through TestSupport, both to set up progress and to check results. setUp hands
 * the four product ids to reset before each test, and tearDown restores the default locale that
 * some tests switch to French.
 */
package net.prirenia.capitalsofcountries;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static net.prirenia.capitalsofcountries.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main game (jobs 7-13): level list, question list, guess screen, hints, info and coins. */
@RunWith(RobolectricTestRunner.class)
public class MainGameTest {

    /**
     * Default locale when the instance is built, restored after each test.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        // Passes the off-ads product id and the three coin-pack product ids from the app's
        // strings.
        reset(context().getString(R.string.product_id_off_ads), context().getString(R.string.product_id_buying_coins1),
                context().getString(R.string.product_id_buying_coins2), context().getString(R.string.product_id_buying_coins3));
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    // ---- the way there: main menu -> Play -> a continent -> a flag

    private static Activity play(Activity menu) throws Exception {
        click(menu, R.id.playButton);
        // Returns the activity that the Play click started, here the level list.
        return next(menu);
    }

    /**
     * Builds the row from the adapter rather than from the ListView's children, so rows off the
     * screen can be checked too; a null convertView makes a fresh view.
     */
    private static View row(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Levels are 1-based while list positions are 0-based, so level n is the card at position n -
     * 1.
     */
    private static Activity questions(Activity menu, int level) throws Exception {
        Activity levels = play(menu);
        click(row(levels, R.id.levelListListView, level - 1).findViewById(R.id.levelCardLinearLayout));
        return next(levels);
    }

    private static final int[] FLAGS = {R.id.question1InListRowDetailsImageView,
            R.id.question2InListRowDetailsImageView, R.id.question3InListRowDetailsImageView};
    private static final int[] CHECKS = {R.id.checkImage1InListRowDetailsImageView,
            R.id.checkImage2InListRowDetailsImageView, R.id.checkImage3InListRowDetailsImageView};

    /**
     * The continent id (m_id) of the question with that quiz number.
     */
    private static int level(int number) {
        return queryInt("select m_id from Country where c_number_in_quiz = " + number);
    }

    /**
     * The lowest quiz number in a level, which sits in the first cell of its first row.
     */
    private static int first(int level) {
        return queryInt("select min(c_number_in_quiz) from Country where m_id = " + level);
    }

    /** Clicks the flag of a question in its level's list. */
    private static Activity tapFlag(Activity menu, int number) throws Exception {
        Activity questions = questions(menu, level(number));
        // Flags sit three to a row, so the offset within the level picks row offset / 3 and column
        // offset % 3. Example: question 91 in level 2, whose first number is 46, has offset 45,
        // giving row 15 and column 0.
        int offset = number - first(level(number));
        click(row(questions, R.id.questionListListView, offset / 3).findViewById(FLAGS[offset % 3]));
        return questions;
    }

    private static GuessImageByLetterActivity open(Activity menu, int number) throws Exception {
        // The cast holds because a flag starts GuessImageByLetterActivity, as the question list
        // test checks.
        return (GuessImageByLetterActivity) next(tapFlag(menu, number));
    }

    // ---- the guess screen

    private static String answer(int number, String language) {
        // The answer as the cells show it: the capital from the language's column, trimmed and
        // upper-cased.
        return queryString("select c_capital_" + language + " from Country where c_number_in_quiz = "
                + number).trim().toUpperCase();
    }

    /**
     * Collects every child of the given rows in row order, whether visible or not.
     */
    private static List<View> children(Activity activity, int... rowIds) {
        List<View> views = new ArrayList<>();
        for (int id : rowIds) {
            ViewGroup row = activity.findViewById(id);
            for (int i = 0; i < row.getChildCount(); i++) views.add(row.getChildAt(i));
        }
        return views;
    }

    /**
     * Only visible cells count, so index i is the i-th visible cell across the three rows and the
     * list size is the number of cells in use.
     */
    private static List<TextView> cells(Activity activity) {
        List<TextView> cells = new ArrayList<>();
        for (View v : children(activity, R.id.textViews1LinearLayout, R.id.textViews2LinearLayout,
                R.id.textViews3LinearLayout)) {
            if (v.getVisibility() == View.VISIBLE) cells.add((TextView) v);
        }
        return cells;
    }

    /**
     * Joins the text of the visible cells, including the wrap arrow that marks where the answer
     * continues on the next row.
     */
    private static String typed(Activity activity) {
        StringBuilder out = new StringBuilder();
        for (TextView cell : cells(activity)) out.append(cell.getText());
        return out.toString();
    }

    /**
     * Only visible buttons count. Buttons whose letters sit in cells drop out of this list, and
     * the button counts in the guess screen test rely on that.
     */
    private static List<Button> buttons(Activity activity) {
        List<Button> buttons = new ArrayList<>();
        for (View v : children(activity, R.id.buttons1LinearLayout, R.id.buttons2LinearLayout,
                R.id.buttons3LinearLayout, R.id.buttons4LinearLayout)) {
            if (v.getVisibility() == View.VISIBLE) buttons.add((Button) v);
        }
        return buttons;
    }

    /** The letters of the visible buttons, or of a text, sorted. */
    private static String sorted(CharSequence text) {
        // Keeps only letters, so spaces, hyphens and the wrap arrow drop out. After sorting, two
        // strings are equal exactly when they hold the same letters the same number of times.
        // Example: "LA PAZ" gives "AALPZ".
        StringBuilder letters = new StringBuilder();
        for (char c : text.toString().toCharArray()) if (Character.isLetter(c)) letters.append(c);
        char[] chars = letters.toString().toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }

    /**
     * The sorted letters of the buttons still visible.
     */
    private static String letters(Activity activity) {
        StringBuilder left = new StringBuilder();
        for (Button b : buttons(activity)) left.append(b.getText());
        return sorted(left);
    }

    private static boolean guessed(int number) {
        // Reads progress straight from the database, not from the screen.
        return queryInt("select c_is_guessed from Country where c_number_in_quiz = " + number) == 1;
    }

    /** Clicks, for each letter of the text, a visible button that shows it. */
    private static void type(Activity activity, String text) {
        // Spaces and hyphens have no buttons, so they are skipped.
        for (char c : text.toCharArray()) {
            if (!Character.isLetter(c)) continue;
            Button button = null;
            // When several buttons show the letter, the last one in row order is taken. The list
            // is rebuilt for each letter, so a button that was already used is not picked again.
            for (Button b : buttons(activity)) {
                if (b.getText().toString().equals(String.valueOf(c))) button = b;
            }
            assertNotNull("a button with " + c, button);
            click(button);
        }
    }

    /** Taps a hint button and confirms it in hint_confirmation_dialog. */
    private static void hint(Activity game, int buttonId) {
        // Fails unless the confirmation dialog opens and then closes after the confirm button is
        // clicked.
        click(game, buttonId);
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.hintConfirmationButton));
        assertFalse(dialog.isShowing());
    }

    /** Whether the view was given an animation (Robolectric ends it at the next idle). */
    private static boolean shaken(View view) {
        // True once an animation was set on the view, even if it has already ended.
        return !shadowOf(view).getAnimations().isEmpty();
    }

    // ---- 7. level list

    @Test
    public void levelListShowsSixContinentsAndOpensOne() throws Exception {
        Activity menu = launch();
        // Question 46 opens level 2, so the cards show two guessed in Europe and one in Asia, and
        // the game total shows 3.
        exec("update Country set c_is_guessed = 1 where c_number_in_quiz in (1, 2, 46)");
        Activity levels = play(menu);
        String[] names = {"Europe", "Asia", "Africa", "North America", "South America", "Australia and Oceania"};
        assertEquals(6, ((ListView) levels.findViewById(R.id.levelListListView)).getAdapter().getCount());
        int total = 0;
        for (int i = 0; i < 6; i++) {
            View card = row(levels, R.id.levelListListView, i);
            // The expected counts come from the database, level by level.
            int n = queryInt("select count(*) from Country where m_id = " + (i + 1));
            int g = queryInt("select count(*) from Country where c_is_guessed = 1 and m_id = " + (i + 1));
            total += n;
            assertNotNull(((ImageView) card.findViewById(R.id.categoryLevelImageView)).getDrawable());
            assertEquals(names[i], ((TextView) card.findViewById(R.id.levelNameTextView)).getText().toString());
            assertEquals(g + "/" + n, ((TextView) card.findViewById(R.id.numberOfGuessedQuestionsInLevelTextView)).getText().toString());
            // Integer division, as the card shows it: 2 guessed of 45 gives 200 / 45 = 4, so "4%".
            assertEquals(g * 100 / n + "%", ((TextView) card.findViewById(R.id.percentageOfGuessedQuestionsInLevelTextView)).getText().toString());
            ProgressBar progress = card.findViewById(R.id.numberOfGuessedQuestionsInLevelProgressBar);
            assertEquals(n, progress.getMax());
            assertEquals(g, progress.getProgress());
        }
        assertEquals(194, total);
        assertEquals("3/194", text(levels, R.id.currentNumberOfGuessedQuestionsTextView));
        // The fourth card, at position 3, must start QuestionListActivity with level number 4.
        click(row(levels, R.id.levelListListView, 3).findViewById(R.id.levelCardLinearLayout));
        Intent intent = shadowOf(levels).getNextStartedActivity();
        assertEquals(QuestionListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra(IConst.LEVEL_NUMBER, 0));
    }

    // ---- 8. question list

    @Test
    public void questionListShowsFlagsThreeToARowAndOpensOne() throws Exception {
        Activity menu = launch();
        // Question 47 is the second flag in Asia's first row.
        exec("update Country set c_is_guessed = 1 where c_number_in_quiz = 47");
        Activity questions = questions(menu, 2);
        assertEquals("Asia", text(questions, R.id.levelNumberTextView));
        assertEquals(16, ((ListView) questions.findViewById(R.id.questionListListView)).getAdapter().getCount());
        View firstRow = row(questions, R.id.questionListListView, 0);
        for (int i = 0; i < 3; i++) { // questions 46, 47 (guessed), 48
            ImageView flag = firstRow.findViewById(FLAGS[i]);
            assertEquals(View.VISIBLE, flag.getVisibility());
            assertNotNull(flag.getDrawable());
            // Only unguessed flags carry a color filter, and only the guessed flag shows its check
            // mark.
            assertEquals(i != 1, flag.getColorFilter() != null);
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, firstRow.findViewById(CHECKS[i]).getVisibility());
        }
        View lastRow = row(questions, R.id.questionListListView, 15); // 46 flags: the last row has one
        assertEquals(View.GONE, lastRow.findViewById(FLAGS[1]).getVisibility());
        click(lastRow.findViewById(FLAGS[0]));
        Intent intent = shadowOf(questions).getNextStartedActivity();
        assertEquals(GuessImageByLetterActivity.class.getName(), intent.getComponent().getClassName());
        // The question number travels as a String extra, not as an int.
        assertEquals("91", intent.getStringExtra(IConst.QUESTION_NUMBER));
    }

    // ---- 9. guess screen

    @Test
    public void guessScreenTakesLettersAndPaysTheRightAnswer() throws Exception {
        Activity menu = launch();
        setCoins(100);
        // With every other South America question guessed, question 170 is the last open one in
        // level 5, so answering it completes the level.
        exec("update Country set c_is_guessed = 1 where m_id = 5 and c_number_in_quiz <> 170");
        GuessImageByLetterActivity game = open(menu, 170);
        String answer = answer(170, "en");
        assertEquals("Question 2/12", text(game, R.id.questionNumberInLevelTextView));
        assertEquals("Bolivia", text(game, R.id.countryNameInMainGameModeTextView));
        int buttons = buttons(game).size();
        // Rotating the answer by one letter uses the right letters in the wrong order and fills
        // every cell, so the screen shakes the flag and pays nothing.
        type(game, answer.substring(1) + answer.charAt(0)); // a full wrong answer
        assertTrue(shaken(game.findViewById(R.id.imageForGuessingImageView)));
        assertEquals(100, coins());
        assertFalse(guessed(170));
        click(cells(game).get(0));
        // Clicking the first cell gives back one letter, so the visible buttons are the starting
        // count minus answer.length() plus one.
        assertEquals(buttons - answer.length() + 1, buttons(game).size());
        click(game, R.id.deleteAllEnteredLettersImageButton);
        assertEquals("", typed(game));
        assertEquals(buttons, buttons(game).size());
        type(game, answer.substring(0, 2));
        // Finishing and opening the same question again must bring back the two typed letters.
        game.finish();

        game = open(menu, 170);
        assertEquals(answer.substring(0, 2), typed(game));
        // The info button stays hidden until the question is guessed.
        assertEquals(View.INVISIBLE, game.findViewById(R.id.countryInfoImageButton).getVisibility());
        type(game, answer.substring(2));
        assertTrue(guessed(170));
        assertEquals("Correct answer +10", text(game, R.id.correctCaptionTextView));
        assertEquals(View.VISIBLE, game.findViewById(R.id.countryInfoImageButton).getVisibility());
        assertEquals(160, coins()); // +10, and +50 for the level
        assertEquals("160", text(game, R.id.currentNumberOfCoinsTextView));
        assertTrue(latestDialog().isShowing());
        assertTrue(texts(latestDialog()).contains("Level completed!\n  You got 50 more coins!"));

        Locale.setDefault(Locale.FRENCH); // in French, as the 194th question
        // Every question but 2 guessed, so answering 2 finishes the whole game.
        exec("update Country set c_is_guessed = 1 where c_number_in_quiz <> 2");
        // Launched again so the app picks up the French locale.
        menu = launch();
        game = open(menu, 2);
        assertEquals(queryString("select c_name_fr from Country where c_number_in_quiz = 2"),
                text(game, R.id.countryNameInMainGameModeTextView));
        assertEquals("ANDORRE-LA-VIEILLE", answer(2, "fr"));
        // Cell 7 holds the hyphen, which type skips because it is not a letter.
        assertEquals("-", cells(game).get(7).getText().toString());
        assertEquals("", cells(game).get(8).getText().toString()); // "LA" moves to the next row
        assertFalse(cells(game).get(8).isClickable());
        type(game, answer(2, "fr"));
        // The last row's wrap is shown with the arrow after "VIEIL"; the empty cell 8 adds nothing
        // to the joined text.
        assertEquals("ANDORRE-LA-VIEIL\u21b4LE", typed(game));
        assertTrue(guessed(2));
        assertTrue(texts(latestDialog()).contains("You have guessed every capital."));
    }

    // ---- 10. hints

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes, as on a 320 dp wide phone
    public void hintsCostCoinsAndFewCoinsOfferMore() throws Exception {
        Activity menu = launch();
        // With 55 coins, a first-letter hint brings the balance to 45, its first fall below 50,
        // which brings up the rate offer.
        setCoins(55);
        // Built through its own controller instead of open, so the test can pause and resume the
        // screen later.
        Intent intent = shadowOf(tapFlag(menu, 3)).getNextStartedActivity();
        ActivityController<GuessImageByLetterActivity> controller =
                Robolectric.buildActivity(GuessImageByLetterActivity.class, intent).setup();
        GuessImageByLetterActivity game = controller.get();
        String answer = answer(3, "en");
        type(game, answer.substring(1, 2)); // a wrong letter in the first cell goes back
        // Counted after the wrong letter has gone back, so this is the full set of buttons.
        int buttons = buttons(game).size();
        hint(game, R.id.openFirstClosedLetterHintImageButton);
        assertEquals(45, coins());
        TextView cell = cells(game).get(0);
        assertEquals(answer.substring(0, 1), cell.getText().toString());
        // The hinted letter is locked: it takes the correct-answer color, can't be clicked and
        // takes no button from the row.
        assertEquals(game.getResources().getColor(R.color.correct_answer), cell.getCurrentTextColor());
        assertFalse(cell.isClickable());
        assertEquals(buttons, buttons(game).size());
        idle(1000); // the first fall below 50
        Dialog offer = latestDialog();
        // Rendered with native graphics, so a clipped button would fail shownWhole.
        assertTrue(texts(offer).contains("Rate the app in Google Play and get 200 free coins!"));
        assertTrue("Close can be pressed", shownWhole(offer.findViewById(R.id.closeOfferToRateAppForFreeCoinsButton)));
        assertTrue("Rate in Google Play can be pressed",
                shownWhole(offer.findViewById(R.id.goToGooglePlayOfferToRateAppForFreeCoinsButton)));
        click(offer.findViewById(R.id.goToGooglePlayOfferToRateAppForFreeCoinsButton));
        assertEquals("market://details?id=" + game.getPackageName(),
                shadowOf(game).getNextStartedActivity().getData().toString());
        // Two pause and resume cycles after going to the store pay the reward: 45 + 200 = 245.
        controller.pause().resume();
        controller.pause().resume();
        assertEquals(245, coins());
        assertEquals("245", text(game, R.id.currentNumberOfCoinsTextView));

        setCoins(45);
        game = open(menu, 4);
        // Removing wrong buttons costs 30 coins (45 to 15) and leaves exactly the answer's
        // letters.
        hint(game, R.id.removeAllWrongButtonsHintImageButton);
        assertEquals(15, coins());
        assertEquals(sorted(answer(4, "en")), letters(game));
        // After use the hint button is locked, so it can't be paid for twice.
        assertFalse(game.findViewById(R.id.removeAllWrongButtonsHintImageButton).isClickable());
        // A further first-letter hint brings 15 down to 5, below 50 again.
        hint(game, R.id.openFirstClosedLetterHintImageButton);
        idle(1000);
        assertFalse(latestDialog().isShowing()); // the offer came once
        Dialog before = latestDialog();
        click(game, R.id.openFirstClosedLetterHintImageButton); // 5 coins left
        // With 5 coins no confirmation dialog opens. Instead the balance shakes and a "Not enough
        // coins" message offers Get, which opens the coins dialog with the video button.
        assertSame(before, latestDialog());
        assertEquals(5, coins());
        assertTrue(shaken(game.findViewById(R.id.coinsBalanceLinearLayout)));
        assertNotNull(viewWithText(game.getWindow().getDecorView(), "Not enough coins"));
        click(viewWithText(game.getWindow().getDecorView(), "Get"));
        assertNotNull(latestDialog().findViewById(R.id.watchAdsVideoButton));
    }

    // ---- 11. previous / next

    @Test
    public void arrowsMoveWithinTheLevelAndShakeAtItsEnds() throws Exception {
        Activity menu = launch();
        GuessImageByLetterActivity game = open(menu, 1);
        // On the first question of a level, previous stays put and shakes the button.
        click(game, R.id.previousQuestionImageButton);
        assertTrue(shaken(game.findViewById(R.id.previousQuestionImageButton)));
        assertEquals("Question 1/45", text(game, R.id.questionNumberInLevelTextView));
        click(game, R.id.nextQuestionImageButton);
        assertEquals("Question 2/45", text(game, R.id.questionNumberInLevelTextView));
        assertEquals(queryString("select c_name_en from Country where c_number_in_quiz = 2"),
                text(game, R.id.countryNameInMainGameModeTextView));
        type(game, answer(2, "en"));
        assertTrue(guessed(2));
        click(game, R.id.previousQuestionImageButton);
        assertEquals("Question 1/45", text(game, R.id.questionNumberInLevelTextView));
        // Back on unguessed question 1, the letter buttons are visible again.
        assertEquals(View.VISIBLE, game.findViewById(R.id.allButtonsLinearLayout).getVisibility());

        game = open(menu, 44);
        type(game, answer(44, "en"));
        // After a right answer, the next-question button moves on within the level.
        click(game, R.id.nextQuestionButton);
        assertEquals("Question 45/45", text(game, R.id.questionNumberInLevelTextView));
        // On the level's last question, the next arrow only shakes.
        click(game, R.id.nextQuestionImageButton);
        assertTrue(shaken(game.findViewById(R.id.nextQuestionImageButton)));
        assertEquals("Question 45/45", text(game, R.id.questionNumberInLevelTextView));
        type(game, answer(45, "en"));
        assertFalse(game.isFinishing());
        click(game, R.id.nextQuestionButton);
        // Next after answering the level's last question closes the guess screen.
        assertTrue(game.isFinishing());
    }

    // ---- 12. country info

    @Test
    public void countryInfoShowsTheGuessedCountry() throws Exception {
        Activity menu = launch();
        GuessImageByLetterActivity game = open(menu, 60);
        // The info button only shows once the question is guessed, so the answer is typed first.
        type(game, answer(60, "en"));
        click(game, R.id.countryInfoImageButton);
        Activity info = next(game);
        assertTrue(info instanceof CountryInfoActivity);
        // The expected texts come from the same row of the database.
        String where = " from Country where c_number_in_quiz = 60";
        assertEquals(queryString("select c_name_en" + where), text(info, R.id.countryNameTextView));
        assertEquals("Asia", text(info, R.id.mainlandTextView));
        assertEquals("Capital: " + queryString("select c_capital_en" + where), text(info, R.id.capitalTextView));
        assertEquals("Language: " + queryString("select c_language_en" + where), text(info, R.id.languageTextView));
        assertEquals("Area: " + queryString("select c_area" + where) + " km\u00b2", text(info, R.id.areaTextView));
        assertEquals("Currency: " + queryString("select c_currency_en" + where), text(info, R.id.currencyTextView));
        assertNotNull(((ImageView) info.findViewById(R.id.mapOfCountryImageView)).getDrawable());
    }

    // ---- 13. coins dialog, purchases and ads

    @Test
    public void coinsComeFromVideoAndPurchasesAndAdsCanBeRemoved() throws Exception {
        Activity menu = launch();
        setCoins(100);
        // Six questions guessed beforehand, so answering question 3 makes seven.
        exec("update Country set c_is_guessed = 1 where c_number_in_quiz between 10 and 15");
        GuessImageByLetterActivity game = open(menu, 3);
        click(game, R.id.getMoreCoinsImageButton);
        Dialog coinsDialog = latestDialog();
        // Without a billing connection in the test, the purchase buttons stay hidden and the
        // request to go online shows.
        for (int id : new int[]{R.id.buyCoinsButton1, R.id.buyCoinsButton2, R.id.buyCoinsButton3, R.id.offAdsButton}) {
            assertEquals(View.GONE, coinsDialog.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, coinsDialog.findViewById(R.id.connectToInternetRequestTextView).getVisibility());
        // The video pays 50 and closes the dialog: 100 becomes 150.
        click(coinsDialog.findViewById(R.id.watchAdsVideoButton));
        assertFalse(coinsDialog.isShowing());
        assertEquals(150, coins());
        assertTrue(texts(latestDialog()).contains("You got 50 more coins!"));

        int[] packs = {R.string.product_id_buying_coins1, R.string.product_id_buying_coins2, R.string.product_id_buying_coins3};
        // Running balances after each pack: 150 + 400 = 550, + 1500 = 2050, + 3000 = 5050.
        int[] balance = {550, 2050, 5050};
        BillingProcessor billing = BillingProcessor.newBillingProcessor(game, "", null);
        for (int i = 0; i < 3; i++) {
            String id = game.getString(packs[i]);
            // The id is marked purchased, and onProductPurchased is then called as the billing
            // callback would be.
            BillingProcessor.setPurchasedForTest(id);
            game.onProductPurchased(id, null);
            assertEquals(balance[i], coins());
            // A coin pack must not stay purchased, so it can be bought again.
            assertFalse(billing.isPurchased(id));
        }

        type(game, answer(3, "en")); // the 7th guessed
        // Exactly one interstitial was logged after the seventh guess.
        assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
        assertTrue(ShadowLog.getLogsForTag("Ads").get(0).msg.startsWith("interstitial shown"));
        String offAds = game.getString(R.string.product_id_off_ads);
        BillingProcessor.setPurchasedForTest(offAds);
        game.onProductPurchased(offAds, null);
        // Six more guessed, so answering question 4 makes the fourteenth.
        exec("update Country set c_is_guessed = 1 where c_number_in_quiz between 16 and 21");
        click(game, R.id.nextQuestionButton);
        type(game, answer(4, "en")); // the 14th
        assertTrue(guessed(4));
        // Still one log entry: after the off-ads purchase no interstitial is shown.
        assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
    }

    // ---- rules the jobs rest on

    @Test
    public void longestCapitalWrapsWithTheArrowAndIsSolvable() throws Exception {
        Activity menu = launch();
        GuessImageByLetterActivity game = open(menu, 82);
        String answer = answer(82, "en");
        assertEquals("SRI JAYAWARDENEPURA KOTTE", answer);
        assertEquals(27, cells(game).size()); // every cell
        assertEquals(28, buttons(game).size()); // 23 letters and 5 fillers
        type(game, answer);
        // An arrow marks each point where the answer wraps onto the next row.
        assertEquals("SRI JAYA\u21b4WARDENEP\u21b4URA KOTTE", typed(game));
        assertTrue(guessed(82));
    }

    @Test
    public void savedStateKeepsHintsAndTypedLetters() throws Exception {
        Activity menu = launch();
        setCoins(100);
        GuessImageByLetterActivity game = open(menu, 82);
        String answer = answer(82, "en");
        hint(game, R.id.openFirstClosedLetterHintImageButton);
        hint(game, R.id.removeAllWrongButtonsHintImageButton);
        // After both hints, the remaining buttons hold the answer minus its hinted first letter.
        assertEquals(sorted(answer.substring(1)), letters(game));
        type(game, "RI");
        String before = typed(game);
        String left = letters(game);
        game.finish();

        game = open(menu, 82);
        // The reopened screen restores the cells, the remaining buttons and the state of both
        // hints.
        assertEquals(before, typed(game));
        assertEquals(left, letters(game));
        TextView first = cells(game).get(0);
        assertFalse(first.isClickable());
        assertEquals(game.getResources().getColor(R.color.correct_answer), first.getCurrentTextColor());
        assertFalse(game.findViewById(R.id.removeAllWrongButtonsHintImageButton).isClickable());
        click(game, R.id.deleteAllEnteredLettersImageButton);
        // Delete all clears the typed letters but keeps the hinted first letter.
        assertEquals("S", typed(game).substring(0, 1));
        type(game, answer.substring(1));
        assertTrue(guessed(82));
    }
}
