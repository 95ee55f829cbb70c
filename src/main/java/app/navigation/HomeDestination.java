/*
 * Navigation destination with the route "home", reached through the HOME constant.
 */
package app.navigation;

public final class HomeDestination extends Destination {
    public static final HomeDestination HOME = new HomeDestination("home");

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Type alone decides equality, which agrees with the fixed hash code.
        if (!(obj instanceof HomeDestination)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -1427939840;
    }

    @Override
    public final String toString() {
        return "Home";
    }

    public HomeDestination(String route) {
        super(route);
    }
}
