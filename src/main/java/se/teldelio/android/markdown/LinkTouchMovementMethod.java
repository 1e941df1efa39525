package se.teldelio.android.markdown;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * Makes the links of Markdown text react to touch.
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {

    private static LinkTouchMovementMethod instance;

    /**
     * One shared instance serves every text view, as with LinkMovementMethod.
     */
    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new LinkTouchMovementMethod();
        }
        return instance;
    }
}
