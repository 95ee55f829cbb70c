/*
 * Base for navigation destinations, each holding a route string fixed at construction.
 */
package app.navigation;

public abstract class Destination {
    public final String route;

    public Destination(String str) {
        this.route = str;
    }
}
