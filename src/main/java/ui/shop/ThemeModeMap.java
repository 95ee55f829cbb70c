/*
 * Lookup table from ThemeMode ordinal to a switch label, filled at class load. Only AUTO maps to
 * 1; every other mode stays 0. The catch skips the entry if AUTO is absent from the enum at run
 * time.
 */
package ui.shop;

import ir.cyvinex.blockboom.data.ThemeMode;

public abstract class ThemeModeMap {
    public static final int[] $SwitchMap$ir$cyvinex$blockboom$data$ThemeMode;

    static {
        $SwitchMap$ir$cyvinex$blockboom$data$ThemeMode = new int[ThemeMode.values().length];
        try {
            $SwitchMap$ir$cyvinex$blockboom$data$ThemeMode[ThemeMode.AUTO.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
    }
}
