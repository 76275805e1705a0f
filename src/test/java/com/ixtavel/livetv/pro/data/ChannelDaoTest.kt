/*
 * Checks, against a fresh in-memory Room database, that updateChannels swaps the stored list for
 * the server's while a channel that survives keeps its favorite flag, and that
 * updateFavoriteStatus drives what getFavoriteChannels returns.
 */
package com.ixtavel.livetv.pro.data

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelDaoTest {
    /**
     * allowMainThreadQueries lets runBlocking call the DAO straight from the test thread, which
     * Room otherwise refuses.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
        .allowMainThreadQueries().build()
    private val dao = db.channelDao()

    @After
    fun close() = db.close()

    @Test
    fun updateChannelsKeepsTheViewersFavoritesAndTheServerOrder() = runBlocking {
        dao.updateChannels(listOf(Channel("b", "B", "News", null, null), Channel("a", "A", "News", null, null)))
        dao.updateFavoriteStatus("a", true)
        // The server's list never says isFavorite; a channel it dropped is gone.
        dao.updateChannels(listOf(Channel("c", "C", "Sports", null, null), Channel("a", "A2", "News", "/a", null)))
        // The order c, a follows the second list rather than the ids; "a" takes the new name and
        // URL but keeps isFavorite, and "b" is gone.
        assertEquals(listOf(Channel("c", "C", "Sports", null, null), Channel("a", "A2", "News", "/a", null, isFavorite = true)),
            dao.getAllChannels().first())
        assertEquals(listOf("a"), dao.getFavoriteChannels().first().map { it.id })
        dao.updateFavoriteStatus("a", false)
        assertEquals(emptyList<Channel>(), dao.getFavoriteChannels().first())
    }
}
