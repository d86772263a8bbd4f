/*
 * Runs a multiple-choice quiz on countries and capitals inside an Android fragment. It has three
 * question modes: pick the capital, pick the country from its capital, or answer yes/no to a
 * stated capital. Each mode can be played in free practice with a set question count, or
 * competitively against one countdown with a running score. onCreateView wires the views, opens
 * the country database and builds the competitive timer; the owner then calls the update methods
 * to load settings and resetQuiz to build a round. resetQuiz fills the candidate id pool and the
 * round's question list, and loadNextSign takes one question and fills the buttons. The shared
 * click listener compares the id stored in the pressed button's hint with correctAnswer, updates
 * the counters, and then either schedules the next question or shows the result dialog; Game.mode
 * and Game.behaviour are read afresh at each of these steps rather than stored.
 */
package net.prirenia.capitalsofcountries;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QuizFragment extends Fragment implements IConst {
    //сколько должно показываться вопросов
    private int SIGNS_IN_QUIZ = 10;
    //кол-во знаков, вопросов в этом раунде
    private int SIGNS_IN_QUIZ_THIS_ROUND = SIGNS_IN_QUIZ;
    private TextView receivedPointsForPreviousAnswerTextView;
    private TextView currentScoreTextView;
    private TextView questionNumberTextView; //номер текущего вопроса
    private TextView countryNameInOtherGameModesTextView;
    private ImageView signImageView; //флаг страны; в режиме угадывания страны скрывается до ответа
    private TextView guessSignTextView; //текст вопроса в режимах да-нет и угадывания страны

    /**
     * Three rows of up to three buttons each; every button keeps a country id in its hint, and
     * that hint, not the visible text, is what the click listener checks.
     */
    private LinearLayout[] guessLinearLayout; //каждая строка в виде LinerLayout
    private TextView answerTextView; //правильно, неправильно
    /**
     * Country id (c_id) of the current question; it serves both as the answer key and as the flag
     * asset file name.
     */
    private String correctAnswer; //правильный ответ
    /**
     * Raised on every click, wrong ones included, so in free choice modes a question solved on the
     * third pick adds 3; the yes/no end check and the result dialog read it.
     */
    private int totalGuesses; //всего ответов (правильных и неправильных)
    /**
     * Raised only on a correct pick; in free choice modes the round ends when it reaches
     * SIGNS_IN_QUIZ_THIS_ROUND.
     */
    private int correctAnswers; //правильных ответов
    /**
     * Rows of buttons in use: 3 in competitive play, choices / 3 in free play (e.g. 6 choices
     * gives 2). Button loops and disableButtons only walk these rows.
     */
    private int guessRows; //сколько строк кнопок или true/false или ...
    /**
     * Picks the free-round question ids, the button that gets the correct answer, and the yes/no
     * coin flip.
     */
    private SecureRandom random;
    /**
     * Holds the pending delayed call to loadNextSign; resetQuiz clears it so an old question
     * cannot land in a new round.
     */
    private Handler handler;
    private Animation shakeAnimation;
    private Animation leftToRightAnimation;
    private Animation rightToLeftShakeAnimation;
    /**
     * Region ids matched against the m_id column; only countries of these regions enter the pool.
     */
    private Set<String> groupsSet;
    private List<String> quizSignsList; //знаки в этой сессии теста
    /**
     * Compared with the default complexity string in resetQuiz; any other value limits queries to
     * rows with c_complexity = 1.
     */
    private String complexity;
    private SQLiteDatabase database;
    private ExternalDbOpenHelper dbOpenHelper;
    /**
     * Keeps the whole pool for the round, including ids already asked, because the choice modes
     * also take their wrong options from it.
     */
    private List<String> allProperSignsList; //все знаки из всех категорий которые хочет пользователь
    private InterstitialAd mInterstitialAd;
    /**
     * Created only in competitive play; every use of it is guarded by the competitive behaviour.
     */
    private Score score;
    private ProgressBar timerProgressBar;
    /**
     * Created only in competitive play, which is why onDestroy checks the behaviour before
     * cancelling it.
     */
    private CountDownTimer timer;
    /**
     * Stored by updateGroups and used by resetQuiz to save a default group, so in free play
     * updateGroups has to run before resetQuiz.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Set through putBillingProcessor; showInterstitialAd reads it whenever a round ends.
     */
    BillingProcessor bp;

    /**
     * Called to instantiate the Fragment's layout from its XML resource,
     * e.g., инициализируются views, получ. ссылки на some xml widgets, регистр. их события
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        super.onCreateView(inflater, container, saved);
        View view = inflater.inflate(R.layout.fragment_quiz, container, false);

        allProperSignsList = new ArrayList<String>();
        quizSignsList = new ArrayList<String>();

        random = new SecureRandom();

        handler = new Handler(); //для выполнения задержек

        currentScoreTextView = view.findViewById(R.id.currentScoreTextView);
        receivedPointsForPreviousAnswerTextView = view.findViewById(R.id.receivedPointsForPreviousAnswerTextView);
        timerProgressBar = view.findViewById(R.id.timerProgressBar);

        questionNumberTextView = view.findViewById(R.id.questionsNumberTextView);
        signImageView = view.findViewById(R.id.signImageView);
        countryNameInOtherGameModesTextView = view.findViewById(R.id.countryNameInOtherGameModesTextView);
        guessSignTextView = view.findViewById(R.id.guessSignTextView);
        // The array has exactly three rows, and updateGuessRows and the button loops index it by 0
        // to 2.
        guessLinearLayout = new LinearLayout[3];
        guessLinearLayout[0] = view.findViewById(R.id.row1LinearLayout);
        guessLinearLayout[1] = view.findViewById(R.id.row2LinearLayout);
        guessLinearLayout[2] = view.findViewById(R.id.row3LinearLayout);

        answerTextView = view.findViewById(R.id.answerTextView);

        //устанавливает слушателя для всех кнопок выбора
        for (LinearLayout row : guessLinearLayout)
            for (int column = 0; column < row.getChildCount(); column++) {
                // Each child of a row is cast to Button, so the rows must hold only buttons or
                // this cast throws.
                Button button = (Button) row.getChildAt(column);
                button.setOnClickListener(guessButtonListener);
            }

        // установить текст questionNumberTextView
        questionNumberTextView.setText(getResources().getString(R.string.first_question));

        // The database is opened once and stays open for the fragment's life; every query below
        // goes through this handle, and onDestroy closes the helper.
        dbOpenHelper = new ExternalDbOpenHelper(getActivity(), DB_NAME);
        database = dbOpenHelper.openDataBase();

        // загрузить анимацию, используемую для дрожания неправильного ответа
        if (Game.behaviour == GameBehaviour.COMPETITIVE) { //в соревновательном режиме проводим анимацию

            score = new Score(); //обнуляем

            //будет оставшeеся время для ответа на вопрос
            timerProgressBar.setMax(Game.NUMBER_OF_SECONDS_IN_COMPETITIVE_MODE);

            // With N allowed seconds the timer runs N + 1 seconds and ticks every second. The
            // first tick reports about N + 1 seconds left, which the bar clamps to its maximum N,
            // and the bar then drops by one each second.
            timer = new CountDownTimer((Game.NUMBER_OF_SECONDS_IN_COMPETITIVE_MODE + 1) * 1000, 1000) {//такой милисекундный синтаксис, чтобы был еще 1 тик

                // инициализация таймера
                @Override
                public void onTick(long millisUntilFinished) {
                    try {//для обеспечения работы в случае если во время работы переходим на другую активность
                        timerProgressBar.setProgress((int) (millisUntilFinished / 1000));
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinish() {
                    // When time runs out the round ends: the buttons lock, an ad may load, the
                    // result dialog gets the score, and the score goes to the leaderboard matching
                    // the mode. Any exception in these steps is caught and dropped.
                    try {
                        disableButtons();

                        showInterstitialAd();
                        TestResultDialogFragment quizResults = TestResultDialogFragment.newInstance(score.getValue());
                        // Time can run out while the app is in the background; the result then
                        // shows when the player comes back.
                        getChildFragmentManager().beginTransaction().add(quizResults, "quiz results").commitAllowingStateLoss();

                        int leaderboardId = -1;
                        switch (Game.mode) {
                            case CLASSIC:
                                leaderboardId = R.string.leaderboard_guess_the_capital;
                                break;
                            case GUESSCOUNTRYBYCAPITAL:
                                leaderboardId = R.string.leaderboard_guess_the_country;
                                break;
                            case YESNO:
                                leaderboardId = R.string.leaderboard_true_or_false;
                                break;
                        }

                        // Submits to the leaderboard for the last signed-in account, using the
                        // resource string chosen by the switch above.
                        Games.getLeaderboardsClient(getActivity(), GoogleSignIn.getLastSignedInAccount(getActivity()))
                                .submitScore(getString(leaderboardId), score.getValue());
                    } catch (Exception e) {
                    }
                }
            };

            // Competitive play animates the points label in one direction for right answers and
            // the other for wrong ones, so it loads these two instead of the shake.
            leftToRightAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.left_to_right);
            rightToLeftShakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_to_left);

        } else if (Game.behaviour == GameBehaviour.FREE) {
            // Free play has no timer and no score, so these labels are removed from the layout and
            // only the shake used on wrong answers is loaded.
            timerProgressBar.setVisibility(View.GONE);
            currentScoreTextView.setVisibility(View.GONE);
            receivedPointsForPreviousAnswerTextView.setVisibility(View.GONE);

            shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        }

        return view; //отображаем GUI фрагмента
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The behaviour check keeps free play from touching the timer, which was never built
        // there; the try blocks let teardown go on if cancel or close throws.
        if (Game.behaviour == GameBehaviour.COMPETITIVE)
            try {
                timer.cancel();
            } catch (Exception e) {
            }

        try {
            dbOpenHelper.close();
        } catch (Exception e) {
        }
    }

    //настраивает количество строк кнопок на основе значения с экрана настроек
    public void updateGuessRows(SharedPreferences sharedPreferences) {
        //скрывает все варианты кнопок
        for (LinearLayout layout : guessLinearLayout)
            layout.setVisibility(View.GONE);

        // The choice modes show the first guessRows rows. Yes/no mode instead reuses the first
        // row's first two buttons as Yes and No and hides everything else.
        if (Game.mode == GameMode.CLASSIC || Game.mode == GameMode.GUESSCOUNTRYBYCAPITAL) {

            if (Game.behaviour == GameBehaviour.COMPETITIVE)
                guessRows = 3;
            else if (Game.behaviour == GameBehaviour.FREE) {
                //получить предпочит. кол-во кнопок для ответа
                int choices = Integer.parseInt(sharedPreferences.getString(MainActivity.CHOICES, getString(R.string.default_number_of_choices)));

                // Integer division: 3 choices give 1 row, 6 give 2, 9 give 3.
                guessRows = choices / 3;//каждая строка содержит до 3 кнопок
            }

            //отображает соответствующие строки кнопок
            for (int row = 0; row < guessRows; row++)
                guessLinearLayout[row].setVisibility(View.VISIBLE);

        } else if (Game.mode == GameMode.YESNO) {
            guessLinearLayout[0].setVisibility(View.VISIBLE); //настраивает True, False на первую строку

            //скрываем и отключаем остальные строки
            guessLinearLayout[1].setEnabled(false); guessLinearLayout[1].setVisibility(View.GONE);
            guessLinearLayout[2].setEnabled(false); guessLinearLayout[2].setVisibility(View.GONE);

            //настройка текста кнопок да/нет и их отступов
            Button thirdButton = (Button) guessLinearLayout[0].getChildAt(2);
                thirdButton.setEnabled(false); thirdButton.setText(""); thirdButton.setVisibility(View.GONE);

            // Yes is child 0 and No is child 1; loadNextSign puts correctAnswer in the hint of
            // whichever is the true reply and "-1" in the other.
            Button yesButton = (Button) guessLinearLayout[0].getChildAt(0);
                yesButton.setText(R.string.yes);

            Button noButton = (Button) guessLinearLayout[0].getChildAt(1);
                noButton.setText(R.string.no);

            // The layout params are cast to MarginLayoutParams; the try keeps a failed cast or
            // lookup from stopping setup, leaving the default margins.
            try {
                yesButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                noButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                ViewGroup.MarginLayoutParams paramsYes = (ViewGroup.MarginLayoutParams) yesButton.getLayoutParams();
                // The margins are 16 dp on the outer sides and 6 dp between the buttons, converted
                // to pixels for the current screen density.
                paramsYes.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
                paramsYes.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());

                ViewGroup.MarginLayoutParams paramsNo = (ViewGroup.MarginLayoutParams) noButton.getLayoutParams();
                paramsNo.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
                paramsNo.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            } catch (Exception e) {
            }
        }
    }

    // обновление множества отображаемых регионов с экрана настроек
    public void updateGroups(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
        // Competitive rounds always use every region in the resource list, whatever the player
        // saved.
        if (Game.behaviour == GameBehaviour.COMPETITIVE)
            groupsSet = new HashSet<String>(Arrays.asList(getResources().getStringArray(R.array.groups_id_list)));
        else if (Game.behaviour == GameBehaviour.FREE) {
            // A null result means the setting was never saved; then every region is chosen and
            // committed so later reads find a value.
            groupsSet = sharedPreferences.getStringSet(MainActivity.GROUPS, null);

            if (groupsSet == null) {
                groupsSet = new HashSet<String>(Arrays.asList(getResources().getStringArray(R.array.groups_id_list)));

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putStringSet(MainActivity.GROUPS, groupsSet);
                editor.commit();
            }
        }
    }

    public void updateComplexity(SharedPreferences sharedPreferences) {
        // Competitive rounds are fixed at the hard level; free rounds read the saved level and
        // fall back to the default string.
        if (Game.behaviour == GameBehaviour.COMPETITIVE)
            complexity = getString(R.string.hard_complexity_level);
        else if (Game.behaviour == GameBehaviour.FREE)
            complexity = sharedPreferences.getString(MainActivity.COMPLEXITY, getString(R.string.default_complexity_level));
    }

    public void updateNumberOfQuestionsInFreeGameMode(SharedPreferences sharedPreferences) {
        // Parses the saved count string; a non-numeric value makes parseInt throw. resetQuiz later
        // caps the round count at the pool size.
        SIGNS_IN_QUIZ = Integer.parseInt(sharedPreferences.getString(MainActivity.QUESTIONS, getString(R.string.default_number_of_questions_free_mode)));
        SIGNS_IN_QUIZ_THIS_ROUND = SIGNS_IN_QUIZ;
    }

    public void putBillingProcessor(BillingProcessor bp) { this.bp = bp; }

    // начальная настройка и запуск начала нового теста
    public void resetQuiz() {
        handler.removeCallbacksAndMessages(null); // a next question still waiting belongs to the old round
        // The pool is rebuilt from the database at every reset, so changed regions or complexity
        // take effect on the next round.
        allProperSignsList.clear();

        if (groupsSet == null || groupsSet.size() == 0) { //возможно после того как настройка выбора флагов очищается
            if (Game.behaviour == GameBehaviour.COMPETITIVE)
                groupsSet = new HashSet<String>(Arrays.asList(getResources().getStringArray(R.array.groups_id_list)));
            else if (Game.behaviour == GameBehaviour.FREE) {
                // In free play an empty choice is replaced by the single default region, committed
                // to the preferences, and announced to the player by a toast.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                groupsSet = new HashSet<String>();

                groupsSet.add(getResources().getString(R.string.default_group_id)); //установка дефолтного
                editor.putStringSet(MainActivity.GROUPS, groupsSet);
                editor.commit();

                Toast.makeText(getActivity(), R.string.default_group_message, Toast.LENGTH_LONG).show();
            }
        }

        // One query per region. Rows come back in RANDOM() order, so the pool is already mixed
        // within each region, though regions stay in set order.
        for (String groupBy : groupsSet) {
            Cursor cursor;

            // The default level takes every country of the region; any other level keeps only rows
            // with c_complexity = 1.
            if (complexity.equals(getString(R.string.default_complexity_level)))
                cursor = database.query("Country", new String[]{"c_id"}, "m_id = ?", new String[]{groupBy}, null, null, "RANDOM()");
            else
                cursor = database.query("Country", new String[]{"c_id"}, "m_id = ? AND c_complexity = 1", new String[]{groupBy}, null, null, "RANDOM()");

            // moveToFirst followed by the isAfterLast check skips reading when the query returned
            // no rows, so a region with no matches adds nothing.
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                do {
                    allProperSignsList.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        correctAnswers = 0;
        totalGuesses = 0;
        quizSignsList.clear();

        if (Game.behaviour == GameBehaviour.COMPETITIVE) {
            // Competitive rounds ask from the whole pool until the timer ends; a separate list is
            // built so removing asked ids leaves the pool itself intact for the wrong options.
            quizSignsList = new ArrayList<String>(allProperSignsList);
        } else if (Game.behaviour == GameBehaviour.FREE) {
            int countryCount = allProperSignsList.size();

            // Example: 10 questions requested but only 7 countries match, so this round has 7. The
            // cap also stops the draw loop below from looking for more distinct ids than the pool
            // has.
            if (countryCount < SIGNS_IN_QUIZ) {
                SIGNS_IN_QUIZ_THIS_ROUND = countryCount;
            } else {
                SIGNS_IN_QUIZ_THIS_ROUND = SIGNS_IN_QUIZ;
            }

            // Draws random pool entries and keeps only ids not yet taken, until the round count is
            // reached; e.g. 10 from a pool of 40 may take a few extra draws when repeats come up.
            for (int sign = 1; sign <= SIGNS_IN_QUIZ_THIS_ROUND; ) {//счетчик растет только при добавлении, чтобы набрать количество без повторений
                // The upper bound of nextInt is exclusive, so the index runs from 0 to countryCount
                // - 1.
                int randomIndex = random.nextInt(countryCount); //получаем случайное число от 0 до countryCount (количество всех подходящих знаков)
                String loadedCountryId = allProperSignsList.get(randomIndex); //из списка подходящих знаков выбираем знак в позиции полученной выше

                if (!quizSignsList.contains(loadedCountryId)) {
                    quizSignsList.add(loadedCountryId);
                    ++sign;
                }
            }
        }

        // Competitive reset zeroes the score, clears both score labels and starts the round's
        // countdown.
        if (Game.behaviour == GameBehaviour.COMPETITIVE) {
            score.reset();

            currentScoreTextView.setText(getResources().getString(R.string.current_score, score.getValue()));
            receivedPointsForPreviousAnswerTextView.setText("");

            timer.start();
        }

        // A choice that matches no country has nothing to ask: the buttons are locked and the
        // player is told, until other settings restart the quiz.
        if (quizSignsList.isEmpty()) {
            disableButtons();
            Toast.makeText(getActivity(), R.string.no_matching_countries_message, Toast.LENGTH_LONG).show();
            return;
        }

        loadNextSign(); //...продолжаем дальше по коду
    }

    // загрузка знака страны и установка кнопок для след. вопроса теста
    private void loadNextSign() {
        // Shuffling and then removing the first entry gives a random question that has not been
        // asked, and the removal means each id is asked at most once per round.
        Collections.shuffle(quizSignsList);
        correctAnswer = quizSignsList.remove(0); //получаем правильн. ответ и удаляем его из списка знаков для тестирования

        //заново утсанавливаем текст для след. вопроса и ответа
        answerTextView.setText("");

        // обновляет номер текущего вопроса в TextView
        if (Game.behaviour == GameBehaviour.COMPETITIVE)
            questionNumberTextView.setText(getResources().getString(R.string.question_competitive, (totalGuesses + 1)));
        else if (Game.behaviour == GameBehaviour.FREE)
            questionNumberTextView.setText(getResources().getString(R.string.question, (Game.mode == GameMode.YESNO ? totalGuesses : correctAnswers) + 1, SIGNS_IN_QUIZ_THIS_ROUND));

        // In guess-the-country mode the flag is hidden until an answer is given, and the listener
        // shows it again afterwards.
        if (Game.mode == GameMode.GUESSCOUNTRYBYCAPITAL)
            signImageView.setVisibility(View.GONE);

        // извлечь img страны в виде ассета и загрузить его в signImageView
        AssetManager assets = getActivity().getAssets(); //для ассета

        try {
            // Flags are assets named after the country id, flags/<id>.png. If opening fails, the
            // error is logged and the previous image stays on screen.
            InputStream stream = assets.open("flags/" + String.format("%s.png", correctAnswer));
            Drawable flag = Drawable.createFromStream(stream, correctAnswer);
            stream.close();
            signImageView.setImageDrawable(flag);
        } catch (IOException ex) {
            Log.e(TAG, "ОШИБКА ЗАГРУЗКИ c_id = " + correctAnswer, ex);
        }

        if (Game.mode == GameMode.CLASSIC) {
            // After shuffling, the correct id is moved to the end of the pool. The button loop
            // only reads indices below size - 1, so that end slot never appears and the correct
            // capital can only reach the one button overwritten below.
            Collections.shuffle(allProperSignsList);
            int correct = allProperSignsList.indexOf(correctAnswer);
            allProperSignsList.add(allProperSignsList.remove(correct));

            ArrayList<Button> availableButtons = new ArrayList<Button>();

            for (int row = 0; row < guessRows; row++) {
                for (int column = 0; column < guessLinearLayout[row].getChildCount(); column++) {
                    Button newGuessButton = (Button) guessLinearLayout[row].getChildAt(column); //получает кнопку

                    // Index row * 3 + column is shown only while below size - 1; e.g. a pool of 5
                    // fills 4 buttons with other capitals and hides the rest.
                    if (allProperSignsList.size() - 1 > row * 3 + column) {
                        newGuessButton.setEnabled(true);
                        newGuessButton.setVisibility(View.VISIBLE);
                        newGuessButton.setBackground(getResources().getDrawable(R.drawable.answer_button_shape));
                        newGuessButton.setText(getSignName(allProperSignsList.get(row * 3 + column)));
                        newGuessButton.setHint(allProperSignsList.get(row * 3 + column));
                        availableButtons.add(newGuessButton);
                    } else {
                        newGuessButton.setEnabled(false);
                        newGuessButton.setText("");
                        newGuessButton.setVisibility(View.GONE);
                    }
                }
            }

            // One of the visible buttons is picked at random and overwritten with the correct
            // capital and id, so the answer's position changes between questions.
            Button randomButton = availableButtons.get(random.nextInt(availableButtons.size())); //заполняем одну из ячеек текстом правильного ответа
            randomButton.setText(getSignName(correctAnswer));
            randomButton.setHint(correctAnswer);

            // In this mode the question text is the country name, and the buttons show capitals.
            countryNameInOtherGameModesTextView.setText(getCountryName(correctAnswer));
        }
        else if (Game.mode == GameMode.YESNO) {
            // Re-enables both answer buttons and resets their background and the prompt's colour
            // and size, all of which the listener changed after the previous answer.
            guessLinearLayout[0].getChildAt(0).setEnabled(true);
                guessLinearLayout[0].getChildAt(0).setBackground(getResources().getDrawable(R.drawable.answer_button_shape));
            guessLinearLayout[0].getChildAt(1).setEnabled(true);
                guessLinearLayout[0].getChildAt(1).setBackground(getResources().getDrawable(R.drawable.answer_button_shape));
            guessSignTextView.setTextColor(Color.WHITE);
            guessSignTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

            // Coin flip. On 0 the prompt states the true capital and Yes carries correctAnswer;
            // otherwise it states another country's capital and No carries it. The other button
            // gets "-1", which the listener treats as wrong because it differs from correctAnswer.
            if (random.nextInt(2) == 0) {
                guessSignTextView.setText(Html.fromHtml(getString(R.string.question_text, getSignName(correctAnswer))));
                ((Button)guessLinearLayout[0].getChildAt(0)).setHint(correctAnswer);
                ((Button)guessLinearLayout[0].getChildAt(1)).setHint("-1");
            }
            else {
                guessSignTextView.setText(Html.fromHtml(getString(R.string.question_text, getWrongSignNameForYesNoGameMode(correctAnswer))));
                ((Button)guessLinearLayout[0].getChildAt(0)).setHint("-1");
                ((Button)guessLinearLayout[0].getChildAt(1)).setHint(correctAnswer);
            }
            countryNameInOtherGameModesTextView.setText(getCountryName(correctAnswer));
        }
        else if (Game.mode == GameMode.GUESSCOUNTRYBYCAPITAL) {
            // Same technique as the capital mode, but the buttons show country names and the
            // prompt shows the capital of the correct country.
            guessSignTextView.setText(getString(R.string.guess_the_country_by_the_capital));

            Collections.shuffle(allProperSignsList);
            int correct = allProperSignsList.indexOf(correctAnswer);
            // The correct id goes to the end of the pool again, so only the overwritten button
            // below can carry it.
            allProperSignsList.add(allProperSignsList.remove(correct));

            // add 3, 6 or 9 guess buttons based on the value of guessRows
            ArrayList<Button> availableButtons = new ArrayList<Button>();

            for (int row = 0; row < guessRows; row++) {
                for (int column = 0; column < guessLinearLayout[row].getChildCount(); column++) {
                    Button newGuessButton = (Button) guessLinearLayout[row].getChildAt(column); //получает кнопку

                    if (allProperSignsList.size() - 1 > row * 3 + column) {
                        newGuessButton.setEnabled(true);
                        newGuessButton.setVisibility(View.VISIBLE);
                        newGuessButton.setBackground(getResources().getDrawable(R.drawable.answer_button_shape));
                        newGuessButton.setText(getCountryName(allProperSignsList.get(row * 3 + column)));
                        newGuessButton.setHint(allProperSignsList.get(row * 3 + column));
                        availableButtons.add(newGuessButton);
                    } else {
                        newGuessButton.setEnabled(false);
                        newGuessButton.setText("");
                        newGuessButton.setVisibility(View.GONE);
                    }
                }
            }

            Button randomButton = availableButtons.get(random.nextInt(availableButtons.size())); //заполняем одну из ячеек текстом правильного ответа
            randomButton.setText(getCountryName(correctAnswer));
            randomButton.setHint(correctAnswer);

            // The capital is shown as the clue while the flag stays hidden.
            countryNameInOtherGameModesTextView.setText(getSignName(correctAnswer));
        }
    }

    /**
     * Waits for the pause given by Game before the next question. Any exception from loadNextSign
     * is caught and dropped, so on failure the screen simply stays as it was.
     */
    private void loadNextSignWithDelay() {//загуржаем след знак после возможной задержки
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    loadNextSign();
                } catch (Exception ex) {
                }
            }
        }, Game.getStopTimeBeforeLoadingNextQuestion(getActivity()));//задержка
    }

    //временно отключает кнопки выбора в случае если данный ответ уже был угадан
    //когда приложение показывает правильный или неправильный ответ
    private void disableButtons() {
        // Only the rows in use are locked in choice modes; in yes/no mode only the two answer
        // buttons are, since the rest are already disabled.
        if (Game.mode == GameMode.CLASSIC || Game.mode == GameMode.GUESSCOUNTRYBYCAPITAL) {
            for (int row = 0; row < guessRows; row++) {
                LinearLayout guessRow = guessLinearLayout[row];
                for (int column = 0; column < guessRow.getChildCount(); column++)
                    guessRow.getChildAt(column).setEnabled(false);
            }
        } else if (Game.mode == GameMode.YESNO) {
            guessLinearLayout[0].getChildAt(0).setEnabled(false);
            guessLinearLayout[0].getChildAt(1).setEnabled(false);
        }
    }

    // возвращает название столицы по c_id
    private String getSignName(String c_id) { //c_id = key для выборки бренда по ключу
        String signName = "";

        Cursor cursor = database.query("Country", new String[]{"c_capital_" + Game.getLanguage()}, "c_id = ?", new String[]{c_id}, null, null, null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            do
                signName = cursor.getString(0).trim(); //получить текущее значение из курсора
            while (cursor.moveToNext());
        }
        cursor.close();

        return signName; //возвращаем его
    }

    /**
     * Reads the first row with no empty check; every caller passes an id taken from the same
     * Country table.
     */
    private String getCountryName(String c_id) { //c_id = key для выборки бренда по ключу
        String name = "";

        Cursor cursor = database.query("Country", new String[]{"c_name_" + Game.getLanguage()}, "c_id = ?", new String[]{c_id}, null, null, null);
        cursor.moveToFirst();
        name = cursor.getString(0).trim(); //получить текущее значение из курсора
        cursor.close();

        return name;
    }

    //в игровом режиме да-нет возвращает неправильное значение
    private String getWrongSignNameForYesNoGameMode(String c_id) { //c_id = key для выборки бренда по ключу
        String signName = "";

        // Picks a random row of any other country and takes its capital, which makes the yes/no
        // prompt the "No" case.
        Cursor cursor = database.query("Country", new String[]{"c_capital_" + Game.getLanguage()}, "c_id != ?", new String[]{c_id}, null, null, "RANDOM()");
        cursor.moveToFirst();
        signName = cursor.getString(0).trim(); //получить текущее значение из курсора
        cursor.close();

        return signName; //возвращаем его
    }

    private void showInterstitialAd() {
        // Skipped once the ad-removal product counts as purchased. Otherwise the ad unit is chosen
        // by behaviour and mode, block 2 being the fallback if no case matches.
        if (!bp.isPurchased(getString(R.string.product_id_off_ads))) {

            int adBlockId = R.string.mobile_ads_block2_id;
            if(Game.behaviour == GameBehaviour.FREE) {
                switch(Game.mode) {
                    case CLASSIC: adBlockId = R.string.mobile_ads_block2_id; break;
                    case GUESSCOUNTRYBYCAPITAL: adBlockId = R.string.mobile_ads_block3_id; break;
                    case YESNO: adBlockId = R.string.mobile_ads_block4_id; break;
                }
            }
            else if (Game.behaviour == GameBehaviour.COMPETITIVE) {
                switch(Game.mode) {
                    case CLASSIC: adBlockId = R.string.mobile_ads_block6_id; break;
                    case GUESSCOUNTRYBYCAPITAL: adBlockId = R.string.mobile_ads_block7_id; break;
                    case YESNO: adBlockId = R.string.mobile_ads_block8_id; break;
                }
            }

            mInterstitialAd = new InterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId(getString(adBlockId));

            // The ad is shown from onAdLoaded, so it appears only once loading has finished, not
            // at the moment this method returns.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mInterstitialAd.show();
                }
            });

            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    // листенер для событий нажатия кнопок угадывания
    private View.OnClickListener guessButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button guessButton = (Button) v;
            // The hint holds a country id, or "-1" for the false yes/no button, so the answer
            // check never depends on the displayed text.
            String guess = guessButton.getHint().toString(); //получаем и преобразуем пользователя угадывания в текст
            ++totalGuesses; //увеличиваем значение всех ответов

            if (guess.equals(correctAnswer)) {
                // A correct pick locks all buttons at once, so further clicks cannot count again
                // before the next question loads.
                disableButtons();
                Game.playButtonSound(SoundType.RIGHT, getActivity());

                //устанавливаем правильный флаг в signImageView
                try {
                    InputStream stream = getActivity().getAssets().open("flags/" + String.format("%s.png", correctAnswer));
                    Drawable flag = Drawable.createFromStream(stream, correctAnswer);
                    stream.close();
                    signImageView.setImageDrawable(flag);
                } catch (IOException ex) {
                }

                ++correctAnswers;
                answerTextView.setText(getString(R.string.correct_answer));
                answerTextView.setTextColor(getResources().getColor(R.color.correct_answer));

                if (Game.behaviour == GameBehaviour.COMPETITIVE) {
                    receivedPointsForPreviousAnswerTextView.startAnimation(rightToLeftShakeAnimation);
                    // Whatever score.correctAnswer returns for the mode is shown as the points
                    // earned for this answer.
                    receivedPointsForPreviousAnswerTextView.setText(score.correctAnswer(Game.mode));
                    receivedPointsForPreviousAnswerTextView.setTextColor(getResources().getColor(R.color.correct_answer));
                }

                // In yes/no mode the prompt is replaced with the true statement, in a larger green
                // font.
                if (Game.mode == GameMode.YESNO) {
                    guessSignTextView.setTextColor(getResources().getColor(R.color.green_dark));
                    guessSignTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    guessSignTextView.setText(Html.fromHtml(getString(R.string.question_text_right_answer, getSignName(correctAnswer))));
                }
                guessButton.setBackgroundColor(getResources().getColor(R.color.correct_answer)); //делаем зеленой верно отвеченную кнопку

                if (Game.mode == GameMode.GUESSCOUNTRYBYCAPITAL)
                    signImageView.setVisibility(View.VISIBLE); //делаем виден т.к. скрывали в эти режимах

                // Free play ends when each question got a correct pick in choice modes (e.g. 10 of
                // 10), or after SIGNS_IN_QUIZ_THIS_ROUND answers in yes/no mode; competitive
                // rounds end only through the timer.
                if (Game.behaviour != GameBehaviour.COMPETITIVE && (correctAnswers == SIGNS_IN_QUIZ_THIS_ROUND || (Game.mode == GameMode.YESNO && totalGuesses == SIGNS_IN_QUIZ_THIS_ROUND))) {//проверяем можно прекратить тестирование
                    showInterstitialAd(); //показываем рекламу

                    TestResultDialogFragment quizResults = null;
                    // Choice modes pass total clicks and the question count; yes/no mode passes
                    // the question count and the number of right answers.
                    if (Game.mode == GameMode.CLASSIC || Game.mode == GameMode.GUESSCOUNTRYBYCAPITAL)
                        quizResults = TestResultDialogFragment.newInstance(totalGuesses, SIGNS_IN_QUIZ_THIS_ROUND);
                    else if (Game.mode == GameMode.YESNO)
                        quizResults = TestResultDialogFragment.newInstance(SIGNS_IN_QUIZ_THIS_ROUND, correctAnswers);
                    quizResults.show(getChildFragmentManager(), "quiz results");
                } else // загрузить след знак теста после короткой задержки
                    loadNextSignWithDelay();
            } else { //ответ неправильный
                // Only the wrong button is disabled, so in free choice modes the player can keep
                // picking on the same question.
                guessButton.setEnabled(false); //отключаем кнопку выявленного неверного ответа

                Game.playButtonSound(SoundType.WRONG, getActivity());

                // Free play shakes the clue: the flag normally, or the capital text in
                // guess-the-country mode, where the flag is still hidden.
                if (Game.behaviour != GameBehaviour.COMPETITIVE) {
                    if (Game.mode != GameMode.GUESSCOUNTRYBYCAPITAL)
                        signImageView.startAnimation(shakeAnimation); // проигрывает эффект трясущейся картинки
                    else
                        countryNameInOtherGameModesTextView.startAnimation(shakeAnimation); // проигрывает эффект трясущейся картинки
                }

                answerTextView.setText(getString(R.string.incorrect_answer));
                answerTextView.setTextColor(getResources().getColor(R.color.incorrect_answer));

                if (Game.behaviour == GameBehaviour.COMPETITIVE) {
                    receivedPointsForPreviousAnswerTextView.startAnimation(leftToRightAnimation);
                    // Whatever score.wrongAnswer returns for the mode is shown as the points for
                    // this answer.
                    receivedPointsForPreviousAnswerTextView.setText(score.wrongAnswer(Game.mode));
                    receivedPointsForPreviousAnswerTextView.setTextColor(getResources().getColor(R.color.incorrect_answer));
                }

                // Competitive play and yes/no mode allow one pick per question: the buttons lock,
                // the answer is revealed and play moves on. Free choice modes skip this block and
                // wait for another pick.
                if (Game.behaviour == GameBehaviour.COMPETITIVE || Game.mode == GameMode.YESNO) {
                    disableButtons();

                    try {
                        InputStream stream = getActivity().getAssets().open("flags/" + String.format("%s.png", correctAnswer));
                        Drawable flag = Drawable.createFromStream(stream, correctAnswer);
                        stream.close();
                        signImageView.setImageDrawable(flag);
                    } catch (IOException ex) {
                    }

                    if (Game.mode == GameMode.YESNO) {
                        guessSignTextView.setTextColor(getResources().getColor(R.color.red_dark));
                        guessSignTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                        // In yes/no mode the prompt is replaced with the true statement in red.
                        guessSignTextView.setText(Html.fromHtml(getString(R.string.question_text_right_answer, getSignName(correctAnswer))));
                    } else if (Game.behaviour == GameBehaviour.COMPETITIVE) {
                        //поиск кнопки правильного ответа и выделение её зелёным
                        int correct = -1;
                        // Walks the rows in use and turns green the button whose hint holds
                        // correctAnswer, so the player sees the right choice.
                        for (int row = 0; row < guessRows; row++) {
                            LinearLayout currentLinearLayout = guessLinearLayout[row];
                            for (correct = 0; correct < currentLinearLayout.getChildCount(); correct++) {
                                Button currentButton = (Button) currentLinearLayout.getChildAt(correct);

                                if (currentButton.getHint().toString().equals(correctAnswer)) {
                                    currentButton.setBackgroundColor(getResources().getColor(R.color.correct_answer));

                                    break;
                                }
                            }
                        }

                        // Shows the flag again in guess-the-country mode, since the question is
                        // now over.
                        if (Game.mode == GameMode.GUESSCOUNTRYBYCAPITAL)
                            signImageView.setVisibility(View.VISIBLE); //делаем виден т.к. скрывали в эти режимах
                    }

                    guessButton.setBackgroundColor(getResources().getColor(R.color.incorrect_answer)); //выделяем неправильно отвеченную кнопку
                    //проверяем, закончен ли тест
                    if (Game.behaviour != GameBehaviour.COMPETITIVE && totalGuesses == SIGNS_IN_QUIZ_THIS_ROUND) {
                        showInterstitialAd(); //показываем рекламу

                        TestResultDialogFragment quizResults = TestResultDialogFragment.newInstance(SIGNS_IN_QUIZ_THIS_ROUND, correctAnswers);
                        quizResults.show(getChildFragmentManager(), "quiz results");
                    }
                    else //загружать след знак теста после задержки
                        loadNextSignWithDelay();
                }
            }

            // The score label is refreshed after every click, right or wrong, in competitive play.
            if (Game.behaviour == GameBehaviour.COMPETITIVE)
                currentScoreTextView.setText(getResources().getString(R.string.current_score, score.getValue()));
        }
    };
}
