// Stand-in for the Bypass fork's LoadUrlCallback (library not served): asked first when a Markdown link is tapped.
package in.uncod.android.bypass;

public interface LoadUrlCallback {

    // true when the url was handled
    boolean loadUrl(String url);
}
