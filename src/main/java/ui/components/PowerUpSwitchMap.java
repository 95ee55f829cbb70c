/*
 * Maps each PowerUpType ordinal to a fixed case number 1 to 5 at class load, so switches over
 * power-ups branch on numbers that survive reordering. A constant missing at run time is skipped,
 * and its slot, like any unlisted one, stays 0.
 */
package ui.components;

import ir.cyvinex.blockboom.domain.PowerUpType;

// Ordinal-to-case table for switches over PowerUpType
public abstract class PowerUpSwitchMap {
    public static final int[] $SwitchMap$ir$cyvinex$blockboom$domain$PowerUpType;

    static {
        // Sized from PowerUpType.values().length, so constants added later get a slot holding 0.
        int[] mapping = new int[PowerUpType.values().length];
        try {
            mapping[PowerUpType.FREEZE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[PowerUpType.DOUBLE_DAMAGE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[PowerUpType.RAPID_FIRE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[PowerUpType.COIN_RUSH.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[PowerUpType.GHOST.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ir$cyvinex$blockboom$domain$PowerUpType = mapping;
    }
}
