/*
 * Searches the discovery view's shortcut links in a guide config to tell whether a news or events
 * shortcut exists and what its label is. The has methods require a non-null config, while the
 * label methods return an empty string for a null config or when no link matches.
 */
package se.teldelio.android.util;

import java.util.List;

import se.teldelio.android.retrofit.model.Guide;

public class GuideConfigUtils {

    private GuideConfigUtils() {
    }

    /**
     * Matches on the linked view's key, not on the label; the first link with key news ends the
     * search.
     */
    public static boolean hasNewsShortcut(Guide.Config config) {
        List<Guide.Config.Views.Discovery.ShortcutLink> shorcutLinks = config.getViews().getDiscovery().getShortcutLinks();

        for (Guide.Config.Views.Discovery.ShortcutLink shortcutLink : shorcutLinks) {
            if (shortcutLink.getView().getKey().equals("news")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the label of the first link whose view key is news, so any later duplicates are
     * ignored.
     */
    public static String getNewsShortcutLabel(Guide.Config config) {
        if (config == null) {
            return "";
        }

        List<Guide.Config.Views.Discovery.ShortcutLink> shorcutLinks = config.getViews().getDiscovery().getShortcutLinks();

        for (Guide.Config.Views.Discovery.ShortcutLink shortcutLink : shorcutLinks) {
            if (shortcutLink.getView().getKey().equals("news")) {
                return shortcutLink.getLabel();
            }
        }

        return "";
    }

    /**
     * Same search as hasNewsShortcut, with the key events.
     */
    public static boolean hasEventsShortcut(Guide.Config config) {
        List<Guide.Config.Views.Discovery.ShortcutLink> shorcutLinks = config.getViews().getDiscovery().getShortcutLinks();

        for (Guide.Config.Views.Discovery.ShortcutLink shortcutLink : shorcutLinks) {
            if (shortcutLink.getView().getKey().equals("events")) {
                return true;
            }
        }

        return false;
    }

    public static String getEventsShortcutLabel(Guide.Config config) {
        if (config == null) {
            return "";
        }

        List<Guide.Config.Views.Discovery.ShortcutLink> shorcutLinks = config.getViews().getDiscovery().getShortcutLinks();

        for (Guide.Config.Views.Discovery.ShortcutLink shortcutLink : shorcutLinks) {
            if (shortcutLink.getView().getKey().equals("events")) {
                return shortcutLink.getLabel();
            }
        }

        return "";
    }
}
