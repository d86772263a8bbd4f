/*
 * Shows the countries of one level as rows of flag buttons read from the bundled SQLite database.
 * onCreate reads the level from the launching intent, shows its title and opens a database that
 * stays open until onDestroy closes the helper. onResume calls loadQuestionList each time the
 * screen returns to the front, so guessed marks set on another screen appear on return.
 * loadQuestionList counts the level's countries, slices their quiz numbers into fixed-size row
 * arrays, loads each flag from assets and hands the rows to the adapter.
 */
package net.prirenia.capitalsofcountries;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class QuestionListActivity extends AppCompatActivity implements IConst {
    private int level_number;

    private ImageButton backToLevelListImageButton;
    private ListView questionListListView;
    private TextView levelNumberTextView;

    private ExternalDbOpenHelper dbOpenHelper;
    private SQLiteDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView, otherwise the framework throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        try {
            // getSupportActionBar can return null, and the empty catch keeps that from stopping
            // the screen.
            getSupportActionBar().hide();
        } catch (Exception ex) {
        }

        setContentView(R.layout.activity_question_list);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        backToLevelListImageButton = findViewById(R.id.backToLevelListImageButton);
        backToLevelListImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                finish();
            }
        });

        levelNumberTextView = findViewById(R.id.levelNumberTextView);

        questionListListView = findViewById(R.id.questionListListView);

        Intent intent = getIntent();
        // Defaults to level 1 when the extra is absent.
        level_number = intent.getIntExtra(LEVEL_NUMBER, 1);

        // Level numbers are 1-based while the array is 0-based, so level 1 shows entry 0; a level
        // beyond the array length throws.
        levelNumberTextView.setText(getResources().getStringArray(R.array.groups_list_for_settings)[level_number - 1]);

        dbOpenHelper = new ExternalDbOpenHelper(this, DB_NAME);
        // This single connection is reused by every loadQuestionList call.
        database = dbOpenHelper.openDataBase();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadQuestionList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            dbOpenHelper.close();
        } catch (Exception ex) {
        }
    }

    private void loadQuestionList() {
        Cursor c;

        // The count only decides how many rows are built.
        c = database.rawQuery("select count(*) from Country where m_id = " + level_number, null);
        c.moveToFirst();
        int number_of_countries = c.getInt(0);
        c.close();

        int min_number_in_quiz;
        int max_number_in_quiz;
        // Quiz numbers are treated as a contiguous run from min to max; the row loop walks that
        // range.
        c = database.rawQuery("select min(c_number_in_quiz), max(c_number_in_quiz) from Country where m_id = " + level_number, null);
        c.moveToFirst();
        min_number_in_quiz = c.getInt(0);
        max_number_in_quiz = c.getInt(1);
        c.close();

        ArrayList<Question[]> listItems = new ArrayList<Question[]>();
        // rows of three; a partial last row is filled up with nulls
        for (int i = 0; i < (double) number_of_countries / NUMBER_OF_QUESTIONS_IN_ONE_ROW_LISTVIEW; i++) {
            Question[] listItem = new Question[NUMBER_OF_QUESTIONS_IN_ONE_ROW_LISTVIEW];
            for (int j = 0; j < NUMBER_OF_QUESTIONS_IN_ONE_ROW_LISTVIEW; j++) {
                // Example with min 21 and rows of 3: i = 1, j = 2 gives 21 + 3 + 2 = 26.
                int number = i * NUMBER_OF_QUESTIONS_IN_ONE_ROW_LISTVIEW + min_number_in_quiz + j;
                if (number <= max_number_in_quiz) {
                    // Filters by quiz number only, not by level, and takes the first matching row.
                    c = database.rawQuery("select c_id, c_is_guessed from Country where c_number_in_quiz = " + number, null);
                    c.moveToFirst();
                    int cID = c.getInt(0);
                    int isGuessed = c.getInt(1);
                    c.close();

                    AssetManager am = getAssets();
                    Drawable d = null;
                    try {
                        // Flag files are named by country id; on IOException d stays null and the
                        // Question gets no image.
                        InputStream stream = am.open("flags/" + cID + ".png");
                        d = Drawable.createFromStream(stream, null);
                        stream.close();
                    } catch (IOException ex) {
                        Log.e(TAG, "ОШИБКА ЗАГРУЗКИ ", ex);
                    }
                    // c_is_guessed is stored as an integer where 1 means guessed.
                    listItem[j] = new Question(number, isGuessed == 1, d);
                } else {
                    listItem[j] = null;
                }
            }
            listItems.add(listItem);
        }

        CustomAdapterForQuestionsListListView adapter = new CustomAdapterForQuestionsListListView(listItems, this);
        // A fresh adapter replaces the previous one on every load.
        questionListListView.setAdapter(adapter);
    }
}
