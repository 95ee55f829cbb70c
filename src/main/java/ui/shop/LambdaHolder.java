/*
 * Holds one shared ComposableLambda, built once at class load from ContentLambdaFactory.INSTANCE
 * under a fixed integer key, with tracking off.
 */
package ui.shop;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class LambdaHolder {
    public static final ComposableLambda composableLambda;

    public static ComposableLambda getComposableLambda() {
        return composableLambda;
    }

    static {
        composableLambda = ComposableLambdaKt.composableLambdaInstance(-1388601338, false, ContentLambdaFactory.INSTANCE);
    }
}
