/*
 * Maps GameStatus ordinals to switch case numbers: Paused 1, Playing 2, LevelComplete 3, every
 * other constant 0. Its numbering differs from GameplayStatusMap, so each switch must read the
 * table built for it.
 */
package ui.shop;

import ir.cyvinex.blockboom.domain.GameStatus;

// Ordinal lookup table for switches over GameStatus.
public abstract class PauseFlowStatusMap {
    public static final int[] $SwitchMap$ir$cyvinex$blockboom$domain$GameStatus;

    static {
        int[] ordinals = new int[GameStatus.values().length];
        try {
            // Each try catches NoSuchFieldError, so a constant absent from GameStatus leaves its
            // slot at 0.
            ordinals[GameStatus.Paused.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[GameStatus.Playing.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[GameStatus.LevelComplete.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ir$cyvinex$blockboom$domain$GameStatus = ordinals;
    }
}
