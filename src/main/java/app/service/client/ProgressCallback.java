/*
 * Receives integer state changes and a separate completion notice.
 */
package app.service.client;

public interface ProgressCallback {
    void onStateChanged(int i);

    void onCompleted();
}
