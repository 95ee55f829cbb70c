/*
 * Maps SkinType ordinals to switch case numbers: BALL 1, BACKGROUND 2, CANNON 3, every other
 * constant 0. The array length follows SkinType.values(), so a new constant gets a zero slot with
 * no change here.
 */
package ui.shop;

import ir.cyvinex.blockboom.data.SkinType;

// Ordinal lookup table for switches over SkinType.
public abstract class SkinTypeSwitchMap {
    public static final int[] $SwitchMap$ir$cyvinex$blockboom$data$SkinType;

    static {
        int[] ordinals = new int[SkinType.values().length];
        try {
            // NoSuchFieldError is caught for each entry, so a missing constant keeps slot 0.
            ordinals[SkinType.BALL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[SkinType.BACKGROUND.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[SkinType.CANNON.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ir$cyvinex$blockboom$data$SkinType = ordinals;
    }
}
