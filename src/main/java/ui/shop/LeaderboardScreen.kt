/*
 * Shows a paged leaderboard with period tabs, a card for the local player's record, an optional
 * top-three podium and a scrolling list of the remaining ranks. All data passes through
 * loadLeaderboard, which writes the response, error and the two loading flags held by
 * LeaderboardScreen. Three effects call it: one on a period change, a 30-second refresh loop and a
 * scroll watcher that appends the next page. The page counter is bumped before an append load, and
 * each load records its period so that a result arriving after a tab switch is dropped.
 * Composition then splits the loaded entries into podium and list rows and chooses skeleton,
 * error, empty or list content from the current state.
 */
package ui.shop

import android.content.Context
import android.util.Log
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.JoyTheme
import app.theme.JoyThemeColors
import ir.cyvinex.blockboom.BlockBoomApp
import ir.cyvinex.blockboom.data.LeaderboardEntry
import ir.cyvinex.blockboom.data.LeaderboardResponse
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.math.abs
import ui.components.ButtonSize
import ui.components.neonButton
import app.lives.dialogs.showNameDialog as PlayerNameDialog

/**
 * Tab keys in display order. Each key is also the value stored in the period state and handed to
 * the fetch. A key with no entry in periodLabels shows as its raw text.
 */
@JvmField
val periods = listOf("all", "daily", "weekly")

/**
 * Owns every piece of screen state and passes the MutableState holders themselves into
 * loadLeaderboard, which is how a suspended load updates the UI. period and page use
 * rememberSaveable, so the chosen tab and page index survive configuration changes. The response
 * and the loading flags use plain remember, so they start again from null and true.
 */
@Composable
fun LeaderboardScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // The cast requires the application object to be a BlockBoomApp, otherwise it throws
    // ClassCastException. The record fields below are read from this manager on each
    // recomposition.
    val manager = (context.applicationContext as BlockBoomApp).saveManager()
    val coroutineScope = rememberCoroutineScope()
    val colors = JoyTheme.joyThemeColors()

    val response = remember { mutableStateOf<LeaderboardResponse?>(null) }
    val loading = remember { mutableStateOf(true) }
    val loadingMore = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val notice = remember { mutableStateOf<String?>(null) }
    val showNameDialog = remember { mutableStateOf(false) }
    // Changing this value restarts the first LaunchedEffect, which cancels any load it still has
    // in flight and starts a fresh page-0 load for the new key.
    val period = rememberSaveable { mutableStateOf("all") }
    // Zero-based index of the last page requested. loadLeaderboard sends page + 1 to the fetch, so
    // index 2 asks for the third page.
    val page = rememberSaveable { mutableIntStateOf(0) }
    val listState = rememberLazyListState()

    val bestBackendScore = manager.recordBestScore.toLong()
    // A stored level of 0 or less becomes null. MyRankCard then shows the no-record hint instead
    // of the score line, even if a score is stored.
    val bestBackendLevel = manager.recordBestLevel.takeIf { it > 0 }
    // A blank or whitespace-only stored name shows as a fallback label in the rank card. The name
    // dialog is still seeded with the raw stored name.
    val playerName = manager.playerName.ifBlank { "بازیکن" }

    val periodLabels = mapOf(
        "all" to "همه",
        "daily" to "امروز",
        "weekly" to "این هفته"
    )

    // Also runs on first composition, which produces the initial load. The page index is reset
    // before the load, so the scroll watcher continues from page 0 for the new period.
    LaunchedEffect(period.value) {
        page.intValue = 0
        loadLeaderboard(loadingMore, loading, context, period, response, error, 0, append = false)
    }

    // Keyed on Unit, so the loop lives as long as the screen and ends when isActive turns false on
    // leaving composition.
    LaunchedEffect(Unit) {
        while (isActive) {
            delay(30_000L)
            // The refresh is skipped while any load is running, so two loads do not race. If the
            // refresh succeeds, it replaces the list with page 0, which drops any appended pages
            // and resets the page index.
            if (!loading.value && !loadingMore.value) {
                page.intValue = 0
                loadLeaderboard(loadingMore, loading, context, period, response, error, 0, append = false)
            }
        }
    }

    // The key includes hasMore, so the flow restarts when a page changes it. collect lets a page
    // load finish even when its spinner row changes the layout. The next page loads once the last
    // visible index is within three of the end. For example, with 20 items, index 17 or higher
    // triggers it.
    LaunchedEffect(listState, response.value?.pagination?.hasMore) {
        snapshotFlow {
            val total = listState.layoutInfo.totalItemsCount
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            total to last
        }.collect { (total, last) ->
            val hasMore = response.value?.pagination?.hasMore == true
            if (hasMore && !loading.value && !loadingMore.value && total > 0 && last >= total - 3) {
                // The index is incremented before the load starts. The next trigger therefore asks
                // for the following page, and the same page is not requested twice.
                page.intValue += 1
                loadLeaderboard(loadingMore, loading, context, period, response, error, page.intValue, append = true)
            }
        }
    }

    // The confirm callback stores the new name in the manager and posts a notice. The notice stays
    // on screen until something else overwrites it. Both confirm and dismiss close the dialog.
    if (showNameDialog.value) {
        PlayerNameDialog(
            manager.playerName,
            { name ->
                manager.playerName = name
                notice.value = "نام رکورد به «$name» تغییر داده شد"
                showNameDialog.value = false
            },
            { showNameDialog.value = false }
        )
    }

    val allEntries = response.value?.data.orEmpty()
    // The top-level userRank wins. The rank inside userEntry is used only when it is positive, so
    // a rank of 0 there leaves the card without a world rank and highlights no row.
    val serverUserRank = response.value?.userRank ?: response.value?.userEntry?.rank?.takeIf { it > 0 }
    // Taken from all entries loaded so far, including appended pages. For example, entries ranked
    // 1, 2 and 3 give a three-item list in rank order.
    val topEntries = allEntries
        .filter { it.rank in 1..3 }
        .sortedBy { it.rank }
    // The podium appears only when at least three entries carry ranks from 1 to 3. If the loaded
    // data holds ranks 1 and 2 only, there is no podium and both entries appear in the list.
    val showPodium = topEntries.size >= 3
    // Ranks 1–3 are removed only when the podium shows them. Otherwise every entry stays in the
    // list, so each rank appears exactly once on screen.
    val listEntries = allEntries
        .filterNot { showPodium && it.rank in 1..3 }
        .sortedBy { it.rank }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.gradientBackground),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                neonButton("بازگشت", onBack, size = ButtonSize.Small, color = colors.surface, borderColor = colors.cardBorder, contentColor = colors.textPrimary)
                Text(
                    text = "🏆  لیدربرد",
                    modifier = Modifier.weight(1f),
                    color = colors.textPrimary,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Black,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // Opens the name dialog, which is rendered above in the same composition while
                // showNameDialog is true.
                IconCircleButton("✏️", "تغییر اسم", { showNameDialog.value = true }, colors)
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each tab click only writes the period key, and the LaunchedEffect keyed on
                // period.value does the reload. Clicking the tab that is already selected writes
                // the same value and starts no new load.
                periods.forEach { key ->
                    val label = periodLabels[key] ?: key
                    val selected = period.value == key
                    PeriodTab(
                        label = label,
                        selected = selected,
                        colors = colors,
                        modifier = Modifier.weight(1f),
                        onClick = { period.value = key }
                    )
                }
            }
            Spacer(modifier = Modifier.height(10.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .background(colors.amber.copy(alpha = 0.10f))
                    .border(1.dp, colors.amber.copy(alpha = 0.30f), RoundedCornerShape(14.dp))
                    .padding(horizontal = 12.dp, vertical = 9.dp)
            ) {
                Text(
                    text = "🏆 لیدربورد رکوردی نسخه ۱.۲ در حال آماده‌سازی نهایی است؛ رکوردهای جدید خودکار ثبت می‌شوند.",
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.labelSmall,
                    lineHeight = 20.sp
                )
            }
            Spacer(modifier = Modifier.height(12.dp))

            // Values come from local storage, except worldRank, which comes from the latest server
            // response. The card can therefore show a local best score next to a rank the server
            // computed separately.
            MyRankCard(
                name = playerName,
                bestLevel = bestBackendLevel,
                bestScore = bestBackendScore,
                worldRank = serverUserRank,
                colors = colors
            )

            val shownNotice = notice.value
            if (shownNotice != null) {
                Spacer(modifier = Modifier.height(10.dp))
                // Messages that report a success or a rank are shown as info, anything else as a warning
                NoticeBanner(
                    message = shownNotice,
                    isWarning = !shownNotice.contains("شد") && !shownNotice.contains("رتبه"),
                    colors = colors
                )
            }
            Spacer(modifier = Modifier.height(12.dp))

            // weight(1f) gives this panel all the height left in the column, so the footer text
            // stays pinned below it.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .clip(RoundedCornerShape(24.dp))
                    .background(colors.surface)
                    .border(1.dp, colors.cardBorder, RoundedCornerShape(24.dp))
                    .shadow(
                        10.dp,
                        RoundedCornerShape(24.dp),
                        ambientColor = colors.shadow,
                        spotColor = colors.shadow
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                val shownError = error.value
                // The branches are checked in order. An in-flight reload or an error while entries
                // already exist does not replace the list: the skeleton and the error screen
                // appear only while the list is empty.
                when {
                    loading.value && allEntries.isEmpty() -> SkeletonList(colors = colors)
                    // Needs both an error and an empty list. loadLeaderboard sets error only when
                    // nothing was loaded, so this branch matches what it writes.
                    shownError != null && allEntries.isEmpty() -> {
                        ErrorState(
                            message = shownError,
                            colors = colors,
                            onRetry = {
                                coroutineScope.launch {
                                    // The retry runs in the screen's coroutine scope, not in an
                                    // effect. Leaving the screen cancels it, but a period change
                                    // does not.
                                    page.intValue = 0
                                    loadLeaderboard(loadingMore, loading, context, period, response, error, 0, append = false)
                                }
                            }
                        )
                    }
                    allEntries.isEmpty() -> {
                        EmptyState(
                            colors = colors,
                            onRetry = {
                                coroutineScope.launch {
                                    // A direct page-0 load without a page reset. If the response
                                    // is still empty, the empty state shows again.
                                    loadLeaderboard(loadingMore, loading, context, period, response, error, 0, append = false)
                                }
                            }
                        )
                    }
                    else -> {
                        // listState is shared with the scroll watcher above. Its item count
                        // includes the podium item and the spinner item, so those two also count
                        // towards the three-from-the-end trigger.
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight(),
                            state = listState,
                            contentPadding = PaddingValues(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 24.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // When present, the podium takes index 0 and shifts every list row
                            // down by one index.
                            if (showPodium) {
                                item {
                                    Podium(items = topEntries, colors = colors)
                                }
                            }
                            items(listEntries) { entry ->
                                val highlighted = entry.rank == serverUserRank
                                LeaderboardRow(
                                    entry = entry,
                                    highlighted = highlighted,
                                    colors = colors
                                )
                            }
                            // This adds one trailing item while an append is running. That changes
                            // totalItemsCount, which the scroll watcher's existing comment takes
                            // into account.
                            if (loadingMore.value) {
                                item {
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(12.dp),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        CircularProgressIndicator(
                                            modifier = Modifier.size(18.dp),
                                            strokeWidth = 2.dp,
                                            color = colors.emerald
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                "فقط حالت رکوردی — هر اجرا از مرحله ۱ شروع می‌شه و رکورد در پایان اجرا خودکار ثبت می‌شه",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
                color = colors.textMuted,
                style = MaterialTheme.typography.labelSmall,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(12.dp))
        }
    }
}

/**
 * A 48 dp square button whose only press feedback is a scale animation, because the ripple
 * indication is turned off. The description is set as semantics on the label, so screen readers
 * announce the description rather than the emoji.
 */
@Composable
fun IconCircleButton(
    label: String,
    description: String,
    onClick: () -> Unit,
    colors: JoyThemeColors,
    modifier: Modifier = Modifier
) {
    val interaction = remember { MutableInteractionSource() }
    val isPressed by interaction.collectIsPressedAsState()
    // isPressed flips the target between 0.9 and 1. The scale is applied in graphicsLayer, so it
    // shrinks only the drawing and leaves the layout and touch area at full size.
    val scale by animateFloatAsState(if (isPressed) 0.9f else 1f, tween(100), label = "iconPress")
    Box(
        modifier = modifier
            .size(48.dp)
            .graphicsLayer { scaleX = scale; scaleY = scale }
            .clip(RoundedCornerShape(16.dp))
            .background(colors.surface)
            .border(1.dp, colors.cardBorder, RoundedCornerShape(16.dp))
            .clickable(interactionSource = interaction, indication = null, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            label,
            modifier = Modifier.semantics { contentDescription = description },
            fontSize = 17.sp
        )
    }
}

/**
 * One period tab with a minimum height of 48 dp. The parent Row gives each tab an equal weight, so
 * the three tabs share the width evenly.
 */
@Composable
fun PeriodTab(
    label: String,
    selected: Boolean,
    colors: JoyThemeColors,
    modifier: Modifier,
    onClick: () -> Unit
) {
    val interaction = remember { MutableInteractionSource() }
    val isPressed by interaction.collectIsPressedAsState()
    val pressedScale by animateFloatAsState(if (isPressed) 0.96f else 1f, tween(100), label = "tabPress")
    // In light themes the selected tab uses a fixed dark green with white text instead of the
    // theme's emerald pair.
    val selectedBg = if (colors.isDark) colors.emerald else Color(0xFF047857)
    val selectedFg = if (colors.isDark) colors.onEmerald else Color.White
    val bgColor = if (selected) selectedBg else colors.surface
    val fgColor = if (selected) selectedFg else colors.textPrimary
    Box(
        modifier = modifier
            .heightIn(min = 48.dp)
            .graphicsLayer { scaleX = pressedScale; scaleY = pressedScale }
            .clip(RoundedCornerShape(14.dp))
            .background(bgColor)
            .border(1.dp, if (selected) Color.Transparent else colors.cardBorder, RoundedCornerShape(14.dp))
            .clickable(interactionSource = interaction, indication = null, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            color = fgColor,
            style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(horizontal = 8.dp)
        )
    }
}

/**
 * Stateless card for the local player. It shows the score line only when bestLevel is non-null. It
 * shows the world rank when worldRank is non-null, and an auto-submit hint otherwise.
 */
@Composable
fun MyRankCard(
    name: String,
    bestLevel: Int?,
    bestScore: Long,
    worldRank: Int?,
    colors: JoyThemeColors
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(colors.cardGradient)
            .border(1.dp, colors.emerald.copy(alpha = 0.35f), RoundedCornerShape(20.dp))
            .shadow(
                8.dp,
                RoundedCornerShape(20.dp),
                ambientColor = colors.shadow,
                spotColor = colors.shadow
            )
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(
                    Brush.verticalGradient(
                        listOf(colors.emerald.copy(alpha = 0.24f), colors.emerald.copy(alpha = 0.08f))
                    )
                )
                .border(1.dp, colors.emerald.copy(alpha = 0.25f), RoundedCornerShape(14.dp)),
            contentAlignment = Alignment.Center
        ) {
            Text("👤", fontSize = 21.sp)
        }
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = name,
                color = colors.textPrimary,
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Black,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // formatScore adds thousands separators, so a bestScore of 12500 with level 7 reads
            // "12,500" followed by the wave number.
            Text(
                if (bestLevel != null)
                    formatScore(bestScore) + " امتیاز  •  موج $bestLevel"
                else "هنوز رکوردی ثبت نکردی — یک اجرای رکوردی بازی کن",
                color = colors.textMuted,
                style = MaterialTheme.typography.bodySmall,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            if (worldRank != null) {
                Text(
                    "رتبهٔ جهانی: $worldRank",
                    color = colors.emerald,
                    style = MaterialTheme.typography.labelSmall,
                    fontWeight = FontWeight.Bold
                )
            } else {
                Text(
                    "ثبت خودکار در پایان اجرای رکوردی",
                    color = colors.textMuted,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
}

/**
 * Draws up to three columns, one for each of ranks 1, 2 and 3, aligned to the bottom, so the
 * different base heights form steps. LeaderboardScreen calls it only when all three ranks are
 * present.
 */
@Composable
fun Podium(
    items: List<LeaderboardEntry>,
    colors: JoyThemeColors
) {
    // The early return keeps an empty Row from being laid out when there are no items.
    if (items.isEmpty()) return
    val podiumColors = mapOf(
        1 to (Color(0xFFFDE047) to Color(0xFFF59E0B)),
        2 to (Color(0xFFE5E7EB) to Color(0xFF9CA3AF)),
        3 to (Color(0xFFFED7AA) to Color(0xFFC2410C))
    )
    // The ordered list keeps ranks 1, 2, 3 in that order and takes the first entry for each rank.
    // Duplicate ranks are dropped, and any rank outside 1–3 never reaches the getValue lookup
    // below, which would throw for an unknown key.
    val ordered = listOf(1, 2, 3).mapNotNull { wanted -> items.firstOrNull { it.rank == wanted } }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Bottom
    ) {
        ordered.forEach { entry ->
            val isFirst = entry.rank == 1
            // The pair gives the medal gradient as top to bottom. The bottom colour also fills the
            // base block.
            val (top, bottom) = podiumColors.getValue(entry.rank)
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    modifier = Modifier
                        .size(if (isFirst) 52.dp else 42.dp)
                        .clip(RoundedCornerShape(if (isFirst) 18.dp else 15.dp))
                        .background(Brush.verticalGradient(listOf(top, bottom)))
                        .border(1.dp, Color.White.copy(alpha = 0.6f), RoundedCornerShape(if (isFirst) 18.dp else 15.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = when (entry.rank) { 1 -> "🥇"; 2 -> "🥈"; else -> "🥉" },
                        fontSize = if (isFirst) 24.sp else 20.sp
                    )
                }
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    entry.name,
                    modifier = Modifier.padding(horizontal = 2.dp),
                    color = if (entry.isPremium) colors.amber else colors.textPrimary,
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.Black,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    "موج ${entry.level}",
                    color = colors.textMuted,
                    style = MaterialTheme.typography.labelSmall
                )
                Spacer(modifier = Modifier.height(6.dp))
                // Base height encodes placing: 76 dp for first, 56 dp for second and 44 dp for
                // third. With bottom alignment, first place stands tallest.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(
                            when (entry.rank) {
                                1 -> 76.dp
                                2 -> 56.dp
                                else -> 44.dp
                            }
                        )
                        .clip(RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp))
                        .background(Brush.verticalGradient(listOf(bottom, bottom.copy(alpha = 0.75f)))),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = formatScore(entry.score),
                        modifier = Modifier.padding(horizontal = 6.dp),
                        color = when (entry.rank) {
                            1 -> Color(0xFF78350F)
                            2 -> Color(0xFF1F2937)
                            else -> Color.White
                        },
                        style = MaterialTheme.typography.labelMedium,
                        fontWeight = FontWeight.Black,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}

/**
 * One list row. Its background, border and badges come from two flags: the highlight for the
 * player's own rank and the premium flag on the entry.
 */
@Composable
fun LeaderboardRow(
    entry: LeaderboardEntry,
    highlighted: Boolean,
    colors: JoyThemeColors
) {
    // Highlight is checked before premium, so the player's own premium row gets the emerald
    // styling. The PRO badge is still shown.
    val gradient = when {
        highlighted -> Brush.horizontalGradient(
            listOf(colors.emerald.copy(alpha = 0.16f), colors.emerald.copy(alpha = 0.06f))
        )
        entry.isPremium -> Brush.horizontalGradient(
            listOf(colors.amber.copy(alpha = 0.20f), colors.amber.copy(alpha = 0.05f))
        )
        else -> Brush.verticalGradient(listOf(colors.surface, colors.surfaceSoft))
    }
    val rowBorder = when {
        highlighted -> colors.emerald.copy(alpha = 0.45f)
        entry.isPremium -> colors.amber.copy(alpha = 0.55f)
        else -> colors.cardBorder
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(gradient)
            .border(1.dp, rowBorder, RoundedCornerShape(14.dp))
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // The rank badge uses medal gradients for ranks 1–3 and theme colours for every other
        // rank. The text colour below switches on the same 1–3 range.
        Box(
            modifier = Modifier
                .size(34.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(
                    when (entry.rank) {
                        1 -> Brush.verticalGradient(listOf(Color(0xFFFDE68A), Color(0xFFF59E0B)))
                        2 -> Brush.verticalGradient(listOf(Color(0xFFE5E7EB), Color(0xFF9CA3AF)))
                        3 -> Brush.verticalGradient(listOf(Color(0xFFFED7AA), Color(0xFFC2410C)))
                        else -> Brush.verticalGradient(listOf(colors.surfaceSoft, colors.surface))
                    }
                )
                .border(1.dp, Color.White.copy(alpha = 0.5f), RoundedCornerShape(10.dp)),
            contentAlignment = Alignment.Center
        ) {
            Text(
                "${entry.rank}",
                color = if (entry.rank in 1..3) Color(0xFF78350F) else colors.textPrimary,
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.Black
            )
        }
        Column(modifier = Modifier.weight(1f)) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // weight with fill = false lets a long name shrink and ellipsize, so the badges
                // after it stay visible without a short name being stretched.
                Text(
                    text = entry.name,
                    modifier = Modifier.weight(1f, fill = false),
                    color = if (entry.isPremium) colors.amber else colors.textPrimary,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.Black,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                if (entry.isPremium) {
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(50.dp))
                            .background(colors.amber.copy(alpha = 0.20f))
                            .border(1.dp, colors.amber.copy(alpha = 0.5f), RoundedCornerShape(50.dp))
                            .padding(horizontal = 6.dp, vertical = 1.dp)
                    ) {
                        Text(
                            "👑 PRO",
                            color = colors.amber,
                            fontSize = 9.sp,
                            fontWeight = FontWeight.Black
                        )
                    }
                }
                if (highlighted) {
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(50.dp))
                            .background(colors.emerald.copy(alpha = 0.16f))
                            .padding(horizontal = 7.dp, vertical = 2.dp)
                    ) {
                        Text(
                            "تو",
                            color = colors.emerald,
                            style = MaterialTheme.typography.labelSmall,
                            fontWeight = FontWeight.Black
                        )
                    }
                }
            }
            Text(
                "موج ${entry.level}  •  ${formatScore(entry.score)} امتیاز",
                color = colors.textMuted,
                style = MaterialTheme.typography.bodySmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        // The score appears both in the subtitle and in this trailing emerald column.
        Text(
            formatScore(entry.score),
            color = colors.emerald,
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Black
        )
    }
}

/**
 * Tinted banner: coral when isWarning is true, emerald otherwise. Only the colours change between
 * the two.
 */
@Composable
@JvmName("leaderboardLabel")
fun NoticeBanner(message: String, isWarning: Boolean, colors: JoyThemeColors) {
    val borderColor = if (isWarning) colors.coral else colors.emerald
    val bgColor = if (isWarning) colors.coral.copy(alpha = 0.12f) else colors.emerald.copy(alpha = 0.12f)
    val textColor = if (isWarning) colors.coral else colors.emerald
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(bgColor)
            .border(1.dp, borderColor.copy(alpha = 0.3f), RoundedCornerShape(14.dp))
            .padding(horizontal = 14.dp, vertical = 10.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = message,
            color = textColor,
            style = MaterialTheme.typography.bodySmall,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Placeholder shown while the first load runs. It draws seven fixed-height bars whose opacity
 * pulses.
 */
@Composable
fun SkeletonList(colors: JoyThemeColors) {
    val transition = rememberInfiniteTransition(label = "skeleton")
    // The alpha runs from 0.35 to 0.75 and back, with 850 ms each way. Multiplied by 0.12 below,
    // the bars' effective alpha ranges from about 0.042 to 0.09.
    val alpha by transition.animateFloat(
        initialValue = 0.35f,
        targetValue = 0.75f,
        animationSpec = infiniteRepeatable(
            animation = tween(850),
            repeatMode = RepeatMode.Reverse
        ),
        label = "skeletonAlpha"
    )
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        repeat(7) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(58.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(colors.textPrimary.copy(alpha = alpha * 0.12f))
            )
        }
    }
}

/**
 * Shown when a load finished without error and returned no entries. The retry button reloads the
 * first page of the current period.
 */
@Composable
fun EmptyState(
    colors: JoyThemeColors,
    onRetry: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("🏁", fontSize = 40.sp)
        Spacer(modifier = Modifier.height(10.dp))
        Text(
            "هنوز کسی ثبت نکسته — اولین نفر باش!",
            color = colors.textMuted,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(16.dp))
        neonButton("تلاش مجدد", onRetry, size = ButtonSize.Medium, color = colors.emerald)
    }
}

/**
 * Shows the error text written by loadLeaderboard and a retry button. The caller decides what the
 * retry does.
 */
@Composable
fun ErrorState(
    message: String,
    colors: JoyThemeColors,
    onRetry: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("😕", fontSize = 40.sp)
        Spacer(modifier = Modifier.height(10.dp))
        Text(
            message,
            color = colors.textMuted,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(16.dp))
        neonButton("تلاش مجدد", onRetry, size = ButtonSize.Medium, color = colors.emerald)
    }
}

/**
 * Loads one page and merges it into the shared state. With append set to false the response is
 * replaced. With append set to true, new entries go onto the end of the current data. Only
 * failures with an empty list become a visible error. page is zero-based here and sent one-based
 * to the fetch.
 */
suspend fun loadLeaderboard(
    loadingMore: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    context: Context,
    period: MutableState<String>,
    response: MutableState<LeaderboardResponse?>,
    error: MutableState<String?>,
    page: Int,
    append: Boolean
) {
    // Only one flag is raised, so the screen can tell a full reload (skeleton) from a page append
    // (trailing spinner).
    if (append) {
        loadingMore.value = true
    } else {
        loading.value = true
    }
    // The period is captured before suspending so it can be compared once the fetch returns.
    val asked = period.value
    val result = try {
        // withTimeoutOrNull yields null after 25 seconds, and the elvis turns that null into a
        // failure Result with a timeout message.
        withTimeoutOrNull(25_000L) {
            // The fetch receives the period holder and the one-based page. Its Result is unwrapped
            // with getOrThrow and merged through copy below.
            LeaderboardFetch(context, page + 1, period)
        } ?: Result.failure(Exception("مهلت اتصال به سرور تمام شد"))
    } catch (e: Throwable) {
        Log.w("Leaderboard", "load failed", e)
        Result.failure(Exception(e.message ?: "خطای نامشخص"))
    }
    // A tab switched meanwhile started its own load, which writes the list and clears the flags.
    if (period.value != asked) return
    val failure = result.exceptionOrNull()
    if (failure == null) {
        var loaded = result.getOrThrow()
        val current = response.value
        // An append with no current response falls through and stores the page as-is, like a
        // replace.
        if (append && current != null) {
            // Append only entries whose rank is not already in the list
            val knownRanks = current.data.map { it.rank }.toSet()
            // Pagination, userRank and userEntry come from the newest page, so hasMore and the
            // player's rank follow the latest response.
            loaded = current.copy(
                data = current.data + loaded.data.filter { it.rank !in knownRanks },
                pagination = loaded.pagination,
                userRank = loaded.userRank,
                userEntry = loaded.userEntry
            )
        }
        // Clearing the error on success lets the when block in the screen leave the error branch.
        response.value = loaded
        error.value = null
    } else if (response.value?.data.isNullOrEmpty()) {
        error.value = failure.message ?: "ارتباط با سرور برقرار نشد"
    }
    // Both flags are cleared whichever load ran, which reopens the refresh loop and the scroll
    // watcher.
    loading.value = false
    loadingMore.value = false
}

/**
 * Groups digits in threes with commas by working on the reversed string. For 1234567: reversed
 * gives "7654321", chunked gives "765", "432", "1", joining gives "765,432,1", and reversing again
 * gives "1,234,567".
 */
fun formatScore(value: Long): String {
    // abs removes the sign, so -1500 formats as "1,500".
    val clean = abs(value).toString()
    // Values of up to three digits skip the grouping step, so 999 stays "999".
    return if (clean.length <= 3) clean
    else clean.reversed().chunked(3).joinToString(",").reversed()
}
