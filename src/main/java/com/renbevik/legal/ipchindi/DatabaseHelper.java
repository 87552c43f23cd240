/*
 * Makes a prebuilt SQLite database from the app's assets available on the device. The constructor
 * works out the databases directory. It then either opens the existing file directly into the
 * public database field or copies the bundled file into place through prepareDatabase. The
 * SQLiteOpenHelper callbacks only log, so the file's tables and data come solely from the asset
 * copy. close releases the direct handle first and then the helper's own.
 */
package com.renbevik.legal.ipchindi;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.renbevik.legal.LegalRegistry;
import com.renbevik.legal.hindusuccessoinact.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Holds a resource id until the constructor overwrites it with the parsed version number.
     */
    private static int databaseVersion =R.string.database_version;
    // Directory of the app's databases; set in the constructor
    private String DB_PATH =LegalRegistry.databaseName ;
    private Context context;
    public SQLiteDatabase database;

    public DatabaseHelper(Context context) throws IOException {
        // The version string resource must parse as an integer, or the constructor throws
        // NumberFormatException before anything is opened.
        super(context, LegalRegistry.databaseName, null, Integer.parseInt(context.getResources().getString(R.string.database_version)));
        this.context = context;
        databaseVersion=Integer.parseInt(context.getResources().getString(R.string.database_version));


        // Both paths end in a slash because the database name is appended directly to DB_PATH.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        else
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        boolean dbExist = checkDatabaseExists();

        Log.e("Baran Database: ", DB_PATH + LegalRegistry.databaseName);
        Log.e("DATABASE_VERSION---- ", databaseVersion + "");
        // Only this branch sets database; after a first-run copy it stays null until openDatabase
        // is called.
        if (dbExist) {
            openDatabase();
        } else {
            Log.e("Tag", "database doesnt exists here");
            prepareDatabase();
        }
    }

    /*
     * Check database already exist or not
     * */
    private boolean checkDatabaseExists() {
        boolean checkDb = false;

        try {
            String myPath = DB_PATH + LegalRegistry.databaseName;
            File dbFile = new File(myPath);
            // Checks only that the file is present, not that it holds a valid database.
            checkDb = dbFile.exists();
        } catch (SQLiteException e) {

            System.out.println("Database doesn't exist");
        }

        return checkDb;
    }

    private void copyDatabaseFromAssets() throws IOException {
        //Open your local db as the input stream
        InputStream myInput = context.getAssets().open(LegalRegistry.databaseName);

        // Path to the just created empty db
        String outFileName = DB_PATH + LegalRegistry.databaseName;

        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1024-byte chunks until read reports end of stream with -1.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    /*
     * Copy the bundled database from assets if it is not there yet
     * */
    public void prepareDatabase() {
        if (checkDatabaseExists()) {
            getWritableDatabase();
        } else {

            // On devices whose manufacturer string matches this value, the handle opened here is
            // closed before the copy; on others it stays open.
            if (Build.MANUFACTURER.equals("OnePlus")) {
                SQLiteDatabase db = getReadableDatabase();
                db.close();
            } else {
                // Opening through the helper creates the database file and its directory, so the
                // FileOutputStream in the copy has a place to write; the copy then overwrites that
                // file.
                getReadableDatabase();
            }


            try {
                copyDatabaseFromAssets();
            } catch (IOException e) {
                e.printStackTrace();
                // A copy failure becomes an unchecked Error, so the constructor fails instead of
                // carrying on without a database.
                throw new Error("Error Copying Database");
            }
        }
    }


    //Open the database bydefault
    public void openDatabase() {
        //Open the database

        database = SQLiteDatabase.openDatabase(DB_PATH + LegalRegistry.databaseName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    /*
     * close database connection
     * */
    @Override
    public synchronized void close() {

        // database is null when the constructor took the copy path, so the check avoids a
        // NullPointerException.
        if (database != null)
            database.close();

        super.close();

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Log.e("Database: ", "onCreate called");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
        Log.e("onDowngrade--------", oldVersion + "----" + newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // Only logs, so a higher version number does not replace or migrate the copied file here.
        Log.e("onUpgrade--------", oldVersion + "----" + newVersion);
    }


}
