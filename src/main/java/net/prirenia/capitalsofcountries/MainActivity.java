package net.prirenia.capitalsofcountries;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.MobileAds;

import java.util.HashSet;
import java.util.Set;

//Этот класс описывает поведение MainActivity.
public class MainActivity extends AppCompatActivity
        implements BillingProcessor.IBillingHandler
{
    //Ключи настроек квиза.
    public static final String CHOICES = "pref_numberOfChoices";
    /**
     * These keys are compared with the key passed to the preference listener. Each must equal the
     * key used in the preferences XML, or its branch never runs.
     */
    public static final String COMPLEXITY = "pref_complexityLevel";
    public static final String GROUPS = "pref_groups";
    public static final String QUESTIONS = "pref_numberOfQuestionsFreeMode";

    /**
     * Stays true unless the screen is large or xlarge. Only phones get the portrait lock.
     */
    private boolean phoneDevice = true; //Признак запуска на смартфоне.
    // Применяется для ориентации на смартфонах.
    //(портретный или альбомный режим не важен для планшетов).

    private boolean preferencesChanged = true; //Признак изменения свойств квиза

    //Объект, посредством которого приложение слушает обновления свойств,
    //предеставленных пользователю.
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                //Этот метод вызывается, если какое-то свойство в
                // свойствах изменено пользователем.
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                                      String key)
                {
                    // Set for every key, including ones no branch below handles. The next onStart
                    // then pushes every setting again and resets the quiz.
                    preferencesChanged = true; //Изменены настройки (свойства).
                    //Получаем ссылку на фрагмент QuizFragment текущей активити.
                    QuizFragment quizFragment = (QuizFragment) getFragmentManager().
                            findFragmentById(R.id.quizFragment);

                    // Any exception thrown inside a branch ends the handler silently. The rest of
                    // that branch, including its toasts, is skipped.
                    try {
                        //Если опция "Количество вариантов" изменена,
                        if (key.equals(MainActivity.CHOICES)) {

                            //Обновляем фрагмент QuizFragment, созданный для отображения
                            //для отображения данного квиза.
                            quizFragment.updateGuessRows(sharedPreferences);

                            //Сбрасываем квиз.
                            quizFragment.resetQuiz();

                            //Показываем пользователю сообщение о
                            //сбросе квиза.
                            Toast.makeText(
                                    MainActivity.this,
                                    R.string.restarting_quiz,
                                    Toast.LENGTH_SHORT
                            )
                                    .show();
                        }

                        //Если опция "Группы" изменена,
                        else if (key.equals(MainActivity.GROUPS))
                        {
                    /*Проверяем, есть ли отметки у опции "Группы",
                    если нет, то придется отметить группу по умолчанию.
                    */
                            //Получаем набор строк, помеченных в данной опции.
                            Set<String> regionSet = sharedPreferences.getStringSet(
                                    MainActivity.GROUPS,
                                    null
                                    );

                            //Если выбор был сделан,
                            if (regionSet != null && regionSet.size() > 0)
                            {
                                //Обновляем фрагмент QuizFragment.
                                quizFragment.updateGroups(sharedPreferences);

                                //Сбрасываем текущий квиз.
                                quizFragment.resetQuiz();
                            }

                            //Иначе делаем выбор группы по умолчанию и показываем
                            //  соответствующее сообщение.
                            else {
                                // An empty group set is replaced by the default group. The commit
                                // changes GROUPS again, so the listener runs once more with a
                                // non-empty set, and that nested call updates and resets the
                                // fragment. Both calls show the restart toast.
                                SharedPreferences.Editor editor =
                                        sharedPreferences.edit();

                                //Создаем новый набор групп.
                                regionSet = new HashSet<String>();

                                //Добавляем группу, помеченную по умолчанию.
                                regionSet.add(getResources().getString(R.string.default_group_id));

                                //Обновляем соответствующую
                                //настройку в настройках приложения.
                                editor.putStringSet(MainActivity.GROUPS, regionSet);

                                //Применяем настройку.
                                editor.commit();

                                //Показываем сообщение о том, что выбор по умолчаю сделан.
                                Toast.makeText(
                                        MainActivity.this,
                                        R.string.default_group_message,
                                        Toast.LENGTH_SHORT
                                )
                                        .show();
                            }

                            //Показываем сообщение о том, что приложение начинает игру сначала.
                            Toast.makeText(
                                    MainActivity.this,
                                    R.string.restarting_quiz,
                                    Toast.LENGTH_SHORT
                            )
                                    .show();
                        }

                        //Если опция "Уровень сложности" изменена.
                        else if (key.equals(MainActivity.COMPLEXITY))
                        {
                            //Обновляем соответствующую настройку
                            //в фрагменте QuizFragment.
                            quizFragment.updateComplexity(sharedPreferences);

                            //Сбрасываем текущий квиз.
                            quizFragment.resetQuiz();

                            //Показываем сообщение о том,
                            //что приложение начинает игру сначала.
                            Toast.makeText(
                                    MainActivity.this,
                                    R.string.restarting_quiz,
                                    Toast.LENGTH_SHORT
                            )
                                    .show();

                        }

                        //Если опция "Число вопросов в свободном режиме" изменена.
                        else if (key.equals(MainActivity.QUESTIONS))
                        {
                            //Обновляем соответствующую настройку
                            //в фрагменте QuizFragment.
                            quizFragment.updateNumberOfQuestionsInFreeGameMode(sharedPreferences);

                            //Сбрасываем текущий квиз.
                            quizFragment.resetQuiz();

                            //Показываем сообщение о том,
                            //что приложение начинает игру сначала.
                            Toast.makeText(
                                    MainActivity.this,
                                    R.string.restarting_quiz,
                                    Toast.LENGTH_SHORT
                            )
                                    .show();

                        }
                    }
                    catch (Exception e)
                    {
                        return;
                    }
                }
            };
    /**
     * Created in onCreate, handed to the quiz fragment in onStart and released in onDestroy. Its
     * callbacks arrive through the IBillingHandler methods below.
     */
    BillingProcessor bp;
    private ShareActionProvider mShareActionProvider;
    /**
     * Assigned only when onCreateOptionsMenu inflates the menu.
     */
    private Menu mMenu;  //Это меню приложения.

    //Этот метод отрабатывает при создании MainActivity.
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Competitive mode hides the title and the action bar. These feature requests must come
        // before setContentView below.
        if (Game.behaviour == GameBehaviour.COMPETITIVE)
        {
            //Задаем полноэкранный режим приложения.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
            try
            {
                getSupportActionBar().hide();
            }
            catch (Exception ex) {}
        }

        //Задаем вид интерфейса
        // в точном соответствии с описанием
        // из соответствующего xml-документа.
        setContentView(R.layout.activity_main);

        // Other modes keep the action bar, with an up arrow and a title matching the game mode. A
        // mode with no branch keeps the default title.
        if (Game.behaviour != GameBehaviour.COMPETITIVE)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            if (Game.mode == GameMode.CLASSIC)
                setTitle(R.string.play_button2_text);
            else if (Game.mode == GameMode.GUESSCOUNTRYBYCAPITAL)
                setTitle(R.string.play_button3_text);
            else if (Game.mode == GameMode.YESNO)
                setTitle(R.string.play_button4_text);
        }

        //Применяем значения настроек по умолчанию из
        //соответствующего xml-файла (false - только если
        //они еще не были применены).
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        //Регистрируем класс, в котором будет происходить
        //слушание обновления
        //настроек приложения.
        PreferenceManager.getDefaultSharedPreferences(this).
                registerOnSharedPreferenceChangeListener(preferenceChangeListener);

        //Узнаем размер экрана (small, large, normal и т. д.).
        int screenSize =
                getResources().getConfiguration().screenLayout &
                        Configuration.SCREENLAYOUT_SIZE_MASK;

        //Если экран большой или очень большой,
        //то считаем, что приложение запущено не на смартфоне.
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)
        {
            // Large and xlarge screens count as tablets and keep free rotation.
            phoneDevice = false;
        }

        //Если приложение на смартфоне.
        if (phoneDevice)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, getString(R.string.mobile_ads_app_id));

        // This activity is the handler, so purchase results come back to onProductPurchased.
        bp = BillingProcessor.newBillingProcessor(this, getString(R.string.app_license_key), this);
        bp.initialize();
    }

    //Этот метод выполнется, когда
    //активити становится видимой.
    @Override
    protected void onStart()
    {
        // preferencesChanged starts true, so the first onStart always loads every setting into the
        // fragment. Later starts do so only after a preference change.
        super.onStart();

        //Если настройки изменены.
        if (preferencesChanged )
        {
            /*
            Передаем фрагменту QuizFragment текущие настройки приложения
            и сбрасываем квиз.
             */
            QuizFragment quizFragment = (QuizFragment) getFragmentManager().
                    findFragmentById(R.id.quizFragment);

            // All settings are pushed before resetQuiz so the new quiz is built from them.
            quizFragment.
                    updateNumberOfQuestionsInFreeGameMode(PreferenceManager.getDefaultSharedPreferences(this));

            quizFragment.updateGuessRows(
                    PreferenceManager.getDefaultSharedPreferences(this));

            quizFragment.updateGroups(
                    PreferenceManager.getDefaultSharedPreferences(this));

            quizFragment.updateComplexity(
                    PreferenceManager.getDefaultSharedPreferences(this));

            quizFragment.resetQuiz();

            // The fragment gets the billing processor only inside this block, that is on the first
            // start and after preference changes.
            quizFragment.putBillingProcessor(bp);

            preferencesChanged = false; //Теперь настройки не изменены.
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing library sees each result first. Only results it does not handle reach the
        // base class.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy()
    {
        // Released before super.onDestroy. The null check covers an activity destroyed before bp
        // was created.
        if (bp != null) {
            bp.release();
        }
        PreferenceManager.getDefaultSharedPreferences(this).
                unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);

        super.onDestroy();
    }

    //Этот метод позволяет создать меню приложения,
    //состоящего из экранных кнопок.
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        // The menu exists only in FREE behaviour and only while the real display is taller than
        // wide. Returning false shows no menu.
        if (Game.behaviour == GameBehaviour.FREE)
        {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);

            //Меню показывается только в портретной ориентации.
            if (size.x < size.y) {
                //Создаем menu-объект,
                //делаем
                //его отправной точкой
                //дерева
                //меню приложения
                getMenuInflater().inflate(R.menu.main, menu);

                //Если пользователь
                // купил отключение рекламы, то уничтожаем эту
                //экранную кнопку.
                if (bp.isPurchased(getString(R.string.product_id_off_ads))) {
                    // Once the ad-removal product is owned, its menu item is not offered.
                    menu.removeItem(R.id.action_off_advertising);
                }

                // Kept so the ad-removal item can be removed from onProductPurchased.
                mMenu = menu;
                return true;
            }
            return false;
        }

        return false;
    }

    //Этот метод определяет последствия нажатия
    //на кнопки меню.
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        //Идентификатор выбранного пункта меню.
        int itemId = item.getItemId();

        // Home finishes the activity but does not return. No later branch matches it, so it ends
        // in the base class call.
        if (itemId == android.R.id.home)
        {
            finish();
        }

        //Если настройки.
        if (itemId == R.id.action_settings)
        {
            //Открываем активити
            //для редактирования настроек приложения.
            Intent preferencesIntent = new Intent(this, SettingsActivity.class);
            startActivity(preferencesIntent);
            return true;
        }

        //Если сброс квиза.
        else if (itemId == R.id.action_reset_quiz)
        {
            //Получаем ссылку на QuizFragment.
            QuizFragment quizFragment =
                    (QuizFragment) getFragmentManager().findFragmentById(
                            R.id.quizFragment
                    );

            //Сбрасываем квиз.
            quizFragment.resetQuiz();

            return true;
        }

        //Если кнопка "Рассказать о нас друзьям."
        else if (itemId == R.id.action_share_applink)
        {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text));
            i.setType("text/plain");
            // The chooser offers every app that accepts plain text.
            startActivity(Intent.createChooser(i, getResources().getString(R.string.share_method)));

            return true;
        }

        //Если купить отключение рекламы.
        else if (itemId == R.id.action_off_advertising)
        {
            // The result returns through onActivityResult to bp, and a success arrives in
            // onProductPurchased.
            bp.purchase(this, getString(R.string.product_id_off_ads));

            return true;
        }

        //Передаем обработку нажатия базовому классу.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // The menu hid this item only if the purchase already existed, so it is removed here from
        // the menu now shown.
        mMenu.removeItem(R.id.action_off_advertising);
        Toast.makeText(this, R.string.off_advertising_complete, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onBillingInitialized() {

    }
}
