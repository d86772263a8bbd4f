package net.prirenia.capitalsofcountries;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

//Этот класс описывает поведение
//активити, в которой отображается список уровней. Уровень - это группа документов
//(записей), размещенных в таблице Country.
public class LevelListActivity extends AppCompatActivity implements IConst
{
    private ImageButton backToMainMenuImageButton; //Кнопка возврата назад.
    private TextView currentNumberOfGuessedQuestionsTextView; //Счетчик угаданных вопросов.
    private ListView levelListListView; //Это табличное представление, в котором отображается список уровней.
    private ExternalDbOpenHelper dbOpenHelper; //Помощник открытия и закрытия БД.
    private SQLiteDatabase database; //Ссылка на БД.

    //Этот метод метод отрабатывает, когда активити создается.
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //Задаем полноэкранный режим приложения.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        try
        {
            // getSupportActionBar can return null. The empty catch lets onCreate go on to set the
            // layout in that case.
            getSupportActionBar().hide();
        }
        catch (Exception ex) {}

        //Загружаем xml-документ с описанием интерфейса текущей активити.
        setContentView(R.layout.activity_level_list);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //Находим в xml-документе элементы,
        //соответствующие описанным в этом
        // xml-документе.
        backToMainMenuImageButton = findViewById(R.id.backToMainMenuImageButton);
        //Назначаем обработчик нажатия для кнопки возврата в главное меню.
        backToMainMenuImageButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            //Если на кнопку нажали, то проигрываем эффект,
            //закрываем текущую активити.
            public void onClick(View v)
            {
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                finish();
            }
        });
        currentNumberOfGuessedQuestionsTextView = findViewById(R.id.currentNumberOfGuessedQuestionsTextView);
        levelListListView = findViewById(R.id.levelListListView);

        //Инициализируем ссылку на БД.
        dbOpenHelper = new ExternalDbOpenHelper(this, DB_NAME);
        // The database stays open for the activity's whole life and is closed only in onDestroy.
        // loadLevelList reads it on every resume.
        database = dbOpenHelper.openDataBase();
    }

    //Этот метод метод отрабатывает,
    // когда активити становится активной.
    @Override
    protected void onResume()
    {
        // Reloading on each resume shows progress made in a level screen as soon as the user comes
        // back here.
        super.onResume();

        //Загружаем список уровней.
        loadLevelList();
    }

    //Этот метод метод отрабатывает,
    //когда активити уничтожается.
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        //Закрываем соединение с БД.
        try
        {
            // Exceptions from closing are ignored so destruction always completes.
            dbOpenHelper.close();
        }
        catch (Exception ex) {}
    }

    //Метод загрузки списка уровней.
    private void loadLevelList()
    {
        //Определяем текущее число угаданных вопросов.
        Cursor cursor = database.rawQuery("select count(*) from Country where c_is_guessed = 1", null);
        // count(*) always yields exactly one row, so moveToFirst succeeds and the value is 0 when
        // nothing is guessed.
        cursor.moveToFirst();
        // The total 194 is fixed text, so 37 guessed shows as "37/194" however many rows the table
        // holds.
        int currentGuessedQuestions = cursor.getInt(0);
        cursor.close();
        //Выводим текущее число угаданных вопросов.
        currentNumberOfGuessedQuestionsTextView
                .setText(String.valueOf(currentGuessedQuestions) + "/" + NUMBER_OF_QUESTIONS_IN_MAIN_GAME_MODE);
        ArrayList<Level> levelArrayList = new ArrayList<Level>(); //Список уровней.

        //Добавляем уровни в список.
        for (int i = 1; i <= NUMBER_OF_LEVELS; i++)
        {
            // Levels are the m_id values 1 to 6. A level with no rows gets 0 in both counts. i is
            // an int, so the query text holds only digits.
            cursor = database.rawQuery("select count(*) from Country where m_id = " + (i), null);
            cursor.moveToFirst();
            int number = cursor.getInt(0);
            cursor.close();
            cursor = database.rawQuery("select count(*) from Country where c_is_guessed = 1 and m_id = " + (i), null);
            cursor.moveToFirst();
            int guessed = cursor.getInt(0);
            cursor.close();
            levelArrayList.add(new Level(i, number, guessed));
        }

        //Связываем список уровней с
        //табличным представлением, в котором будет происходить отображение
        //списка уровней.
        CustomAdapterForLevelListListView customAdapterForLevelListListView
                = new CustomAdapterForLevelListListView(levelArrayList, this,
                    getResources().getIntArray(R.array.level_list_background_colors)
                );
        // A new adapter replaces the previous one on every resume, so the list is redrawn from
        // fresh counts.
        levelListListView.setAdapter(customAdapterForLevelListListView);
    }
}
