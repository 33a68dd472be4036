package co.uk.calnolin.mooreandsmalley;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Wraps one SQLite table, "expense", which holds expense, reminder and mileage rows told apart by
 * the type column.
 */
public class DbAdapter {

    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_FIELD2 = "field2";    
    public static final String KEY_FIELD3 = "field3";    
    public static final String KEY_FIELD4 = "field4";    
    public static final String KEY_ROWID = "_id";
    public static final String KEY_TYPE = "type";


    
    private DatabaseHelper mDbHelper;
    /**
     * Static, so every instance writes through the database from the most recent open() on any
     * instance.
     */
    private static SQLiteDatabase mDb;

    /**
     * Database creation sql statement
     */
    private static final String DATABASE_CREATE1 =
        "create table expense (_id integer primary key autoincrement, "
        + "type text not null, field2 text not null, field3 text not null, field4 text not null,"
        + "description text not null );";
      
      

    private static final String DATABASE_NAME = "data";
    private static final String DATABASE_TABLE1 = "expense";

    /**
     * onUpgrade is empty, so raising this number leaves the existing table and rows as they are.
     */
    private static int DATABASE_VERSION = 1;
    
    static String theLink;
    private final Context mCtx;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // Runs only when the database file is first created.
            db.execSQL(DATABASE_CREATE1);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


        }
    }

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     * 
     * @param ctx the Context within which to work
     */
    public DbAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Call only after open(), because mDbHelper is null before that.
     */
    public void close() {
      mDbHelper.close();
    }
    
    /**
     * Open the database. If it cannot be opened, try to create a new
     * instance of the database. If it cannot be created, throw an exception to
     * signal the failure
     * 
     * @return this (self reference, allowing this to be chained in an
     *         initialisation call)
     * @throws SQLException if the database could be neither opened or created
     */
    public DbAdapter open() throws SQLException {
        // On first use this may create the file and run onCreate.
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }


    /**
     * Insert a new entry of the given type.
     * 
     * @param description the description
     * @param type the entry type
     * @return rowId or -1 if failed
     */
    public Long addEntry(String description, String field2, String field3, String field4, String type) {
        // type must be exactly "Expense", "Reminder" or "Mileage" for the fetch and clear
        // methods to find the row. Every column is NOT NULL, so a null field makes insert return
        // -1.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_DESCRIPTION, description);
        initialValues.put(KEY_FIELD2, field2);
        initialValues.put(KEY_FIELD3, field3);
        initialValues.put(KEY_FIELD4, field4);
        initialValues.put(KEY_TYPE, type);
        return mDb.insert(DATABASE_TABLE1, null, initialValues);
    }
    
    
    /**
     * Delete the entry with the given rowId
     * 
     * @param myRowid id of entry to delete
     */
    public void deleteEntry(String myRowid) {

        // rowid holds the same value as _id, since _id is an INTEGER PRIMARY KEY. The id is bound
        // as a parameter.
        mDb.execSQL("DELETE FROM " + DATABASE_TABLE1 + " WHERE rowid = ?;", new Object[] { myRowid });

        
    }

    /**
     * Return a Cursor over all expense entries
     * 
     * @return Cursor over expense entries
     */
    public Cursor fetchExpenses() {

        // There is no ORDER BY, so rows come back in whatever order SQLite returns.
        return mDb.query(DATABASE_TABLE1, new String[] {
        		KEY_ROWID,
        		KEY_FIELD2,
        		KEY_FIELD3,
        		KEY_FIELD4,
        		KEY_DESCRIPTION
        		
        		}, "type='Expense'", null ,
                null, null, null);
    }
    
    /**
     * Return a Cursor over all reminder entries, ordered by field3
     * 
     * @return Cursor over reminder entries
     */
    public Cursor fetchReminders() {

        // field3 is a text column, so rows are ordered as strings: "10" sorts before "9".
        return mDb.query(DATABASE_TABLE1, new String[] {
        		KEY_ROWID,
        		KEY_FIELD2,
        		KEY_FIELD3,
        		KEY_FIELD4,
        		KEY_DESCRIPTION
        		
        		}, "type='Reminder'", null ,
                null, null, KEY_FIELD3);
    }
    
    /**
     * Return a Cursor over all mileage entries, ordered by field3
     * 
     * @return Cursor over mileage entries
     */
    public Cursor fetchMileage() {

        // Same string ordering on field3 as fetchReminders.
        return mDb.query(DATABASE_TABLE1, new String[] {
        		KEY_ROWID,
        		KEY_FIELD2,
        		KEY_FIELD3,
        		KEY_FIELD4,
        		KEY_DESCRIPTION
        		
        		}, "type='Mileage'", null ,
                null, null, KEY_FIELD3);
    }
    
    
    /**
     * Removes only Expense rows; reminders and mileage are kept.
     */
    public void expensesClear() {

        mDb.execSQL("DELETE FROM " + DATABASE_TABLE1 + " WHERE type = 'Expense';");
    }
    
    
    /**
     * Removes only Mileage rows; expenses and reminders are kept.
     */
    public void mileageClear() {

        mDb.execSQL("DELETE FROM " + DATABASE_TABLE1 + " WHERE type = 'Mileage';");
    }

    

}
