/*
 * Room database over people, gifts and calendar events, handing out one DAO per table from a
 * single shared instance built on first request.
 */
package com.example.giftly.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [PersonEntity::class,
    GiftEntity::class,
    CalendarEventEntity::class],
    version = 2)
abstract class GiftlyDatabase : RoomDatabase() {
    abstract fun personDao(): PersonDao
    abstract fun giftDao(): GiftDao
    abstract fun calendarEventDao(): CalendarEventDao

    companion object {
        @Volatile private var INSTANCE: GiftlyDatabase? = null

        fun getDatabase(context: Context): GiftlyDatabase{
            return INSTANCE ?: synchronized(this){
                // Uses the application context so the long-lived instance keeps no reference to an
                // activity or other short-lived context.
                Room.databaseBuilder(
                    context.applicationContext,
                    GiftlyDatabase::class.java,
                    "giftly_database"
                ).build().also {
                    INSTANCE = it
                }
            }
        }



    }

}
