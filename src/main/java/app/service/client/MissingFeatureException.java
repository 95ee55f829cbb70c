/*
 * Unchecked exception naming an ApiFeature; getMessage builds "Missing " plus the feature's string
 * form, so a null feature reads "Missing null".
 */
package app.service.client;

import app.util.ApiFeature;

public final class MissingFeatureException extends UnsupportedOperationException {
    public final ApiFeature feature;

    public MissingFeatureException(ApiFeature apiFeature) {
        this.feature = apiFeature;
    }

    @Override
    public final String getMessage() {
        return "Missing " + this.feature;
    }
}
