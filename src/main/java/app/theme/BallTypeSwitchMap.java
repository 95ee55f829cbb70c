/*
 * Builds, once at class load, a table that turns a BallType into a small branch number for a
 * switch. The array is indexed by ordinal and sized to the number of constants; each assigned slot
 * holds a number from 1 to 19, and any slot left unset stays 0.
 */
package app.theme;

/** Maps each BallType ordinal to its branch index. */
public abstract class BallTypeSwitchMap {
    public static final int[] $SwitchMap$app$theme$BallType;

    static {
        int[] mapping = new int[BallType.values().length];
        // Each assignment is guarded on its own, so if a constant is absent at run time only its
        // slot stays 0 and the rest still fill.
        try {
            mapping[BallType.ORB.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[BallType.GEM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[BallType.STAR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[BallType.SPIKED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[BallType.CANNONBALL.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[BallType.FLAME.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[BallType.CRYSTAL.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[BallType.HEART.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[BallType.DIAMOND.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[BallType.RINGED.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[BallType.SWIRL.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[BallType.BOLT.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[BallType.COIN.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[BallType.SHIELD.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[BallType.SHURIKEN.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[BallType.ROCKET.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[BallType.SKULL.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[BallType.UFO.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        // Branch numbers do not follow declaration order: BUBBLE, ordinal 11, gets 19, while BOLT,
        // ordinal 12, gets 12; ORB through SWIRL get ordinal plus one.
        try {
            mapping[BallType.BUBBLE.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$theme$BallType = mapping;
    }
}
