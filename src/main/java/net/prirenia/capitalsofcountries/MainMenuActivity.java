/*
 * Runs the app's main menu screen. On creation it opens the Country database and the app's private
 * preferences, wires the buttons, grants a coin bonus once per calendar day, and clears each row's
 * saved game state when the stored game language differs from the current one. Every time the
 * screen resumes, it counts guessed rows again and shows the count, the percentage and the coin
 * balance. The buttons lead to the level list, the settings, the other game modes, a rating dialog
 * and a dialog of store links. One database connection stays open from onCreate to onDestroy and
 * serves both the language check and every progress reload.
 */
package net.prirenia.capitalsofcountries;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.util.Calendar;

//Этот класс описывает поведение
//активити, в которой отображается содержимое
//главного меню приложения.
public class MainMenuActivity extends FragmentActivity implements IConst
{
    /**
     * The view fields are package-private and are filled in initView; only the background image is
     * looked up separately, in onCreate.
     */
    ImageView backgroundImageMainMenuImageView; //Это фоновое изображение главного меню.
    TextView currentNumberOfGuessedQuestionsInGameTextView; //Текущее число угаданных вопросов.
    /**
     * Shows the guessed share as a whole-number percentage followed by a percent sign.
     */
    TextView percentageOfGuessedQuestionsInGameTextView;
    ProgressBar numberOfGuessedQuestionsInGameProgressBar; //Число угаданных вопросов в прогресс-баре.
    Button playButton; //Кнопка начала игры.
    TextView currentCoinsBalanceTextView; //Текущий баланс игровых монет.
    ImageButton rateImageButton; //Кнопка перехода в Play Market для оценки приложения.
    ImageButton otherAppsButton; //Кнопка перехода к другим проектам данного разработчика.
    ImageButton settingsImageButton; //Кнопка перехода в настройки приложения.
    Button otherGameModesButton; //Кнопка перехода к другим игровым режимам.
    private SQLiteDatabase database; //Ссылка базу данных.
    private ExternalDbOpenHelper dbOpenHelper; //Помощник открытия и закрытия базы данных.
    /**
     * Points to the preferences file named APP_SHARED_PREFERENCES_NAME, not to the default
     * preferences, so coins, the last start day and the game language live apart from the quiz
     * settings.
     */
    private SharedPreferences sharedPreferences; //Ссылка на настройки приложения.

    //Этот метод метод отрабатывает,
    // когда создается активити.
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The order of steps matters: preferences must be loaded before checkDailyCoinsBonus reads
        // them, and the database must be open before checkGameLanguageChanging runs its update.
        // Both happen here, ahead of onResume, which needs the views and the database for
        // loadCurrentGameProgress.
        super.onCreate(savedInstanceState);

        //Задаем xml-описание создаваемой активити.
        setContentView(R.layout.activity_main_menu);
        // Portrait is forced on every device size.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Below API level 21 the background image is removed from layout with GONE, which frees
        // its space as well as hiding it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            backgroundImageMainMenuImageView = findViewById(R.id.backgroundImageMainMenuImageView);
            backgroundImageMainMenuImageView.setVisibility(View.GONE);
        }

        //Ссылаемся на настройки приложения.
        sharedPreferences = getSharedPreferences(APP_SHARED_PREFERENCES_NAME, MODE_PRIVATE);

        //Инициализируем элементы внутри xml-описания активити.
        initView();

        //Задаем ссылку на базу данных.
        dbOpenHelper = new ExternalDbOpenHelper(this, DB_NAME);
        // The connection opened here is the one every later query uses; onDestroy closes it
        // through the helper, not through this reference.
        database = dbOpenHelper.openDataBase();

        // проверяем на ежедневный бонус
        checkDailyCoinsBonus();

        //Проверяем, не изменился ли язык игры.
        checkGameLanguageChanging();

    }

    //Этот метод отрабатывает,
    //когда активити становится активной.
    @Override
    protected void onResume()
    {
        // Progress is reloaded on every resume, not only on creation, so returning from the level
        // list or a game shows updated counts and coins.
        super.onResume();

        //Загружаем текущий прогресс угадывания вопросов.
        loadCurrentGameProgress();
    }

    //Этот метод метод отрабатывает, когда
    //активити уничтожается.
    @Override
    public void onDestroy()
    {
        // Any exception thrown while the helper closes the database is swallowed, so destruction
        // always finishes.
        super.onDestroy();

        //Закрываем базу данных.
        try
        {
            dbOpenHelper.close();
        }
        catch (Exception ex) {}
    }

    //Этот метод инициализирует элементы внутри
    //xml-описания активити и назначает обработчики нажатия кнопкам.
    private void initView()
    {
        //Находим в xml-описании активити элементы.
        numberOfGuessedQuestionsInGameProgressBar = findViewById(R.id.numberOfGuessedQuestionsInGameProgressBar);
        percentageOfGuessedQuestionsInGameTextView = findViewById(R.id.percentageOfGuessedQuestionsInGameTextView);
        currentNumberOfGuessedQuestionsInGameTextView = findViewById(R.id.currentNumberOfGuessedQuestionsInGameTextView);
        currentCoinsBalanceTextView = findViewById(R.id.currentCoinsBalanceTextView);
        playButton = findViewById(R.id.playButton);

        //Назначаем обрабочик нажатия для кнопки "Играть".
        playButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            //Если нажата кнопка, то происходит переход на активити,
            // на которой расположен список уровней.
            public void onClick(View v)
            {
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                // Moves on to the level list; this activity stays on the back stack, and its
                // onResume refreshes the progress on return.
                Intent intent = new Intent(MainMenuActivity.this, LevelListActivity.class);
                startActivity(intent);
            }
        });
        rateImageButton = findViewById(R.id.rateImageButton);

        //Назначаем обработчик нажатия экранной кнопкам для оценки приложения.
        rateImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                // A new dialog is built on each click. The transparent window background means
                // only the drawing in rank_dialog is visible, without the default dialog frame.
                final Dialog rankDialog = new Dialog(MainMenuActivity.this);
                rankDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                rankDialog.setContentView(R.layout.rank_dialog);
                final RatingBar ratingBar = rankDialog.findViewById(R.id.dialogRatingBar);
                // The bar starts at five stars, so pressing the button without touching it takes
                // the high-rating branch.
                ratingBar.setRating(5);
                Button rankDialogButton = rankDialog.findViewById(R.id.rankDialogButton);
                rankDialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                        //Высокую оценку отправляем в магазин, иначе просто благодарим.
                        if (ratingBar.getRating() >= 4.0) {
                            // Reached only for ratings of 4.0 or more: 4.5 opens the store page
                            // for this app's own package name, while 3.5 falls through to the
                            // thanks toast.
                            Uri uri = Uri.parse("market://details?id=" + getBaseContext().getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            // NO_HISTORY keeps the opened store screen out of the history, and
                            // NEW_DOCUMENT with MULTIPLE_TASK launches it in a separate task from
                            // this app.
                            int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
                            goToMarket.addFlags(flags);
                            // When no installed app handles the market scheme, startActivity
                            // throws ActivityNotFoundException, and the same page is opened
                            // through an http URL instead.
                            try {
                                startActivity(goToMarket);
                            }
                            catch (ActivityNotFoundException e)
                            {
                                startActivity(
                                        new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("http://play.google.com/store/apps/details?id=" + getBaseContext().getPackageName())
                                        )
                                );
                            }
                        } else {
                            Toast.makeText(MainMenuActivity.this, R.string.thanks_for_rate, Toast.LENGTH_SHORT).show();
                        }

                        // The dialog is dismissed in both branches, after either the store launch
                        // or the toast.
                        rankDialog.dismiss();
                    }

                });
                rankDialog.show();
            }
        });

        otherAppsButton = findViewById(R.id.otherAppsButton);

        //Назначаем обработчик нажатия экранной кнопкам для
        // перехода на интерфейс с другими нашими приложениями.
        otherAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                // Each app in the dialog has a logo and a name view, ten views in total, and all
                // of them share otherAppsElementOnClickListener, which tells them apart by view
                // id.
                final Dialog otherDialog = new Dialog(MainMenuActivity.this);
                otherDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                otherDialog.setContentView(R.layout.other_our_apps_dialog);

                ImageView carLogoQuizAppLogoImageView =
                        otherDialog.findViewById(R.id.carLogoQuizAppLogoImageView);
                carLogoQuizAppLogoImageView.setOnClickListener(otherAppsElementOnClickListener);

                TextView carLogoQuizAppNameTextView =
                        otherDialog.findViewById(R.id.carLogoQuizAppNameTextView);
                carLogoQuizAppNameTextView.setOnClickListener(otherAppsElementOnClickListener);

                ImageView dogsQuizAppLogoImageView =
                        otherDialog.findViewById(R.id.dogsQuizAppLogoImageView);
                dogsQuizAppLogoImageView.setOnClickListener(otherAppsElementOnClickListener);

                TextView dogsQuizAppNameTextView =
                        otherDialog.findViewById(R.id.dogsQuizAppNameTextView);
                dogsQuizAppNameTextView.setOnClickListener(otherAppsElementOnClickListener);

                ImageView countriesAppLogoImageView =
                        otherDialog.findViewById(R.id.countriesAppLogoImageView);
                countriesAppLogoImageView.setOnClickListener(otherAppsElementOnClickListener);

                TextView countriesAppNameTextView =
                        otherDialog.findViewById(R.id.countriesAppNameTextView);
                countriesAppNameTextView.setOnClickListener(otherAppsElementOnClickListener);

                ImageView famousPeopleQuizAppLogoImageView =
                        otherDialog.findViewById(R.id.famousPeopleQuizAppLogoImageView);
                famousPeopleQuizAppLogoImageView.setOnClickListener(otherAppsElementOnClickListener);

                TextView famousPeopleQuizAppNameTextView =
                        otherDialog.findViewById(R.id.famousPeopleQuizAppNameTextView);
                famousPeopleQuizAppNameTextView.setOnClickListener(otherAppsElementOnClickListener);

                ImageView movieQuizAppLogoImageView =
                        otherDialog.findViewById(R.id.movieQuizAppLogoImageView);
                movieQuizAppLogoImageView.setOnClickListener(otherAppsElementOnClickListener);

                TextView movieQuizAppNameTextView =
                        otherDialog.findViewById(R.id.movieQuizAppNameTextView);
                movieQuizAppNameTextView.setOnClickListener(otherAppsElementOnClickListener);

                // The dialog is never kept in a field; it closes only through the user or the
                // system.
                otherDialog.show();
            }
        });
        settingsImageButton = findViewById(R.id.settingsImageButton);

        //Назначаем обработчик нажатия кнопки, осуществляющей переход в настройки приложения.
        settingsImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                Intent intent = new Intent(MainMenuActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });
        otherGameModesButton = findViewById(R.id.otherGameModesButton);

        //Назначаем обработчик нажатия кнопки, осуществляющей переход
        //на интерфейс с другими игровыми режимами.
        otherGameModesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                Intent intent = new Intent(MainMenuActivity.this, ChooseGameModeActivity.class);
                startActivity(intent);
            }
        });
    }

    //Обработчик перехода в магазин для установки
    //других приложений данного разработчика.
    View.OnClickListener otherAppsElementOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Game.playButtonSound(SoundType.CLICK, getApplicationContext());
            // This starting value stays when the clicked view's id matches none of the cases.
            String ProjectPackageName = "com.example.famouspeoplequiz";
            // The logo and the name of the same app map to the same package, so either view opens
            // the same store page.
            switch (v.getId())
            {
                case R.id.carLogoQuizAppLogoImageView:
                    ProjectPackageName = "com.example.carlogoquiz";
                    break;
                case R.id.carLogoQuizAppNameTextView:
                    ProjectPackageName = "com.example.carlogoquiz";
                    break;
                case R.id.dogsQuizAppLogoImageView:
                    ProjectPackageName = "com.example.dogsquiz";
                    break;
                case R.id.dogsQuizAppNameTextView:
                    ProjectPackageName = "com.example.dogsquiz";
                    break;
                case R.id.countriesAppLogoImageView:
                    ProjectPackageName = "com.example.countries";
                    break;
                case R.id.countriesAppNameTextView:
                    ProjectPackageName = "com.example.countries";
                    break;
                case R.id.famousPeopleQuizAppLogoImageView:
                    ProjectPackageName = "com.example.famouspeoplequiz";
                    break;
                case R.id.famousPeopleQuizAppNameTextView:
                    ProjectPackageName = "com.example.famouspeoplequiz";
                    break;
                case R.id.movieQuizAppLogoImageView:
                    ProjectPackageName = "com.example.moviequiz";
                    break;
                case R.id.movieQuizAppNameTextView:
                    ProjectPackageName = "com.example.moviequiz";
                    break;
                default:
                    break;
            }

            // Same launch rule as the rating dialog: a market URI with the flags below, then an
            // http fallback if no app can handle it.
            Uri uri = Uri.parse("market://details?id=" + ProjectPackageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
            goToMarket.addFlags(flags);
            try {
                startActivity(goToMarket);
            }
            catch (ActivityNotFoundException e)
            {
                //Если приложения магазина нет, открываем страницу в браузере.
                startActivity(
                        new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + ProjectPackageName)
                        )
                );
            }
        }
    };

    //Этот метод осуществляет проверку
    //на получение ежедневного бонуса в
    //виде
    //50 игровых монет.
    private void checkDailyCoinsBonus()
    {
        // DAY_OF_YEAR gives 1 to 366, and the stored value defaults to -1, so the first run ever
        // always differs and receives the bonus.
        Calendar now = Calendar.getInstance();
        int currentDay = now.get(Calendar.DAY_OF_YEAR);
        if (currentDay != sharedPreferences.getInt(
                USER_DATE_OF_LAST_GAME_START, -1))
        {
            // The day is saved first, so the bonus is tied to the day the check ran.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(
                    USER_DATE_OF_LAST_GAME_START,
                    currentDay
            );
            // apply writes asynchronously; the in-memory preferences update right away, so the
            // next read sees the new day.
            editor.apply();
            // The balance falls back to START_COINS_BALANCE when none is stored, so the first
            // bonus is added on top of the starting balance. For example, a stored 120 becomes 120
            // + DAILY_COINS_BONUS.
            editor.putInt(
                    USER_COINS_BALANCE,
                    sharedPreferences.getInt(USER_COINS_BALANCE, START_COINS_BALANCE)+ DAILY_COINS_BONUS
            );
            editor.apply();
            // The congratulation dialog is built by a static helper of GuessImageByLetterActivity,
            // with the coin icon and the bonus amount formatted into the text.
            GuessImageByLetterActivity.showDialogWindowWithCaptionAndTextAndCloseButton(
                    this,
                    getString(R.string.congratulations),
                    getString(R.string.you_have_received_the_daily_coin_bonus, DAILY_COINS_BONUS),
                    getResources().getDrawable(R.drawable.ic_coins),
                    false);
        }
    }

    //Метод загрузки данных о текущем прогрессе.
    private void loadCurrentGameProgress()
    {
        //Запрашиваем базу данных о количестве угаданных вопросов.
        Cursor cursor = database.rawQuery("select count(*) from Country where c_is_guessed = 1", null);
        // A count(*) query always returns exactly one row, so moving to the first row always
        // succeeds and column 0 holds the count.
        cursor.moveToFirst();
        int guessed = cursor.getInt(0); //Число угаданных вопросов.
        cursor.close();
        // Multiplying before dividing keeps integer precision, but the result still truncates: 7
        // guessed out of 30 gives 700 / 30 = 23, not 23.3.
        int percentage = guessed * 100 / NUMBER_OF_QUESTIONS_IN_MAIN_GAME_MODE; //Процент угаданных вопросов.

        //Заполняем соответствующие поля в xml-описании активити.
        numberOfGuessedQuestionsInGameProgressBar.setProgress(percentage);
        // The bar and the text use the same truncated value, so they always agree.
        percentageOfGuessedQuestionsInGameTextView.setText(String.valueOf(percentage) + "%");
        currentNumberOfGuessedQuestionsInGameTextView.setText(String.valueOf(guessed) + "/" + NUMBER_OF_QUESTIONS_IN_MAIN_GAME_MODE);

        //Отображаем текущее число игровых монет.
        currentCoinsBalanceTextView.setText(
                String.valueOf(
                        sharedPreferences.getInt(
                                USER_COINS_BALANCE,
                                START_COINS_BALANCE)
                )
        );
    }

    //Этот метод проверяет,
    //не изменил ли пользователь язык,
    // на котором ведется игра.
    private void checkGameLanguageChanging()
    {
        // Null means no language has been stored yet, which the branch below treats as the first
        // launch.
        String CapitalsOfCountriesUserCurrentGameLanguage = sharedPreferences.getString(USER_CURRENT_GAME_LANGUAGE, null);

        //Если первый запуск приложения.
        if (CapitalsOfCountriesUserCurrentGameLanguage == null)
        {
            //Запоминаем, на каком языке идет игра.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Nothing in the database is touched on the first launch; only the current language is
            // recorded as the baseline.
            editor.putString(USER_CURRENT_GAME_LANGUAGE, Game.getLanguage());
            editor.apply();
        }
        else if (!CapitalsOfCountriesUserCurrentGameLanguage.equals(Game.getLanguage()))
        {
            //Если язык новый.
            database.execSQL("update Country set c_current_game_state = ''");
            // c_current_game_state has already been cleared on every Country row in the line
            // above. The new language is saved after that, so the reset runs once per change and
            // not on every launch.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(USER_CURRENT_GAME_LANGUAGE, Game.getLanguage());
            // The comparison uses equals on the stored string, so any difference in the value
            // returned by Game.getLanguage, even in letter case, counts as a change and triggers
            // the reset.
            editor.apply();
        }
    }
}
