/*
 * Forwards each reported field size to the game engine: invoke unpacks the size into width and
 * height and calls setFieldSize with them and the padding fixed at construction.
 */
package ui.components;

import androidx.compose.ui.unit.IntSize;

import ir.cyvinex.blockboom.domain.GameEngine;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FieldSizeListener implements Function1 {
    public final GameEngine engine;
    public final float padding;

    public FieldSizeListener(GameEngine engine, float padding) {
        this.engine = engine;
        this.padding = padding;
    }

    @Override
    public final Object invoke(Object p1) {
        // Example: width 1080 and height 1920 arrive as (1080L << 32) | 1920; the shift yields
        // 1080 and the mask yields 1920.
        long size = BackdropPainter.packedSize(p1);
        // Packed IntSize: width in the high 32 bits, height in the low 32 bits
        engine.setFieldSize(
                (int) (size >> Integer.SIZE),
                (int) (size & 0xFFFFFFFFL),
                padding
        );
        return Unit.INSTANCE;
    }
}
