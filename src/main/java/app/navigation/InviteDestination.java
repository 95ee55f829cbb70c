/*
 * Navigation destination with the route "invite", shared through the INVITE constant.
 */
package app.navigation;

public final class InviteDestination extends Destination {
    public static final InviteDestination INVITE = new InviteDestination("invite");

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // All InviteDestination instances are equal to one another, consistent with the fixed hash
        // code.
        if (!(obj instanceof InviteDestination)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -2127637526;
    }

    @Override
    public final String toString() {
        return "Invite";
    }

    public InviteDestination(String route) {
        super(route);
    }
}
