/*
 * Room database holding the channels table, reached through ChannelDao.
 */
package com.ixtavel.livetv.pro.data

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [Channel::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun channelDao(): ChannelDao
}
