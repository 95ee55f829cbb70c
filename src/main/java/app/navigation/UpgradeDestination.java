/*
 * Navigation destination with the route "upgrade", shared through the UPGRADE constant.
 */
package app.navigation;

public final class UpgradeDestination extends Destination {
    public static final UpgradeDestination UPGRADE = new UpgradeDestination("upgrade");

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Any two UpgradeDestination instances compare equal, matching their fixed hash code.
        if (!(obj instanceof UpgradeDestination)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 571511131;
    }

    @Override
    public final String toString() {
        return "Upgrade";
    }

    public UpgradeDestination(String route) {
        super(route);
    }
}
