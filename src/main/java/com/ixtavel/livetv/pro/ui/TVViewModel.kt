package com.ixtavel.livetv.pro.ui

import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.ixtavel.livetv.pro.data.Channel
import com.ixtavel.livetv.pro.data.ChannelRepository
import com.ixtavel.livetv.pro.data.Hosts
import com.ixtavel.livetv.pro.data.api.AdBreak
import com.ixtavel.livetv.pro.data.api.AdDetails
import com.ixtavel.livetv.pro.data.api.ConfigData
import com.ixtavel.livetv.pro.data.api.StreamConfigResponse
import com.google.firebase.FirebaseApp
import com.google.firebase.database.FirebaseDatabase
import java.net.NetworkInterface
import java.net.URL
import java.util.Collections
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TVViewModel(private val repository: ChannelRepository, private val context: Context) : ViewModel() {

    private val dataSourceFactory = DefaultHttpDataSource.Factory()
        .setAllowCrossProtocolRedirects(true)
        .setConnectTimeoutMs(20000)
        .setReadTimeoutMs(20000)
        .setUserAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Safari/537.36")
        .setDefaultRequestProperties(mapOf(
            "Referer" to "${Hosts.streamHost}/",
            "Origin" to Hosts.streamHost
        ))

    /**
     * Buffer sizes are min 1.5 s, max 5 s, and 0.5 s before starting or resuming after a stall.
     * There is no back buffer, so playback starts quickly and holds little memory.
     */
    private val loadControl = DefaultLoadControl.Builder()
        .setBufferDurationsMs(1500, 5000, 500, 500)
        .setPrioritizeTimeOverSizeThresholds(true)
        .setBackBuffer(0, false)
        .build()

    val exoPlayer: ExoPlayer = ExoPlayer.Builder(context)
        .setMediaSourceFactory(
            DefaultMediaSourceFactory(context)
                .setDataSourceFactory(dataSourceFactory)
                .setLiveTargetOffsetMs(500)
        )
        .setLoadControl(loadControl)
        .build()
        .apply {
            repeatMode = ExoPlayer.REPEAT_MODE_OFF
            playWhenReady = true
        }

    private val _configData = MutableStateFlow<ConfigData?>(null)
    val configData: StateFlow<ConfigData?> = _configData.asStateFlow()

    private val _streamConfig = MutableStateFlow<StreamConfigResponse?>(null)
    val streamConfig: StateFlow<StreamConfigResponse?> = _streamConfig.asStateFlow()

    private val _adBreaks = MutableStateFlow<List<AdBreak>>(emptyList())
    private val _selectedCategory = MutableStateFlow("All")
    val selectedCategory: StateFlow<String> = _selectedCategory.asStateFlow()
    private val _currentChannel = MutableStateFlow<Channel?>(null)
    val currentChannel: StateFlow<Channel?> = _currentChannel.asStateFlow()
    private val _isAccessAllowed = MutableStateFlow(true)
    val isAccessAllowed: StateFlow<Boolean> = _isAccessAllowed.asStateFlow()
    private val _accessDeniedReason = MutableStateFlow("")
    val accessDeniedReason: StateFlow<String> = _accessDeniedReason.asStateFlow()
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    private val _loadError = MutableStateFlow<String?>(null)
    val loadError: StateFlow<String?> = _loadError.asStateFlow()
    private val _publicIp = MutableStateFlow("Detecting...")
    val publicIp: StateFlow<String> = _publicIp.asStateFlow()
    private val _remoteInput = MutableStateFlow("")
    val remoteInput: StateFlow<String> = _remoteInput.asStateFlow()
    private var inputJob: Job? = null
    private var isPlayingAd = false

    /**
     * init collects this flow for the ViewModel's whole life, so the 5 s WhileSubscribed timeout
     * never stops it.
     */
    val allChannels = repository.allChannels.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * "All" and "Favorites" are reserved names; any other value is matched against
     * Channel.category.
     */
    val displayedChannels = combine(allChannels, _selectedCategory) { channels, category ->
        if (category == "All") channels
        else if (category == "Favorites") channels.filter { it.isFavorite }
        else channels.filter { it.category == category }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    init {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _isLoading.value = true
                _loadError.value = null
                repository.populateInitialData()
                refreshConfig()
                launch { fetchPublicIp() }
                launch { startAdBreakChecker() }
                // Collecting the channel state flow never returns, so loading ends before it
                _isLoading.value = false
                allChannels.filter { it.isNotEmpty() }.collectLatest { channels ->
                    withContext(Dispatchers.Main) {
                        // Only auto-plays the first channel when nothing is selected yet, so later
                        // list updates don't override the viewer's choice.
                        if (_currentChannel.value == null) playChannel(channels.first())
                    }
                }
            } catch (e: Exception) {
                Log.e("TVViewModel", "Error in init", e)
                _loadError.value = "Failed to load: ${e.localizedMessage}"
                _isLoading.value = false
                withContext(Dispatchers.Main) {
                    // Gives the UI a title even when startup fails.
                    if (_streamConfig.value == null) _streamConfig.value = StreamConfigResponse("LIVE PRO")
                }
            }
        }
        // Runs even if the startup job fails, so config and admin status still refresh every 30 s.
        viewModelScope.launch(Dispatchers.IO) { while (true) { delay(30.seconds); refreshConfig(); syncAdminData() } }
    }

    private suspend fun refreshConfig() {
        try {
            // A null config keeps the last good values; the default name is set only when there is
            // none yet. Ad breaks are not refreshed in that case.
            val data = repository.getFullConfig() ?: run { if (_streamConfig.value == null) _streamConfig.value = StreamConfigResponse("LIVE PRO"); return }
            _configData.value = data
            // A failed ad-break request (null) keeps the breaks already scheduled.
            repository.getAdBreaks()?.let { _adBreaks.value = it }
            val settings = data.settings
            val newsState = data.newsState
            val siteName = settings?.get("siteTitle") as? String ?: settings?.get("appName") as? String ?: "LIVE PRO"
            val siteLogo = settings?.get("siteLogo") as? String ?: settings?.get("appLogo") as? String
            val blockedIps = settings?.get("blockedIps") as? List<Any>
            // Until fetchPublicIp finishes this is "Detecting...", so the first check can't match;
            // later refreshes re-check with the real address.
            val currentIp = _publicIp.value
            if (blockedIps != null && blockedIps.contains(currentIp)) { _isAccessAllowed.value = false; _accessDeniedReason.value = "Your IP ($currentIp) has been restricted by the administrator." }
            else { _isAccessAllowed.value = true }
            // isActive may arrive as a number, a double, a boolean or a string; the first active
            // preset wins.
            val preset = data.footerPresets?.find { val v = it.isActive; v == 1 || v == 1.0 || v == true || v == "1" || v == "true" }
            val dynamicFooter = preset?.content ?: settings?.get("footerText") as? String ?: settings?.get("copyright") as? String ?: "Streaming Powered by StreamHost"
            _streamConfig.value = StreamConfigResponse(
                appName = siteName, siteTitle = siteName, appLogo = siteLogo, siteLogo = siteLogo,
                activeViewers = data.activeViewers, newsText = newsState?.get("newsText") as? String,
                newsSpeed = (newsState?.get("newsSpeed") as? Double)?.toInt() ?: 50,
                newsTextColor = newsState?.get("newsTextColor") as? String ?: "#FFFFFF",
                newsShadowColor = newsState?.get("newsShadowColor") as? String ?: "#000000",
                isNewsEnabled = newsState?.get("isPermanent") as? Boolean ?: true, isAdActive = settings?.get("isAdActive") as? Boolean ?: false,
                ad = (settings?.get("ad") as? Map<String, Any>)?.let { AdDetails(type = it["type"] as? String, url = it["url"] as? String, timeRemaining = (it["timeRemaining"] as? Double)?.toInt() ?: 0) },
                footerText = dynamicFooter
            )
        } catch (e: Exception) { Log.e("TVViewModel", "Error refreshing config", e) }
    }

    private fun startAdBreakChecker() {
        viewModelScope.launch {
            while (true) {
                val now = System.currentTimeMillis()
                // A break is live during [scheduledTime, scheduledTime + duration*1000). For
                // example, scheduledTime 10000 and duration 30 give a window up to 40000 ms.
                val ad = _adBreaks.value.find { (it.isTriggered == 0) && now >= it.scheduledTime && now < (it.scheduledTime + it.duration * 1000) }
                // The ad runs its full duration from a moment inside the window, so it always ends
                // at or past the window's end and is not picked again.
                if (ad != null && !isPlayingAd) playAd(ad)
                delay(1.seconds)
            }
        }
    }

    private fun playAd(ad: AdBreak) {
        isPlayingAd = true
        val adItem = MediaItem.Builder().setUri(ad.adUrl).setMimeType("video/mp4").build()
        viewModelScope.launch(Dispatchers.Main) {
            // Captured before the ad replaces the media item, so the same channel resumes
            // afterwards.
            val originalChannel = _currentChannel.value
            exoPlayer.setMediaItem(adItem); exoPlayer.prepare(); exoPlayer.play()
            delay(ad.duration.toLong().seconds)
            // Must be cleared before playChannel, which does nothing while an ad is playing.
            isPlayingAd = false
            originalChannel?.let { playChannel(it) }
        }
    }

    fun playChannel(channel: Channel) {
        // Channel changes are ignored during an ad.
        if (isPlayingAd) return
        val responseChannels = _configData.value?.channels
        // The URL from remote config takes priority over the stored one. With no URL at all,
        // nothing changes, not even the current channel.
        val streamUrl = responseChannels?.find { it.id == channel.id }?.streamUrl ?: channel.streamUrl ?: return
        
        // Decrypt if it's an encrypted URL
        val decryptedUrl = if (streamUrl.trim().contains("url=enc_")) {
            try {
                val innerUrl = Uri.parse(streamUrl.trim()).getQueryParameter("url")
                if (innerUrl != null) {
                    val decrypted = com.ixtavel.livetv.pro.utils.CryptoUtils.decryptStreamUrl(innerUrl)
                    // If decryption returns its input unchanged, the wrapped URL is used as given.
                    if (decrypted != innerUrl) decrypted else streamUrl.trim()
                } else {
                    streamUrl.trim()
                }
            } catch (e: Exception) {
                streamUrl.trim()
            }
        } else if (streamUrl.trim().startsWith("enc_")) {
            com.ixtavel.livetv.pro.utils.CryptoUtils.decryptStreamUrl(streamUrl.trim())
        } else {
            streamUrl.trim()
        }
        
        val finalStreamUrl = if (decryptedUrl.startsWith("/")) "${Hosts.streamHost}$decryptedUrl" else decryptedUrl

        // Set before the URL check, so choosing the channel already playing updates the selection
        // without restarting the stream.
        _currentChannel.value = channel
        
        val currentUrl = exoPlayer.currentMediaItem?.localConfiguration?.uri?.toString()
        if (currentUrl != finalStreamUrl) {
            exoPlayer.stop()
            exoPlayer.clearMediaItems()
            val builder = MediaItem.Builder().setUri(Uri.parse(finalStreamUrl))
            // The MIME type is hinted by substring; other URLs are left to the player's own
            // detection.
            if (finalStreamUrl.contains(".m3u8")) builder.setMimeType(MimeTypes.APPLICATION_M3U8)
            else if (finalStreamUrl.contains(".mpd")) builder.setMimeType(MimeTypes.APPLICATION_MPD)

            exoPlayer.setMediaItem(builder.build())
            exoPlayer.prepare(); exoPlayer.play()

            // syncAdminData records the view and reports the viewer
            syncAdminData()
        }
    }

    private fun fetchPublicIp() {
        viewModelScope.launch(Dispatchers.IO) { try { _publicIp.value = URL(Hosts.publicIp).readText() } catch (e: Exception) { _publicIp.value = getLocalIP() } }
    }

    private fun syncAdminData() {
        viewModelScope.launch(Dispatchers.IO) {
            val deviceId = try {
                val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "unknown"
                repository.recordView(id, _publicIp.value, _currentChannel.value?.id, Build.MODEL, Build.VERSION.RELEASE)
                id
            } catch (e: Exception) { return@launch }
            try {
                FirebaseApp.getInstance(); val db = FirebaseDatabase.getInstance()
                val statusMap = mapOf("ip" to _publicIp.value, "time" to System.currentTimeMillis(), "channel" to (_currentChannel.value?.name ?: "Idle"), "device" to Build.MODEL, "os" to Build.VERSION.RELEASE, "status" to "online", "deviceId" to deviceId)
                // Keyed by device id, so each device overwrites its own entry.
                db.getReference("active_viewers").child(deviceId).setValue(statusMap)
            } catch (e: Exception) { Log.w("TVViewModel", "Firebase Realtime sync failed: ${e.message}") }
        }
    }

    /**
     * Returns the first non-loopback IPv4 address (one without ':'), or "Unknown".
     */
    private fun getLocalIP(): String { try { Collections.list(NetworkInterface.getNetworkInterfaces()).forEach { intf -> Collections.list(intf.inetAddresses).forEach { addr -> if (!addr.isLoopbackAddress) { val sAddr = addr.hostAddress; if (sAddr != null && sAddr.indexOf(':') < 0) return sAddr } } } } catch (ex: Exception) { }; return "Unknown" }

    /**
     * Each digit restarts a 2 s timer. Pressing 1 then 2 plays channel 12, which is index 11 of
     * allChannels, not of the filtered list. Out-of-range numbers are ignored, and the buffer is
     * always cleared.
     */
    fun onRemoteNumberInput(digit: Int) { _remoteInput.value += digit.toString(); inputJob?.cancel(); inputJob = viewModelScope.launch { delay(2.seconds); val channelNum = _remoteInput.value.toIntOrNull(); allChannels.value.getOrNull((channelNum ?: 0) - 1)?.let { playChannel(it) }; _remoteInput.value = "" } }
    /**
     * Wraps at both ends. If the current channel isn't in the list, the index is -1, so +1 goes to
     * the first channel and -1 to the last.
     */
    fun switchChannel(direction: Int) { val list = displayedChannels.value; val current = _currentChannel.value; if (list.isNotEmpty()) { val currentIndex = list.indexOfFirst { it.id == current?.id }; var newIndex = currentIndex + direction; if (newIndex >= list.size) newIndex = 0; if (newIndex < 0) newIndex = list.size - 1; playChannel(list[newIndex]) } }
    fun refreshChannels() { viewModelScope.launch(Dispatchers.IO) { refreshConfig() } }
    fun selectCategory(category: String) { _selectedCategory.value = category }
    fun toggleFavorite(channel: Channel) { viewModelScope.launch(Dispatchers.IO) { repository.toggleFavorite(channel) } }
    override fun onCleared() { super.onCleared(); exoPlayer.release() }

    class Factory(private val context: Context) : ViewModelProvider.Factory {
        /**
         * The application context is passed because the ViewModel outlives activities.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T { if (modelClass.isAssignableFrom(TVViewModel::class.java)) { @Suppress("UNCHECKED_CAST") return TVViewModel(ChannelRepository(context.applicationContext), context.applicationContext) as T }; throw IllegalArgumentException("Unknown ViewModel class") }
    }
}
