/*
 * Callback that copies a ticket's id into shared state when invoked. It reads getId at call time,
 * not at construction, so it sees the ticket's id as it is then.
 */
package ui.shop;

import androidx.compose.runtime.MutableState;

import ir.cyvinex.blockboom.data.TicketManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TicketIdSetter implements Function0 {
    public final MutableState<Integer> idState;
    public final TicketManager.Ticket ticket;

    public TicketIdSetter(TicketManager.Ticket ticket, MutableState<Integer> idState) {
        super();
        this.ticket = ticket;
        this.idState = idState;
    }

    public Object invoke() {
        Integer id = ticket.getId();
        idState.setValue(id);
        return Unit.INSTANCE;
    }
}
