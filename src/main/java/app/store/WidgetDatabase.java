/*
 * Keeps the app's SQLite database "data" (schema version 12) behind one shared instance and passes
 * generic delete, insert, query and update calls straight to it. The inner helper builds every
 * table on a fresh install: widget_data, widget_categories_table with one default category, badge
 * with three preset rows, and config with one row. On an older database it runs ordered upgrade
 * steps that add tables and columns. The upgrade also copies per-widget and per-category
 * SharedPreferences values into the new columns and remaps count behaviours. The static read
 * helpers let the upgrade query whole tables through the database handle it was given.
 */
package app.store;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.categories.CategoryDefaults;
import app.widget.Options.CountBehaviour;

public class WidgetDatabase {

    /**
     * Created lazily by getInstance; the context passed on that first call is the one kept.
     */
    private static WidgetDatabase instance;
    private final Context context;
    /**
     * Projection for readWidgets. Every name must already be a column of widget_data when it is
     * queried, so the upgrade adds columns before it reads.
     */
    private String[] widgetColumns = {"widget_id", "activity_name", "package_name", "filename", "app_label",
            "notification_count", "list_name", "category", "alternate_app", "show_thumbnail", "icon_info", "count_behaviour",
            "real_show_thumbnail", "goto_notification", "combines_notifications", "gmail_prefs_string"};
    /**
     * Projection for readCategories; the same rule holds, which is why the category columns are
     * added before the category pass.
     */
    private String[] categoryColumns = {"category_id", "category_name", "category_type", "position", "theme", "hide_icon", "hide_label",
            "icon_size", "icon_vertical_position", "label_size", "label_position", "label_font",
            "badge_id", "badge_position", "hide_on_zero", "shadow"};
    private DatabaseHelper dbHelper;

    private WidgetDatabase(Context context) {
        this.context = context;
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Static bridge so the inner helper can reach the private table queries using the
     * SQLiteDatabase it was handed in onUpgrade, not one opened through dbHelper.
     */
    static Cursor readCategories(WidgetDatabase widgetDatabase, SQLiteDatabase database) {
        return widgetDatabase.queryCategoryTable(database);
    }

    static Cursor readWidgets(WidgetDatabase widgetDatabase, SQLiteDatabase database) {
        return widgetDatabase.queryWidgetTable(database);
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static WidgetDatabase getInstance(Context context) {
        if (instance == null) instance = new WidgetDatabase(context);
        return instance;
    }

    /**
     * Returns the number of rows deleted. Opening the writable database on first use is what
     * triggers onCreate or onUpgrade.
     */
    public int delete(String tableName, String where, String[] whereArgs) {
        return dbHelper.getWritableDatabase().delete(tableName, where, whereArgs);
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails; no nullColumnHack is passed.
     */
    public long insert(String tableName, ContentValues values) {
        return dbHelper.getWritableDatabase().insert(tableName, null, values);
    }

    /**
     * No GROUP BY or HAVING is applied; the caller owns and must close the returned cursor.
     */
    public Cursor query(String tableName, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return dbHelper.getReadableDatabase().query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
    }

    public int update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        return dbHelper.getWritableDatabase().update(tableName, values, whereClause, whereArgs);
    }

    /**
     * Reads every row of the categories table, unfiltered and unsorted.
     */
    private Cursor queryCategoryTable(SQLiteDatabase database) {
        return database.query("widget_categories_table", this.categoryColumns, null, null, null, null, null);
    }

    /**
     * Reads every row of widget_data, unfiltered and unsorted.
     */
    private Cursor queryWidgetTable(SQLiteDatabase database) {
        return database.query("widget_data", this.widgetColumns, null, null, null, null, null);
    }


    /**
     * SQLiteOpenHelper calls onCreate when no database file exists, and onUpgrade when the stored
     * version is below 12.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {
        private Context context;

        DatabaseHelper(Context context) {
            super(context, "data", null, 12);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // notification_count defaults to -1 here, the same value the upgrade writes into
            // existing rows.
            db.execSQL("create table widget_data (widget_id integer primary key, activity_name text, package_name text, filename text, app_label text, notification_count integer DEFAULT -1, alternate_app text, list_name text, category integer, show_thumbnail text, icon_info text, count_behaviour text, real_show_thumbnail integer DEFAULT 1, goto_notification integer DEFAULT 0, combines_notifications integer DEFAULT 0, gmail_prefs_string text);");
            // Same column set as categoryColumns, so readCategories works on a fresh install.
            db.execSQL("create table widget_categories_table (category_id integer PRIMARY KEY AUTOINCREMENT, category_name text DEFAULT 'Default', category_type text, position text DEFAULT 'center', theme text DEFAULT '', hide_icon integer DEFAULT 0, hide_label integer DEFAULT 0, icon_size integer DEFAULT 20, icon_vertical_position integer DEFAULT 0, label_size integer DEFAULT 12, label_position integer DEFAULT 6, label_font text DEFAULT 'condensed', badge_id integer DEFAULT 1, badge_position integer DEFAULT 10, hide_on_zero integer DEFAULT 0, shadow integer DEFAULT 0);");
            // Runs only after the categories table exists; the new row takes the first
            // AUTOINCREMENT id.
            insertDefaultCategory(db);
            // Fixed ids 1 to 3 give badge_id, which defaults to 1 in the categories table, a row
            // to match.
            db.execSQL("create table badge (id integer PRIMARY KEY AUTOINCREMENT, name text, size integer, color_background integer, color_stroke integer, color_text integer, corner_radius integer, stroke_size integer,type integer DEFAULT 0);");
            db.execSQL("INSERT INTO badge VALUES(1, 'Badge 1', 20, 3790881331, 4294967295, 4294967295, 8, 1, 10);");
            db.execSQL("INSERT INTO badge VALUES(2, 'Badge 2', 20, 3790881331, 4294967295, 4294967295, 8, 0, 10);");
            db.execSQL("INSERT INTO badge VALUES(3, 'Badge 3', 20, 0, 0, 4294967295, 0, 0, 20);");
            // config holds a single row with id 1; adding_first_widget comes from the column
            // default of 0.
            db.execSQL("create table config (id integer PRIMARY KEY, adding_first_widget integer DEFAULT 0);");

            // Set first run
            db.execSQL("INSERT INTO config (id) VALUES (1);");
        }

        /** Inserts the default category that a fresh install gets, and returns its id. */
        private long insertDefaultCategory(SQLiteDatabase db) {
            CategoryDefaults categoryDefaults = new CategoryDefaults(context);
            // The row's values come from CategoryStore.toValues applied to CategoryDefaults'
            // "Default" category. The id returned by db.insert is passed back to the caller.
            return db.insert("widget_categories_table", null, new CategoryStore(context).toValues(categoryDefaults.getCategory("Default")));
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            // Each step runs for every version older than the one that introduced it, so an
            // upgrade from any version reaches 12. The categories table is created with all its
            // columns, which the category step below then leaves alone.
            if (oldVersion < 4) {
                database.execSQL("create table widget_categories_table (category_id integer PRIMARY KEY AUTOINCREMENT, category_name text DEFAULT 'Default', category_type text, position text DEFAULT 'center', theme text DEFAULT '', hide_icon integer DEFAULT 0, hide_label integer DEFAULT 0, icon_size integer DEFAULT 20, icon_vertical_position integer DEFAULT 0, label_size integer DEFAULT 12, label_position integer DEFAULT 6, label_font text DEFAULT 'condensed', badge_id integer DEFAULT 1, badge_position integer DEFAULT 10, hide_on_zero integer DEFAULT 0, shadow integer DEFAULT 0);");
                // Only databases below version 3 lack list_name; a version-3 database skips this
                // and gets only the category column.
                if (oldVersion < 3)
                    database.execSQL("ALTER TABLE widget_data ADD list_name text NOT NULL DEFAULT ''");
                // Every existing widget starts in category 0; the step for versions below 10 later
                // points them all at the new default category.
                database.execSQL("ALTER TABLE widget_data ADD category integer NOT NULL DEFAULT 0");
            }
            // Example: upgrading from version 8 skips every step up to this point and starts at
            // the badge type column below.
            if (oldVersion < 5)
                database.execSQL("ALTER TABLE widget_data ADD show_thumbnail text NOT NULL DEFAULT ''");
            if (oldVersion < 6)
                database.execSQL("ALTER TABLE widget_data ADD count_behaviour text NOT NULL DEFAULT Accessibility");

            if (oldVersion < 7)
                database.execSQL("ALTER TABLE widget_data ADD icon_info text NOT NULL DEFAULT ''");

            if (oldVersion < 8) {
                // This table already includes the type column, so the following step must not run
                // for these versions.
                database.execSQL("create table badge (id integer PRIMARY KEY AUTOINCREMENT, name text, size integer, color_background integer, color_stroke integer, color_text integer, corner_radius integer, stroke_size integer,type integer DEFAULT 0);");
                database.execSQL("INSERT INTO badge VALUES(1, 'Badge 1', 20, 3790881331, 4294967295, 4294967295, 8, 1, 10);");
                database.execSQL("INSERT INTO badge VALUES(2, 'Badge 2', 20, 3790881331, 4294967295, 4294967295, 8, 0, 10);");
                database.execSQL("INSERT INTO badge VALUES(3, 'Badge 3', 20, 0, 0, 4294967295, 0, 0, 20);");
            }

            // Only exactly version 8 has a badge table without type; those rows get a default of
            // 10, while tables created above default to 0.
            if (oldVersion == 8)
                database.execSQL("ALTER TABLE badge ADD type integer DEFAULT 10;");

            if (oldVersion < 10) {
                Log.d("Migrate", "Add show thumbnail column");
                // These four columns are in widgetColumns, so they must exist before readWidgets
                // runs just below.
                database.execSQL("ALTER TABLE widget_data ADD real_show_thumbnail integer DEFAULT 1");
                database.execSQL("ALTER TABLE widget_data ADD goto_notification integer DEFAULT 0");
                database.execSQL("ALTER TABLE widget_data ADD combines_notifications integer DEFAULT 0");
                database.execSQL("ALTER TABLE widget_data ADD gmail_prefs_string text");

                Log.d("Migrate", "Iterate through widgets");
                Cursor widgetCursor = WidgetDatabase.readWidgets(WidgetDatabase.this, database);

                // Migrate preferences and set the default notification count to -1
                if (widgetCursor != null && widgetCursor.getCount() > 0) {
                    while (widgetCursor.moveToNext()) {
                        int widgetId = widgetCursor.getInt(widgetCursor.getColumnIndex("widget_id"));
                        SharedPreferences preferences = context.getSharedPreferences("preferences_" + widgetId, Context.MODE_PRIVATE);
                        // Any non-empty stored string counts as showing the thumbnail; a missing
                        // key reads as "" and gives 0.
                        boolean showThumbnail = !preferences.getString("show_thumbnail", "").equals("");
                        boolean clickToNotification = preferences.getBoolean("click_to_notification", false);
                        boolean combineNotifications = preferences.getBoolean("combine_notifications", false);

                        // Update database
                        ContentValues values = new ContentValues();
                        values.put("real_show_thumbnail", showThumbnail ? 1 : 0);
                        values.put("goto_notification", clickToNotification ? 1 : 0);
                        values.put("combines_notifications", combineNotifications ? 1 : 0);
                        // Every migrated widget is reset to the -1 count, whatever count it held.
                        values.put("notification_count", -1);
                        String countBehaviour = widgetCursor.getString(widgetCursor.getColumnIndex("count_behaviour"));
                        // Example: a row holding "AppNotifications" becomes NotificationService
                        // here, and then NotificationReceiver in the step for versions below 11.
                        // Any other value is left unchanged by both steps.
                        if (countBehaviour.equals("Accessibility") || countBehaviour.equals("AppNotifications")) {
                            values.put("count_behaviour", CountBehaviour.NotificationService.name());
                        }
                        // The integer id is concatenated straight into the WHERE clause, so
                        // exactly that one widget row changes.
                        database.update("widget_data", values, "widget_id=" + widgetId, null);
                    }
                }
                widgetCursor.close();

                // The category columns are added after the widget pass and before readCategories,
                // whose projection lists them; a table created above has them already.
                if (oldVersion >= 4) {
                database.execSQL("ALTER TABLE widget_categories_table ADD position text DEFAULT 'center'");
                database.execSQL("ALTER TABLE widget_categories_table ADD theme text DEFAULT ''");
                database.execSQL("ALTER TABLE widget_categories_table ADD hide_icon integer DEFAULT 0");
                database.execSQL("ALTER TABLE widget_categories_table ADD hide_label integer DEFAULT 0");
                database.execSQL("ALTER TABLE widget_categories_table ADD icon_size integer DEFAULT 20");
                database.execSQL("ALTER TABLE widget_categories_table ADD icon_vertical_position integer DEFAULT 0");
                database.execSQL("ALTER TABLE widget_categories_table ADD label_size integer DEFAULT 12");
                database.execSQL("ALTER TABLE widget_categories_table ADD label_position integer DEFAULT 6");
                database.execSQL("ALTER TABLE widget_categories_table ADD label_font text DEFAULT 'condensed'");
                database.execSQL("ALTER TABLE widget_categories_table ADD badge_id integer DEFAULT 1");
                database.execSQL("ALTER TABLE widget_categories_table ADD badge_position integer DEFAULT 10");
                database.execSQL("ALTER TABLE widget_categories_table ADD hide_on_zero integer DEFAULT 0");
                database.execSQL("ALTER TABLE widget_categories_table ADD shadow integer DEFAULT 0");
                }

                Log.d("Migrate", "Iterate through categories");
                // For a pre-4 database the freshly created table has no rows yet, so this pass
                // does nothing and the default category is inserted only afterwards.
                Cursor categoryCursor = WidgetDatabase.readCategories(WidgetDatabase.this, database);

                // Migrate category preferences into the new columns
                if (categoryCursor != null && categoryCursor.getCount() > 0) {
                    while (categoryCursor.moveToNext()) {
                        int categoryId = categoryCursor.getInt(categoryCursor.getColumnIndex("category_id"));
                        // This file name has no underscore, unlike the widget files; the two
                        // patterns are independent.
                        SharedPreferences preferences = context.getSharedPreferences("preferences" + categoryId, Context.MODE_PRIVATE);
                        String name = preferences.getString("settings_category_name", "Unknown");
                        // A missing name key gives "Unknown", while a stored empty name becomes
                        // "Default".
                        if (name.equals("")) name = "Default";
                        // When the key is missing the position falls back to "top", while the
                        // column default is 'center'.
                        String position = preferences.getString("settings_position", "top");
                        String themeComponentString = preferences.getString("settings_theme_component_string", "");
                        boolean iconHide = preferences.getBoolean("settings_icon_show", false);
                        boolean labelHide = preferences.getBoolean("settings_label_show", false);
                        int iconSize = preferences.getInt("settings_icon_size", 20);
                        int iconPos = preferences.getInt("settings_icon_position", 0);
                        int labelSize = preferences.getInt("settings_label_text_size", 12);
                        int labelPosition = preferences.getInt("settings_label_position", 6);
                        String labelFont = preferences.getString("settings_label_font", "condensed");
                        int badgeId = preferences.getInt("badge_id", 1);
                        int badgePosition = preferences.getInt("settings_notification_position", 10);
                        boolean hideOnZero = preferences.getBoolean("hide_on_zero", false);
                        boolean showShadow = preferences.getBoolean("show_shadow", false);

                        // Update database
                        ContentValues values = new ContentValues();
                        values.put("category_name", name);
                        values.put("position", position);
                        values.put("theme", themeComponentString);
                        values.put("hide_icon", iconHide);
                        values.put("hide_label", labelHide);
                        values.put("icon_size", iconSize);
                        values.put("icon_vertical_position", iconPos);
                        values.put("label_size", labelSize);
                        values.put("label_position", labelPosition);
                        values.put("label_font", labelFont);
                        values.put("badge_id", badgeId);
                        values.put("badge_position", badgePosition);
                        values.put("hide_on_zero", hideOnZero);
                        values.put("shadow", showShadow);
                        // Only columns found in the preferences change; category_type is not
                        // touched.
                        database.update("widget_categories_table", values, "category_id=" + categoryId, null);
                    }
                }
                categoryCursor.close();

                // A database from before version 4 had no categories: the default category that
                // a fresh install gets is added after the renaming pass above, and every widget
                // goes into it.
                if (oldVersion < 4) {
                    ContentValues values = new ContentValues();
                    // If insertDefaultCategory fails, its -1 result is what gets stored as the
                    // category.
                    values.put("category", insertDefaultCategory(database));
                    // A null WHERE clause updates every widget row, so all pre-4 widgets land in
                    // the one new category.
                    database.update("widget_data", values, null, null);
                }
            }
            // Change existing widget to use NotificationReceiver
            if (oldVersion < 11) {
                // Reached for versions 10 and below. By now every column in widgetColumns exists,
                // whichever version the upgrade started from.
                Cursor widgetCursor = WidgetDatabase.readWidgets(WidgetDatabase.this, database);
                if (widgetCursor != null) {
                    while (widgetCursor.moveToNext()) {
                        int widgetId = widgetCursor.getInt(widgetCursor.getColumnIndex("widget_id"));
                        String countBehaviour = widgetCursor.getString(widgetCursor.getColumnIndex("count_behaviour"));
                        // Only NotificationService rows change. That includes rows written by the
                        // previous step during the same upgrade, such as a version-9 Accessibility
                        // row.
                        if (countBehaviour.equals(CountBehaviour.NotificationService.name())) {
                            // Update database
                            ContentValues values = new ContentValues();
                            values.put("count_behaviour", CountBehaviour.NotificationReceiver.name());
                            // Resetting the count again means the new receiver starts from the -1
                            // value, not a count carried over from before.
                            values.put("notification_count", -1);
                            database.update("widget_data", values, "widget_id=" + widgetId, null);
                        }
                    }
                }
                widgetCursor.close();
            }

            // Set config
            if (oldVersion < 12) {
                // Same table and single row as onCreate, so fresh and upgraded databases end with
                // the same config.
                database.execSQL("create table config (id integer PRIMARY KEY, adding_first_widget integer DEFAULT 0);");

                // Set first run
                database.execSQL("INSERT INTO config (id) VALUES (1);");
            }
        }
    }
}
