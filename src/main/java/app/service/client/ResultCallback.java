/*
 * Single-method listener that is handed an ApiResult.
 */
package app.service.client;

import app.util.ApiResult;

public interface ResultCallback {
    void onResult(ApiResult result);
}
