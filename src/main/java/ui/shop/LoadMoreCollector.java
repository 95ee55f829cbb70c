/*
 * Flow collector for endless scrolling on the leaderboard. Each emitted number is taken as a list
 * index and compared with the list's total item count. Near the end it bumps the page counter and
 * awaits LeaderboardScreenKt.loadLeaderboard for that page, passing the shared loading, error,
 * filter, refresh and ticket states. Nothing happens when loading is disabled, the list is empty
 * or isLoading reads true.
 */
package ui.shop;

import android.content.Context;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.FlowCollector;

public final class LoadMoreCollector implements FlowCollector {
    public final Context context;
    public final LazyListState listState;
    public final MutableState<Object> isLoading;
    public final MutableState<Object> errorState;
    public final MutableIntState pageIndex;
    public final MutableState<Object> refreshState;
    public final MutableState<Object> ticketState;
    public final MutableState<Object> filterState;
    public final boolean loadEnabled;

    public LoadMoreCollector(
            LazyListState lazyListState,
            boolean z,
            MutableState isLoading,
            MutableIntState intState,
            MutableState errorState,
            Context context,
            MutableState<Object> filterState,
            MutableState refreshState,
            MutableState<Object> ticketState
    ) {
        super();
        this.listState = lazyListState;
        this.loadEnabled = z;
        this.isLoading = isLoading;
        this.pageIndex = intState;
        this.errorState = errorState;
        this.context = context;
        this.filterState = filterState;
        this.refreshState = refreshState;
        this.ticketState = ticketState;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        // The emitted value must be a Number; anything else throws ClassCastException.
        int intValue = ((Number) value).intValue();
        int totalItemsCount = this.listState.getLayoutInfo().getTotalItemsCount();
        if (this.loadEnabled) {
            List periods = LeaderboardScreenKt.periods;
            // Load the next page once the visible index gets within three items of the end
            if (!(Boolean) isLoading.getValue() && totalItemsCount > 0 && intValue >= totalItemsCount - 3) {
                // The counter advances before the request, so a page of 2 becomes 3 and page 3 is
                // loaded.
                int index = pageIndex.getIntValue() + 1;
                pageIndex.setIntValue(index);
                // Reads back the value just written so the load gets the new page number.
                int page = pageIndex.getIntValue();
                Object result = LeaderboardScreenKt.loadLeaderboard((MutableState) isLoading, (MutableState) errorState, context, (MutableState) filterState, (MutableState) refreshState, (MutableState) ticketState, page, true, continuation);
                // When loadLeaderboard suspends, the suspension marker must be returned unchanged
                // so the coroutine resumes later; otherwise the collector finishes with Unit.
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return result;
                }
                return Unit.INSTANCE;
            }
        }
        return Unit.INSTANCE;
    }
}
