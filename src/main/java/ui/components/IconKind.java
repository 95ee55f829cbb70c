/*
 * Lists the icon kinds. $ENTRIES is built once from values(), and getEntries returns that same
 * list in declaration order, so reordering the constants changes each one's ordinal.
 */
package ui.components;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum IconKind {
  SHOP,
  UPGRADE,
  TROPHY,
  SUPPORT,
  COACH,
  GIFT,
  COIN,
  HEART,
  PLAY,
  PAUSE,
  SHIELD,
  BOLT,
  STAR,
  FIRE,
  CHECK,
  CLOSE,
  COPY,
  SEND,
  LOCK,
  SHARE,
  CROWN,
  TAG,
  NOTE,
  BELL,
  VIBRATE,
  SPEAKER,
  GEAR;

  private static final EnumEntries $ENTRIES =
      EnumEntriesKt.enumEntries(values());

  public static EnumEntries<IconKind> getEntries() {
    return $ENTRIES;
  }
}
