/*
 * Creates one anti-aliased, centered, bold Paint with a dark drop shadow when the class loads.
 * HeaderPaints.countPaint shares this same object.
 */
package ui.components;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public abstract class ShadowTextPaint {
  public static final Paint shadowPaint;

  static {
    Paint paint = new Paint(1);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
    paint.setFakeBoldText(true);
    paint.setShadowLayer(8.0f, 0.0f, 3.0f, Color.argb(220, 0, 0, 0));
    shadowPaint = paint;
  }
}
