/*
 * Shows details of one country whose id arrives as the "c_id" intent extra. It loads the image at
 * assets/flags/<c_id>.png into the map view. It then queries the Country table for that id, using
 * columns suffixed with the language from Game.getLanguage. The m_id found there drives a second
 * query on the Mainland table for the mainland name. Missing rows leave empty strings, so the
 * labels show blank values.
 */
package net.prirenia.capitalsofcountries;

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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;

public class CountryInfoActivity extends AppCompatActivity implements IConst {
    private ImageButton backFromCountryInfoActivityImageButton;
    private TextView countryNameTextView, mainlandTextView, capitalTextView, languageTextView, areaTextView, currencyTextView;
    private ImageView mapOfCountryImageView;
    private String c_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content, so the title
        // removal, fullscreen flag and action bar request all come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        //getSupportActionBar() может вернуть null, если window.requestFeature не применяется, тогда следует использовать try case
        try {
            getSupportActionBar().hide();
        }
        catch (Exception e) {

        }

        setContentView(R.layout.activity_country_info);
        backFromCountryInfoActivityImageButton = findViewById(R.id.backFromCountryInfoActivityImageButton);
        backFromCountryInfoActivityImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                finish();
            }
        });
        // The caller must supply this extra; loadData uses it both as the asset file name and as
        // the query argument.
        c_id = getIntent().getStringExtra("c_id");
        mapOfCountryImageView = findViewById(R.id.mapOfCountryImageView);
        countryNameTextView = findViewById(R.id.countryNameTextView);
        mainlandTextView = findViewById(R.id.mainlandTextView);
        capitalTextView = findViewById(R.id.capitalTextView);
        languageTextView = findViewById(R.id.languageTextView);
        areaTextView = findViewById(R.id.areaTextView);
        currencyTextView = findViewById(R.id.currencyTextView);
        loadData();
    }

    private void loadData() { //прогрузка данных из стран и карты для этой страны
        AssetManager manager = getAssets();
        InputStream inputStream = null;
        Drawable img = null;
        try {
            // If the file is missing, open throws IOException, the error is logged and the image
            // view is left as it is.
            inputStream = manager.open("flags/" + c_id + ".png");
            img = Drawable.createFromStream(inputStream, null);
            inputStream.close();
            mapOfCountryImageView.setImageDrawable(img);
        }catch (IOException e) {
            Log.e(TAG, "ОШИБКА ЗАГРУЗКИ КАРТЫ1", e);
        }

        ExternalDbOpenHelper externalDbOpenHelper = new ExternalDbOpenHelper(this, DB_NAME);
        SQLiteDatabase db = externalDbOpenHelper.openDataBase();
        // The whole column list is one array element with commas inside; SQLite joins the elements
        // with commas, so it still selects six columns, read below by index 0 to 5 in this order.
        // With language suffix L the columns are c_name_L, c_language_L and so on, while m_id and
        // c_area have no suffix.
        String columnsForSelect[] = new String[]{"m_id, c_name_" + Game.getLanguage() + ", c_language_" + Game.getLanguage() + ", c_capital_" + Game.getLanguage() + ", c_currency_" + Game.getLanguage() + ", c_area"}; //какие столбцы выбираются
        // LIKE with no wildcard in the argument works as an equality match, case-insensitive for
        // ASCII letters; a % or _ in c_id would act as a wildcard.
        String selection = "c_id LIKE ?";
        String selectionArgs[] = new String[] {c_id};
        String groupBy = null;
        String having = null;
        String orderBy = null;
        String m_id = "", c_name = "", c_language = "", c_capital = "", c_currency = "", c_area = "";

        Cursor cursor = db.query("Country", columnsForSelect, selection, selectionArgs, groupBy, having, orderBy);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            // Each matching row overwrites the previous values, so the last row wins; with no row,
            // all values stay empty strings.
            do {
                m_id = cursor.getString(0);
                c_name = cursor.getString(1).trim();
                c_language = cursor.getString(2);
                c_capital = cursor.getString(3);
                c_currency = cursor.getString(4);
                c_area = cursor.getString(5);
            } while (cursor.moveToNext());
        }
        cursor.close();
        countryNameTextView.setText(c_name);
        languageTextView.setText(getString(R.string.language) + " " + c_language);
        capitalTextView.setText(getString(R.string.capital) + " " + c_capital);
        currencyTextView.setText(getString(R.string.currency) + " " + c_currency);
        areaTextView.setText(getString(R.string.area) + " " + c_area + " " +getString(R.string.km_square));


        columnsForSelect = new String[]{"m_name_" + Game.getLanguage()}; //какие столбцы выбираются
        selection = "m_id LIKE ?";
        selectionArgs = new String[] {m_id};
        groupBy = null;
        having = null;
        orderBy = null;
        String m_name = "";
        // Depends on m_id from the first query; with m_id still empty, LIKE '' matches only empty
        // m_id values.
        cursor = db.query("Mainland", columnsForSelect, selection, selectionArgs, groupBy, having, orderBy);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            do {
                m_name = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        mainlandTextView.setText(m_name);
        // Closing the helper once both cursors are closed releases the database opened above.
        externalDbOpenHelper.close();
    }
}
