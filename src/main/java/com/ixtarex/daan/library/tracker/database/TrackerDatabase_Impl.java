/*
 * Builds Room's open helper for the tracker database. At version 1 it creates the app_tracker
 * table and Room's master table, drops the table on destructive migration, and on open hands the
 * database to the invalidation tracker. The schema check always passes, and one identity string
 * serves as both hashes. getTrackerDao creates the DAO lazily, once per database.
 */
package com.ixtarex.daan.library.tracker.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

import api.tracker.dao.TrackerDao;
import api.tracker.dao.TrackerDaoImpl;

/**
 * The TrackerDatabase that Room.databaseBuilder loads by name: the app_tracker table, whose rows
 * TrackerDaoImpl reads and writes.
 */
public final class TrackerDatabase_Impl extends TrackerDatabase {
    /**
     * Stored in room_master_table and passed as both identity hashes to RoomOpenHelper, which
     * compares it with the stored value on open.
     */
    private static final String IDENTITY = "app_tracker:1";

    /**
     * Volatile, so the double-checked lock in getTrackerDao hands other threads a fully built DAO.
     */
    private volatile TrackerDao trackerDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Each row has an autoincrement id and two required text columns, a status and the
                // data.
                db.execSQL("CREATE TABLE IF NOT EXISTS `app_tracker` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dataStatus` TEXT NOT NULL, `data` TEXT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Room keeps the identity hash in this single row.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)", new Object[]{IDENTITY});
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `app_tracker`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Room's database field is set before the invalidation tracker starts on it.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        };
        SupportSQLiteOpenHelper.Configuration config = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context)
                .name(configuration.name)
                .callback(new RoomOpenHelper(configuration, delegate, IDENTITY, IDENTITY))
                .build();
        return configuration.sqliteOpenHelperFactory.create(config);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views, so only app_tracker is watched for changes.
        return new InvalidationTracker(this, new HashMap<String, String>(0),
                new HashMap<String, Set<String>>(0), "app_tracker");
    }

    @Override
    public void clearAllTables() {
        // Deletes the rows but keeps the table and its schema.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `app_tracker`");
    }

    @Override
    public TrackerDao getTrackerDao() {
        if (trackerDao == null) {
            synchronized (this) {
                if (trackerDao == null) {
                    trackerDao = new TrackerDaoImpl(this);
                }
            }
        }
        return trackerDao;
    }
}
