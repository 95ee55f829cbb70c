/*
 * Builds four shared Paint objects once, when the class is initialized. It also exposes countPaint
 * as a second name for the very same object as ShadowTextPaint.shadowPaint, so a change made
 * through one name shows through the other.
 */
package ui.components;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public abstract class HeaderPaints {
  public static final Paint titlePaint;
  public static final Paint subtitlePaint;
  public static final Paint accentPaint;
  public static final Paint labelPaint;
  /** The blocks' hit-point count: the shadowed paint of ShadowTextPaint. */
  public static final Paint countPaint = ShadowTextPaint.shadowPaint;

  static {
    // Flag 1 is Paint.ANTI_ALIAS_FLAG, style 1 is Typeface.BOLD, and color -1 is opaque white.
    // Each paint except labelPaint also adds fake bold on top of the bold face. subtitlePaint and
    // labelPaint keep Paint's default color.
    Paint paint = new Paint(1);
    paint.setColor(-1);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
    paint.setFakeBoldText(true);
    paint.setShadowLayer(6.0f, 0.0f, 2.0f, Color.argb(200, 0, 0, 0));
    titlePaint = paint;
    Paint paint2 = new Paint(1);
    paint2.setTextAlign(Paint.Align.CENTER);
    paint2.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
    paint2.setFakeBoldText(true);
    paint2.setShadowLayer(4.0f, 0.0f, 1.0f, Color.argb(220, 0, 0, 0));
    subtitlePaint = paint2;
    Paint paint3 = new Paint(1);
    paint3.setColor(-4959479);
    paint3.setTextAlign(Paint.Align.CENTER);
    paint3.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
    paint3.setFakeBoldText(true);
    accentPaint = paint3;
    Paint paint4 = new Paint(1);
    paint4.setTextAlign(Paint.Align.CENTER);
    paint4.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
    labelPaint = paint4;
  }
}
