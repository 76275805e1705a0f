/*
 * Draws the app's only screen from the view model's state flows. It shows a spinner while loading,
 * an access-denied page, or the player alone in full screen. Otherwise it shows the normal layout:
 * error banner, header, news ticker, player, ad line, category tabs over the channel list, and
 * footer. Taps go back to the view model as calls to refresh, select a category, play or toggle a
 * favourite. Full screen is held only in this composable's own state. The player and the list are
 * built as composable lambdas and placed side by side in landscape or stacked in portrait.
 */
package com.ixtavel.livetv.pro.ui

import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.MarqueeDefaults
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import com.ixtavel.livetv.pro.data.Channel
import com.ixtavel.livetv.pro.data.api.StreamConfigResponse
import com.ixtavel.livetv.pro.ui.theme.primary

/** The whole app screen: every state TVViewModel exposes. */
@Composable
fun TVApp(viewModel: TVViewModel) {
    // Each flow is read as state, so any emission redraws the parts that use it.
    val isLoading by viewModel.isLoading.collectAsState()
    val isAccessAllowed by viewModel.isAccessAllowed.collectAsState()
    val accessDeniedReason by viewModel.accessDeniedReason.collectAsState()
    val loadError by viewModel.loadError.collectAsState()
    val config by viewModel.streamConfig.collectAsState()
    val configData by viewModel.configData.collectAsState()
    val publicIp by viewModel.publicIp.collectAsState()
    val remoteInput by viewModel.remoteInput.collectAsState()
    val channels by viewModel.displayedChannels.collectAsState()
    val currentChannel by viewModel.currentChannel.collectAsState()
    val selectedCategory by viewModel.selectedCategory.collectAsState()
    // Held with remember rather than in the view model, so it starts false again whenever TVApp's
    // composition is recreated.
    var isFullScreen by remember { mutableStateOf(false) }
    // Back is intercepted only to leave full screen; otherwise it takes its normal path.
    BackHandler(enabled = isFullScreen) { isFullScreen = false }
    // A tap on the picture goes full screen; the player's own buttons take their taps first.
    val player = @Composable { modifier: Modifier ->
        Box(modifier.clickable(enabled = !isFullScreen) { isFullScreen = true }) {
            // Full screen is passed down so the player draws its own exit arrow only then.
            VideoPlayer(viewModel.exoPlayer, isFullScreen, onExitFullScreen = { isFullScreen = false }, modifier = Modifier.fillMaxSize())
            // Overlaid at the top right of the picture, so typed digits show in every layout.
            RemoteNumber(remoteInput, Modifier.align(Alignment.TopEnd))
        }
    }

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        // Order matters: loading hides everything else, and a denied access hides the player even
        // in full screen.
        when {
            isLoading -> Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                CircularProgressIndicator(color = primary)
                Text("Loading channels...", Modifier.padding(top = 12.dp))
            }
            !isAccessAllowed -> Column(Modifier.fillMaxSize().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                Icon(Icons.Default.Block, contentDescription = null, tint = Color(0xFFE53935), modifier = Modifier.size(64.dp))
                Text("Access Denied", style = MaterialTheme.typography.headlineMedium, modifier = Modifier.padding(top = 12.dp))
                Text(accessDeniedReason, Modifier.padding(top = 8.dp))
            }
            // Only one branch runs and each branch calls player at most once, so a single
            // VideoPlayer is bound to exoPlayer at a time.
            isFullScreen -> player(Modifier.fillMaxSize())
            else -> Column(Modifier.fillMaxSize()) {
                // A load error keeps the rest of the screen and adds a banner whose button calls
                // the same refresh as the header.
                loadError?.let { error ->
                    Row(Modifier.fillMaxWidth().background(Color(0xFF7F1D1D)).padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(error, Modifier.weight(1f), color = Color.White)
                        Button(onClick = { viewModel.refreshChannels() }, content = `ComposableSingletons$TVAppKt`.retryButtonContent)
                    }
                }
                Header(config, publicIp, onRefresh = { viewModel.refreshChannels() })
                NewsTicker(config)
                val list = @Composable { modifier: Modifier ->
                    Column(modifier) {
                        // The two fixed tabs come first, then one per admin group; before
                        // configData arrives only All and Favorites show.
                        val categories = listOf("All", "Favorites") + configData?.channelGroups.orEmpty().map { it.name }
                        // If selectedCategory is not among the tabs, indexOf gives -1, so the
                        // indicator sits on All while no tab reads as selected.
                        ScrollableTabRow(selectedTabIndex = categories.indexOf(selectedCategory).coerceAtLeast(0), edgePadding = 0.dp) {
                            categories.forEach { category ->
                                Tab(selected = category == selectedCategory, onClick = { viewModel.selectCategory(category) }, text = { Text(category) })
                            }
                        }
                        LazyColumn(Modifier.weight(1f)) {
                            // Rows are keyed by channel id so each keeps its identity as the list
                            // is filtered; Compose requires these keys to be unique.
                            items(channels, key = { it.id }) { channel ->
                                ChannelRow(channel, channel.id == currentChannel?.id, onPlay = { viewModel.playChannel(channel) },
                                    onToggleFavorite = { viewModel.toggleFavorite(channel) })
                            }
                        }
                    }
                }
                // Read from the current configuration, so a rotation switches between the two
                // layouts.
                if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    Row(Modifier.weight(1f)) {
                        // The player and ad line take 62% of the width and the tabs and list take
                        // the other 38%.
                        Column(Modifier.weight(0.62f)) {
                            // A 16:9 box: at 600 dp wide the picture is 337.5 dp tall.
                            player(Modifier.fillMaxWidth().aspectRatio(16 / 9f))
                            AdInfo(config)
                        }
                        list(Modifier.weight(0.38f))
                    }
                } else {
                    player(Modifier.fillMaxWidth().aspectRatio(16 / 9f))
                    AdInfo(config)
                    // In portrait the list takes all the height left under the player and the ad
                    // line.
                    list(Modifier.weight(1f))
                }
                // Drawn even when footerText is absent, as an empty strip.
                Text(config?.footerText.orEmpty(), Modifier.fillMaxWidth().background(Color(0xFF111827)).padding(6.dp),
                    color = Color(0xFFD1D5DB), fontSize = 12.sp)
            }
        }
    }
}

@Composable
private fun Header(config: StreamConfigResponse?, publicIp: String, onRefresh: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        // Prefers siteLogo over appLogo; the loading and error contents stand in while the image
        // loads or when it fails.
        SubcomposeAsyncImage(model = config?.siteLogo ?: config?.appLogo, contentDescription = "Logo", modifier = Modifier.size(36.dp),
            loading = `ComposableSingletons$TVAppKt`.logoLoading, error = `ComposableSingletons$TVAppKt`.logoError)
        // The title falls back from siteTitle to appName, then to empty text.
        Text(config?.siteTitle ?: config?.appName.orEmpty(), Modifier.padding(start = 8.dp).weight(1f),
            fontWeight = FontWeight.Bold, fontSize = 20.sp, color = primary)
        Icon(Icons.Default.Visibility, contentDescription = null, tint = primary, modifier = Modifier.size(18.dp))
        // With no config yet, this reads "0 watching".
        Text("${config?.activeViewers ?: 0} watching", Modifier.padding(start = 4.dp, end = 12.dp), fontSize = 13.sp)
        Text("IP: $publicIp", fontSize = 13.sp)
        // The semantics description gives the icon its label, which is how the tests find it.
        IconButton(onClick = onRefresh, modifier = Modifier.semantics { contentDescription = "Refresh channels" }, content = `ComposableSingletons$TVAppKt`.refreshIcon)
    }
}

/** Scrolls the news at newsSpeed dp/s in its colours and shadow; a permanent news keeps scrolling, another passes once. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun NewsTicker(config: StreamConfigResponse?) {
    val text = config?.newsText
    // Returning here for null or blank text also means config is non-null below.
    if (text.isNullOrBlank()) return
    // Each colour falls back on its own: a bad text colour gives white text, and a bad shadow
    // colour gives a black shadow offset 2,2 with blur 3.
    Text(text, style = TextStyle(color = parseColor(config.newsTextColor, Color.White), fontSize = 15.sp,
            shadow = Shadow(parseColor(config.newsShadowColor, Color.Black), Offset(2f, 2f), 3f)),
        maxLines = 1,
        modifier = Modifier.fillMaxWidth().background(Color(0xFF1F2937)).padding(vertical = 4.dp)
            .basicMarquee(iterations = if (config.isNewsEnabled != false) Int.MAX_VALUE else 1,
                initialDelayMillis = 0, velocity = (config.newsSpeed ?: 50).dp, spacing = MarqueeDefaults.Spacing))
}

/**
 * Accepts what android.graphics.Color.parseColor accepts, such as "#FF0000"; anything it throws on
 * returns the fallback.
 */
private fun parseColor(hex: String?, fallback: Color): Color =
    try { Color(android.graphics.Color.parseColor(hex)) } catch (e: Exception) { fallback }

@Composable
private fun AdInfo(config: StreamConfigResponse?) {
    val ad = config?.ad
    // Shown only when isAdActive is exactly true and an ad exists; a null flag counts as inactive.
    if (config?.isAdActive != true || ad == null) return
    Row(Modifier.fillMaxWidth().background(Color(0xFF78350F)).padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        SubcomposeAsyncImage(model = ad.url, contentDescription = null, modifier = Modifier.size(32.dp),
            loading = `ComposableSingletons$TVAppKt`.adImageLoading)
        // Example: with type and url null and timeRemaining 12, this reads "Ad (ad) ·  · 12s
        // left".
        Text("Ad (${ad.type ?: "ad"}) · ${ad.url.orEmpty()} · ${ad.timeRemaining ?: 0}s left", Modifier.padding(start = 8.dp), color = Color.White)
    }
}

@Composable
private fun RemoteNumber(input: String, modifier: Modifier) {
    // Empty input draws nothing, so the box appears only while remoteInput holds digits.
    if (input.isEmpty()) return
    Text(input, modifier.padding(12.dp).background(Color(0xCC000000)).padding(horizontal = 12.dp, vertical = 4.dp),
        color = primary, fontSize = 36.sp, fontWeight = FontWeight.Bold)
}

@Composable
private fun ChannelRow(channel: Channel, isCurrent: Boolean, onPlay: () -> Unit, onToggleFavorite: () -> Unit) {
    // The playing row gets a quarter-alpha tint of the primary colour, and a tap anywhere on the
    // row plays that channel.
    Row(Modifier.fillMaxWidth().background(if (isCurrent) primary.copy(alpha = 0.25f) else Color.Transparent)
            .clickable(onClick = onPlay).padding(horizontal = 8.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically) {
        SubcomposeAsyncImage(model = channel.logoUrl, contentDescription = null, modifier = Modifier.size(40.dp),
            loading = `ComposableSingletons$TVAppKt`.channelLogoLoading, error = `ComposableSingletons$TVAppKt`.channelLogoError)
        Spacer(Modifier.width(10.dp))
        Text(channel.name, Modifier.weight(1f), fontWeight = if (isCurrent) FontWeight.Bold else FontWeight.Normal)
        if (isCurrent) Text("LIVE", color = primary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        // A separate button inside the row takes its own taps, so toggling a favourite does not
        // also start playback.
        IconButton(onClick = onToggleFavorite) {
            // The description names both the action and the channel, so each row's button can be
            // told apart, as the favourites test does.
            Icon(if (channel.isFavorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                contentDescription = if (channel.isFavorite) "Remove ${channel.name} from favorites" else "Add ${channel.name} to favorites",
                tint = if (channel.isFavorite) Color(0xFFE53935) else Color.Gray)
        }
    }
}
