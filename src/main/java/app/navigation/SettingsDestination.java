/*
 * Navigation destination with the route "settings", shared through the SETTINGS constant.
 */
package app.navigation;

public final class SettingsDestination extends Destination {
    public static final SettingsDestination SETTINGS = new SettingsDestination("settings");

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Since no state is compared, every SettingsDestination equals every other one, consistent
        // with its constant hash.
        if (!(obj instanceof SettingsDestination)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 547990724;
    }

    @Override
    public final String toString() {
        return "Settings";
    }

    public SettingsDestination(String route) {
        super(route);
    }
}
