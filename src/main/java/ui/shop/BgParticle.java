/*
 * Immutable value for one background particle: position, speed in pixels, animation phase, size
 * and a hot flag. equals, hashCode and toString each cover all six fields in the same order, so
 * two particles built from the same numbers compare equal and hash alike.
 */
package ui.shop;

public final class BgParticle {
    public final boolean hot;
    public final float phase;
    public final float size;
    public final float speedPx;
    public final float x;
    public final float y;

    public BgParticle(float x, float y, float speedPx, float phase, float size, boolean hot) {
        super();
        this.x = x;
        this.y = y;
        this.speedPx = speedPx;
        this.phase = phase;
        this.size = size;
        this.hot = hot;
    }

    public @Override boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BgParticle)) {
            return false;
        }
        BgParticle bgParticle = (BgParticle)other;
        // Float.compare instead of == makes NaN equal to NaN and tells 0.0f apart from -0.0f,
        // which keeps equals consistent with Float.hashCode.
        if (Float.compare(x, bgParticle.x) != 0) {
            return false;
        }
        if (Float.compare(y, bgParticle.y) != 0) {
            return false;
        }
        if (Float.compare(speedPx, bgParticle.speedPx) != 0) {
            return false;
        }
        if (Float.compare(phase, bgParticle.phase) != 0) {
            return false;
        }
        if (Float.compare(size, bgParticle.size) != 0) {
            return false;
        }
        return hot == bgParticle.hot;
    }

    public @Override int hashCode() {
        int hashCode = Float.hashCode(x);
        // Folds the six field hashes with multiplier 31 in the order equals checks them.
        return ((((hashCode * 31 + Float.hashCode(y)) * 31 + Float.hashCode(speedPx)) * 31 + Float.hashCode(phase)) * 31 + Float.hashCode(size)) * 31 + Boolean.hashCode(hot);
    }

    public @Override String toString() {
        return "BgParticle(x=" + x + ", y=" + y + ", speedPx=" + speedPx + ", phase=" + phase + ", size=" + size + ", hot=" + hot + ")";
    }
}
