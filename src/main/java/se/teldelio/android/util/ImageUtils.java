/*
 * Selects and orders a site's media for display. Each method keeps images that carry a media type
 * and sorts them by ascending position; the methods differ in which media types they keep and in
 * what they return when nothing qualifies.
 */
package se.teldelio.android.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.ExtendedSite;

public class ImageUtils {

    private ImageUtils() {

    }

    /**
     * Filters the images of a site and returns a list of images whose media type is "image".
     *
     * @param site - the site
     * @return list of images
     */
    public static List<BaseSite.Image> getImages(ExtendedSite site) {
        // A site without extended data offers only its main image, so the list is built from that
        // alone.
        if (!site.isExtended()) {
            return ListUtils.asArrayList(site.getMainImage());
        }

        List<BaseSite.Image> list = new ArrayList<>();

        for (BaseSite.Image image : site.getImages()) {
            if (image.hasMediaType() && image.getMediaType().equals("image")) {
                list.add(image);
            }
        }

        Collections.sort(list, BaseSite.Image.ASCENDING_POSITION_COMPARATOR);

        // Falls back to a list built from the main image when no entry has media type image, so
        // callers do not get an empty list here.
        if (list.isEmpty()) {
            return ListUtils.asArrayList(site.getMainImage());
        }

        return list;
    }

    /**
     * Like getImages but keeps entries of any media type, videos included, with the same
     * main-image fallbacks.
     */
    public static List<BaseSite.Image> getImagesAndVideos(ExtendedSite site) {
        if (!site.isExtended()) {
            return ListUtils.asArrayList(site.getMainImage());
        }

        List<BaseSite.Image> list = new ArrayList<>();

        for (BaseSite.Image image : site.getImages()) {
            if (image.hasMediaType()) {
                list.add(image);
            }
        }

        Collections.sort(list, BaseSite.Image.ASCENDING_POSITION_COMPARATOR);

        if (list.isEmpty()) {
            return ListUtils.asArrayList(site.getMainImage());
        }

        return list;
    }

    /**
     * Unlike the other two, returns an empty list for a non-extended site or when nothing
     * qualifies, never the main image.
     */
    public static List<BaseSite.Image> getExtendedImagesAndVideos(ExtendedSite site) {
        if (!site.isExtended()) {
            return new ArrayList<>();
        }

        List<BaseSite.Image> list = new ArrayList<>();

        for (BaseSite.Image image : site.getImages()) {
            if (image.hasMediaType()) {
                list.add(image);
            }
        }

        Collections.sort(list, BaseSite.Image.ASCENDING_POSITION_COMPARATOR);

        return list;

    }

}
