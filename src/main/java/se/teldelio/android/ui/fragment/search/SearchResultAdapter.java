/*
 * Binds rows of a site search cursor to RecyclerView items, one row per position. The column
 * positions of a fixed list of names are resolved once per cursor by findColumns and kept in
 * columnIndexes, which onBindViewHolder reads by slot number, so the order of columnNames and
 * those slot numbers must stay in step. swapCursor closes and replaces the previous cursor, stores
 * the location that distances are measured from, and refreshes the list. Each bound row stores its
 * site id as the item view's tag, and the ViewHolder's click handler passes that id to the
 * listener.
 */
package se.teldelio.android.ui.fragment.search;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import in.uncod.android.bypass.Markdown;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.category.v2.CategoryRepository;
import se.teldelio.android.data.icon.IconRepository;
import se.teldelio.android.data.image.ImageLoaderGen2;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.CategoriesResponse;
import se.teldelio.android.ui.SiteItemClickListener;
import se.teldelio.android.util.FlattenerUtils;
import se.teldelio.android.util.GeoUtils;
import se.teldelio.android.util.MetricsUtils;
import se.teldelio.android.util.SerializerUtils;
import se.teldelio.android.util.TextUtils;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {

    /**
     * Slot numbers used in onBindViewHolder are positions in this array, so 0 is _id and 13 is
     * organization_id. Every name must exist in each cursor given to the adapter, because
     * findColumns throws when one is absent.
     */
    private String[] columnNames = {
        "_id",
        "name",
        "type",
        "type_icon",
        "main_image",
        "tagline",
        "wheelchair_tested",
        "latitude",
        "longitude",
        "activities",
        "facilities",
        "accessibility",
        "properties",
        "organization_id"
    };

    /**
     * Stays null until swapCursor supplies a location, and while it is null every row shows "-"
     * for distance.
     */
    private LatLng sourceLocation;

    /**
     * Holds one cursor column index per entry of columnNames, in the same order, and is null while
     * no cursor is set.
     */
    private int[] columnIndexes;

    private final Context context;

    private final SiteItemClickListener interactions;

    /**
     * The adapter owns this cursor and closes it in swapCursor when it is replaced.
     */
    private Cursor cursor;

    private final IconRepository iconRepository;

    private Markdown markdown;

    /**
     * Width used to shorten the category text. The setter takes 32 dp off the list width, while
     * the constructor stores its argument as given, so the three-argument constructor call from
     * the shorter constructor starts at 0 until setRecyclerViewWidth runs.
     */
    private float categoriesTextViewWidth;

    public SearchResultAdapter(Context context, SiteItemClickListener interactions, Cursor cursor,
                               float recyclerViewWidth) {
        this.context = context;
        this.interactions = interactions;
        this.cursor = cursor;
        this.iconRepository = Injection.provideIconRepository(context);
        this.categoriesTextViewWidth = recyclerViewWidth;

        findColumns(cursor, columnNames);
        this.markdown = Injection.provideMarkdown(context);
    }

    public SearchResultAdapter(Context context, SiteItemClickListener interactions, Cursor cursor) {
        this(context, interactions, cursor, 0);
    }

    public void setRecyclerViewWidth(float recyclerViewWidth) {
        this.categoriesTextViewWidth = recyclerViewWidth - MetricsUtils.dpToPx(context, 32);
        notifyDataSetChanged();
    }

    @Override
    public SearchResultAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_site, parent, false);
        return new ViewHolder(view, interactions);
    }

    @Override
    public void onBindViewHolder(SearchResultAdapter.ViewHolder holder, int position) {
        // The shared cursor is moved to this row before any column is read, and every read below
        // depends on that position.
        cursor.moveToPosition(position);

        Context context = holder.itemView.getContext();

        int siteId = cursor.getInt(columnIndexes[0]);
        int organizationId = cursor.getInt(columnIndexes[13]);
        // ViewHolder.onClick reads this tag back as an Integer, so it is set on every bind,
        // including binds of recycled views.
        holder.itemView.setTag(siteId);
        holder.nameTextView.setText(cursor.getString(columnIndexes[1]));

        // The stored type string must match a BaseSite.Type constant name exactly, because valueOf
        // throws for any other value.
        BaseSite.Type type = BaseSite.Type.valueOf(cursor.getString(columnIndexes[2]));
        String typeIcon = cursor.getString(columnIndexes[3]);

        BaseSite.Image mainImage = SerializerUtils.deserializeImage(cursor.getString(columnIndexes[4]));
        // The type's default drawable id is attached to the deserialized image before the loader
        // receives it.
        mainImage.setDrawableResourceId(type.getDefaultResourceId());
        holder.iconImageView.setImageDrawable(iconRepository.getIcon(organizationId, type, typeIcon));

        ImageLoaderGen2.with(context)
                .load(mainImage)
                .into(holder.mainImageView);

        // Strip unbalanced bold markers from the tagline
        String tagline = cursor.getString(columnIndexes[5]);
        // Only a tagline that opens with "**" and does not close with it is changed, and then
        // every "**" is removed. For example, "**Open daily" and "**Open** daily" both become
        // "Open daily", while "**Open**" is left for markdown to render.
        if (tagline.startsWith("**") && !tagline.endsWith("**")) {
            tagline = tagline.replaceAll("\\*\\*", "");
        }

        holder.taglineTextView.setText(markdown.markdownToSpannable(tagline, Injection.provideLinksColor(), Injection.provideHighlightColor(), null, null));

        int wheelchairTested = cursor.getInt(columnIndexes[6]);
        // Zero hides the badge and any other value shows it; setting the visibility both ways also
        // resets views reused from earlier rows.
        holder.wheelchairTestedView.setVisibility(wheelchairTested == 0 ? View.GONE : View.VISIBLE);

        double latitude = cursor.getDouble(columnIndexes[7]);
        double longitude = cursor.getDouble(columnIndexes[8]);

        // Without a source location the row shows "-", which also replaces any distance left in a
        // recycled view.
        if (sourceLocation == null) {
            holder.distanceTextView.setText("-");
        } else {
            double distanceMeters = GeoUtils.distanceBetween(sourceLocation, latitude, longitude);
            // The distance is divided by 1000 and shown with one decimal in the default locale, so
            // 2345 becomes "2.3".
            String distance = String.format("%.1f", distanceMeters / 1000.0);
            holder.distanceTextView.setText(context.getString(R.string.site_distance, distance));
        }

        // Activities
        String flatActivities = cursor.getString(columnIndexes[9]);

        // Facilities
        String flatFacilities = cursor.getString(columnIndexes[10]);

        // Accessibilities
        String flatAccessibilities = cursor.getString(columnIndexes[11]);

        List<String> activities = FlattenerUtils.unflatActivityType(flatActivities);
        List<String> facilities = FlattenerUtils.unflatFacilityType(flatFacilities);
        List<String> accessibilities = FlattenerUtils.unflatAccessibilityType(flatAccessibilities);

        // categoryKeys records the keys already taken, so a category returned by more than one
        // lookup appears once.
        Set<String> categoryKeys = new HashSet<>();
        List<CategoriesResponse.Category> categories = new ArrayList<>();
        CategoryRepository categoryRepository = CategoryRepository.getInstance();

        // Activities and facilities are each looked up under both the "act" and "fac" groups, and
        // accessibilities under "acc". Because add keeps the first category for each key, this
        // call order decides which entry wins a shared key and where it sits in the list.
        add(categories, categoryRepository.transform(activities, "act", organizationId), categoryKeys);
        add(categories, categoryRepository.transform(activities, "fac", organizationId), categoryKeys);
        add(categories, categoryRepository.transform(facilities, "fac", organizationId), categoryKeys);
        add(categories, categoryRepository.transform(facilities, "act", organizationId), categoryKeys);
        add(categories, categoryRepository.transform(accessibilities, "acc", organizationId), categoryKeys);

        // The joined list is shortened to fit the stored width, measured with this view's own text
        // paint.
        holder.categoriesTextView.setText(TextUtils.printCommaEllipsizedCategories(categories, holder.categoriesTextView.getPaint(), categoriesTextViewWidth));

        // Properties
        String flatProperties = cursor.getString(columnIndexes[12]);
        BaseSite.Properties properties = SerializerUtils.deserializeProperties(flatProperties);

        // A null or empty length clears the text, so a recycled row never keeps an earlier site's
        // length.
        if (properties.getLength() == null || properties.getLength().isEmpty()) {
            holder.lengthTextView.setText("");
        } else {
            holder.lengthTextView.setText(context.getString(R.string.site_length, properties.getLength()));
        }
    }

    /**
     * Appends categories in their given order, skipping any whose key is already in keys and
     * recording each new key, so the first list that supplies a key wins.
     */
    private void add(List<CategoriesResponse.Category> categoryKeys, List<CategoriesResponse.Category> moreCategoryKeys, Set<String> keys) {
        for (CategoriesResponse.Category categoryKey : moreCategoryKeys) {
            if (!keys.contains(categoryKey.getKey())) {
                keys.add(categoryKey.getKey());
                categoryKeys.add(categoryKey);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero rows without a cursor, so binding never runs while columnIndexes is null.
        return cursor == null ? 0 : cursor.getCount();
    }

    /**
     * The previous cursor is closed here, so callers must not use it afterwards. Column indexes
     * are recomputed before notifyDataSetChanged, so the rebind reads the new cursor's layout.
     */
    public void swapCursor(Cursor cursor, LatLng sourceLocation) {
        if (this.cursor != null) {
            this.cursor.close();
        }
        this.cursor = cursor;

        findColumns(cursor, columnNames);

        this.sourceLocation = sourceLocation;
        notifyDataSetChanged();
    }

    /**
     * Reuses the index array when its length matches and otherwise allocates a new one; a null
     * cursor clears the array.
     */
    private void findColumns(Cursor cursor, String[] columnNames) {
        if (cursor != null) {
            int columnCount = columnNames.length;

            if (columnIndexes == null || columnIndexes.length != columnCount) {
                columnIndexes = new int[columnCount];
            }
            for (int i = 0; i < columnCount; i++) {
                columnIndexes[i] = cursor.getColumnIndexOrThrow(columnNames[i]);
            }
        } else {
            columnIndexes = null;
        }
    }

    /**
     * Looks up its child views once for each inflated layout and reports clicks on the whole item.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView mainImageView;
        public ImageView iconImageView;
        public TextView nameTextView;
        public TextView taglineTextView;
        public View wheelchairTestedView;
        public TextView distanceTextView;
        public TextView lengthTextView;
        public TextView categoriesTextView;

        private SiteItemClickListener interactions;

        public ViewHolder(View itemView, SiteItemClickListener interactions) {
            super(itemView);

            this.interactions = interactions;

            this.mainImageView = itemView.findViewById(R.id.mainImageView);
            this.iconImageView = itemView.findViewById(R.id.iconImageView);
            this.nameTextView = itemView.findViewById(R.id.nameTextView);
            this.distanceTextView = itemView.findViewById(R.id.distanceTextView);
            this.lengthTextView = itemView.findViewById(R.id.lengthTextView);
            this.taglineTextView = itemView.findViewById(R.id.taglineTextView);
            this.wheelchairTestedView = itemView.findViewById(R.id.wheelchairTestedTextView);
            this.categoriesTextView = itemView.findViewById(R.id.categoriesTextView);

            // The link movement method lets links inside the markdown tagline spans respond to
            // touches.
            this.taglineTextView.setMovementMethod(LinkMovementMethod.getInstance());
            this.taglineTextView.setLinkTextColor(Color.BLUE);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads the site id that onBindViewHolder stored as this view's tag.
            interactions.onSiteClicked((Integer) v.getTag());
        }
    }
}
