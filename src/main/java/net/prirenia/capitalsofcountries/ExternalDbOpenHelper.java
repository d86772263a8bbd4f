package net.prirenia.capitalsofcountries;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

// это класс для взаимодействия с внешней (существующей до приложения) БД

public class ExternalDbOpenHelper extends SQLiteOpenHelper {

    /**
     * These fields are static, so each new helper overwrites them and the last one created decides
     * the paths for all.
     */
    public static String DB_PATH; // папка расположения БД
    public static String DB_PATH_FOR_ANDROID_PIE_OR_NEWER; // папка расположения БД для Android Pie или новее
    public static String DB_NAME; // имя файла с БД, которую надо копировать в директорию DATABASES
    public final Context context; // контекст, который передаётся при создании открывателя
    public SQLiteDatabase database;

    public SQLiteDatabase getDb() {
        return database;
    }

    // конструктор (записывает в свойства ссылку на контекст и имя БД, также сохраняет путь к БД)
    // если БД ещё не существует, создаёт её
    public ExternalDbOpenHelper(Context context, String DB_NAME) {
        // Version 1 with empty onCreate and onUpgrade: the schema comes from the asset file, not
        // from these callbacks.
        super(context, DB_NAME, null, 1);

        this.context = context;

        ExternalDbOpenHelper.DB_NAME = DB_NAME;

        DB_PATH = String.format("//data//data//%s//databases//", context.getPackageName());

        // папка берётся из пути к БД с произвольным именем
        DB_PATH_FOR_ANDROID_PIE_OR_NEWER = context.getDatabasePath("testname").getAbsolutePath();
        // Keeps everything up to the last slash, e.g. ".../databases/testname" becomes
        // ".../databases/".
        DB_PATH_FOR_ANDROID_PIE_OR_NEWER = DB_PATH_FOR_ANDROID_PIE_OR_NEWER.substring(0, DB_PATH_FOR_ANDROID_PIE_OR_NEWER.lastIndexOf("/")) + "/";

        // Constructing the helper already opens the database, copying it from assets first if it
        // is absent.
        openDataBase();
    }

    // проверяем, существует ли БД, чтобы решить проводить создание БД или не нужно
    public void createDataBase() {

        // если БД не существует
        if (!checkDataBase()) {
            // вызываем пустой объект для того, чтобы создать БД в дальнейшем
            this.getReadableDatabase();
            // The call above creates the database file and its folder, and the copy then
            // overwrites that file.
            try {
                copyDataBase(); // копируем данные
            } catch (IOException ioe) {
                Log.e(this.getClass().toString(), "Copying error");
                // This is raised as an Error, so catch (Exception) blocks in callers will not
                // catch it.
                throw new Error("Error copying database!");
            }

        } else {
            Log.i(this.getClass().toString(), "Database already exists");
        }
    }

    // проверяем, существует ли БД
    private boolean checkDataBase() {

        SQLiteDatabase checkDb = null;

        try {
            // Existence is tested by opening the file read-only. Any SQLException counts as
            // absent, so an unreadable file is also replaced by the asset copy.
            checkDb = SQLiteDatabase.openDatabase(getFullDataBasePath(DB_NAME), null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLException e) {
            Log.e(this.getClass().toString(), "Error while checking db");
        }

        // закрываем подключение к БД до копирования
        if (checkDb != null) {
            checkDb.close();
        }

        return checkDb != null;
    }

    /**
     * Overwrites the target file with the asset database. It carries over guessed flags and saved
     * game state from the first previous database that opens.
     */
    private void copyDataBase() throws IOException {

        ArrayList<Integer> currentCheckedQuestionsNumbersArrayList = null;
        ArrayList<String> currentGameStateArrayList = null;
        SQLiteDatabase checkOldDb = null;
        // ищем старый вариант БД
        for (int i = 0; i < IConst.PREVIOUS_DB_NAMES.length; i++) {
            try {
                // The first previous name that opens ends the search. Opening without the create
                // flag fails on a missing file, and the catch covers that case.
                checkOldDb = SQLiteDatabase.openDatabase(getFullDataBasePath(IConst.PREVIOUS_DB_NAMES[i]), null, SQLiteDatabase.OPEN_READWRITE);
                if (checkOldDb != null) break;
            } catch (Exception e) {
                Log.e(this.getClass().toString(), "Error while opening old db or There is no old db");
            }
        }
        Cursor cursor = null;
        try {

            if (checkOldDb != null) {
                // чтение старой БД
                String currentQuery = "select c_is_guessed, c_current_game_state from Country order by c_id";

                cursor = checkOldDb.rawQuery(currentQuery, null);
                cursor.moveToFirst();
                // An empty table leaves both lists null, so no progress is transferred.
                if (!cursor.isAfterLast()) {
                    currentCheckedQuestionsNumbersArrayList = new ArrayList<Integer>();
                    currentGameStateArrayList = new ArrayList<String>();
                    do {
                        int countryIsGuessed = cursor.getInt(0);
                        currentCheckedQuestionsNumbersArrayList.add(countryIsGuessed);
                        currentGameStateArrayList.add(cursor.getString(1));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                checkOldDb.close();
            }
        } catch (Exception e) {
            Log.e(this.getClass().toString(), "Error while work with old db");
            if (cursor != null) cursor.close();
            checkOldDb.close();
        }


        // Открываем файл БД из assets
        InputStream input = context.getAssets().open(DB_NAME);
        String fullDataBasePath = getFullDataBasePath(DB_NAME);
        OutputStream output = new FileOutputStream(fullDataBasePath);


        // Копирование данных
        byte[] buffer = new byte[1024]; // 1 кб
        int i;
        // read returns -1 at end of stream. Until then data is copied in chunks of up to 1 KB.
        while ((i = input.read(buffer)) > 0) {
            output.write(buffer, 0, i);
        }

        // Закрываем потоки
        output.close();
        input.close();

        // Progress is written only after both streams are closed, so the new file is complete.
        if (currentCheckedQuestionsNumbersArrayList != null && currentGameStateArrayList != null) {
            // копируем состояние игры (пройденные вопросы) на новую БД
            // сначала открываем БД заново, теперь для записи, а не для чтения
            SQLiteDatabase updateNewDb = null;

            try {
                updateNewDb = SQLiteDatabase.openDatabase(getFullDataBasePath(DB_NAME), null, SQLiteDatabase.OPEN_READWRITE);
            } catch (Exception e) {
                Log.e(this.getClass().toString(), "Error while opening new db");
            }

            if (updateNewDb != null) {
                try {
                    // Row position, not the stored id, picks the target: the 3rd old row updates
                    // c_id = 3. This assumes ids run from 1 without gaps in both files.
                    for (int i2 = 1; i2 <= currentCheckedQuestionsNumbersArrayList.size(); i2++) {
                        // Only non-zero flags are written. Rows with zero keep whatever the asset
                        // file holds.
                        if (currentCheckedQuestionsNumbersArrayList.get(i2 - 1) != 0) {
                            String currentQuery = "update " + IConst.TABLE_NAME_SUBJECT + " set " + IConst.SUBJECT_COLUMN_IS_GUESSED + " = " +
                                    currentCheckedQuestionsNumbersArrayList.get(i2 - 1) + " where " + IConst.COUNTRY_ID + " = " + i2;
                            updateNewDb.execSQL(currentQuery);
                        }
                    }

                    for (int i2 = 1; i2 <= currentGameStateArrayList.size(); i2++) {
                        // Null or empty states are skipped. The state text is bound as an argument
                        // rather than placed in the SQL string.
                        if (currentGameStateArrayList.get(i2 - 1) != null && !currentGameStateArrayList.get(i2 - 1).equals("")) {
                            String currentQuery = "update " + IConst.TABLE_NAME_SUBJECT + " set " + IConst.SUBJECT_COLUMN_CURRENT_GAME_STATE + " = ?" +
                                    " where " + IConst.COUNTRY_ID + " = " + i2;
                            updateNewDb.execSQL(currentQuery, new Object[]{currentGameStateArrayList.get(i2 - 1)});
                        }
                    }

                    updateNewDb.close();
                } catch (Exception e) {
                    Log.e(this.getClass().toString(), "Error while copying progress of the user in new db");
                }
            }

        }
    }


    // Этот метод используется для связи с БД
    public SQLiteDatabase openDataBase() throws SQLException {

        String fullDataBasePath = getFullDataBasePath(DB_NAME);

        // The database is opened once per helper, and later calls return the same handle.
        if (database == null) {
            // проверка и создание БД, если надо
            createDataBase();

            database = SQLiteDatabase.openDatabase(fullDataBasePath,
                    null, SQLiteDatabase.OPEN_READWRITE);
        }

        return database;
    }

    @Override
    public synchronized void close() {

        // Closes the handle opened directly in openDataBase, then lets the base class close its
        // own.
        if (database != null) {
            database.close();
        }

        super.close();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Runs only for databases opened through the base class, not for the direct openDatabase calls
     * in this class.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // отключаем Write-Ahead Logging
        db.disableWriteAheadLogging();
    }


    private String getFullDataBasePath(String DB_NAME) {
        // API 28 is Android Pie. From then on the folder comes from getDatabasePath instead of the
        // fixed data/data path.
        if(Build.VERSION.SDK_INT >= 28)
        {
            return DB_PATH_FOR_ANDROID_PIE_OR_NEWER + DB_NAME;
        }
        else {
            return DB_PATH + DB_NAME;
        }
    }

}
