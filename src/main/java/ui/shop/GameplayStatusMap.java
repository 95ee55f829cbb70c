/*
 * Maps GameStatus ordinals to fixed case numbers: Playing 1, HitByBlock 2, GameOver 3, every other
 * constant 0. Switches index this table by ordinal, so their case numbers hold even if the enum is
 * reordered.
 */
package ui.shop;

import ir.cyvinex.blockboom.domain.GameStatus;

// Ordinal lookup table for switches over GameStatus.
public abstract class GameplayStatusMap {
    public static final int[] $SwitchMap$ir$cyvinex$blockboom$domain$GameStatus;

    static {
        int[] ordinals = new int[GameStatus.values().length];
        try {
            // Each entry has its own try, so a constant missing from GameStatus leaves its slot at
            // 0 instead of failing class initialization.
            ordinals[GameStatus.Playing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[GameStatus.HitByBlock.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[GameStatus.GameOver.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ir$cyvinex$blockboom$domain$GameStatus = ordinals;
    }
}
