/*
 * Declares the app set id feature and an array that holds only that feature.
 */
package app.identity;

import app.util.ApiFeature;

public abstract class AppSetIdKeys {
    public static final ApiFeature APP_SET_ID_KEY = new ApiFeature("app_set_id");

    public static final ApiFeature[] ALL_KEYS = {APP_SET_ID_KEY};
}
