/*
 * Navigation destination with the route "leaderboard", shared through the LEADERBOARD constant.
 */
package app.navigation;

public final class LeaderboardDestination extends Destination {
    public static final LeaderboardDestination LEADERBOARD = new LeaderboardDestination("leaderboard");

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Any LeaderboardDestination equals any other, since no fields are compared, matching the
        // constant hash.
        if (!(obj instanceof LeaderboardDestination)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -1563711684;
    }

    @Override
    public final String toString() {
        return "Leaderboard";
    }

    public LeaderboardDestination(String route) {
        super(route);
    }
}
