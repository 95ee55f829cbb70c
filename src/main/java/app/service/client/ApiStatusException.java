/*
 * Checked exception carrying a Status in a public field; its message is b, then ": ", then c, with
 * nothing after the colon when c is null.
 */
package app.service.client;

import com.google.android.gms.common.api.Status;

public class ApiStatusException extends Exception {
    public final Status status;

    public ApiStatusException(Status status) {
        super(status.b + ": " + (status.c == null ? "" : status.c));
        this.status = status;
    }
}
