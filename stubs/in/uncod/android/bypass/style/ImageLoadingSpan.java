// Stand-in for the Bypass fork's ImageLoadingSpan (library not served): marks the placeholder of an image still loading.
package in.uncod.android.bypass.style;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class ImageLoadingSpan extends CharacterStyle {

    @Override
    public void updateDrawState(TextPaint textPaint) {
    }
}
