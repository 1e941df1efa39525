/*
 * An image view that always measures square, taking its height from its measured width.
 */
package se.teldelio.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareWidthImageView extends AppCompatImageView {

  public SquareWidthImageView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  /**
   * super runs first so the width reflects the measure spec before it is copied.
   */
  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int width = getMeasuredWidth();

    setMeasuredDimension(width, width);
  }
}
