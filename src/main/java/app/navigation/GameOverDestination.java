/*
 * Navigation destination with the route "game_over", shared through the GAME_OVER constant.
 */
package app.navigation;

public final class GameOverDestination extends Destination {
    public static final GameOverDestination GAME_OVER = new GameOverDestination("game_over");

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equality depends only on type, so every GameOverDestination equals every other one.
        if (!(obj instanceof GameOverDestination)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 1639031943;
    }

    @Override
    public final String toString() {
        return "GameOver";
    }

    public GameOverDestination(String route) {
        super(route);
    }
}
