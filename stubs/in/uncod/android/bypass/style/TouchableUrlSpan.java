// Stand-in for the Bypass fork's TouchableUrlSpan (library not served): a link in the link colour; a tap goes to the
// LoadUrlCallback, or opens the url as a URLSpan does when there is none or it does not handle it.
package in.uncod.android.bypass.style;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import in.uncod.android.bypass.LoadUrlCallback;

public class TouchableUrlSpan extends URLSpan {

    private final int linkColor;
    private final LoadUrlCallback loadUrlCallback;

    public TouchableUrlSpan(String url, int linkColor, LoadUrlCallback loadUrlCallback) {
        super(url);
        this.linkColor = linkColor;
        this.loadUrlCallback = loadUrlCallback;
    }

    @Override
    public void onClick(View widget) {
        if (loadUrlCallback == null || !loadUrlCallback.loadUrl(getURL())) {
            super.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(linkColor);
        textPaint.setUnderlineText(false);
    }
}
