/*
 * Navigation destination with the route "game", shared through the GAME constant.
 */
package app.navigation;

public final class GameDestination extends Destination {
    public static final GameDestination GAME = new GameDestination("game");

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Any two GameDestination instances compare equal, which matches the constant hash code
        // below.
        if (!(obj instanceof GameDestination)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -1427983085;
    }

    @Override
    public final String toString() {
        return "Game";
    }

    public GameDestination(String route) {
        super(route);
    }
}
