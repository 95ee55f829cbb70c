/*
 * Navigation destination with the route "shop", shared through the SHOP constant.
 */
package app.navigation;

public final class ShopDestination extends Destination {
    public static final ShopDestination SHOP = new ShopDestination("shop");

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Any two ShopDestination instances are equal, matching the constant hash code.
        if (!(obj instanceof ShopDestination)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -1427618793;
    }

    @Override
    public final String toString() {
        return "Shop";
    }

    public ShopDestination(String route) {
        super(route);
    }
}
