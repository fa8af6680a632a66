/*
 * Defines a Room database over TrackerEntity and shares one instance from the companion, built
 * lazily from the Application stored by init, so init must run before instance is first read.
 */
package com.ixtarex.daan.library.tracker.database

import android.app.Application
import android.content.Context
import api.tracker.dao.TrackerDao
import api.tracker.entity.TrackerEntity
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [TrackerEntity::class], version = 1)
public abstract class TrackerDatabase : RoomDatabase() {
    public abstract val trackerDao: TrackerDao

    public companion object {
        private const val databaseName: String = "tracker.db"
        /**
         * The database is built on first read and kept; reading it before init throws because
         * application is still unset.
         */
        val instance: TrackerDatabase by lazy { buildDatabase(application) }
        private lateinit var application: Application

        @JvmStatic
        public fun init(application: Application) {
            this.application = application
        }


        private fun buildDatabase(context: Context): TrackerDatabase =
            Room.databaseBuilder(
                context,
                TrackerDatabase::class.java,
                databaseName
            ).allowMainThreadQueries().build()

    }

}
