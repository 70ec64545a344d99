/*
 * Opens one SQLite database through a nested SQLiteOpenHelper and offers generic query, count,
 * insert, update and delete on any table name. Each of these calls asks the helper for a readable
 * or writable database. On first creation the helper builds the widget, category, badge and config
 * tables and seeds them: one default category row from CategoryFactory and CategoryRepository,
 * three badge rows and one config row. When an older schema version is opened, onUpgrade adds the
 * missing tables and columns. It also copies per-widget and per-category settings out of
 * SharedPreferences files into the new columns. Contract holds the table and column names shared
 * by the SQL strings, the projections and callers, and getInstance hands out one lazily built
 * instance.
 */
package co.uk.dorvirex.notifyer.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import co.uk.dorvirex.notifyer.widgets.categories.CategoryFactory;
import co.uk.dorvirex.notifyer.widgets.widgets.Widget;

public class DatabaseHandler {

    /**
     * Built on the first getInstance call and kept in this static field, together with the Context
     * passed on that first call.
     */
    private static DatabaseHandler databaseHandler;

    /**
     * The first call creates the handler with its context. Every later call returns that same
     * object and ignores the context it is given.
     */
    public static DatabaseHandler getInstance(Context context) {
        if (databaseHandler == null) {
            databaseHandler = new DatabaseHandler(context);
        }
        return databaseHandler;
    }

    /**
     * Database creation sql statement
     */
    private static final String CREATE_WIDGET_TABLE =
            "create table " + Contract.Widget.TABLE_NAME + " (" + Contract.Widget.COLUMN_ID + " integer primary key, "
                    + Contract.Widget.COLUMN_ACTIVITY_NAME + " text, "
                    + Contract.Widget.COLUMN_PACKAGE_NAME + " text, "
                    + Contract.Widget.COLUMN_FILENAME + " text, "
                    + Contract.Widget.COLUMN_APP_LABEL + " text, "
                    + Contract.Widget.COLUMN_NOTIFICATION_COUNT + " integer DEFAULT -1, "
                    + Contract.Widget.COLUMN_ALTERNATE_APP + " text, "
                    + Contract.Widget.COLUMN_LIST_NAME + " text, "
                    + Contract.Widget.COLUMN_CATEGORY_ID + " integer, "
                    + Contract.Widget.COLUMN_ICON_TYPE + " text, "
                    + Contract.Widget.COLUMN_ICON_INFO + " text, "
                    + Contract.Widget.COLUMN_COUNT_BEHAVIOUR + " text, "
                    + Contract.Widget.COLUMN_SHOW_THUMBNAIL + " integer DEFAULT 1, "
                    + Contract.Widget.COLUMN_GOTO_NOTIFICATION + " integer DEFAULT 0, "
                    + Contract.Widget.COLUMN_COMBINE_NOTIFICATIONS + " integer DEFAULT 0, "
                    + Contract.Widget.COLUMN_GMAIL_PREFS_STRING + " text);";

    /**
     * AUTOINCREMENT gives each inserted category a fresh id. These column defaults are the same
     * values that the version 10 step of onUpgrade uses when it adds these columns to older
     * tables.
     */
    private static final String CREATE_CATEGORIES_TABLE =
            "create table " + Contract.Category.TABLE_NAME + " (" + Contract.Category.COLUMN_ID + " integer PRIMARY KEY AUTOINCREMENT, "
                    + Contract.Category.COLUMN_NAME + " text DEFAULT 'Default', "
                    + Contract.Category.COLUMN_TYPE + " text, "
                    + Contract.Category.COLUMN_POSITION + " text DEFAULT 'center', "
                    + Contract.Category.COLUMN_THEME + " text DEFAULT '', "
                    + Contract.Category.COLUMN_HIDE_ICON + " integer DEFAULT 0, "
                    + Contract.Category.COLUMN_HIDE_LABEL + " integer DEFAULT 0, "
                    + Contract.Category.COLUMN_ICON_SIZE + " integer DEFAULT 20, "
                    + Contract.Category.COLUMN_ICON_VERTICAL_POSITION + " integer DEFAULT 0, "
                    + Contract.Category.COLUMN_LABEL_SIZE + " integer DEFAULT 12, "
                    + Contract.Category.COLUMN_LABEL_POSITION + " integer DEFAULT 6, "
                    + Contract.Category.COLUMN_LABEL_FONT + " text DEFAULT 'condensed', "
                    + Contract.Category.COLUMN_BADGE_ID + " integer DEFAULT 1, "
                    + Contract.Category.COLUMN_BADGE_POSITION + " integer DEFAULT 10, "
                    + Contract.Category.COLUMN_HIDE_ON_ZERO + " integer DEFAULT 0, "
                    + Contract.Category.COLUMN_SHADOW + " integer DEFAULT 0);";

    /**
     * The type column comes last, so the positional seed INSERTs below fill it from their ninth
     * value.
     */
    private static final String CREATE_BADGE_TABLE = "create table " + Contract.Badge.TABLE_NAME + " (" + Contract.Badge.COLUMN_ID + " integer PRIMARY KEY AUTOINCREMENT, "
            + Contract.Badge.COLUMN_NAME + " text, "
            + Contract.Badge.COLUMN_SIZE + " integer, "
            + Contract.Badge.COLUMN_COLOR_BACKGROUND + " integer, "
            + Contract.Badge.COLUMN_COLOR_STROKE + " integer, "
            + Contract.Badge.COLUMN_COLOR_TEXT + " integer, "
            + Contract.Badge.COLUMN_CORNER_RADIUS + " integer, "
            + Contract.Badge.COLUMN_STROKE_SIZE + " integer,"
            + Contract.Badge.COLUMN_TYPE + " integer DEFAULT 0);";

    /**
     * Positional insert whose values follow the column order of CREATE_BADGE_TABLE: id, name,
     * size, background, stroke and text colours, corner radius, stroke size, type. The table name
     * is written literally and equals Contract.Badge.TABLE_NAME, so renaming one means renaming
     * the other. The fixed id 1 is the row that the category badge_id default points to.
     */
    private static final String SEED_BADGE_TABLE_RED = "INSERT INTO badge VALUES(1, 'Badge 1', 20, 3790881331, 4294967295, 4294967295, 8, 1, 10);";

    /**
     * Same values as the first badge row except that stroke size is 0 instead of 1.
     */
    private static final String SEED_BADGE_TABLE_RED_BORDERLESS = "INSERT INTO badge VALUES(2, 'Badge 2', 20, 3790881331, 4294967295, 4294967295, 8, 0, 10);";

    /**
     * Third seed row, with id 3, zero background, stroke, radius and stroke size, and type 20.
     */
    private static final String SEED_BADGE_TABLE_SAMSUNG = "INSERT INTO badge VALUES(3, 'Badge 3', 20, 0, 0, 4294967295, 0, 0, 20);";

    /**
     * A badge table built by CREATE_BADGE_TABLE already has the type column, so onUpgrade runs
     * this only for a database at exactly version 8. Its existing badge rows then get type 10.
     */
    private static final String MIGRATE_BADGE_ADD_TYPE = "ALTER TABLE badge ADD type integer DEFAULT 10;";

    /**
     * Config table; SEED_CONFIG_TABLE gives it its one row.
     */
    private static final String CREATE_CONFIG_TABLE = "create table " + Contract.Config.TABLE_NAME + " (" + Contract.Config.COLUMN_ID + " integer PRIMARY KEY, "
            + Contract.Config.COLUMN_ADDING_FIRST_WIDGET + " integer DEFAULT 0);";

    /**
     * Only the id is supplied, so adding_first_widget takes its default of 0 in row 1.
     */
    private static final String SEED_CONFIG_TABLE = "INSERT INTO " + Contract.Config.TABLE_NAME + " (" + Contract.Config.COLUMN_ID + ") VALUES (1);";

    /**
     * File name handed to SQLiteOpenHelper for this database.
     */
    private static final String DATABASE_NAME = "data";

    /**
     * When a database file stores a lower version than this, SQLiteOpenHelper calls onUpgrade with
     * both numbers on the next open. Every step in onUpgrade is keyed to these numbers.
     */
    private static final int DATABASE_VERSION = 12;

    private final Context mCtx;

    /**
     * Creating the helper does not open the file. Opening happens on the first getReadableDatabase
     * or getWritableDatabase call, and onCreate or onUpgrade runs at that point.
     */
    private DatabaseHelper mDbHelper;

    /**
     * Projection for fetchAllWidgets. Every column listed must already exist when onUpgrade reads
     * widgets, or the query fails.
     */
    private String widgetTableProjection[] = {
            Contract.Widget.COLUMN_ID,
            Contract.Widget.COLUMN_ACTIVITY_NAME,
            Contract.Widget.COLUMN_PACKAGE_NAME,
            Contract.Widget.COLUMN_FILENAME,
            Contract.Widget.COLUMN_APP_LABEL,
            Contract.Widget.COLUMN_NOTIFICATION_COUNT,
            Contract.Widget.COLUMN_LIST_NAME,
            Contract.Widget.COLUMN_CATEGORY_ID,
            Contract.Widget.COLUMN_ALTERNATE_APP,
            Contract.Widget.COLUMN_ICON_TYPE,
            Contract.Widget.COLUMN_ICON_INFO,
            Contract.Widget.COLUMN_COUNT_BEHAVIOUR,
            Contract.Widget.COLUMN_SHOW_THUMBNAIL,
            Contract.Widget.COLUMN_GOTO_NOTIFICATION,
            Contract.Widget.COLUMN_COMBINE_NOTIFICATIONS,
            Contract.Widget.COLUMN_GMAIL_PREFS_STRING
    };

    /**
     * Projection for fetchAllCategories. The version 10 step has to add every listed column before
     * its category loop reads them.
     */
    private String categoryTableProjection[] = {
            Contract.Category.COLUMN_ID,
            Contract.Category.COLUMN_NAME,
            Contract.Category.COLUMN_TYPE,
            Contract.Category.COLUMN_POSITION,
            Contract.Category.COLUMN_THEME,
            Contract.Category.COLUMN_HIDE_ICON,
            Contract.Category.COLUMN_HIDE_LABEL,
            Contract.Category.COLUMN_ICON_SIZE,
            Contract.Category.COLUMN_ICON_VERTICAL_POSITION,
            Contract.Category.COLUMN_LABEL_SIZE,
            Contract.Category.COLUMN_LABEL_POSITION,
            Contract.Category.COLUMN_LABEL_FONT,
            Contract.Category.COLUMN_BADGE_ID,
            Contract.Category.COLUMN_BADGE_POSITION,
            Contract.Category.COLUMN_HIDE_ON_ZERO,
            Contract.Category.COLUMN_SHADOW
    };

    /**
     * Private, so only getInstance builds a handler.
     */
    private DatabaseHandler(Context context) {
        mCtx = context;
        mDbHelper = new DatabaseHelper(mCtx);
    }

    /**
     * Generic read on any table, with group-by and having left null. Values in selectionArgs bind
     * to ? placeholders in selection. The caller owns the returned Cursor and has to close it.
     */
    public Cursor query(String table, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        return db.query(
                table,
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
        );
    }

    /**
     * Counts the rows with DatabaseUtils.queryNumEntries; an empty table gives 0.
     */
    public long count(String table) {

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        return DatabaseUtils.queryNumEntries(db, table);
    }

    /**
     * Returns the new row id, or -1 if the insert fails. With a null nullColumnHack, an empty
     * ContentValues yields a statement with no columns, which also ends in -1.
     */
    public long insert(String table, ContentValues values) {
        // Gets the data repository in write mode
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        return db.insert(table, null, values);
    }

    /**
     * Returns the number of rows changed. A null selection updates every row of the table.
     */
    public int update(String table, ContentValues values, String selection, String[] selectionArgs) {
        // Gets the data repository in write mode
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        return db.update(table, values, selection, selectionArgs);
    }

    /**
     * Returns the number of rows removed; a null selection deletes every row.
     */
    public int delete(String table, String selection, String[] selectionArgs) {
        // Gets the data repository in write mode
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        return db.delete(table, selection, selectionArgs);
    }

    /**
     * Takes the database handed to onUpgrade instead of asking the helper. A getReadableDatabase
     * call while the helper is still opening would recurse into it.
     */
    private Cursor fetchAllWidgets(SQLiteDatabase db) {
        return db.query(
                Contract.Widget.TABLE_NAME,
                widgetTableProjection,
                null,
                null,
                null,
                null,
                null
        );
    }

    /**
     * Like fetchAllWidgets, this reads through the database passed in from onUpgrade.
     */
    private Cursor fetchAllCategories(SQLiteDatabase db) {
        return db.query(
                Contract.Category.TABLE_NAME,
                categoryTableProjection,
                null,
                null,
                null,
                null,
                null
        );
    }

    /**
     * Inner (non-static) class, so onUpgrade can call fetchAllWidgets and fetchAllCategories on
     * the enclosing handler.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Used to build the default category and to read the old SharedPreferences files during
         * upgrades.
         */
        private Context mContext;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        /**
         * Runs only when no database file exists and builds every table in its current shape, so
         * no upgrade step runs afterwards. The category table has to exist before its default row
         * is inserted.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_WIDGET_TABLE);
            db.execSQL(CREATE_CATEGORIES_TABLE);
            // The factory builds a category named Default and CategoryRepository turns it into
            // ContentValues. The row goes in through db directly, because the helper is still
            // opening. As the first row of a new AUTOINCREMENT table it receives id 1.
            CategoryFactory factory = new CategoryFactory(mContext);
            db.insert(
                    Contract.Category.TABLE_NAME,
                    null,
                    new CategoryRepository(mContext).getContentValues(
                            factory.create("Default")
                    )
            );
            // Badge rows get the explicit ids 1 to 3, matching the badge_id default of 1 in the
            // category table.
            db.execSQL(CREATE_BADGE_TABLE);
            db.execSQL(SEED_BADGE_TABLE_RED);
            db.execSQL(SEED_BADGE_TABLE_RED_BORDERLESS);
            db.execSQL(SEED_BADGE_TABLE_SAMSUNG);
            // Seeds config row 1, as the version 12 step of onUpgrade also does.
            db.execSQL(CREATE_CONFIG_TABLE);
            db.execSQL(SEED_CONFIG_TABLE);
        }

        /**
         * Steps below version 6 form one if/else chain: an upgrade to version 5 or later takes the
         * pair for its old version, and the count behaviour column follows for every version
         * below 6. Everything from version 7 on is cumulative and keyed only on oldVersion. The
         * blocks must stay in this order, because later steps read columns that earlier steps add.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Trace from 3 to 12: the 3 to 4 branch is skipped because newVersion is not 4. The "3
            // and newVersion >= 5" branch runs, then the count behaviour step, then each of the
            // version 7, 8, 10, 11 and 12 blocks. The 8-only badge step is skipped.
            if (oldVersion == 3 && newVersion == 4) {
                db.execSQL(CREATE_CATEGORIES_TABLE);

                // Add category to widget table
                db.execSQL("ALTER TABLE " + Contract.Widget.TABLE_NAME + " ADD " + Contract.Widget.COLUMN_CATEGORY_ID + " integer NOT NULL DEFAULT 0");
            } else if (oldVersion == 2 && newVersion == 4) {
                db.execSQL(CREATE_CATEGORIES_TABLE);

                // Add list name field
                db.execSQL("ALTER TABLE " + Contract.Widget.TABLE_NAME + " ADD " + Contract.Widget.COLUMN_LIST_NAME + " text NOT NULL DEFAULT ''");

                // Add category to widget table
                db.execSQL("ALTER TABLE " + Contract.Widget.TABLE_NAME + " ADD " + Contract.Widget.COLUMN_CATEGORY_ID + " integer NOT NULL DEFAULT 0");
            } else if (oldVersion == 4 && newVersion >= 5) {
                // Add show thumbnail field
                db.execSQL("ALTER TABLE " + Contract.Widget.TABLE_NAME + " ADD " + Contract.Widget.COLUMN_ICON_TYPE + " text NOT NULL DEFAULT ''");
            } else if (oldVersion == 3 && newVersion >= 5) {
                // The icon type column added here is stored under the name show_thumbnail. The
                // separate real_show_thumbnail column arrives in the version 10 step.
                db.execSQL(CREATE_CATEGORIES_TABLE);

                // Add category to widget table
                db.execSQL("ALTER TABLE " + Contract.Widget.TABLE_NAME + " ADD " + Contract.Widget.COLUMN_CATEGORY_ID + " integer NOT NULL DEFAULT 0");

                // Add show thumbnail field
                db.execSQL("ALTER TABLE " + Contract.Widget.TABLE_NAME + " ADD " + Contract.Widget.COLUMN_ICON_TYPE + " text NOT NULL DEFAULT ''");
            } else if (oldVersion == 2 && newVersion >= 5) {
                db.execSQL(CREATE_CATEGORIES_TABLE);

                // Add list name field
                db.execSQL("ALTER TABLE " + Contract.Widget.TABLE_NAME + " ADD " + Contract.Widget.COLUMN_LIST_NAME + " text NOT NULL DEFAULT ''");

                // Add category to widget table
                db.execSQL("ALTER TABLE " + Contract.Widget.TABLE_NAME + " ADD " + Contract.Widget.COLUMN_CATEGORY_ID + " integer NOT NULL DEFAULT 0");

                // Add show thumbnail field
                db.execSQL("ALTER TABLE " + Contract.Widget.TABLE_NAME + " ADD " + Contract.Widget.COLUMN_ICON_TYPE + " text NOT NULL DEFAULT ''");
            }
            // Existing rows get "Accessibility" here, which the version 10 step reads back and
            // rewrites.
            if (oldVersion < 6 && newVersion >= 6) {
                // Every database below version 6 gains the count behaviour column.
                db.execSQL("ALTER TABLE " + Contract.Widget.TABLE_NAME + " ADD " + Contract.Widget.COLUMN_COUNT_BEHAVIOUR + " text NOT NULL DEFAULT Accessibility");
            }
            // Versions 2 to 5 reach this after the chain above; version 6 starts here.
            if (oldVersion < 7) {
                db.execSQL("ALTER TABLE " + Contract.Widget.TABLE_NAME + " ADD " + Contract.Widget.COLUMN_ICON_INFO + " text NOT NULL DEFAULT ''");
            }
            // Before version 8 no badge table existed. This builds it with the type column already
            // present and seeds the same three rows as onCreate.
            if (oldVersion < 8) {
                db.execSQL(CREATE_BADGE_TABLE);
                db.execSQL(SEED_BADGE_TABLE_RED);
                db.execSQL(SEED_BADGE_TABLE_RED_BORDERLESS);
                db.execSQL(SEED_BADGE_TABLE_SAMSUNG);
            }

            // Exact match: anything older already received a badge table with the type column from
            // the block above.
            if (oldVersion == 8){
                db.execSQL(MIGRATE_BADGE_ADD_TYPE);
            }

            // Adds four widget columns and fills them from each widget's SharedPreferences file,
            // "preferences_" plus its id. It then adds category columns and fills them from files
            // named "preferences" plus the category id. For example, widget 42 reads
            // preferences_42, and category 3 reads preferences3.
            if (oldVersion < 10) {
                Log.d("Migrate", "Add show thumbnail column");
                // Add show thumbnail, goto notification, combine notifications and gmail prefs fields
                db.execSQL("ALTER TABLE " + Contract.Widget.TABLE_NAME + " ADD " + Contract.Widget.COLUMN_SHOW_THUMBNAIL + " integer DEFAULT 1");
                db.execSQL("ALTER TABLE " + Contract.Widget.TABLE_NAME + " ADD " + Contract.Widget.COLUMN_GOTO_NOTIFICATION + " integer DEFAULT 0");
                db.execSQL("ALTER TABLE " + Contract.Widget.TABLE_NAME + " ADD " + Contract.Widget.COLUMN_COMBINE_NOTIFICATIONS + " integer DEFAULT 0");
                db.execSQL("ALTER TABLE " + Contract.Widget.TABLE_NAME + " ADD " + Contract.Widget.COLUMN_GMAIL_PREFS_STRING + " text");

                Log.d("Migrate", "Iterate through widgets");
                // The projection reads every widget column. The columns added just above, and
                // those from the version 6 and 7 steps, must exist before this query.
                Cursor cursor = fetchAllWidgets(db);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(cursor.getColumnIndex(Contract.Widget.COLUMN_ID));
                        SharedPreferences preferences = mContext.getSharedPreferences("preferences_" + id, Context.MODE_PRIVATE);
                        // A missing or empty show_thumbnail string gives 0; any non-empty string
                        // gives 1.
                        boolean showThumbnail = !preferences.getString("show_thumbnail", "").equals("");
                        // Missing boolean keys fall back to false and are stored as 0.
                        boolean gotoNotification = preferences.getBoolean("click_to_notification", false);
                        boolean combineNotifications = preferences.getBoolean("combine_notifications", false);
                        ContentValues values = new ContentValues();
                        values.put(Contract.Widget.COLUMN_SHOW_THUMBNAIL, showThumbnail ? 1 : 0);
                        values.put(Contract.Widget.COLUMN_GOTO_NOTIFICATION, gotoNotification ? 1 : 0);
                        values.put(Contract.Widget.COLUMN_COMBINE_NOTIFICATIONS, combineNotifications ? 1 : 0);
                        // Resets the count to -1, the same value the column default gives new
                        // rows.
                        values.put(Contract.Widget.COLUMN_NOTIFICATION_COUNT, -1);
                        // Both "Accessibility" and "AppNotifications" become NotificationService.
                        // Any other value stays as it is.
                        String behaviourString = cursor.getString(cursor.getColumnIndex(Contract.Widget.COLUMN_COUNT_BEHAVIOUR));
                        if (behaviourString.equals("Accessibility") || behaviourString.equals("AppNotifications")){
                            values.put(Contract.Widget.COLUMN_COUNT_BEHAVIOUR, Widget.ECountBehaviour.NotificationService.name());
                        }
                        // The id is an int read from the cursor, so the selection is a numeric
                        // comparison and needs no selectionArgs.
                        db.update(
                                Contract.Widget.TABLE_NAME,
                                values,
                                Contract.Widget.COLUMN_ID + "=" + id,
                                null
                        );
                    }
                }
                cursor.close();

                // Like the widget columns, these must exist before fetchAllCategories, whose
                // projection includes them; a table created above from version 3 or below has
                // them already.
                if (oldVersion >= 4) {
                // These defaults equal those in CREATE_CATEGORIES_TABLE. Existing rows therefore
                // read like fresh ones until the loop below overwrites them.
                db.execSQL("ALTER TABLE " + Contract.Category.TABLE_NAME + " ADD " + Contract.Category.COLUMN_POSITION + " text DEFAULT 'center'");
                db.execSQL("ALTER TABLE " + Contract.Category.TABLE_NAME + " ADD " + Contract.Category.COLUMN_THEME + " text DEFAULT ''");
                db.execSQL("ALTER TABLE " + Contract.Category.TABLE_NAME + " ADD " + Contract.Category.COLUMN_HIDE_ICON + " integer DEFAULT 0");
                db.execSQL("ALTER TABLE " + Contract.Category.TABLE_NAME + " ADD " + Contract.Category.COLUMN_HIDE_LABEL + " integer DEFAULT 0");
                db.execSQL("ALTER TABLE " + Contract.Category.TABLE_NAME + " ADD " + Contract.Category.COLUMN_ICON_SIZE + " integer DEFAULT 20");
                db.execSQL("ALTER TABLE " + Contract.Category.TABLE_NAME + " ADD " + Contract.Category.COLUMN_ICON_VERTICAL_POSITION + " integer DEFAULT 0");
                db.execSQL("ALTER TABLE " + Contract.Category.TABLE_NAME + " ADD " + Contract.Category.COLUMN_LABEL_SIZE + " integer DEFAULT 12");
                db.execSQL("ALTER TABLE " + Contract.Category.TABLE_NAME + " ADD " + Contract.Category.COLUMN_LABEL_POSITION + " integer DEFAULT 6");
                db.execSQL("ALTER TABLE " + Contract.Category.TABLE_NAME + " ADD " + Contract.Category.COLUMN_LABEL_FONT + " text DEFAULT 'condensed'");
                db.execSQL("ALTER TABLE " + Contract.Category.TABLE_NAME + " ADD " + Contract.Category.COLUMN_BADGE_ID + " integer DEFAULT 1");
                db.execSQL("ALTER TABLE " + Contract.Category.TABLE_NAME + " ADD " + Contract.Category.COLUMN_BADGE_POSITION + " integer DEFAULT 10");
                db.execSQL("ALTER TABLE " + Contract.Category.TABLE_NAME + " ADD " + Contract.Category.COLUMN_HIDE_ON_ZERO + " integer DEFAULT 0");
                db.execSQL("ALTER TABLE " + Contract.Category.TABLE_NAME + " ADD " + Contract.Category.COLUMN_SHADOW + " integer DEFAULT 0");
                }

                Log.d("Migrate", "Iterate through categories");
                Cursor categoryCursor = fetchAllCategories(db);
                if (categoryCursor != null && categoryCursor.getCount() > 0) {
                    while (categoryCursor.moveToNext()) {
                        int categoryId = categoryCursor.getInt(categoryCursor.getColumnIndex(Contract.Category.COLUMN_ID));
                        // Unlike the widget files, this name has no underscore, so category 3
                        // reads preferences3.
                        SharedPreferences categoryPreferences = mContext.getSharedPreferences("preferences" + categoryId, Context.MODE_PRIVATE);

                        // A missing key gives "Unknown"; a stored empty string becomes "Default".
                        String name = categoryPreferences.getString("settings_category_name", "Unknown");
                        if (name.equals("")) {
                            name = "Default";
                        }
                        // The fallback here is "top" while the column default is 'center', so a
                        // category with no stored position ends up as top.
                        String position = categoryPreferences.getString("settings_position", "top");
                        String theme = categoryPreferences.getString("settings_theme_component_string", "");
                        // The stored booleans for the icon and label keys go unchanged into
                        // hide_icon and hide_label.
                        boolean hideIcon = categoryPreferences.getBoolean("settings_icon_show", false);
                        boolean hideLabel = categoryPreferences.getBoolean("settings_label_show", false);
                        // Fallbacks for these number keys equal the column defaults: 20, 0, 12 and
                        // 6.
                        int iconSize = categoryPreferences.getInt("settings_icon_size", 20);
                        int iconVerticalPosition = categoryPreferences.getInt("settings_icon_position", 0);
                        int labelTextSize = categoryPreferences.getInt("settings_label_text_size", 12);
                        int labelPosition = categoryPreferences.getInt("settings_label_position", 6);
                        String labelFont = categoryPreferences.getString("settings_label_font", "condensed");
                        // A fallback of 1 refers to the first seeded badge row.
                        int badgeId = categoryPreferences.getInt("badge_id", 1);
                        int badgePosition = categoryPreferences.getInt("settings_notification_position", 10);
                        boolean hideOnZero = categoryPreferences.getBoolean("hide_on_zero", false);
                        boolean shadow = categoryPreferences.getBoolean("show_shadow", false);

                        ContentValues values = new ContentValues();
                        values.put(Contract.Category.COLUMN_NAME, name);
                        values.put(Contract.Category.COLUMN_POSITION, position);
                        values.put(Contract.Category.COLUMN_THEME, theme);
                        // Boolean values in ContentValues are bound as 1 or 0 in these integer
                        // columns.
                        values.put(Contract.Category.COLUMN_HIDE_ICON, hideIcon);
                        values.put(Contract.Category.COLUMN_HIDE_LABEL, hideLabel);
                        values.put(Contract.Category.COLUMN_ICON_SIZE, iconSize);
                        values.put(Contract.Category.COLUMN_ICON_VERTICAL_POSITION, iconVerticalPosition);
                        values.put(Contract.Category.COLUMN_LABEL_SIZE, labelTextSize);
                        values.put(Contract.Category.COLUMN_LABEL_POSITION, labelPosition);
                        values.put(Contract.Category.COLUMN_LABEL_FONT, labelFont);
                        values.put(Contract.Category.COLUMN_BADGE_ID, badgeId);
                        values.put(Contract.Category.COLUMN_BADGE_POSITION, badgePosition);
                        values.put(Contract.Category.COLUMN_HIDE_ON_ZERO, hideOnZero);
                        values.put(Contract.Category.COLUMN_SHADOW, shadow);


                        // Overwrites fourteen columns of the row; category_type is left as it was.
                        db.update(
                                Contract.Category.TABLE_NAME,
                                values,
                                Contract.Category.COLUMN_ID + "=" + categoryId,
                                null
                        );
                    }
                }
                categoryCursor.close();
            }

            // Renames NotificationService to NotificationReceiver and resets the count to -1.
            // Other behaviour values are left unchanged.
            if (oldVersion < 11){
                Cursor widgetCursor = fetchAllWidgets(db);
                            if (widgetCursor != null) {
                                while (widgetCursor.moveToNext()) {
                                    int id = widgetCursor.getInt(widgetCursor.getColumnIndex(Contract.Widget.COLUMN_ID));
                                    String behaviourString = widgetCursor.getString(widgetCursor.getColumnIndex(Contract.Widget.COLUMN_COUNT_BEHAVIOUR));
                                    // Trace: a widget still holding "Accessibility" at version 9
                                    // becomes NotificationService in the version 10 step. That
                                    // update is visible to this cursor on the same database, so it
                                    // ends as NotificationReceiver.
                                    if (behaviourString.equals(Widget.ECountBehaviour.NotificationService.name())) {
                                        ContentValues values = new ContentValues();
                                        values.put(Contract.Widget.COLUMN_COUNT_BEHAVIOUR, Widget.ECountBehaviour.NotificationReceiver.name());
                                        values.put(Contract.Widget.COLUMN_NOTIFICATION_COUNT, -1);
                                        db.update(
                                                Contract.Widget.TABLE_NAME,
                                                values,
                                                Contract.Widget.COLUMN_ID + "=" + id,
                                                null
                                        );
                                    }
                                }
                            }
                            widgetCursor.close();
            }

        // Every database below version 12 gains the config table and its row 1, as onCreate
        // creates them.
        if (oldVersion < 12){
            db.execSQL(CREATE_CONFIG_TABLE);
            db.execSQL(SEED_CONFIG_TABLE);
        }
        }
    }

    /**
     * Names shared by the CREATE strings, the projections, the ALTER statements and callers.
     * Existing databases keep the names they were built with, so changing a value here needs a
     * matching step in onUpgrade.
     */
    public static final class Contract {

        public static final class Widget {
            public static final String TABLE_NAME = "widget_data";
            public static final String COLUMN_ID = "widget_id";
            public static final String COLUMN_ACTIVITY_NAME = "activity_name";
            public static final String COLUMN_PACKAGE_NAME = "package_name";
            public static final String COLUMN_FILENAME = "filename";
            public static final String COLUMN_APP_LABEL = "app_label";
            public static final String COLUMN_ALTERNATE_APP = "alternate_app";
            public static final String COLUMN_NOTIFICATION_COUNT = "notification_count";
            /**
             * The icon type constant maps to the stored name show_thumbnail, while the show
             * thumbnail constant maps to real_show_thumbnail. Existing tables hold these stored
             * names.
             */
            public static final String COLUMN_ICON_TYPE = "show_thumbnail";
            public static final String COLUMN_ICON_INFO = "icon_info";
            public static final String COLUMN_LIST_NAME = "list_name";
            public static final String COLUMN_CATEGORY_ID = "category";
            public static final String COLUMN_COUNT_BEHAVIOUR = "count_behaviour";
            public static final String COLUMN_SHOW_THUMBNAIL = "real_show_thumbnail";
            public static final String COLUMN_GOTO_NOTIFICATION = "goto_notification";
            /**
             * The stored name is spelled combines_notifications, and every SQL statement here uses
             * it through this constant.
             */
            public static final String COLUMN_COMBINE_NOTIFICATIONS = "combines_notifications";
            public static final String COLUMN_GMAIL_PREFS_STRING = "gmail_prefs_string";
        }

        public static final class Category {
            public static final String TABLE_NAME = "widget_categories_table";
            public static final String COLUMN_ID = "category_id";
            public static final String COLUMN_NAME = "category_name";
            public static final String COLUMN_TYPE = "category_type";
            public static final String COLUMN_POSITION = "position";
            public static final String COLUMN_THEME = "theme";
            public static final String COLUMN_HIDE_ICON = "hide_icon";
            public static final String COLUMN_HIDE_LABEL = "hide_label";
            public static final String COLUMN_ICON_SIZE = "icon_size";
            public static final String COLUMN_ICON_VERTICAL_POSITION = "icon_vertical_position";
            public static final String COLUMN_LABEL_SIZE = "label_size";
            public static final String COLUMN_LABEL_POSITION = "label_position";
            public static final String COLUMN_LABEL_FONT = "label_font";
            public static final String COLUMN_BADGE_ID = "badge_id";
            public static final String COLUMN_BADGE_POSITION = "badge_position";
            public static final String COLUMN_HIDE_ON_ZERO = "hide_on_zero";
            public static final String COLUMN_SHADOW = "shadow";
        }

        public static final class Badge {
            /**
             * The seed and migrate strings also write this name literally.
             */
            public static final String TABLE_NAME = "badge";
            public static final String COLUMN_ID = "id";
            public static final String COLUMN_NAME = "name";
            public static final String COLUMN_SIZE = "size";
            public static final String COLUMN_COLOR_BACKGROUND = "color_background";
            public static final String COLUMN_COLOR_STROKE = "color_stroke";
            public static final String COLUMN_COLOR_TEXT = "color_text";
            public static final String COLUMN_CORNER_RADIUS = "corner_radius";
            public static final String COLUMN_STROKE_SIZE = "stroke_size";
            public static final String COLUMN_TYPE = "type";
        }

        public static final class Config {
            /**
             * Holds a single row with id 1, inserted by SEED_CONFIG_TABLE.
             */
            public static final String TABLE_NAME = "config";
            public static final String COLUMN_ID = "id";
            public static final String COLUMN_ADDING_FIRST_WIDGET = "adding_first_widget";
        }
    }
}
