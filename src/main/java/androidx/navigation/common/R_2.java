/*
 * Holds integer resource ids for navigation XML attributes and for the styleable groups that read
 * them. Each styleable int[] lists attribute ids in a fixed order. The NavAction_*, NavArgument_*,
 * NavDeepLink_*, NavGraphNavigator_* and Navigator_* constants are positions in the array with the
 * same prefix, so a TypedArray built from one of these arrays is indexed with the constants of
 * that prefix.
 */
package androidx.navigation.common;

public final class R_2 {
  private R_2() {}

  /**
   * Each field is the id of one custom attribute, and the same values appear again inside the
   * styleable arrays below.
   */
  public static final class attr {
    private attr() {}

    public static int action = 2130968576;

    public static int argType = 2130968634;

    public static int destination = 2130968945;

    public static int enterAnim = 2130968999;

    public static int exitAnim = 2130969010;

    public static int launchSingleTop = 2130969191;

    public static int mimeType = 2130969349;

    public static int nullable = 2130969410;

    public static int popEnterAnim = 2130969454;

    public static int popExitAnim = 2130969455;

    public static int popUpTo = 2130969456;

    public static int popUpToInclusive = 2130969457;

    public static int popUpToSaveState = 2130969458;

    public static int restoreState = 2130969486;

    public static int route = 2130969491;

    public static int startDestination = 2130969566;

    public static int uri = 2130969782;
  }

  /**
   * Index constants must stay in step with the array of the same prefix: NavAction_destination is
   * 1, and NavAction[1] is 2130968945, the value of attr.destination.
   */
  public static final class styleable {
    private styleable() {}

    public static int NavAction_android_id = 0;

    public static int NavAction_destination = 1;

    public static int NavAction_enterAnim = 2;

    public static int NavAction_exitAnim = 3;

    public static int NavAction_launchSingleTop = 4;

    public static int NavAction_popEnterAnim = 5;

    public static int NavAction_popExitAnim = 6;

    public static int NavAction_popUpTo = 7;

    public static int NavAction_popUpToInclusive = 8;

    public static int NavAction_popUpToSaveState = 9;

    public static int NavAction_restoreState = 10;

    public static int NavArgument_android_defaultValue = 1;

    public static int NavArgument_android_name = 0;

    public static int NavArgument_argType = 2;

    public static int NavArgument_nullable = 3;

    public static int NavDeepLink_action = 1;

    public static int NavDeepLink_android_autoVerify = 0;

    public static int NavDeepLink_mimeType = 2;

    public static int NavDeepLink_uri = 3;

    public static int NavGraphNavigator_startDestination = 0;

    public static int Navigator_android_id = 1;

    public static int Navigator_android_label = 0;

    public static int Navigator_route = 2;

    /**
     * Order matters here: moving an id without renumbering its NavAction_* constant makes reads
     * return a different attribute.
     */
    public static int[] NavAction = new int[] {
      16842960, 2130968945, 2130968999, 2130969010, 2130969191, 2130969454, 2130969455, 2130969456, 
      2130969457, 2130969458, 2130969486
    };

    /**
     * NavArgument_argType is 2 and NavArgument_nullable is 3, which pick attr.argType and
     * attr.nullable out of this array.
     */
    public static int[] NavArgument = new int[] { 16842755, 16843245, 2130968634, 2130969410 };

    public static int[] NavDeepLink = new int[] { 16844014, 2130968576, 2130969349, 2130969782 };

    public static int[] NavGraphNavigator = new int[] { 2130969566 };

    public static int[] Navigator = new int[] { 16842753, 16842960, 2130969491 };
  }
}
