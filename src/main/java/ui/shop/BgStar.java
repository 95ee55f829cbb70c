/*
 * Immutable value for one background star: horizontal position, speed, phase and size, with no
 * vertical coordinate stored. equals, hashCode and toString all cover the four fields.
 */
package ui.shop;

public final class BgStar {
    public final float phase;
    public final float size;
    public final float speed;
    public final float x;

    public BgStar(float x, float speed, float phase, float size) {
        super();
        this.x = x;
        this.speed = speed;
        this.phase = phase;
        this.size = size;
    }

    public @Override boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BgStar)) {
            return false;
        }
        BgStar bgStar = (BgStar)other;
        // Float.compare treats NaN as equal to itself and separates -0.0f from 0.0f, matching the
        // Float.hashCode values used below.
        if (Float.compare(x, bgStar.x) != 0) {
            return false;
        }
        if (Float.compare(speed, bgStar.speed) != 0) {
            return false;
        }
        if (Float.compare(phase, bgStar.phase) != 0) {
            return false;
        }
        return Float.compare(size, bgStar.size) == 0;
    }

    public @Override int hashCode() {
        int hashCode = Float.hashCode(x);
        // Folds the four field hashes with multiplier 31 in the order equals compares them.
        return ((hashCode * 31 + Float.hashCode(speed)) * 31 + Float.hashCode(phase)) * 31 + Float.hashCode(size);
    }

    public @Override String toString() {
        return "BgStar(x=" + x + ", speed=" + speed + ", phase=" + phase + ", size=" + size + ")";
    }
}
