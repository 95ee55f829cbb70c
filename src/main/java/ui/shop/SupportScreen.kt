/*
 * Renders the support area: a ticket list with FAQ cards, a form for opening a new ticket, and a
 * chat-style thread for a single ticket. Every fetch goes through TicketManager calls that return
 * a Result. SupportScreen owns the list state and chooses one of three views by returning early. A
 * set ticket id shows TicketThread, the showNew flag shows NewTicketComposer, and otherwise the
 * list is drawn. refreshTickets and loadThread write into MutableState holders passed in by the
 * composables, so a fetch finished in a coroutine shows up on the next recomposition. Leaving a
 * thread or creating a ticket triggers a list refresh, so rows reflect the latest data
 * TicketManager returns.
 */
package ui.shop

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.JoyTheme
import app.theme.JoyThemeColors
import ir.cyvinex.blockboom.BlockBoomApp
import ir.cyvinex.blockboom.R
import ir.cyvinex.blockboom.data.SaveManager
import ir.cyvinex.blockboom.data.TicketManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ui.components.ButtonSize
import ui.components.IconKind
import ui.components.appTextField
import ui.components.neonButton

// -----------------------------------------------------------------------
// SUPPORT SCREEN
// -----------------------------------------------------------------------

@Composable
fun SupportScreen(onBack: () -> Unit) {
    val colors = JoyTheme.colors()
    val context = LocalContext.current
    // The application context is cast to the app class, and the cast throws if it is any other
    // type. The manager is read only for playerName, which is handed to the thread view and the
    // composer.
    val manager: SaveManager = (context.applicationContext as BlockBoomApp).saveManager()
    val scope = rememberCoroutineScope()
    // Null means no list has been loaded yet, and the spinner is shown. If that first load fails,
    // the error card with its retry takes the spinner's place.
    val tickets = remember { mutableStateOf<List<TicketManager.Ticket>?>(null) }
    // Holds the message of the last failed list fetch. In list mode it is shown above the rows,
    // while a list loaded earlier stays visible beneath it.
    val error = remember { mutableStateOf<String?>(null) }
    // openTicketId is checked before showNew, so if both are set the thread view wins.
    var openTicketId by remember { mutableStateOf<Int?>(null) }
    var showNew by remember { mutableStateOf(false) }

    // Keyed on Unit, so this runs once while SupportScreen stays composed. It sits above the early
    // returns, so switching to a thread or the composer does not remove and relaunch it. The fetch
    // runs in the remembered scope, which is cancelled when the whole screen leaves composition.
    LaunchedEffect(Unit) {
        refreshTickets(scope, context, tickets, error)
    }

    // Read before the early returns, so the FAQ list is built on every recomposition, even when
    // another view is showing.
    val faqs = faqItems()

    // Copied into a local val so the null check smart-casts; the delegated var cannot be
    // smart-cast.
    val ticketId = openTicketId
    if (ticketId != null) {
        TicketThread(
            colors,
            ticketId,
            manager.playerName,
            onBack = {
                openTicketId = null
                refreshTickets(scope, context, tickets, error)
            },
        )
        return
    }

    if (showNew) {
        NewTicketComposer(
            colors,
            manager.playerName,
            onBack = { showNew = false },
            onCreated = { id ->
                showNew = false
                refreshTickets(scope, context, tickets, error)
                openTicketId = id
            },
        )
        return
    }

    Column(
        Modifier.fillMaxSize().background(colors.gradientBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The header's back action is the caller's onBack, so it leaves the support area rather
        // than changing views.
        SupportHeader(colors, stringResource(R.string.support_title), onBack)
        val list = tickets.value
        if (list == null) {
            Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                val message = error.value
                if (message != null) {
                    // The retry reuses the same state holders. refreshTickets does not clear the
                    // error before fetching, so this card stays visible during the retry until a
                    // success replaces it.
                    ErrorCard(colors, message) { refreshTickets(scope, context, tickets, error) }
                } else {
                    CircularProgressIndicator(color = colors.emerald)
                }
            }
        } else {
            // Rows come in this order: the new-ticket button, an optional error card, the tickets,
            // then the FAQs. With an empty ticket list, only the button and the FAQs appear.
            LazyColumn(
                Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp),
                contentPadding = PaddingValues(bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                item {
                    neonButton(
                        text = stringResource(R.string.support_new_ticket),
                        onClick = { showNew = true },
                        modifier = Modifier.fillMaxWidth(),
                        accent = colors.emerald,
                        size = ButtonSize.Large,
                    )
                }
                // A refresh that fails after an earlier success keeps the old rows and adds this
                // card with a retry.
                error.value?.let { message ->
                    item {
                        ErrorCard(colors, message) { refreshTickets(scope, context, tickets, error) }
                    }
                }
                items(list) { ticket ->
                    TicketRow(colors, ticket) { openTicketId = ticket.id }
                }
                // The index is passed so FaqCard can number the cards from 1.
                itemsIndexed(faqs) { index, item ->
                    FaqCard(colors, index, item)
                }
            }
        }
    }
}

/**
 * Composable because stringResource needs a composition. It returns four fixed question and answer
 * pairs in the order shown.
 */
@Composable
private fun faqItems(): List<FaqItem> = listOf(
    FaqItem(stringResource(R.string.support_q1), stringResource(R.string.support_a1)),
    FaqItem(stringResource(R.string.support_q2), stringResource(R.string.support_a2)),
    FaqItem(stringResource(R.string.support_q3), stringResource(R.string.support_a3)),
    FaqItem(stringResource(R.string.support_q4), stringResource(R.string.support_a4)),
)

/**
 * Starts the list fetch without waiting for it. On success the list is replaced and the error
 * cleared. On failure only the error is set, so any list already loaded stays on screen. If the
 * exception carries no message, error becomes null and no card appears.
 */
fun refreshTickets(
    scope: CoroutineScope,
    context: Context,
    tickets: MutableState<List<TicketManager.Ticket>?>,
    error: MutableState<String?>,
) {
    scope.launch {
        val result = TicketManager.list(context)
        if (result.isSuccess) {
            tickets.value = result.getOrNull()
            error.value = null
        } else {
            error.value = result.exceptionOrNull()?.message
        }
    }
}

@Composable
fun SupportHeader(
    colors: JoyThemeColors,
    title: String,
    onBack: () -> Unit,
) {
    // The title takes the width left after the back button through weight(1f) and ends in an
    // ellipsis when it is too long.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        neonButton(
            text = "→",
            onClick = onBack,
            accent = colors.surfaceSoft,
            stroke = colors.cardBorder,
            size = ButtonSize.Small,
            iconKind = IconKind.CLOSE,
        )
        Spacer(Modifier.width(10.dp))
        Text(
            title,
            Modifier.weight(1f),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.titleLarge.copy(
                color = colors.textPrimary, fontWeight = FontWeight.Black,
            ),
        )
    }
}

@Composable
fun TicketRow(
    colors: JoyThemeColors,
    ticket: TicketManager.Ticket,
    onClick: () -> Unit,
) {
    // Modifier order sets the look. The shadow comes before clip so it is drawn outside the
    // rounded shape, and clip comes before background so the fill gets rounded corners. Clickable
    // comes before padding, so the whole card, padding included, responds to taps.
    Row(
        Modifier
            .fillMaxWidth()
            .shadow(
                8.dp, RoundedCornerShape(18.dp),
                ambientColor = colors.shadowColor, spotColor = colors.shadowColor,
            )
            .clip(RoundedCornerShape(18.dp))
            .background(colors.surface)
            .border(1.dp, colors.cardBorder, RoundedCornerShape(18.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Column(
            Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f, fill = false) lets a long subject shrink and end in an ellipsis
                // without stretching, so the unread dot sits right after the text instead of at
                // the row's far edge.
                Text(
                    ticket.subject,
                    Modifier.weight(1f, fill = false),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.titleSmall.copy(
                        color = colors.textPrimary, fontWeight = FontWeight.Black,
                    ),
                )
                // A 10 dp dot clipped to RoundedCornerShape(50), which draws a circle, is shown
                // only for unread tickets.
                if (ticket.unread) {
                    Spacer(Modifier.width(6.dp))
                    Box(
                        Modifier
                            .size(10.dp)
                            .clip(RoundedCornerShape(50))
                            .background(JoyTheme.coral)
                    )
                }
            }
            Spacer(Modifier.height(2.dp))
            val lastBody = ticket.lastBody
            // A blank last message is shown as an ellipsis, so the row keeps its height.
            Text(
                if (lastBody.isBlank()) "…" else lastBody,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodySmall.copy(color = colors.textMuted),
            )
            Spacer(Modifier.height(4.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                StatusChip(colors, ticket)
                Spacer(Modifier.width(6.dp))
                Text(
                    ticket.category.fa,
                    color = colors.textMuted,
                    fontSize = 11.sp,
                )
            }
        }
        Text("‹", color = colors.textMuted, fontSize = 22.sp)
    }
}

@Composable
fun StatusChip(
    colors: JoyThemeColors,
    ticket: TicketManager.Ticket,
) {
    // The match is on exact status strings. "closed" and "answered" get their own colors, and any
    // other value, including an unknown one, falls to the highlight pair. For example, "open" gets
    // highlight at 20% alpha behind highlight text.
    val (background, foreground) = when (ticket.status) {
        "closed" -> colors.cardBorder to colors.textMuted
        "answered" -> JoyTheme.brightBlue.copy(alpha = 0.2f) to JoyTheme.brightBlue
        else -> JoyTheme.highlight.copy(alpha = 0.2f) to JoyTheme.highlight
    }
    Box(
        Modifier
            .clip(RoundedCornerShape(50))
            .background(background)
            .padding(horizontal = 8.dp, vertical = 2.dp),
    ) {
        // The label comes from statusFa(), while the colors above come from the raw status string,
        // so the two can differ for an unlisted status.
        Text(
            ticket.statusFa(),
            color = foreground,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

@Composable
fun FaqCard(
    colors: JoyThemeColors,
    index: Int,
    item: FaqItem,
) {
    // Uses the same card styling as TicketRow but has no click handler.
    Column(
        Modifier
            .fillMaxWidth()
            .shadow(
                8.dp, RoundedCornerShape(18.dp),
                ambientColor = colors.shadowColor, spotColor = colors.shadowColor,
            )
            .clip(RoundedCornerShape(18.dp))
            .background(colors.surface)
            .border(1.dp, colors.cardBorder, RoundedCornerShape(18.dp))
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The badge shows a 1-based number, so index 0 is drawn as "1".
            Text(
                (index + 1).toString(),
                Modifier
                    .size(22.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(JoyTheme.highlight),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.labelMedium.copy(
                    color = colors.onHighlight, fontWeight = FontWeight.Black,
                ),
            )
            Spacer(Modifier.size(8.dp))
            Text(
                item.question,
                style = MaterialTheme.typography.titleSmall.copy(
                    color = colors.textPrimary, fontWeight = FontWeight.Black,
                ),
            )
        }
        Spacer(Modifier.height(6.dp))
        Text(
            item.answer,
            style = MaterialTheme.typography.bodySmall.copy(
                color = colors.textSecondary, fontSize = 12.sp, lineHeight = 18.sp,
            ),
        )
    }
}

// -----------------------------------------------------------------------
// NEW TICKET COMPOSER
// -----------------------------------------------------------------------

@Composable
fun NewTicketComposer(
    colors: JoyThemeColors,
    playerName: String,
    onBack: () -> Unit,
    onCreated: (Int) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // This state is remembered without a key, and it is dropped when the composer leaves
    // composition after showNew becomes false. Reopening the composer starts with empty fields and
    // the BUG category.
    var subject by remember { mutableStateOf("") }
    var body by remember { mutableStateOf("") }
    var category by remember { mutableStateOf(TicketManager.Category.BUG) }
    var submitting by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }

    Column(
        Modifier.fillMaxSize().background(colors.gradientBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        SupportHeader(colors, stringResource(R.string.support_new_ticket), onBack)
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(Modifier.height(4.dp))

            Text(
                stringResource(R.string.support_subject),
                style = MaterialTheme.typography.labelLarge.copy(
                    color = colors.textPrimary, fontWeight = FontWeight.Bold,
                ),
            )
            appTextField(
                value = subject,
                onValueChange = { subject = it },
                placeholder = stringResource(R.string.support_subject_hint),
                modifier = Modifier.fillMaxWidth(),
            )

            Text(
                stringResource(R.string.support_category),
                style = MaterialTheme.typography.labelLarge.copy(
                    color = colors.textPrimary, fontWeight = FontWeight.Bold,
                ),
            )
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Each category entry gets an equal-width chip through weight(1f). Selection
                // compares the enum value, so exactly one chip is highlighted.
                for (c in TicketManager.Category.entries) {
                    val selected = category == c
                    Box(
                        Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(12.dp))
                            .background(
                                if (selected) colors.emerald.copy(alpha = 0.22f) else colors.surface
                            )
                            .border(
                                1.dp,
                                if (selected) colors.emerald else colors.cardBorder,
                                RoundedCornerShape(12.dp),
                            )
                            .clickable { category = c }
                            .padding(vertical = 10.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            c.fa,
                            color = if (selected) colors.textPrimary else colors.textSecondary,
                            fontSize = 11.sp,
                            fontWeight = if (selected) FontWeight.Black else FontWeight.Normal,
                            textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                            maxLines = 1,
                            overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                        )
                    }
                }
            }

            Text(
                stringResource(R.string.support_message),
                style = MaterialTheme.typography.labelLarge.copy(
                    color = colors.textPrimary, fontWeight = FontWeight.Bold,
                ),
            )
            // The message field wraps across up to 5 visible lines and is capped at 2000
            // characters.
            appTextField(
                value = body,
                onValueChange = { body = it },
                singleLine = false,
                maxLines = 5,
                maxLength = 2000,
                placeholder = stringResource(R.string.support_message_hint),
                modifier = Modifier.fillMaxWidth(),
            )

            // The card is shown without a retry button; the send button is the way to try again.
            error?.let { ErrorCard(colors, it, null) }

            neonButton(
                text = if (submitting) "…"
                else stringResource(R.string.support_send),
                onClick = {
                    scope.launch {
                        // Setting submitting first disables the button and shows the ellipsis, so
                        // repeated taps cannot start a second create while this one runs.
                        submitting = true
                        error = null
                        val result = TicketManager.create(
                            context, name = playerName,
                            category = category,
                            subject = subject, body = body,
                        )
                        // submitting is reset before the result is checked, so the button is
                        // enabled again after both success and failure.
                        submitting = false
                        if (result.isSuccess) {
                            val t = result.getOrNull()
                            // Only a successful result with a non-null id navigates. A success
                            // with a null value leaves the composer open with no error.
                            if (t != null) onCreated(t)
                        } else {
                            error = result.exceptionOrNull()?.message
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                accent = colors.emerald,
                contentColor = Color.White,
                stroke = Color.White,
                size = ButtonSize.Large,
                enabled = !submitting && subject.isNotBlank() && body.isNotBlank(),
                iconKind = IconKind.SEND,
            )
            Spacer(Modifier.height(16.dp))
        }
    }
}

// -----------------------------------------------------------------------
// TICKET THREAD VIEW
// -----------------------------------------------------------------------

@Composable
fun TicketThread(
    colors: JoyThemeColors,
    ticketId: Int,
    playerName: String,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Every remember here is keyed on ticketId, so a different id starts with no thread, no error,
    // an empty draft and sending false.
    val thread = remember(ticketId) { mutableStateOf<TicketManager.Thread?>(null) }
    val error = remember(ticketId) { mutableStateOf<String?>(null) }
    var replyDraft by remember(ticketId) { mutableStateOf("") }
    var sending by remember(ticketId) { mutableStateOf(false) }

    /**
     * List state hoisted so the list can be scrolled to the newest
     * message when the message count changes.
     */
    val listState = androidx.compose.foundation.lazy.rememberLazyListState()

    // The first load is not silent, so a failure shows the error card with a retry.
    LaunchedEffect(ticketId) {
        loadThread(context, ticketId, error, thread, silent = false)
    }

    /**
     * Silently re-polls open tickets so new replies show up
     * while this screen is open.
     */
    LaunchedEffect(ticketId, thread.value?.status) {
        // While the thread is null the status key is null, and this returns at once. When the
        // first load sets a status, the key changes, the effect relaunches, and polling starts. A
        // later change to "closed" relaunches it again, and this time it stops.
        if (thread.value == null) return@LaunchedEffect
        if (thread.value!!.status == "closed") return@LaunchedEffect
        // The loop ends only when the effect is cancelled, by a key change or by leaving
        // composition; cancellation happens at the delay.
        while (true) {
            kotlinx.coroutines.delay(12_000)
            loadThread(context, ticketId, error, thread, silent = true)
        }
    }

    /**
     * Auto-scroll to the newest message whenever the thread
     * gains a message.
     */
    LaunchedEffect(thread.value?.messages?.size ?: 0) {
        // The size is read again inside the effect, and the list scrolls to the last index. For
        // example, 5 messages scroll to item 4. Only a change in count triggers the scroll, so a
        // message edited in place does not.
        val count = thread.value?.messages?.size ?: 0
        if (count > 0) listState.animateScrollToItem(count - 1)
    }

    Column(
        Modifier.fillMaxSize().background(colors.gradientBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The title shows an ellipsis until the thread loads.
        SupportHeader(colors, thread.value?.subject ?: "…", onBack)

        val current = thread.value
        when {
            // The order of the checks matters: an error with no thread shows the retry card, no
            // thread and no error shows the spinner, and a loaded thread is drawn even when an
            // error is set. The retry's non-silent load clears the error first, so this view falls
            // back to the spinner while the retry runs.
            current == null && error.value != null -> Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                ErrorCard(
                    colors,
                    error.value!!,
                    onRetry = {
                        scope.launch { loadThread(context, ticketId, error, thread, silent = false) }
                    },
                )
            }
            current == null -> Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) { CircularProgressIndicator(color = colors.emerald) }

            else -> {
                // A closed thread shows the banner and no reply bar, so it can be read but not
                // answered.
                if (current.status == "closed") {
                    ClosedBanner(colors)
                }
                // weight(1f) makes the list fill the space between the header and the reply bar,
                // which keeps the bar at the bottom.
                LazyColumn(
                    Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .padding(horizontal = 14.dp),
                    state = listState,
                    contentPadding = PaddingValues(vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    items(current.messages) { msg ->
                        ChatBubble(colors, msg, playerName)
                    }
                }
                // An error that arrives while a thread is loaded appears between the messages and
                // the reply bar, without a retry. Any successful load clears it, including a
                // silent poll.
                error.value?.let { message -> ErrorCard(colors, message, null) }
                if (current.status != "closed") {
                    ReplyBar(
                        colors = colors,
                        text = replyDraft,
                        onTextChange = { replyDraft = it },
                        sending = sending,
                        onSend = {
                            scope.launch {
                                // The send button is disabled while sending is true. A prior error
                                // is not cleared here; it stays until the reload after a
                                // successful reply.
                                sending = true
                                val result = TicketManager.reply(
                                    context, ticketId, replyDraft,
                                )
                                sending = false
                                if (result.isSuccess) {
                                    // The draft is cleared only on success, so a failed reply
                                    // keeps the text for another try.
                                    replyDraft = ""
                                    loadThread(context, ticketId, error, thread, silent = false)
                                } else {
                                    error.value = result.exceptionOrNull()?.message
                                }
                            }
                        },
                    )
                }
            }
        }
    }
}

// Loads the ticket thread; a silent load leaves the error state untouched.
suspend fun loadThread(
    context: Context,
    ticketId: Int,
    error: MutableState<String?>,
    thread: MutableState<TicketManager.Thread?>,
    silent: Boolean,
) {
    // A non-silent load clears the error before fetching. A success always stores the thread and
    // clears the error, even when silent. A silent failure changes nothing, so the last thread
    // stays on screen.
    if (!silent) {
        error.value = null
    }
    val result = TicketManager.thread(context, ticketId)
    if (result.isSuccess) {
        thread.value = result.getOrNull()
        error.value = null
    } else if (!silent) {
        error.value = result.exceptionOrNull()?.message
    }
}

@Composable
fun ChatBubble(
    colors: JoyThemeColors,
    message: TicketManager.TicketMessage,
    myName: String,
) {
    // The layout depends only on fromAdmin. When it is true, the bubble sits at Start with the
    // surface color, a border and the admin label. Otherwise it sits at End in emerald with white
    // text.
    val isMine = message.fromAdmin
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = if (isMine) Arrangement.Start else Arrangement.End,
        verticalAlignment = Alignment.Top,
    ) {
        // RoundedCornerShape takes corners in the order topStart, topEnd, bottomEnd, bottomStart.
        // This shape narrows bottomStart to 4 dp, and the other narrows bottomEnd, so the small
        // corner falls on the side the bubble is aligned to.
        val radiiForMine = androidx.compose.foundation.shape.RoundedCornerShape(
            16.dp, 16.dp, 16.dp, 4.dp,
        )
        val radiiForTheirs = androidx.compose.foundation.shape.RoundedCornerShape(
            16.dp, 16.dp, 4.dp, 16.dp,
        )
        // Each bubble takes 82% of the row's width whatever the length of its text.
        Column(
            Modifier
                .fillMaxWidth(0.82f)
                .clip(if (isMine) radiiForMine else radiiForTheirs)
                .background(
                    if (isMine) colors.surface
                    else colors.emerald.copy(alpha = 0.85f)
                )
                .border(
                    1.dp,
                    if (isMine) colors.cardBorder else Color.Transparent,
                    if (isMine) radiiForMine else radiiForTheirs,
                )
                .padding(horizontal = 12.dp, vertical = 9.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            if (isMine) {
                Text(
                    "🛡️ ${stringResource(R.string.support_admin)}",
                    color = JoyTheme.brightBlue,
                    fontSize = 10.sp, fontWeight = FontWeight.Black,
                )
                Spacer(Modifier.height(2.dp))
            }
            Text(
                message.body,
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = if (isMine) colors.textPrimary else Color.White,
                    lineHeight = 20.sp,
                ),
            )
        }
    }
}

@Composable
fun ReplyBar(
    colors: JoyThemeColors,
    text: String,
    onTextChange: (String) -> Unit,
    sending: Boolean,
    onSend: () -> Unit,
) {
    // The bar keeps no state: the parent owns the draft text and the sending flag and passes them
    // in.
    Row(
        Modifier
            .fillMaxWidth()
            .background(colors.surface)
            .border(1.dp, colors.cardBorder)
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        appTextField(
            value = text,
            onValueChange = onTextChange,
            placeholder = stringResource(R.string.support_reply_hint),
            modifier = Modifier.weight(1f),
        )
        Spacer(Modifier.width(8.dp))
        // The button shows an ellipsis while sending and no text otherwise. It is enabled only
        // when not sending and the draft holds non-whitespace text.
        neonButton(
            text = if (sending) "…" else "",
            onClick = onSend,
            accent = colors.emerald,
            contentColor = Color.White,
            stroke = Color.White,
            enabled = !sending && text.isNotBlank(),
            size = ButtonSize.Small,
            iconKind = IconKind.SEND,
        )
    }
}

@Composable
fun ClosedBanner(colors: JoyThemeColors) {
    // Shown above the messages of a closed thread, in place of the reply bar at the bottom.
    Box(
        Modifier
            .fillMaxWidth()
            .background(colors.surfaceSoft)
            .padding(vertical = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            stringResource(R.string.support_closed),
            color = colors.textMuted,
            fontSize = 12.sp,
        )
    }
}

/**
 * A null onRetry hides the button. The list and the thread-loading views pass a retry, while the
 * composer and the inline thread error pass null.
 */
@Composable
fun ErrorCard(
    colors: JoyThemeColors,
    message: String,
    onRetry: (() -> Unit)?,
) {
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(colors.surface)
            .border(1.dp, JoyTheme.coral.copy(alpha = 0.4f), RoundedCornerShape(18.dp))
            .padding(14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            message,
            style = MaterialTheme.typography.bodySmall.copy(color = colors.textSecondary),
            textAlign = androidx.compose.ui.text.style.TextAlign.Center,
        )
        if (onRetry != null) {
            Spacer(Modifier.height(8.dp))
            neonButton(
                text = stringResource(R.string.retry),
                onClick = onRetry,
                accent = colors.surfaceSoft,
                stroke = colors.cardBorder,
                size = ButtonSize.Small,
            )
        }
    }
}
