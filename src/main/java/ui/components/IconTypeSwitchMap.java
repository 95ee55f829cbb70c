package ui.components;

// Ordinal-to-case table for switches over IconType
public abstract class IconTypeSwitchMap {
    /**
     * Indexed by IconType ordinal. The listed constants map to case numbers 1 to 27, and any other
     * constant stays 0, which a switch reading this table treats as its default branch.
     */
    public static final int[] $SwitchMap$ui$components$IconType;

    static {
        // Sized from values() so every ordinal is a valid index, including constants added later
        // that are not mapped below.
        int[] mapping = new int[IconType.values().length];
        // Each assignment has its own try, so a constant missing at run time (NoSuchFieldError)
        // leaves only its own slot at 0 and the others still fill in.
        try {
            mapping[IconType.SHOP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconType.UPGRADE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconType.TROPHY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconType.SUPPORT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconType.COACH.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconType.GIFT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconType.COIN.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconType.HEART.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconType.SHIELD.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconType.BOLT.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconType.STAR.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconType.CROWN.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconType.TAG.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconType.FIRE.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconType.PLAY.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconType.PAUSE.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconType.CHECK.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconType.CLOSE.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconType.COPY.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconType.SEND.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconType.LOCK.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconType.SHARE.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconType.NOTE.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconType.BELL.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconType.VIBRATE.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconType.SPEAKER.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[IconType.GEAR.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        // Assigned only after every slot is set.
        $SwitchMap$ui$components$IconType = mapping;
    }
}
