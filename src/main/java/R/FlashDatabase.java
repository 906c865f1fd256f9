/*
 * Stores flash units in one SQLite table, flash_details, through a single shared helper that
 * init() creates and getInstance() returns. insert() and update() flatten a FlashUnit into
 * columns, with its guide numbers kept as JSON text in the zoom column, and loadAll() rebuilds
 * every row into a FlashUnit in name order. Each write opens the writable database and closes it
 * when done. A schema version change drops the table and recreates it empty.
 */
package R;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.flashunit.FlashUnit;

/**
 * A SQLite helper object to initialise the database, load FlashUnit parameters from the database
 * records, or to insert and update record(s).
 */
public class FlashDatabase extends SQLiteOpenHelper {
    /**
     * Shared helper; null until init() runs, and set at most once after that.
     */
    private static FlashDatabase instance;

    /** Return the shared instance; logs an error if it has not been initialised. */
    public static FlashDatabase getInstance() {
        // Callers that skip init() get null back, with only a log line to show for it.
        if (instance == null)
            Log.e("LOG_DATABASE", "Error: Database has not been initialised");
        return instance;
    }

    /** Initialize the database */
    public static synchronized void init(Context context) {
        // Being inside a synchronized method, two racing first calls cannot build two helpers; the
        // application context is kept so the helper does not hold a shorter-lived context such as
        // an activity.
        if (instance == null)
            instance = new FlashDatabase(context.getApplicationContext());
    }

    /** Load the flash information from the database into a list. */
    public List loadAll(Context context) {
        List<FlashUnit> flashUnits = new ArrayList<>();
        long id;

        Log.d("LOG_DATABASE", "Retrieving all database records");
        SQLiteDatabase database = this.getReadableDatabase();
        // Selects every column of every row, sorted by the name column, so the list comes back in
        // name order.
        Cursor cursor = database.query("flash_details", null, null, null, null, null, "name");

        // If the database cursor is not empty
        if (cursor.moveToFirst()) {
            // For each database entry, process the values and insert into a list
            do {
                // Columns are looked up by name, so their order in the table does not matter.
                id = cursor.getLong(cursor.getColumnIndex("id"));
                FlashUnit flashUnit = new FlashUnit(context,
                        id, cursor.getString(cursor.getColumnIndex("name")));
                // Mode comes from power_increment and zoom level from minimum_power_fraction, the
                // same mapping insert() and update() write.
                flashUnit.setModeAndZoom(cursor.getInt(cursor.getColumnIndex("power_increment")),
                        cursor.getInt(cursor.getColumnIndex("minimum_power_fraction")));
                flashUnit.setDistanceUnit(cursor.getString(cursor.getColumnIndex("units")));

                flashUnit.setPowerIndex(cursor.getInt(cursor.getColumnIndex("index_power")));
                flashUnit.setIsoIndex(cursor.getInt(cursor.getColumnIndex("index_iso")));
                flashUnit.setApertureIndex(cursor.getInt(cursor.getColumnIndex("index_focal_ratio")));
                flashUnit.setCompensationIndex(cursor.getInt(cursor.getColumnIndex("index_fec")));

                try {
                    // The zoom text is a JSON array of objects with coverage and guide_number; an
                    // object with coverage 50 and guide_number 42 becomes addGuideNumber(50, 42).
                    JSONArray json = new JSONArray(cursor.getString(cursor.getColumnIndex("zoom")));
                    for (int i = 0; i < json.length(); i ++) {
                        JSONObject obj = json.getJSONObject(i);
                        flashUnit.addGuideNumber(obj.getInt("coverage"),
                                obj.getInt("guide_number"));
                    }
                }
                catch (JSONException e) {
                    // On a parse error the guide numbers added before it are kept, and the unit is
                    // still added to the list.
                    Log.e("LOG_DATABASE", "Error parsing JSON: ".concat(e.getMessage()));
                }
                // The guide index is applied only after the guide numbers have been added.
                flashUnit.setGuideIndex(cursor.getInt(cursor.getColumnIndex("index_guide_setting")));

                flashUnits.add(flashUnit);
            } while (cursor.moveToNext());
        }
        // Only the cursor is closed here; the readable database stays open.
        cursor.close();
        return flashUnits;
    }

    // Private constructor: use init() and getInstance()
    private FlashDatabase(Context context) {
        // Database file flash_units at schema version 1; raising the version runs onUpgrade.
        super(context, "flash_units", null, 1);
    }

    /** Insert a flash unit and its attributes to the database. */
    public long insert(FlashUnit flashUnit) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("name", flashUnit.getLabel());
        values.put("power_increment", flashUnit.getMode());
        values.put("minimum_power_fraction", flashUnit.getZoomLevel());
        values.put("units", flashUnit.getDistanceUnit());
        // Guide numbers are stored as the JSON text that loadAll() parses back.
        values.put("zoom", flashUnit.toJson());
        values.put("index_focal_ratio", flashUnit.getApertureIndex());
        values.put("index_power", flashUnit.getPowerIndex());
        values.put("index_iso", flashUnit.getIsoIndex());
        values.put("index_fec", flashUnit.getCompensationIndex());
        values.put("index_guide_setting", flashUnit.getGuideIndex());

        // Returns the new row id, or -1 if the insert fails; since id is INTEGER PRIMARY KEY, the
        // row id is also the value of the id column.
        long id = database.insert("flash_details", null, values);
        database.close();
        Log.d("LOG_DATABASE", "Inserted database record: " + id);
        return id;
    }

    /** Update a single flash unit's database record. */
    public void update(FlashUnit flashUnit) {
        // Writes the same columns as insert() to the row whose id equals getIdString(); id itself
        // is not changed.
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("name", flashUnit.getLabel());
        values.put("power_increment", flashUnit.getMode());
        values.put("minimum_power_fraction", flashUnit.getZoomLevel());
        values.put("units", flashUnit.getDistanceUnit());
        values.put("zoom", flashUnit.toJson());
        values.put("index_focal_ratio", flashUnit.getApertureIndex());
        values.put("index_power", flashUnit.getPowerIndex());
        values.put("index_iso", flashUnit.getIsoIndex());
        values.put("index_fec", flashUnit.getCompensationIndex());
        values.put("index_guide_setting", flashUnit.getGuideIndex());
        // Update the relevant row
        database.update("flash_details", values, "id = ?",
                new String[] { flashUnit.getIdString() });
        database.close();
        Log.d("LOG_DATABASE", "Updated database record: ".concat(flashUnit.getIdString()));
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        final String CREATE_TABLE = "CREATE TABLE flash_details(" +
                "id INTEGER PRIMARY KEY," +
                "name TEXT," +
                "units TEXT," +
                "power_increment INTEGER," +
                "minimum_power_fraction INTEGER," +
                "zoom TEXT," +
                "index_focal_ratio INTEGER," +
                "index_power INTEGER," +
                "index_iso INTEGER," +
                "index_fec INTEGER," +
                "index_guide_setting INTEGER" +
                ")";

        database.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Upgrading discards every stored flash: the table is dropped and rebuilt empty.
        database.execSQL("DROP TABLE IF EXISTS flash_details");
        onCreate(database);
    }
}
