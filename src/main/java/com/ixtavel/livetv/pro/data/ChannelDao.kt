package com.ixtavel.livetv.pro.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
abstract class ChannelDao {
    /** In the order the backend last sent them. */
    @Query("SELECT * FROM channels ORDER BY rowid")
    abstract fun getAllChannels(): Flow<List<Channel>>

    @Query("SELECT * FROM channels WHERE isFavorite = 1 ORDER BY rowid")
    abstract fun getFavoriteChannels(): Flow<List<Channel>>

    @Query("UPDATE channels SET isFavorite = :isFavorite WHERE id = :id")
    abstract suspend fun updateFavoriteStatus(id: String, isFavorite: Boolean)

    /**
     * Replaces the stored channels with the given list. The viewer's favorites are kept for the
     * channels that are still there, whatever the list says.
     */
    @Transaction
    open suspend fun updateChannels(channels: List<Channel>) {
        val favoriteIds = getFavoriteIds().toSet()
        deleteAll()
        insertChannels(channels.map { it.copy(isFavorite = it.id in favoriteIds) })
    }

    @Query("SELECT id FROM channels WHERE isFavorite = 1")
    protected abstract suspend fun getFavoriteIds(): List<String>

    @Query("DELETE FROM channels")
    protected abstract suspend fun deleteAll()

    @Insert
    protected abstract suspend fun insertChannels(channels: List<Channel>)
}
