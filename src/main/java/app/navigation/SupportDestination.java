/*
 * Navigation destination with the route "support", shared through the SUPPORT constant.
 */
package app.navigation;

public final class SupportDestination extends Destination {
    public static final SupportDestination SUPPORT = new SupportDestination("support");

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // No fields are compared, so every SupportDestination equals every other one, in line with
        // the constant hash.
        if (!(obj instanceof SupportDestination)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -1052084466;
    }

    @Override
    public final String toString() {
        return "Support";
    }

    public SupportDestination(String route) {
        super(route);
    }
}
