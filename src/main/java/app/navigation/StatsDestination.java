/*
 * Navigation destination with the route "stats", shared through the STATS constant.
 */
package app.navigation;

public final class StatsDestination extends Destination {
    public static final StatsDestination STATS = new StatsDestination("stats");

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equality depends only on being a StatsDestination, which keeps it consistent with the
        // fixed hash code.
        if (!(obj instanceof StatsDestination)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -1306165346;
    }

    @Override
    public final String toString() {
        return "Stats";
    }

    public StatsDestination(String route) {
        super(route);
    }
}
