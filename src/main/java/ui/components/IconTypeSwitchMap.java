/*
 * Builds, once at class load, a table from IconKind ordinal to a fixed case number 1 to 27. A
 * switch over icon constants can then branch on numbers that stay put when the enum is reordered
 * or grows. The array length follows IconKind.values().length, and any constant not assigned below
 * keeps 0, which matches no numbered case. Each assignment is guarded on its own, so a missing
 * constant only leaves its own slot at 0.
 */
package ui.components;

// Ordinal-to-case table for switches over IconType
public abstract class IconTypeSwitchMap {
    /**
     * Index this with IconKind.ordinal(), since the array was sized and filled from IconKind.
     */
    public static final int[] $SwitchMap$ui$components$IconType;

    static {
        // Example: with 27 IconKind constants the array has 27 slots. If GEAR were last, its slot
        // would hold 27, and constants added later would get slots holding 0.
        int[] mapping = new int[IconKind.values().length];
        // NoSuchFieldError arises when IconKind at run time lacks the named constant; catching it
        // per entry keeps the remaining mappings.
        try {
            mapping[IconKind.SHOP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconKind.UPGRADE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconKind.TROPHY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconKind.SUPPORT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconKind.COACH.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconKind.GIFT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconKind.COIN.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconKind.HEART.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconKind.SHIELD.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconKind.BOLT.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconKind.STAR.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconKind.CROWN.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconKind.TAG.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconKind.FIRE.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconKind.PLAY.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconKind.PAUSE.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconKind.CHECK.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconKind.CLOSE.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconKind.COPY.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconKind.SEND.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconKind.LOCK.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconKind.SHARE.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconKind.NOTE.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconKind.BELL.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconKind.VIBRATE.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconKind.SPEAKER.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconKind.GEAR.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        // Assigned only after every entry has been attempted, so readers of the field see the
        // finished table.
        $SwitchMap$ui$components$IconType = mapping;
    }
}
