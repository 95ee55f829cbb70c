/*
 * Builds lazy content in one of two modes, fixed by the secondary constructor that was used. Mode
 * 0 fills a LazyListScope with a header, an optional ticket message, the entry rows, a footer and
 * one item per FAQ. Mode 1 fills a LazyGridScope with one cell per upgrade definition. The private
 * constructor stores loosely typed fields, and invoke casts them back according to the mode, so
 * the argument to invoke must be the scope type its mode expects.
 */
package ui.shop

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.theme.JoyThemeColors
import ir.cyvinex.blockboom.data.SaveManager
import ir.cyvinex.blockboom.data.UpgradeManager
import ir.cyvinex.blockboom.domain.GameEngine
import kotlinx.coroutines.CoroutineScope
import ui.common.ShopListContent7

/* Lazy content: a list with FAQ items (mode 0) or the upgrade grid (mode 1). */
class ShopListContent private constructor(
    private val mode: Int,
    // list entries (mode 0) or the UpgradeManager (mode 1)
    private val source: Any?,
    private val colors: JoyThemeColors,
    // FAQ list (mode 0) or the SaveManager (mode 1)
    private val secondSource: Any?,
    // entry state (mode 0) or the GameEngine (mode 1)
    private val holder: Any?,
    private val context: Context,
    private val headerState: MutableState<*>,
    // CoroutineScope (mode 0) or MutableIntState (mode 1)
    private val scopeOrCounter: Any?,
    private val messageState: MutableState<*>,
    private val detailState: MutableState<*>
) : (Any) -> Unit {

    /**
     * Grid mode, which feeds the upgrade, save and engine objects into source, secondSource and
     * holder, and the counter into scopeOrCounter.
     */
    constructor(
        upgradeManager: UpgradeManager,
        colors: JoyThemeColors,
        saveManager: SaveManager,
        gameEngine: GameEngine,
        context: Context,
        headerState: MutableState<*>,
        counterState: MutableIntState,
        messageState: MutableState<*>,
        detailState: MutableState<*>
    ) : this(1, upgradeManager, colors, saveManager, gameEngine, context, headerState, counterState, messageState, detailState)

    /**
     * List mode. The argument order differs from the field order: faqs becomes secondSource,
     * entryState becomes holder and scope becomes scopeOrCounter.
     */
    constructor(
        entries: List<*>,
        faqs: List<*>,
        colors: JoyThemeColors,
        headerState: MutableState<*>,
        messageState: MutableState<*>,
        scope: CoroutineScope,
        context: Context,
        detailState: MutableState<*>,
        entryState: MutableState<*>
    ) : this(0, entries, colors, faqs, entryState, context, headerState, scope, messageState, detailState)

    override fun invoke(t: Any) {
        // Only mode 0 takes the list branch; any other value falls through to the grid branch.
        when (this.mode) {
            0 -> {
                val m = t as LazyListScope
                m.item(content = HeaderContent(colors, headerState))
                val value = messageState.value as String?
                val entries = source as List<*>
                // The ticket message item is added only when a message is set and there are no
                // entries. For example, a message with three entries shows no message item.
                if (value != null && entries.isEmpty()) {
                    m.item(content = TicketMessageItem(colors, scopeOrCounter as CoroutineScope, context, messageState, detailState))
                }
                val y0Var = ListItemLambda(ShopListContent7(7), entries, 2)
                val y0Var2 = ListItemLambda(ContentTypeLambda.support, entries, 3)
                val i0Var = ListItemContent2(entries, colors, holder as MutableState<*>, 1)
                // By LazyListScope.items' parameter order, y0Var provides keys, y0Var2 provides
                // content types and i0Var draws each entry row.
                m.items(entries.size, y0Var, y0Var2, i0Var)
                m.item(content = ShopFooterContent(colors))
                var i = 0
                // i counts the FAQs from 0. Each index goes both into the item key, built with the
                // "faq" label, and into SupportListItem.
                for (item in secondSource as List<*>) {
                    val next = i + 1
                    // Every element of the FAQ list is cast to Faq, and any other type throws
                    // ClassCastException.
                    val faq = item as Faq
                    m.item(key = ir.tapsell.sdk.LayoutHelpers.label(i, "faq"), content = SupportListItem(colors, i, faq))
                    i = next
                }
                return
            }
            else -> {
                val w = t as LazyGridScope
                val upgradeManager = source as UpgradeManager
                val defs = upgradeManager.defs
                val x0Var = ListItemLambda(kotlin.coroutines.b_2(7), defs, 6)
                val uVar2 = ShopListContent5(defs, 0)
                // By LazyGridScope.items' parameter order, x0Var supplies keys and the null span
                // leaves every cell at its default span. uVar2 supplies content types, and
                // ShopListContent8 draws each upgrade cell from the captured managers and states.
                w.items(
                    defs.size,
                    x0Var,
                    null,
                    uVar2,
                    ShopListContent8(
                        defs,
                        upgradeManager,
                        colors,
                        secondSource as SaveManager,
                        holder as GameEngine,
                        context,
                        headerState,
                        scopeOrCounter as MutableIntState,
                        messageState,
                        detailState
                    )
                )
                return
            }
        }
    }
}
