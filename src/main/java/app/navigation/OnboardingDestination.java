/*
 * Navigation destination with the route "onboarding", shared through the ONBOARDING constant.
 */
package app.navigation;

public final class OnboardingDestination extends Destination {
    public static final OnboardingDestination ONBOARDING = new OnboardingDestination("onboarding");

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equality checks only the type, so any two OnboardingDestination objects are equal,
        // agreeing with the fixed hash code.
        if (!(obj instanceof OnboardingDestination)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -1636859268;
    }

    @Override
    public final String toString() {
        return "Onboarding";
    }

    public OnboardingDestination(String route) {
        super(route);
    }
}
