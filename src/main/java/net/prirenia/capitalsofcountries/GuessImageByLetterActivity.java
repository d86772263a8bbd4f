/*
 * Runs one question of a letter-puzzle quiz. It reads a Country row from the SQLite database by
 * its quiz number, shows the image from assets/flags/<c_id>.png and the country name, and has the
 * player spell the capital by tapping letter buttons that fill a 27-cell answer grid. loadQuestion
 * lays out the grid and a seeded random set of buttons, then loadCurrentQuestionState replays the
 * progress kept in c_current_game_state, which saveCurrentQuestionState rewrites after each
 * change; checkAnswer marks the row guessed and pays coins. After initView loads the coin balance,
 * it changes only through updateCoinsBalance, which hints, rewarded videos, purchases and the
 * rating offer all call. initView must run before loadQuestion because it opens the database and
 * finds the level bounds that navigation stays within, and initAds creates the billing processor
 * used by the coins dialog and the interstitial logic.
 */
package net.prirenia.capitalsofcountries;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as its own rewarded-video listener and billing handler, both registered in initAds, so ad
 * rewards and purchases arrive in the callbacks at the end of the class and credit coins through
 * updateCoinsBalance.
 */
public class GuessImageByLetterActivity extends AppCompatActivity implements IConst,
        RewardedVideoAdListener, BillingProcessor.IBillingHandler{

    /**
     * In-memory coin balance, read from SharedPreferences in initView. Every later change goes
     * through updateCoinsBalance, which writes it back and refreshes the label, so assigning it
     * directly would leave the stored value and the display stale.
     */
    private int COINS = 0;

    private LinearLayout mainLayoutForGuessImageByLetterActivityLinearLayout;

    private ImageButton backToQuestionListImageButton;
    private TextView questionNumberInLevelTextView;

    private LinearLayout coinsBalanceLinearLayout;
    private TextView currentNumberOfCoinsTextView;
    private ImageButton getMoreCoinsImageButton;

    private ImageButton previousQuestionImageButton;
    private ImageView imageForGuessingImageView;
    private ImageButton nextQuestionImageButton;
    private TextView countryNameInMainGameModeTextView;
    private CustomImageButton removeAllWrongButtonsHintImageButton;
    private ImageButton countryInfoImageButton;
    private ImageButton openFirstClosedLetterHintImageButton;
    private ImageButton deleteAllEnteredLettersImageButton;
    /**
     * The answer grid is 3 rows of 9 cells, 27 in all, flattened row by row so that cell (row,
     * col) is letterTextViews[row * 9 + col]. Each row layout must supply at least 9 TextView
     * children.
     */
    private final int numberOfRowsWithTextViewsForAnswer = 3;
    private final int numberOfColsWithTextViewsForAnswer = 9;
    private LinearLayout[] textViewsLinearLayouts;
    private TextView[] letterTextViews;
    private LinearLayout allButtonsLinearLayout;
    /**
     * The keyboard is 4 rows of 7 buttons, 28 in all. A button's array index is also stored as its
     * tag, which an answer cell copies so it knows which button to show again when it is cleared.
     */
    private final int numberOfRowsWithButtonsForAnswer = 4;
    private final int numberOfColsWithButtonsForAnswer = 7;
    private LinearLayout[] buttonsLinearLayouts;
    private Button[] letterButtons;

    private FlexboxLayout correctAnswerFlexboxLayout;
    private TextView correctCaptionTextView;
    private ImageView coinsIconCorrectAnswerImageView;
    private Button nextQuestionButton;

    /**
     * Capital for the current question, trimmed and upper-cased in loadQuestion. checkAnswer
     * compares the joined cell texts against it, so it keeps its spaces and punctuation.
     */
    private String rightAnswer;
    /**
     * Mirrors the c_is_guessed column as 0 or 1. While it is 1, the input listeners ignore taps
     * and the hint, delete and keyboard views are hidden.
     */
    private int isGuessed;
    /**
     * Marker shown in a filler cell at the end of a row when a word continues on the next row.
     * checkAnswer strips it and the open-letter hint treats it as an empty filler, so it never
     * counts as part of the answer.
     */
    private final String lineBreak = "\u21b4";

    private SharedPreferences sharedPreferences;

    private Animation shakeAnimation;

    private SQLiteDatabase database;
    private ExternalDbOpenHelper dbOpenHelper;

    /**
     * c_id of the current row, used both for the image asset name and as the extra passed to
     * CountryInfoActivity.
     */
    private int id;
    /**
     * c_number_in_quiz of the shown question. Every SQL statement here selects the row by this
     * value, and the prev/next listener changes it before calling loadQuestion.
     */
    private int question_number;
    /**
     * Smallest and largest c_number_in_quiz sharing the current question's m_id, set once in
     * initView. Navigation never leaves this range, and the level-complete check counts guessed
     * rows inside it.
     */
    private int numberOfFirstQuestionThisLevel;
    private int numberOfLastQuestionThisLevel;

    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    BillingProcessor billingProcessor;

    /**
     * Set when the player taps the rating button; onResume turns it into a one-time coin reward
     * when the activity comes back to the foreground.
     */
    private boolean wasUserRateAppInGooglePlay = false;

    /**
     * Saved state is three parts joined by "###": the answer cells, whose four fields each are
     * joined by "#", then the button visibilities, then the remove-wrong-letters hint flag.
     * saveCurrentQuestionState writes this format and loadCurrentQuestionState parses it, so the
     * two must change together.
     */
    private final String textViewsAndButtonsSeparatorForLoadingSavingCurrentState = "###";
    private final String textViewParameterSeparatorForLoadingSavingCurrentState = "#";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView. The action bar requested here
        // is hidden right after, and any exception from hiding it is ignored.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
            // ignore
        }

        setContentView(R.layout.activity_guess_image_by_letter);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Order matters: initView loads question_number, opens the database and finds the level
        // bounds that loadQuestion reads. initAds creates billingProcessor, which onActivityResult
        // and the coins dialog use.
        initView();
        loadQuestion();
        initAds();
    } // конец метода onCreate

    @Override
    protected void onResume() {
        super.onResume();
        // Pays the rating reward on the first resume after the rating button opened the store. The
        // flag is cleared first so later resumes do not pay again.
        if (wasUserRateAppInGooglePlay) {
            wasUserRateAppInGooglePlay = false;
            updateCoinsBalance(NUMBER_OF_COINS_FOR_RATING_APP_IN_GOOGLE_PLAY);
            showDialogWindowWithCaptionAndTextAndCloseButton(GuessImageByLetterActivity.this,
                    getString(R.string.thanks),
                    getString(R.string.you_got_additional_coins, NUMBER_OF_COINS_FOR_RATING_APP_IN_GOOGLE_PLAY),
                    getResources().getDrawable(R.drawable.ic_coins),
                    /*isDialogCancelable=*/false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor sees the result first, because purchases started through
        // billingProcessor.purchase return here. Only results it does not handle reach the default
        // implementation.
        if (! billingProcessor.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Releases the billing connection and closes the database helper. A failure while closing
        // is swallowed so that onDestroy always completes.
        if (billingProcessor != null) billingProcessor.release();
        super.onDestroy();
        try {
            dbOpenHelper.close();
        } catch (Exception e) {
            // ignore
        }
    }

    private void initView() {
        // The balance defaults to START_COINS_BALANCE when nothing has been stored yet, for
        // example on first launch.
        sharedPreferences = getSharedPreferences(APP_SHARED_PREFERENCES_NAME,
                MODE_PRIVATE);
        COINS = sharedPreferences.getInt(USER_COINS_BALANCE,
                START_COINS_BALANCE);

        mainLayoutForGuessImageByLetterActivityLinearLayout =
                findViewById(R.id.mainLayoutForGuessImageByLetterActivityLinearLayout);

        backToQuestionListImageButton = findViewById(R.id.backToQuestionListImageButton);
        backToQuestionListImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                finish();
            }
        });

        questionNumberInLevelTextView = findViewById(R.id.questionNumberInLevelTextView);

        coinsBalanceLinearLayout = findViewById(R.id.coinsBalanceLinearLayout);
        currentNumberOfCoinsTextView = findViewById(R.id.currentNumberOfCoinsTextView);
        currentNumberOfCoinsTextView.setText(String.valueOf(COINS));
        getMoreCoinsImageButton = findViewById(R.id.getMoreCoinsImageButton);
        getMoreCoinsImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                showGetCoinsDialog();
            }
        });

        previousQuestionImageButton = findViewById(R.id.previousQuestionImageButton);
        previousQuestionImageButton.setOnClickListener(prevOrNextQuestionImageButtonListener);
        nextQuestionImageButton = findViewById(R.id.nextQuestionImageButton);
        nextQuestionImageButton.setOnClickListener(prevOrNextQuestionImageButtonListener);
        imageForGuessingImageView = findViewById(R.id.imageForGuessingImageView);
        countryNameInMainGameModeTextView = findViewById(R.id.countryNameInMainGameModeTextView);
        removeAllWrongButtonsHintImageButton = findViewById(R.id.removeAllWrongButtonsHintImageButton);
        removeAllWrongButtonsHintImageButton.setOnClickListener(hintButtonListener);
        countryInfoImageButton = findViewById(R.id.countryInfoImageButton);
        countryInfoImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                Intent countryInfoActivityIntent = new Intent(GuessImageByLetterActivity.this,
                        CountryInfoActivity.class);
                // Passes c_id as a string extra named c_id. id holds the row loaded by the most
                // recent loadQuestion call.
                countryInfoActivityIntent.putExtra("c_id", String.valueOf(id));
                startActivity(countryInfoActivityIntent);
            }
        });
        openFirstClosedLetterHintImageButton = findViewById(R.id.openFirstClosedLetterHintImageButton);
        openFirstClosedLetterHintImageButton.setOnClickListener(hintButtonListener);
        deleteAllEnteredLettersImageButton =
                findViewById(R.id.deleteAllEnteredLettersImageButton);
        deleteAllEnteredLettersImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                // Clearing is allowed only before the question is guessed. The new state is saved
                // at once so that reopening the question does not bring the letters back.
                if (isGuessed == 0) {
                    deleteAllEnteredLetters();
                    saveCurrentQuestionState();
                }
            }
        });

        textViewsLinearLayouts = new LinearLayout[numberOfRowsWithTextViewsForAnswer];
        textViewsLinearLayouts[0] = findViewById(R.id.textViews1LinearLayout);
        textViewsLinearLayouts[1] = findViewById(R.id.textViews2LinearLayout);
        textViewsLinearLayouts[2] = findViewById(R.id.textViews3LinearLayout);

        letterTextViews = new TextView
                [numberOfRowsWithTextViewsForAnswer * numberOfColsWithTextViewsForAnswer];
        // Collects the cells by position; for example row 1, col 2 becomes index 11. This lets
        // loadQuestion and checkAnswer walk the grid as one sequence that follows the answer.
        for (int row = 0; row < numberOfRowsWithTextViewsForAnswer; row++) {
            for (int col = 0; col < numberOfColsWithTextViewsForAnswer; col++) {
                letterTextViews[row * numberOfColsWithTextViewsForAnswer + col] =
                        (TextView) textViewsLinearLayouts[row].getChildAt(col);
                letterTextViews[row * numberOfColsWithTextViewsForAnswer + col]
                        .setOnClickListener(letterTextViewListener);
            }
        }

        allButtonsLinearLayout = findViewById(R.id.allButtonsLinearLayout);
        buttonsLinearLayouts = new LinearLayout
                [numberOfRowsWithButtonsForAnswer];
        buttonsLinearLayouts[0] = findViewById(R.id.buttons1LinearLayout);
        buttonsLinearLayouts[1] = findViewById(R.id.buttons2LinearLayout);
        buttonsLinearLayouts[2] = findViewById(R.id.buttons3LinearLayout);
        buttonsLinearLayouts[3] = findViewById(R.id.buttons4LinearLayout);

        letterButtons = new Button[
                numberOfRowsWithButtonsForAnswer * numberOfColsWithButtonsForAnswer];
        for (int row = 0; row < numberOfRowsWithButtonsForAnswer; row++) {
            for (int col = 0; col < numberOfColsWithButtonsForAnswer; col++) {
                letterButtons[row * numberOfColsWithButtonsForAnswer + col] =
                        (Button) buttonsLinearLayouts[row].getChildAt(col);
                // The tag is the button index as a String, for example "9" for row 1, col 2.
                // Answer cells copy this tag when filled and parse it back with Integer.valueOf to
                // show the button again.
                letterButtons[row * numberOfColsWithButtonsForAnswer + col]
                        .setTag(String.valueOf(row * numberOfColsWithButtonsForAnswer + col));
                letterButtons[row * numberOfColsWithButtonsForAnswer + col]
                        .setOnClickListener(letterButtonListener);
            }
        }

        correctAnswerFlexboxLayout = findViewById(R.id.correctAnswerFlexboxLayout);
        correctCaptionTextView = findViewById(R.id.correctCaptionTextView);
        coinsIconCorrectAnswerImageView = findViewById(R.id.coinsIconCorrectAnswerImageView);

        nextQuestionButton = findViewById(R.id.nextQuestionButton);
        nextQuestionButton.setOnClickListener(prevOrNextQuestionImageButtonListener);

        // The launching intent must carry QUESTION_NUMBER as a decimal string; Integer.valueOf
        // throws if it is missing or not a number.
        question_number = Integer.valueOf(getIntent().getStringExtra(QUESTION_NUMBER));
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);

        dbOpenHelper = new ExternalDbOpenHelper(this, DB_NAME);
        database = dbOpenHelper.openDataBase();

        // Treats the level as every row with the same m_id as this question and takes its lowest
        // and highest quiz numbers. For example, question 25 in a level covering 20 to 39 gives
        // first 20 and last 39.
        Cursor numbersOfFirstAndLastQuestionsThisLevel =
                database.rawQuery("select min(c_number_in_quiz), max(c_number_in_quiz)" +
                        " from Country" +
                        " where m_id = (select m_id " +
                            "from Country " +
                            "where c_number_in_quiz = " + question_number + ")", null);
        numbersOfFirstAndLastQuestionsThisLevel.moveToFirst();
        numberOfFirstQuestionThisLevel =
                numbersOfFirstAndLastQuestionsThisLevel.getInt(0);
        numberOfLastQuestionThisLevel =
                numbersOfFirstAndLastQuestionsThisLevel.getInt(1);
        numbersOfFirstAndLastQuestionsThisLevel.close();
    } // конец метода initView

    private void loadQuestion() {
        // Shows the position inside the level, both numbers 1-based: with first 20, last 39 and
        // question 25, the label gets 6 and 20.
        questionNumberInLevelTextView.setText(getResources()
                .getString(R.string.question,
                        question_number + 1 - numberOfFirstQuestionThisLevel,
                        numberOfLastQuestionThisLevel + 1 - numberOfFirstQuestionThisLevel));

        // Column names are built from Game.getLanguage(), so the table needs c_capital_ and
        // c_name_ columns for every language it returns. The capital becomes the answer and the
        // country name is displayed.
        Cursor answerAndFlagImageNamesInfoCursor = database.rawQuery("select c_id, c_capital_"
                + Game.getLanguage()
                + ", c_is_guessed"
                + ", c_name_"  + Game.getLanguage()
                + " from Country where c_number_in_quiz = " + question_number, null);
        answerAndFlagImageNamesInfoCursor.moveToFirst();
        id = answerAndFlagImageNamesInfoCursor.getInt(0);
        // Upper-casing makes the answer match the button letters, which are all upper-case, and
        // trimming keeps leading or trailing spaces from creating extra cells.
        rightAnswer = answerAndFlagImageNamesInfoCursor.getString(1).trim().toUpperCase();
        isGuessed = answerAndFlagImageNamesInfoCursor.getInt(2);
        countryNameInMainGameModeTextView.setText(
                answerAndFlagImageNamesInfoCursor.getString(3).trim());
        answerAndFlagImageNamesInfoCursor.close();

        // A guessed question shows its solved state: no hints, delete button or keyboard, the
        // country info button, and the correct-answer caption without the coin icon. Coins are
        // paid only inside checkAnswer.
        if (isGuessed == 1) {
            removeAllWrongButtonsHintImageButton.setVisibility(View.INVISIBLE);
            countryInfoImageButton.setVisibility(View.VISIBLE);
            openFirstClosedLetterHintImageButton.setVisibility(View.INVISIBLE);
            deleteAllEnteredLettersImageButton.setVisibility(View.INVISIBLE);
            allButtonsLinearLayout.setVisibility(View.INVISIBLE);

            correctAnswerFlexboxLayout.setVisibility(View.VISIBLE);
            correctCaptionTextView.setText(R.string.correct_answer);
            coinsIconCorrectAnswerImageView.setVisibility(View.GONE);
        } else {
            // An unguessed question re-enables the remove-wrong-letters hint here.
            // loadCurrentQuestionState may switch it off again if the saved state says it was
            // already used.
            removeAllWrongButtonsHintImageButton.setVisibility(View.VISIBLE);
            removeAllWrongButtonsHintImageButton.setClickable(true);
            countryInfoImageButton.setVisibility(View.INVISIBLE);
            openFirstClosedLetterHintImageButton.setVisibility(View.VISIBLE);
            deleteAllEnteredLettersImageButton.setVisibility(View.VISIBLE);
            allButtonsLinearLayout.setVisibility(View.VISIBLE);

            correctAnswerFlexboxLayout.setVisibility(View.INVISIBLE);
        }

        // The image comes from the asset path flags/<c_id>.png. On an IOException the error is
        // logged and the view gets null, which clears any image left from the previous question.
        Drawable imageDrawable = null;
        AssetManager assets = getAssets();
        try {
            InputStream stream = assets.open("flags/" + id + ".png");
            imageDrawable = Drawable.createFromStream(stream, null);
            stream.close();
        }
        catch(IOException exception) {
            Log.e(TAG,
                    "\u041e\u0428\u0418\u0411\u041a\u0410 \u0417\u0410\u0413\u0420\u0423\u0417\u041a\u0418 ", exception);
        }
        imageForGuessingImageView.setImageDrawable(imageDrawable);

        // reset ответа
        // оффсет нужен для того, чтобы не инициализировать неиспользуемые
        // текст вью и буквы после переноса слова на другую строку
        int offset = 0;
        for (int i = 0; i < letterTextViews.length; i++) {
            int indexOfArrayRightAnswer = i - offset;
            if (indexOfArrayRightAnswer < rightAnswer.length()) { // индекс должен быть в пределах длины rightAnswer
                // установка не выделенным разделитель ячеек
                if (rightAnswer.charAt(indexOfArrayRightAnswer) == ' ') {
                    // Spaces get a transparent background so the gaps between words show as
                    // blanks. Every other character first gets the boxed cell look, which the wrap
                    // branch below may override.
                    letterTextViews[i].setBackgroundColor(
                            getResources().getColor(R.color.transparent));
                } else {
                    letterTextViews[i].setBackground(
                            getResources().getDrawable(R.drawable.letter_textview_shape));
                    letterTextViews[i].setTextColor(
                            getResources().getColor(R.color.yellow));
                }

                // A filler is inserted only when the cell is in the last column and both this
                // character and the next are letters, meaning a word would split across rows.
                // Spaces, punctuation and the final character stay where they are.
                if ((i+1) % numberOfColsWithTextViewsForAnswer == 0 // слово идет на следующую строку
                        && indexOfArrayRightAnswer < rightAnswer.length() - 1 // это не последняя буква всего ответа
                        && ! (rightAnswer.charAt(indexOfArrayRightAnswer) == ' ') // это не разделитель слов
                        && ! isSymbolEqualsOneOfPunctuationSymbols(rightAnswer.charAt(indexOfArrayRightAnswer)) // это не пунктуация
                        &&
                        ! (rightAnswer.charAt(indexOfArrayRightAnswer + 1) == ' ') // следующий символ не разделитель слов
                        && ! isSymbolEqualsOneOfPunctuationSymbols(rightAnswer.charAt(indexOfArrayRightAnswer + 1)) // и не пунктуация
                ) {
                    // If the previous character is also a letter, the split falls mid-word and the
                    // filler shows lineBreak. If it is a space or punctuation, the word would
                    // start exactly at this column, so the filler stays blank and the whole word
                    // moves to the next row.
                    if (! (rightAnswer.charAt(indexOfArrayRightAnswer - 1) == ' ') // предыдущий символ не разделитель слов
                            &&
                            ! isSymbolEqualsOneOfPunctuationSymbols(rightAnswer.charAt(indexOfArrayRightAnswer - 1))) { // и не пунктуация
                        letterTextViews[i].setText(lineBreak);
                    } else {
                        letterTextViews[i].setText("");
                    }
                    letterTextViews[i].setClickable(false);
                    letterTextViews[i].setBackgroundColor(
                            getResources().getColor(R.color.transparent));
                    letterTextViews[i].setTextColor(
                            getResources().getColor(R.color.black));
                    offset++;
                } else if (rightAnswer.charAt(indexOfArrayRightAnswer) != ' ' // это не разделитель слов
                        && ! isSymbolEqualsOneOfPunctuationSymbols(rightAnswer.charAt(indexOfArrayRightAnswer))) { // и не пунктуация
                    // For an unguessed question, letter cells start empty and clickable. Once the
                    // question is guessed they show the letter and take no taps. Saved progress is
                    // applied afterwards by loadCurrentQuestionState.
                    if (isGuessed == 0) { // вопрос не отгадан
                        letterTextViews[i].setText("");
                        letterTextViews[i].setClickable(true);
                    } else { // вопрос отгадан
                        letterTextViews[i].setText(
                                String.valueOf(
                                        rightAnswer.charAt(indexOfArrayRightAnswer)));
                        letterTextViews[i].setClickable(false);
                    }
                } else { // это разделитель слов или пунктуация
                    // Spaces and punctuation are always shown and never clickable, so the player
                    // types letters only. Punctuation text is recoloured black, while other cells
                    // keep the yellow set above.
                    letterTextViews[i].setText(
                            String.valueOf(
                                    rightAnswer.charAt(indexOfArrayRightAnswer)));
                    if (isSymbolEqualsOneOfPunctuationSymbols(rightAnswer.charAt(indexOfArrayRightAnswer))) {
                        letterTextViews[i].setTextColor(getResources().getColor(R.color.black));
                    }
                    letterTextViews[i].setClickable(false);
                }

                letterTextViews[i].setVisibility(View.VISIBLE);
            } else {
                // Cells past the end of the laid-out answer are GONE. checkAnswer,
                // deleteAllEnteredLetters and saveCurrentQuestionState stop at the first
                // non-visible cell, so the visible cells must always form a prefix of the array.
                letterTextViews[i].setVisibility(View.GONE);
            }
        }
        /////////////////////////////////////////////////////////////////////////

        // reset доступных для выбора букв
        Random randomNumberGenerator = new Random(question_number);
        // The Random above is seeded with question_number, so every load of a question produces
        // the same filler letters and the same button order. Saved state refers to buttons by
        // index, and a different layout would attach saved tags and visibilities to the wrong
        // letters.
        ArrayList<String> letters = new ArrayList<>();
        // Only the answer's letters go onto buttons, one button per occurrence; ROME, for example,
        // contributes R, O, M and E. Spaces and punctuation are pre-filled in the grid instead.
        for (int i = 0; i < rightAnswer.length(); i++) {
            if (rightAnswer.charAt(i) != ' ' // это не разделитель слов
                    && ! isSymbolEqualsOneOfPunctuationSymbols(rightAnswer.charAt(i))) { // и не пунктуация
                letters.add(String.valueOf(rightAnswer.charAt(i)));
            }
        }

        // Rounds the button count up to the next full row above the letter count, with a minimum
        // of two rows: 4 letters give 14 buttons, 14 give 21, 20 give 21 and 27 give 28. A count
        // of 28 or more is left unchanged.
        int numberOfVisibleAnswerLetters = letters.size();
        for (int i = numberOfColsWithButtonsForAnswer * 2;
             i <= numberOfColsWithButtonsForAnswer * numberOfRowsWithButtonsForAnswer; i += numberOfColsWithButtonsForAnswer) {
            if (i > numberOfVisibleAnswerLetters) {
                numberOfVisibleAnswerLetters = i;
                break;
            }
        }

        // Filler letters come from the same alphabet as the answer. The first branch draws from 32
        // consecutive code points starting at the lower bound tested in isRightAnswerRussian,
        // which is exactly that method's range; the second draws from A to Z.
        if (isRightAnswerRussian()) { // если правильный ответ использует кирилицу
            for (int i = letters.size(); i < numberOfVisibleAnswerLetters; i++) {
                letters.add(String.valueOf((char)(randomNumberGenerator.nextInt(32) + '\u0410')));
            }
        } else { // если используется только латиница
            for (int i = letters.size(); i < numberOfVisibleAnswerLetters; i++) {
                letters.add(String.valueOf((char)(randomNumberGenerator.nextInt(26) + 'A')));
            }
        }

        // Each visible button takes a random remaining letter, which shuffles answer and filler
        // letters together. Buttons beyond the count are GONE, unlike used buttons, which are only
        // INVISIBLE; the saved-state code relies on that difference.
        for (int i = 0; i < letterButtons.length; i++) {
            if (i < numberOfVisibleAnswerLetters) {
                letterButtons[i].setText(letters.remove(randomNumberGenerator.nextInt(letters.size())));
                letterButtons[i].setVisibility(View.VISIBLE);
            } else {
                letterButtons[i].setVisibility(View.GONE);
            }
        }
        /////////////////////////////////////////////////////////////////////////

        loadCurrentQuestionState();
    } // конец метода loadQuestion

    private void initAds() {
        // Initialises the ads SDK, preloads one rewarded video for the coins dialog and one
        // interstitial for correct answers, then creates and initialises the billing processor
        // with this activity as its handler.
        MobileAds.initialize(this, getString(R.string.mobile_ads_app_id));
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.mobile_ads_block_id_in_game_guess_by_letters));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Requests a fresh interstitial each time one is closed, so the next qualifying answer can
        // show it without waiting for a load.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Загрузка следующего межстраничного объявления.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        billingProcessor = BillingProcessor.newBillingProcessor(this, getString(R.string.app_license_key), this);
        billingProcessor.initialize();
    }

    private void checkAnswer() {
        int charactersEntered = 0;
        String userAnswer = "";
        // Walks the visible prefix of the grid and returns silently at the first empty clickable
        // cell, so a partly filled answer is neither accepted nor shaken. Non-clickable cells,
        // such as spaces, punctuation, hint letters and fillers, are appended as they are.
        while (charactersEntered < letterTextViews.length
                && letterTextViews[charactersEntered].getVisibility() == View.VISIBLE) {
            if (letterTextViews[charactersEntered].isClickable()
                    && letterTextViews[charactersEntered].getText().equals("")) { // if clickable and empty
                return;
            }
            userAnswer += letterTextViews[charactersEntered].getText();
            charactersEntered++;
        }
        // Fillers hold either lineBreak or an empty string, so removing lineBreak leaves only
        // answer characters. For example, cells ABCDEFGH, lineBreak, IJK give ABCDEFGHIJK, which
        // then equals rightAnswer.
        userAnswer = userAnswer.replace(lineBreak, "");
        if (userAnswer.equals(rightAnswer)) { // это правильный ответ
            Game.playButtonSound(SoundType.RIGHT, this);
            isGuessed = 1;
            // Stores the solved flag before the count queries below, so they already include this
            // question.
            database.execSQL("update Country set c_is_guessed = 1" +
                    " where c_number_in_quiz = " + question_number);
            removeAllWrongButtonsHintImageButton.setVisibility(View.INVISIBLE);
            countryInfoImageButton.setVisibility(View.VISIBLE);
            openFirstClosedLetterHintImageButton.setVisibility(View.INVISIBLE);
            deleteAllEnteredLettersImageButton.setVisibility(View.INVISIBLE);
            allButtonsLinearLayout.setVisibility(View.INVISIBLE);

            correctAnswerFlexboxLayout.setVisibility(View.VISIBLE);
            correctCaptionTextView.setText(getString(R.string.correct_answer) + " +" + NUMBER_OF_COINS_FOR_RIGHT_ANSWER);
            coinsIconCorrectAnswerImageView.setVisibility(View.VISIBLE);
            // Coins for an answer are paid only on this path, and once per question, because a
            // guessed question ignores all later input.
            updateCoinsBalance(NUMBER_OF_COINS_FOR_RIGHT_ANSWER);

            // Counts every guessed row. Reaching NUMBER_OF_QUESTIONS_IN_MAIN_GAME_MODE shows the
            // game-over dialog instead of any level bonus.
            Cursor numberOfQuestionsAnswered =
                    database.rawQuery("select count(*) from Country where c_is_guessed = 1", null);
            numberOfQuestionsAnswered.moveToFirst();
            int answeredQuestionsCount = numberOfQuestionsAnswered.getInt(0);
            numberOfQuestionsAnswered.close();
            if (answeredQuestionsCount == NUMBER_OF_QUESTIONS_IN_MAIN_GAME_MODE) { // игра полностью закончена
                showDialogWindowWithCaptionAndTextAndCloseButton(GuessImageByLetterActivity.this,
                        getString(R.string.congratulations),
                        getString(R.string.the_game_is_completely_over_thank_you),
                        null,
                        /*isDialogCancelable:*/false);
            } else {
                // Level completion compares the guessed rows inside the level range with the level
                // size: with first 20 and last 39, the bonus is paid when the count reaches 20.
                Cursor numberOfQuestionsAnsweredThisLevel =
                        database.rawQuery("select count(*) from Country where " +
                                "c_is_guessed = 1 and " +
                                "c_number_in_quiz >= " + numberOfFirstQuestionThisLevel + " and " +
                                "c_number_in_quiz <= " + numberOfLastQuestionThisLevel, null);
                numberOfQuestionsAnsweredThisLevel.moveToFirst();
                int answeredQuestionsThisLevelCount = numberOfQuestionsAnsweredThisLevel.getInt(0);
                numberOfQuestionsAnsweredThisLevel.close();
                if (answeredQuestionsThisLevelCount ==
                        numberOfLastQuestionThisLevel + 1 - numberOfFirstQuestionThisLevel) { // уровень полностью пройден
                    updateCoinsBalance(LEVEL_COMPLETE_COINS_BONUS);
                    showDialogWindowWithCaptionAndTextAndCloseButton(GuessImageByLetterActivity.this,
                            getString(R.string.the_level_completed),
                            getString(R.string.you_got_additional_coins, LEVEL_COMPLETE_COINS_BONUS),
                            getResources().getDrawable(R.drawable.ic_coins),
                            /*isDialogCancelable=*/false);
                }
            }
            // Receives the total guessed count, which showInterstitialAd uses to show an ad only
            // on every NUMBER_OF_GUESSED_QUESTIONS_IN_MAIN_GAME_MODE_TO_SHOW_INTERSTITIAL_AD-th
            // solved question.
            showInterstitialAd(answeredQuestionsCount);
        } else { // неправильный ответ, пользователь еще не все угадал
            Game.playButtonSound(SoundType.WRONG, this);
            // A complete but wrong answer keeps the letters in place and shakes the image.
            imageForGuessingImageView.startAnimation(shakeAnimation);
        }
    }

    private void deleteAllEnteredLetters() {
        int charactersEntered = 0;
        // Empties each clickable, filled cell in the visible prefix and shows the button named by
        // its tag again. Cells opened by the letter hint are non-clickable, so they stay.
        while (charactersEntered < letterTextViews.length
                && letterTextViews[charactersEntered].getVisibility() == View.VISIBLE) {
            TextView currentTextView = letterTextViews[charactersEntered];
            if (currentTextView.isClickable() // можно удалить
                    && ! letterTextViews[charactersEntered].getText().equals("")) { // ячейка не пустая
                letterButtons[Integer.valueOf(String.valueOf(currentTextView.getTag()))]
                        .setVisibility(View.VISIBLE);
                letterTextViews[charactersEntered].setText("");
            }
            charactersEntered++;
        }
    }

    private void showGetCoinsDialog() {
        // Builds the coins dialog fresh each time, so prices are read from the billing processor
        // again on every opening.
        final Dialog getCoinsDialog = new Dialog(this);
        getCoinsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getCoinsDialog.setContentView(R.layout.choose_method_to_earn_coins_dialog);

        Button watchAdsVideoButton = getCoinsDialog.findViewById(R.id.watchAdsVideoButton);
        watchAdsVideoButton.setText(getString(R.string.watch_video, NUMBER_OF_COINS_FOR_WATCHING_ADS_VIDEO));
        watchAdsVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                // If no rewarded video is ready, the player is told so and a new load is
                // requested. The coins are paid later in onRewarded, not here.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.problem_with_loading_video_ad,
                            Toast.LENGTH_LONG).show();
                    loadRewardedVideoAd();
                }
                getCoinsDialog.dismiss();
            }
        });
        Button buyCoinsButton1 = getCoinsDialog.findViewById(R.id.buyCoinsButton1);
        Button buyCoinsButton2 = getCoinsDialog.findViewById(R.id.buyCoinsButton2);
        Button buyCoinsButton3 = getCoinsDialog.findViewById(R.id.buyCoinsButton3);
        Button offAdsButton = getCoinsDialog.findViewById(R.id.offAdsButton);
        TextView connectToInternetRequestTextView = getCoinsDialog.findViewById(R.id.connectToInternetRequestTextView);
        // Any exception while reading a price lands in the catch, which hides all four purchase
        // buttons and shows the connect-to-internet text instead.
        try {
            // The coin amounts 400, 1500 and 3000 shown here must match those credited in
            // onProductPurchased for the same product IDs.
            buyCoinsButton1.setText(getString(R.string.buy_coins, 400,
                    billingProcessor.getPurchaseListingDetails(getString(R.string.product_id_buying_coins1)).priceText));
            buyCoinsButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                    billingProcessor.purchase(GuessImageByLetterActivity.this, getString(R.string.product_id_buying_coins1));
                    getCoinsDialog.dismiss();
                }
            });
            buyCoinsButton2.setText(getString(R.string.buy_coins, 1500,
                    billingProcessor.getPurchaseListingDetails(getString(R.string.product_id_buying_coins2)).priceText));
            buyCoinsButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                    billingProcessor.purchase(GuessImageByLetterActivity.this, getString(R.string.product_id_buying_coins2));
                    getCoinsDialog.dismiss();
                }
            });
            buyCoinsButton3.setText(getString(R.string.buy_coins, 3000,
                    billingProcessor.getPurchaseListingDetails(getString(R.string.product_id_buying_coins3)).priceText));
            buyCoinsButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                    billingProcessor.purchase(GuessImageByLetterActivity.this, getString(R.string.product_id_buying_coins3));
                    getCoinsDialog.dismiss();
                }
            });
            offAdsButton.setText(getString(R.string.remove_ads_for,
                    billingProcessor.getPurchaseListingDetails(getString(R.string.product_id_off_ads)).priceText));
            offAdsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                    billingProcessor.purchase(GuessImageByLetterActivity.this,
                            getString(R.string.product_id_off_ads));
                    getCoinsDialog.dismiss();
                }
            });
            connectToInternetRequestTextView.setVisibility(View.GONE);
        } catch (Exception e) {
            buyCoinsButton1.setVisibility(View.GONE);
            buyCoinsButton2.setVisibility(View.GONE);
            buyCoinsButton3.setVisibility(View.GONE);
            offAdsButton.setVisibility(View.GONE);
            connectToInternetRequestTextView.setVisibility(View.VISIBLE);
        }

        // Checked after the try, so the remove-ads button is hidden once that product is owned,
        // whatever happened with the prices.
        if (billingProcessor.isPurchased(getString(R.string.product_id_off_ads))) {
            offAdsButton.setVisibility(View.GONE);
        }

        getCoinsDialog.show();
    }

    private void updateCoinsBalance(int differenceDeltaCoins) {
        // Adds a signed delta: hints pass a negative price and rewards a positive amount. The new
        // balance is stored with apply and shown at once.
        COINS += differenceDeltaCoins;

        SharedPreferences.Editor settingsEditor = sharedPreferences.edit();
        settingsEditor.putInt(USER_COINS_BALANCE, COINS);
        settingsEditor.apply();

        currentNumberOfCoinsTextView.setText(String.valueOf(COINS));

        // The rating offer appears at most once for these preferences. The flag is written before
        // the dialog is shown, so a later drop below
        // NUMBER_OF_COINS_WHEN_SHOWING_OFFER_WITH_RATE_APP_FOR_FREE_COINS does nothing.
        if (COINS < NUMBER_OF_COINS_WHEN_SHOWING_OFFER_WITH_RATE_APP_FOR_FREE_COINS) {
            if (!sharedPreferences.getBoolean(USER_WAS_OFFER_FOR_RATE_APP_IN_GOOGLE_PLAY_SHOW, false)) {
                settingsEditor.putBoolean(USER_WAS_OFFER_FOR_RATE_APP_IN_GOOGLE_PLAY_SHOW, true);
                settingsEditor.apply();
                // The dialog is posted through a Handler 1000 ms later, and the isFinishing check
                // in run skips it if the activity is closing by then.
                Handler showOfferRateAppInGoogleplay = new Handler();
                showOfferRateAppInGoogleplay.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) return; // the screen was left within the second
                        final Dialog offerToRateAppForFreeCoinsDialog = new Dialog(GuessImageByLetterActivity.this);
                        offerToRateAppForFreeCoinsDialog.setCanceledOnTouchOutside(false);
                        offerToRateAppForFreeCoinsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        offerToRateAppForFreeCoinsDialog.setContentView(R.layout.offer_to_rate_app_for_free_coins);

                        ((TextView) offerToRateAppForFreeCoinsDialog.findViewById(R.id.titleOfOfferToRateAppForFreeCoinsTextView))
                                .setText(getResources().getString(R.string.rate_the_application_in_google_play_and_get_free_coins, NUMBER_OF_COINS_FOR_RATING_APP_IN_GOOGLE_PLAY));

                        Button goToGooglePlayOfferToRateAppForFreeCoinsButton =
                                offerToRateAppForFreeCoinsDialog.findViewById(R.id.goToGooglePlayOfferToRateAppForFreeCoinsButton);
                        goToGooglePlayOfferToRateAppForFreeCoinsButton.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                                        // Set before leaving for the store, so that onResume pays
                                        // NUMBER_OF_COINS_FOR_RATING_APP_IN_GOOGLE_PLAY when the
                                        // player comes back to this activity.
                                        wasUserRateAppInGooglePlay = true;

                                        String appPackageName = getBaseContext().getPackageName();
                                        Uri uri = Uri.parse("market://details?id=" + appPackageName);
                                        Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW, uri);
                                        googlePlayIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        // Tries the store app's own URI scheme first and falls
                                        // back to the store's web page when no activity can handle
                                        // that intent.
                                        try {
                                            startActivity(googlePlayIntent);
                                        } catch (ActivityNotFoundException e) {
                                            startActivity(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("http://play.google.com/store/apps/details?id="
                                                            + appPackageName)));
                                        }

                                        offerToRateAppForFreeCoinsDialog.dismiss();
                                    }
                                });

                        Button closeOfferToRateAppForFreeCoinsButton =
                                offerToRateAppForFreeCoinsDialog.findViewById(R.id.closeOfferToRateAppForFreeCoinsButton);
                        closeOfferToRateAppForFreeCoinsButton.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                                        offerToRateAppForFreeCoinsDialog.dismiss();
                                    }
                                });

                        offerToRateAppForFreeCoinsDialog.show();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Static and working only from the given Context, it touches no activity fields. A null
     * caption, text or icon hides the matching view, and both the close icon and the close button
     * dismiss the dialog.
     */
    public static void showDialogWindowWithCaptionAndTextAndCloseButton(final Context packageContext,
                                                                        String caption, String textForInformationDialog,
                                                                        Drawable iconDrawable,
                                                                        final boolean isDialogCancelable) {
        final Dialog informationDialog = new Dialog(packageContext);
        // isDialogCancelable controls only closing by a touch outside. Every call in this class
        // passes false, so touching outside does not close these dialogs.
        informationDialog.setCanceledOnTouchOutside(isDialogCancelable);
        informationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        informationDialog.setContentView(R.layout.display_information_dialog);

        ImageButton informationDialogCloseImageButton =
                informationDialog.findViewById(R.id.informationDialogCloseImageButton);
        informationDialogCloseImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.playButtonSound(SoundType.CLICK, packageContext);
                informationDialog.dismiss();
            }
        });

        TextView informationDialogTitleTextView =
                informationDialog.findViewById(R.id.informationDialogTitleTextView);
        if (caption != null) {
            informationDialogTitleTextView.setVisibility(View.VISIBLE);
            informationDialogTitleTextView.setText(caption);
        } else {
            informationDialogTitleTextView.setVisibility(View.GONE);
        }

        TextView informationDialogTextTextView =
                informationDialog.findViewById(R.id.informationDialogTextTextView);
        if (textForInformationDialog != null) {
            informationDialogTextTextView.setVisibility(View.VISIBLE);
            informationDialogTextTextView.setText(textForInformationDialog);
        } else {
            informationDialogTextTextView.setVisibility(View.GONE);
        }

        ImageView informationDialogTextIconImageView =
                informationDialog.findViewById(R.id.informationDialogTextIconImageView);
        if (iconDrawable != null) {
            informationDialogTextIconImageView.setVisibility(View.VISIBLE);
            informationDialogTextIconImageView.setImageDrawable(iconDrawable);
        } else {
            informationDialogTextIconImageView.setVisibility(View.GONE);
        }

        Button informationDialogCloseButton =
                informationDialog.findViewById(R.id.informationDialogCloseButton);
        informationDialogCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.playButtonSound(SoundType.CLICK, packageContext);
                informationDialog.dismiss();
            }
        });

        informationDialog.show();
    } // конец метода showDialogWindowWithCaptionAndTextAndCloseButton

    private void showSnackbarWithCaptionAndCloseButton(String actionCaption, int actionDuration) {
        final Snackbar actionSnackbar = Snackbar.make(mainLayoutForGuessImageByLetterActivityLinearLayout,
                actionCaption, Snackbar.LENGTH_INDEFINITE);
        actionSnackbar.setAction(R.string.close, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionSnackbar.dismiss();
            }
        });
        actionSnackbar.setActionTextColor(getResources().getColor(R.color.yellow));
        actionSnackbar.setDuration(actionDuration);
        actionSnackbar.show();
    }

    /**
     * Restores progress saved by saveCurrentQuestionState on top of the fresh layout from
     * loadQuestion, so it must run after that reset and with the same seeded button layout. A null
     * or empty column means no saved progress, and the fresh layout stays.
     */
    private void loadCurrentQuestionState() {
        Cursor currentQuestionStateCursor = database.rawQuery("select c_current_game_state" +
                " from Country" +
                " where c_number_in_quiz = " + question_number,
                null);
        currentQuestionStateCursor.moveToFirst();
        String currentQuestionState = currentQuestionStateCursor.getString(0);
        currentQuestionStateCursor.close();
        if (currentQuestionState != null && ! currentQuestionState.equals("")) { // есть сохранение
            // Example value for a three-cell answer: A#1#1#_#_#1#-1#_#B#0#2#G###VIIV###1. Cell 0
            // holds A from button 1, cell 1 is empty, and cell 2 holds B opened by the hint from
            // button 2. The hint flag 1 means the remove-wrong-letters hint is still available. A
            // real button part has one flag for each non-GONE button, so at least 14.
            String[] answerAndButtonsAndRemoveAllWrongButtonsHintStatusStates =
                    currentQuestionState.split(textViewsAndButtonsSeparatorForLoadingSavingCurrentState);
            String[] currentStateOfTextViews = answerAndButtonsAndRemoveAllWrongButtonsHintStatusStates[0]
                    .split(textViewParameterSeparatorForLoadingSavingCurrentState);
            // Each cell uses four consecutive fields, so field i belongs to cell i / 4. The fields
            // are: text with _ for empty; 1 or 0 for clickable; the button tag, where -1 leaves
            // the current tag untouched; and G for hint-coloured text.
            for (int i = 0; i < currentStateOfTextViews.length; i += 4) {
                letterTextViews[i / 4].setText(currentStateOfTextViews[i].replace("_", ""));
                if (currentStateOfTextViews[i+1].equals("1")) {
                    letterTextViews[i / 4].setClickable(true);
                } else {
                    letterTextViews[i/4].setClickable(false);
                }
                if (! currentStateOfTextViews[i+2].equals("-1")) {
                    letterTextViews[i / 4].setTag(currentStateOfTextViews[i+2]);
                }
                if (currentStateOfTextViews[i+3].equals("G")) {
                    letterTextViews[i / 4].setTextColor(getResources().getColor(R.color.correct_answer));
                }
            }

            // Character i restores button i: V shows it and anything else makes it INVISIBLE.
            // Buttons past the string's length keep the visibility loadQuestion gave them.
            for (int i = 0; i < answerAndButtonsAndRemoveAllWrongButtonsHintStatusStates[1].length(); i++) {
                if (String.valueOf(answerAndButtonsAndRemoveAllWrongButtonsHintStatusStates[1].charAt(i))
                        .equals("V")) {
                    letterButtons[i].setVisibility(View.VISIBLE);
                } else {
                    letterButtons[i].setVisibility(View.INVISIBLE);
                }
            }

            // The hint flag is optional, so a saved value with only two parts still loads and
            // leaves the hint as loadQuestion set it.
            if (answerAndButtonsAndRemoveAllWrongButtonsHintStatusStates.length > 2) {
                if (String.valueOf(
                        answerAndButtonsAndRemoveAllWrongButtonsHintStatusStates[2].charAt(0)).equals("1")) {
                    removeAllWrongButtonsHintImageButton.setClickable(true);
                } else {
                    removeAllWrongButtonsHintImageButton.setClickable(false);
                }
            }

            // Re-runs the check on the restored cells: a complete correct set marks the question
            // solved and pays its coins, an incomplete one returns silently, and a complete wrong
            // one shakes the image.
            if (isGuessed == 0) { // если вопрос не отгадан
                checkAnswer();
            }
        }
    }

    /**
     * Serialises the state in the format parsed by loadCurrentQuestionState and writes it to
     * c_current_game_state for the current row. Callers invoke it after each change to cells,
     * buttons or hints, so reopening the question restores the same progress.
     */
    private void saveCurrentQuestionState() {
        String currentQuestionStateForSaving = "";
        for (TextView currentTextView : letterTextViews) {
            if (currentTextView.getVisibility() == View.VISIBLE) {
                String textOfCurrentTextView = String.valueOf(currentTextView.getText());
                if (textOfCurrentTextView.equals("")) {
                    // Empty text is stored as _, which loading turns back into an empty string
                    // with replace.
                    textOfCurrentTextView = "_";
                }
                currentQuestionStateForSaving += textOfCurrentTextView + textViewParameterSeparatorForLoadingSavingCurrentState;
                currentQuestionStateForSaving +=  currentTextView.isClickable() ? "1" + textViewParameterSeparatorForLoadingSavingCurrentState : "0" + textViewParameterSeparatorForLoadingSavingCurrentState;
                String tagOfCurrentTextView = String.valueOf(currentTextView.getTag());
                // String.valueOf on a null tag yields the text "null", which is why that string is
                // also mapped to -1, the no-tag marker.
                if (tagOfCurrentTextView == null || tagOfCurrentTextView.equals("") || tagOfCurrentTextView.equals("null")) {
                    tagOfCurrentTextView = "-1";
                }
                currentQuestionStateForSaving +=   tagOfCurrentTextView + textViewParameterSeparatorForLoadingSavingCurrentState;
                currentQuestionStateForSaving += currentTextView.getCurrentTextColor() ==
                        getResources().getColor(R.color.correct_answer) ?
                        "G" + textViewParameterSeparatorForLoadingSavingCurrentState :
                        "_" + textViewParameterSeparatorForLoadingSavingCurrentState;
            } else {
                break;
            }
        }
        // Drops the trailing # of the last cell. Without this the join would read ####, and
        // splitting on ### would leave a stray # at the start of the button part.
        currentQuestionStateForSaving =
                currentQuestionStateForSaving.substring(0,
                        currentQuestionStateForSaving.length() -
                                textViewParameterSeparatorForLoadingSavingCurrentState.length());
        currentQuestionStateForSaving += textViewsAndButtonsSeparatorForLoadingSavingCurrentState;
        // Stops at the first GONE button, which works because loadQuestion makes the GONE buttons
        // a tail. Used buttons are INVISIBLE and recorded as I.
        for (Button currentButton : letterButtons) {
            if (currentButton.getVisibility() == View.GONE) {
                break;
            }
            if (currentButton.getVisibility() == View.VISIBLE) {
                currentQuestionStateForSaving += "V";
            } else {
                currentQuestionStateForSaving += "I";
            }
        }

        currentQuestionStateForSaving += textViewsAndButtonsSeparatorForLoadingSavingCurrentState;
        // Records whether the remove-wrong-letters hint can still be used, because that hint
        // disables its button after one use.
        if (removeAllWrongButtonsHintImageButton.isClickable()) {
            currentQuestionStateForSaving += "1";
        } else {
            currentQuestionStateForSaving += "0";
        }

        // The state is quoted with sqlEscapeString because cell texts can include an apostrophe
        // from the punctuation set, which would otherwise end the SQL string literal.
        database.execSQL("update Country set c_current_game_state = " +
                DatabaseUtils.sqlEscapeString(currentQuestionStateForSaving) +
                " where c_number_in_quiz = " + question_number);
    }

    /**
     * Returns true as soon as one character falls in the 32-code-point range tested here.
     * loadQuestion uses the result to choose the alphabet for filler buttons.
     */
    private boolean isRightAnswerRussian() {
        for (int i = 0; i < rightAnswer.length(); i++) {
            if (rightAnswer.charAt(i) >= '\u0410' && rightAnswer.charAt(i) <= '\u042f') {
                return true;
            }
        }
        return false;
    }

    /**
     * Characters in this set are shown pre-filled and non-clickable, get no button, and stop
     * loadQuestion from splitting a word with lineBreak. Adding a character here changes all
     * three.
     */
    private boolean isSymbolEqualsOneOfPunctuationSymbols(String symbol) {
        return symbol.equals("-") ||
                symbol.equals(".") ||
                symbol.equals(",") ||
                symbol.equals(":") ||
                symbol.equals("(") ||
                symbol.equals(")") ||
                symbol.equals("\u00ab") ||
                symbol.equals("\u00bb") ||
                symbol.equals("&") ||
                symbol.equals("\u2014") ||
                symbol.equals("\u2026") ||
                symbol.equals("/") ||
                symbol.equals("!") ||
                symbol.equals("\u00a1") ||
                symbol.equals("?") ||
                symbol.equals("\u00bf") ||
                symbol.equals("'") ||
                symbol.equals("\u2019") ||
                symbol.equals("\u2116");
    }

    /**
     * The char overload is used while walking rightAnswer; it converts the char to a one-character
     * String and reuses the set above.
     */
    private boolean isSymbolEqualsOneOfPunctuationSymbols(char symbol) {
        return isSymbolEqualsOneOfPunctuationSymbols(String.valueOf(symbol));
    }

    ///////////////////////////////// ОБРАБОТЧИКИ НАЖАТИЯ
    private View.OnClickListener prevOrNextQuestionImageButtonListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Works out the target number from the tapped view: the previous arrow
                    // subtracts one, and both the next arrow and the post-answer next button add
                    // one.
                    int newQuestionNumber = question_number;
                    if (v == previousQuestionImageButton) {
                        newQuestionNumber--;
                    } else if (v == nextQuestionImageButton || v == nextQuestionButton) {
                        newQuestionNumber++;
                    }

                    // Leaving the level is refused. From the post-answer button the screen closes
                    // instead, so question 39 in a 20-to-39 level returns to the list; the arrows
                    // only shake and play the wrong sound.
                    if (newQuestionNumber < numberOfFirstQuestionThisLevel ||
                            newQuestionNumber > numberOfLastQuestionThisLevel) {
                        if (v == nextQuestionButton) {
                            Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                            finish();
                            return;
                        } else {
                            Game.playButtonSound(SoundType.WRONG, getApplicationContext());
                            v.startAnimation(shakeAnimation);
                            return;
                        }
                    } else {
                        Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                        // question_number changes before loadQuestion, which reads it for every
                        // query and for the Random seed.
                        question_number = newQuestionNumber;
                        loadQuestion();
                    }
                }
            };

    /**
     * Tapping a filled cell gives its letter back: the button whose index is in the cell's tag
     * becomes visible again, and the cell is cleared and the state saved. Empty cells do nothing.
     */
    private View.OnClickListener letterTextViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isGuessed == 0) { // вопрос не отгадан
                TextView currentClickedTextView = (TextView) v;
                if (! currentClickedTextView.getText().equals("")) {
                    Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                    letterButtons[Integer.valueOf(
                            String.valueOf(currentClickedTextView.getTag()))]
                            .setVisibility(View.VISIBLE);
                    currentClickedTextView.setText("");
                    saveCurrentQuestionState();
                }
            }
        }
    };

    /**
     * Puts the tapped button's letter into the first visible, empty, clickable cell and copies the
     * button index into the cell's tag. The answer is checked after every placement, which is how
     * a completed grid gets accepted.
     */
    private View.OnClickListener letterButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Game.playButtonSound(SoundType.CLICK, getApplicationContext());
            if (isGuessed == 0) { // вопрос не отгадан
                // ищем первый не занятый букой textView
                for (int i = 0; i < letterTextViews.length; i++) {
                    if (letterTextViews[i].getVisibility() == View.VISIBLE
                            && letterTextViews[i].getText().equals("")
                            && letterTextViews[i].isClickable()) {
                        letterTextViews[i].setText(((Button) v).getText());
                        letterTextViews[i].setTag(((Button) v).getTag());
                        // INVISIBLE rather than GONE keeps the keyboard layout in place and keeps
                        // the button inside the range that saveCurrentQuestionState records.
                        v.setVisibility(View.INVISIBLE);
                        checkAnswer();
                        break;
                    }
                }
                // Saved even when no empty cell was found, in which case nothing changed.
                saveCurrentQuestionState();
            }
        }
    };

    private View.OnClickListener hintButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Both hint buttons share this listener. The price is chosen by the identity of the
            // tapped view and shown in the confirmation dialog, and coins are deducted only on
            // confirmation.
            if (isGuessed == 0) { // вопрос не отгадан
                final int priceOfHint;
                if (view == removeAllWrongButtonsHintImageButton) {
                    priceOfHint = PRICE_COINS_FOR_HINT_REMOVE_ALL_WRONG_BUTTONS;
                } else if (view == openFirstClosedLetterHintImageButton) {
                    priceOfHint = PRICE_COINS_FOR_HINT_OPEN_FIRST_CLOSED_LETTER;
                } else {
                    priceOfHint = 0;
                }

                // A hint is offered only if the balance stays at zero or above afterwards; 30
                // coins, for example, buy a 30-coin hint but not a 40-coin one.
                if (COINS - priceOfHint >= 0) {
                    Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                    final Dialog hintConfirmationDialog = new Dialog(GuessImageByLetterActivity.this);
                    hintConfirmationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    hintConfirmationDialog.setContentView(R.layout.hint_confirmation_dialog);

                    TextView hintDescriptionTextView =
                            hintConfirmationDialog.findViewById(R.id.hintDescriptionTextView);
                    if (view == removeAllWrongButtonsHintImageButton) {
                        hintDescriptionTextView.setText(R.string.remove_all_wrong_letters);
                    } else if (view == openFirstClosedLetterHintImageButton) {
                        hintDescriptionTextView.setText(R.string.open_the_first_in_order_closed_letter);
                    }

                    Button hintConfirmationButton = hintConfirmationDialog.findViewById(R.id.hintConfirmationButton);

                    hintConfirmationButton.setText(getString(R.string.take_the_hint, priceOfHint));
                    hintConfirmationButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Game.playButtonSound(SoundType.CLICK, getApplicationContext());

                            // Deducts the price through updateCoinsBalance, which may trigger the
                            // one-time rating offer when the balance gets low.
                            updateCoinsBalance(priceOfHint * -1);

                            if (view == removeAllWrongButtonsHintImageButton) {
                                // Clears all typed letters first, so every typed letter is back on
                                // a button and only hint-opened cells stay filled.
                                deleteAllEnteredLetters();
                                // удаляем из правильного ответа имеющиеся в нем на данный момент
                                // правильно введеные буквы
                                String updatedRightAnswerWithoutAlreadyMatchingLetters =
                                        rightAnswer;
                                // Builds the letters still needed: rightAnswer minus one
                                // occurrence of each hint-opened letter, found by the
                                // correct_answer colour on a non-clickable cell. For example, ROME
                                // with R opened leaves OME.
                                for (TextView currentTextView : letterTextViews) {
                                    if (currentTextView.getVisibility() == View.VISIBLE) {
                                        if (currentTextView.getCurrentTextColor() ==
                                                getResources().getColor(R.color.correct_answer)
                                                && ! currentTextView.isClickable()
                                                && ! currentTextView.getText().equals(" ")) {
                                            updatedRightAnswerWithoutAlreadyMatchingLetters =
                                                    updatedRightAnswerWithoutAlreadyMatchingLetters
                                                            .replaceFirst(
                                                                    String.valueOf(currentTextView.getText())
                                                                    , "");
                                        }
                                    } else {
                                        break;
                                    }
                                }

                                // делаем доступными набор букв, которые должны
                                // остаться на кнопках
                                for (Button currentButton : letterButtons) {
                                    // Keeps one visible button for each needed letter and hides
                                    // the rest, removing each kept letter from the string.
                                    // Continuing with ROME, buttons R, X, O, M, E, Q keep O, M and
                                    // E and hide R, X and Q. Spaces and punctuation left in the
                                    // string match no button.
                                    if (currentButton.getVisibility() == View.VISIBLE) {
                                        if (updatedRightAnswerWithoutAlreadyMatchingLetters
                                                .indexOf(String.valueOf(currentButton.getText())) == -1) {
                                            currentButton.setVisibility(View.INVISIBLE);
                                        } else {
                                            updatedRightAnswerWithoutAlreadyMatchingLetters =
                                                    updatedRightAnswerWithoutAlreadyMatchingLetters
                                                            .replaceFirst(
                                                                    String.valueOf(currentButton.getText())
                                                                    , "");
                                        }
                                    }
                                }
                                // Marks the hint as used. The saved flag keeps it disabled when
                                // the question is reopened.
                                removeAllWrongButtonsHintImageButton.setClickable(false);
                            } else if (view == openFirstClosedLetterHintImageButton) {
                                // ищем первый в порядке следования не на своем месте TextView
                                // то есть либо открытый с неправильной буквой, либо непустой закрытый
                                // либо пустой закрытый, в который не надо ставить что-то
                                int indexOfRightAnswer = 0;
                                // indexOfRightAnswer tracks the answer position while the cells
                                // are walked. The first clickable cell whose text differs from the
                                // expected character is the one opened, and only one letter is
                                // opened per use, hence the break after it.
                                for (TextView currentEditableTextView : letterTextViews) {
                                    String currentRightTextViewContent =
                                            String.valueOf(rightAnswer.charAt(indexOfRightAnswer));
                                    if (currentEditableTextView.isClickable() &&
                                            ! currentEditableTextView.getText().equals(currentRightTextViewContent)) {
                                        // A wrong letter already in the cell goes back to its
                                        // button before the correct letter is written. The opened
                                        // cell is then coloured and made non-clickable, which the
                                        // save format records as G and 0.
                                        if (! currentEditableTextView.getText().equals("")) {
                                            letterButtons[Integer.valueOf(String.valueOf(
                                                    currentEditableTextView.getTag()))]
                                                    .setVisibility(View.VISIBLE);
                                        }
                                        currentEditableTextView.setText(currentRightTextViewContent);
                                        currentEditableTextView.setTextColor(getResources()
                                                .getColor(R.color.correct_answer));
                                        currentEditableTextView.setClickable(false);

                                        // The opened letter is taken from the first visible button
                                        // showing it, and the cell adopts that button's tag.
                                        boolean foundRightButton = false;
                                        for (Button currentButton : letterButtons) {
                                            if (currentButton.getVisibility() == View.VISIBLE &&
                                                    currentButton.getText().equals(currentRightTextViewContent)) {
                                                currentEditableTextView.setTag(currentButton.getTag());
                                                currentButton.setVisibility(View.INVISIBLE);
                                                foundRightButton = true;
                                                break;
                                            }
                                        }

                                        // If no visible button carries that letter, every copy is
                                        // already placed. The last clickable cell holding it is
                                        // cleared without showing a button, so the letter moves
                                        // into the opened cell rather than appearing twice.
                                        if (! foundRightButton) {
                                            for (int i = letterTextViews.length - 1; i >= 0; i--) {
                                                if (letterTextViews[i].getVisibility() ==
                                                        View.VISIBLE &&
                                                        letterTextViews[i].isClickable() &&
                                                        letterTextViews[i].getText().equals(currentRightTextViewContent)) {
                                                    letterTextViews[i].setText("");
                                                    break;
                                                }
                                            }
                                        }

                                        // если первое слово разбилось
                                        String[] rightAnswerSplittedByWords = rightAnswer.split(" ");
                                        if (rightAnswerSplittedByWords.length > 1 &&
                                                indexOfRightAnswer < rightAnswerSplittedByWords[0].length()) { // first word is broken
                                            for (int i = 0;
                                                 i < rightAnswerSplittedByWords[0].length();
                                                 i++) {
                                                if (! letterTextViews[i].isClickable() &&
                                                        // EmptyCell
                                                        (letterTextViews[i].getText().equals("") ||
                                                                letterTextViews[i].getText().equals(lineBreak))) {
                                                    rightAnswerSplittedByWords[0] += " ";
                                                } else if (letterTextViews[i]
                                                        .getCurrentTextColor() != getResources()
                                                        .getColor(R.color.correct_answer) &&
                                                        ! isSymbolEqualsOneOfPunctuationSymbols(letterTextViews[i].getText()
                                                                .toString())) {
                                                    break;
                                                }
                                            }
                                        }

                                        // Opening the last missing letter can complete the answer,
                                        // so the answer is checked right away.
                                        checkAnswer();

                                        break;
                                    }

                                    // The answer position advances for every clickable cell and
                                    // for every non-clickable cell with real content (a space,
                                    // punctuation or an opened letter), but not for empty or
                                    // lineBreak fillers. This matches the offset used in
                                    // loadQuestion; for example, the cells for A B map to
                                    // positions 0, 1 and 2.
                                    if (currentEditableTextView.isClickable() ||
                                            // EmptyCell
                                            (! currentEditableTextView.isClickable() &&
                                                    ! currentEditableTextView.getText().equals("") &&
                                                    ! currentEditableTextView.getText().equals(lineBreak))) {
                                        indexOfRightAnswer++;
                                    }
                                } // конец цикла поиска
                            } // конец else if (view == openFirstClosedLetterHintImageButton)

                            // Dismisses the dialog and saves the state, so the paid hint survives
                            // leaving the question.
                            hintConfirmationDialog.dismiss();
                            saveCurrentQuestionState();
                        }
                    });

                    hintConfirmationDialog.show();
                } else {
                    // Without enough coins the hint is refused: the wrong sound plays, the balance
                    // and the hint button shake, and a snackbar offers an action that opens the
                    // coins dialog.
                    Game.playButtonSound(SoundType.WRONG, getApplicationContext());
                    coinsBalanceLinearLayout.startAnimation(shakeAnimation);
                    view.startAnimation(shakeAnimation);
                    Snackbar notEnoughCoinsSnackbar =
                            Snackbar.make(mainLayoutForGuessImageByLetterActivityLinearLayout,
                                    R.string.not_enough_coins, Snackbar.LENGTH_LONG);
                    notEnoughCoinsSnackbar.setAction(R.string.get, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showGetCoinsDialog();
                        }
                    });
                    notEnoughCoinsSnackbar.setActionTextColor(getResources().getColor(R.color.yellow));
                    notEnoughCoinsSnackbar.show();
                }
            }
        }
    };
    /////////////////////////////////////////////////////////////////////////

    ///////////////////////////////// РЕКЛАМА
    private void showInterstitialAd(final int numberOfQuestionsAnswered) {
        // Skipped entirely once the remove-ads product is owned. If no ad is loaded, a load is
        // requested and this answer shows nothing.
        if (! billingProcessor.isPurchased(getString(R.string.product_id_off_ads))) {
            if (mInterstitialAd.isLoaded()) {
                // Example: if the constant were 5, answered totals of 5, 10 and 15 would show an
                // ad whenever one is loaded.
                if (numberOfQuestionsAnswered % NUMBER_OF_GUESSED_QUESTIONS_IN_MAIN_GAME_MODE_TO_SHOW_INTERSTITIAL_AD == 0) {
                    mInterstitialAd.show();
                }
            } else {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    /**
     * Uses the rewarded-video ad unit from resources. It is called at start, after a video is
     * closed, and when the player asked for a video that was not ready.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.mobile_ads_rewarded_video_for_getting_coins),
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Reloads after each close so that the next watch request finds a loaded video.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // Pays NUMBER_OF_COINS_FOR_WATCHING_ADS_VIDEO; the RewardItem's own amount is not used.
        updateCoinsBalance(NUMBER_OF_COINS_FOR_WATCHING_ADS_VIDEO);
        showDialogWindowWithCaptionAndTextAndCloseButton(GuessImageByLetterActivity.this,
                getString(R.string.thanks),
                getString(R.string.you_got_additional_coins, NUMBER_OF_COINS_FOR_WATCHING_ADS_VIDEO),
                getResources().getDrawable(R.drawable.ic_coins),
                /*isDialogCancelable=*/false);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    @Override
    public void onProductPurchased(String productID, TransactionDetails details) {
        // The remove-ads purchase is only acknowledged here. Its effect comes from the isPurchased
        // checks in showInterstitialAd and the coins dialog.
        if (productID.equals(getString(R.string.product_id_off_ads))) {
            Toast.makeText(this, R.string.off_advertising_complete, Toast.LENGTH_LONG).show();
        } else if (productID.equals(getString(R.string.product_id_buying_coins1))) {
            updateCoinsBalance(400);
            showDialogWindowWithCaptionAndTextAndCloseButton(GuessImageByLetterActivity.this,
                    getString(R.string.thanks),
                    getString(R.string.you_got_additional_coins, 400),
                    getResources().getDrawable(R.drawable.ic_coins),
                    /*isDialogCancelable=*/false);
            // Consuming a coin product lets the player buy the same product again. The remove-ads
            // product is not consumed, so it stays owned.
            billingProcessor.consumePurchase(getString(R.string.product_id_buying_coins1));
        } else if (productID.equals(getString(R.string.product_id_buying_coins2))) {
            updateCoinsBalance(1500);
            showDialogWindowWithCaptionAndTextAndCloseButton(GuessImageByLetterActivity.this,
                    getString(R.string.thanks),
                    getString(R.string.you_got_additional_coins, 1500),
                    getResources().getDrawable(R.drawable.ic_coins),
                    /*isDialogCancelable=*/false);
            billingProcessor.consumePurchase(getString(R.string.product_id_buying_coins2));
        } else if (productID.equals(getString(R.string.product_id_buying_coins3))) {
            updateCoinsBalance(3000);
            showDialogWindowWithCaptionAndTextAndCloseButton(GuessImageByLetterActivity.this,
                    getString(R.string.thanks),
                    getString(R.string.you_got_additional_coins, 3000),
                    getResources().getDrawable(R.drawable.ic_coins),
                    /*isDialogCancelable=*/false);
            billingProcessor.consumePurchase(getString(R.string.product_id_buying_coins3));
        }
    }

    @Override
    public void onBillingInitialized() {
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }
    /////////////////////////////////////////////////////////////////////////
} // конец класса GuessImageByLetterActivity
