/*
 * Indexes every activity, facility and accessibility category from a CategoriesResponse in one
 * shared singleton, then narrows them to the organizations of the current filter. The constructor
 * stores all categories in one array. For each organization id it records the set of array
 * indexes, plus tag and icon entries keyed by organization id and an underscore. Builder.init
 * builds the instance from JSON. Builder.set builds it from BundleRepository's JSON if needed,
 * works out organization ids from a FilterDataBundle and calls set, which fills the resolved lists
 * and maps from the base categories plus those of the organizations. getInstance throws until an
 * instance exists, and the resolved getters return null until set has run.
 */
package se.teldelio.android.data.category.v2;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import se.teldelio.android.GlobalState;
import se.teldelio.android.Injection;
import se.teldelio.android.data.app.BundleRepository;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.CategoriesResponse;
import se.teldelio.android.retrofit.model.Guide;
import se.teldelio.android.retrofit.model.Organization;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.util.BitmapDescriptorProvider;
import se.teldelio.android.util.IconUtilsProvider;
import se.teldelio.android.util.SerializerUtils;

public class CategoryRepository implements ICategoryRepository {

    private static final String TAG = "CategoryRepository";

    /**
     * Orders categories by label, ignoring case. It sorts each typed resolved list, and a null
     * label would throw here.
     */
    private static final Comparator<CategoriesResponse.Category> CATEGORY_COMPARATOR = new Comparator<CategoriesResponse.Category>() {
        @Override
        public int compare(CategoriesResponse.Category category, CategoriesResponse.Category category2) {
            return category.getLabel().compareToIgnoreCase(category2.getLabel());
        }
    };

    /**
     * Organization id used when the filter is not a guide. It adds categories only if some
     * category lists it in enabledIn; otherwise union finds no link for it.
     */
    public static final int GENERIC_ORG_ID = -1;

    /**
     * Pseudo-organization for categories with no enabledIn list. Its categories are included for
     * every organization, and it is the fallback for ids that have no links.
     */
    public static final int BASE_ID = -2;

    /**
     * Maps an organization id to the indexes into _categories of the categories enabled for it.
     */
    private HashMap<Integer, Set<Integer>> _links;
    /**
     * All categories in constructor order: activities first, then facilities, then
     * accessibilities.
     */
    private CategoriesResponse.Category[] _categories;
    /**
     * Category for each key made of organization id, underscore and tag, so organization 7 with
     * tag T is stored under "7_T".
     */
    private HashMap<String, CategoriesResponse.Category> _tags;
    /**
     * For each organization id and category key, the last path segments of the default and map
     * icon URLs.
     */
    private HashMap<String, String[]> _icons;

    /**
     * The resolved fields are rebuilt by set for the chosen organizations and stay null until
     * then.
     */
    private ArrayList<CategoriesResponse.Category> resolvedAll;
    private ArrayList<CategoriesResponse.Category> resolvedActivities;
    private ArrayList<CategoriesResponse.Category> resolvedFacilities;
    private ArrayList<CategoriesResponse.Category> resolvedAccessibilities;
    private Map<String, CategoriesResponse.Category> resolvedTags;
    private Map<String, String[]> resolvedIcons;
    private Map<String, List<String>> resolvedAliases;

    /**
     * True once set has run at least once.
     */
    private boolean set;

    /**
     * Creates or updates the singleton. Construct it with JSON and call init, or with a
     * FilterDataBundle and call set.
     */
    public static class Builder {

        private String json;
        private FilterDataBundle fdb;

        public Builder(String json) {
            this.json = json;
        }

        public Builder(FilterDataBundle fdb) {
            this.fdb = fdb;
        }

        /**
         * Does nothing without JSON. Otherwise it replaces any existing instance, which discards
         * earlier resolved data.
         */
        public synchronized void init() {
            Log.d(TAG, "CategoryRepository init() ");
            if (json != null) {
                CategoriesResponse data = SerializerUtils.deserializeCategoriesResponse(json);
                instance = new CategoryRepository(data);
            }
        }

        public synchronized void set() {
            Log.d(TAG, "CategoryRepository set() " + fdb);
            if (fdb != null) {
                // set may run before init. In that case the categories come from the JSON stored
                // in BundleRepository.
                if (instance == null) {
                    String json = BundleRepository.getInstance().getCategories();
                    if (json == null) {
                        throw new IllegalStateException("CategoryRepository is not initialized.");
                    } else {
                        CategoriesResponse data = SerializerUtils.deserializeCategoriesResponse(json);
                        instance = new CategoryRepository(data);
                    }
                }
                instance.set(resolveOrgIds(fdb));
            }
        }

        /**
         * A guide filter uses the organizations of its guide, and any other filter uses
         * GENERIC_ORG_ID.
         */
        private List<Integer> resolveOrgIds(FilterDataBundle fdb) {
            if (fdb.isGuide()) {
                return getOrganizationsIds(fdb.getGuideId());
            } else {
                return Collections.singletonList(GENERIC_ORG_ID);
            }
        }

        /**
         * Returns null when the local source has no such guide, and union then gives the base
         * categories only.
         */
        private List<Integer> getOrganizationsIds(int guideId) {
            Guide guide = Injection.provideTeldelioRepository(GlobalState.getContext()).getLocalTeldelioDataSource().getGuide(guideId);
            if (guide == null) {
                return null;
            }
            List<Integer> ids = new ArrayList<>();
            for (Organization organization : guide.getOrganizations()) {
                ids.add(organization.getId());
            }
            return ids;
        }
    }

    /**
     * Shared singleton that Builder creates and getInstance returns.
     */
    private static CategoryRepository instance = null;

    public static Builder withJson(String json) {
        return new Builder(json);
    }

    public static Builder withFdb(FilterDataBundle fdb) {
        return new Builder(fdb);
    }

    public static CategoryRepository getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CategoryRepository is not initialized.");
        }
        return instance;
    }

    private CategoryRepository(CategoriesResponse data) {
        // One slot per category across all three lists. The running index i carries on across the
        // three loops, so each category gets a unique index, and _links stores that index.
        _categories = new CategoriesResponse.Category[data.getActivities().size() + data.getFacilities().size() + data.getAccessibilities().size()];
        _links = new HashMap<>();
        // The base set exists even when empty, because union copies it without a null check.
        _links.put(BASE_ID, new HashSet<Integer>());
        _tags = new HashMap<>();
        _icons = new HashMap<>();
        int i = 0;
        for (CategoriesResponse.Category act : data.getActivities()) {
            // The type written here onto the response objects is what set uses to sort categories
            // into the typed lists.
            act.setType("act");
            _categories[i] = act;
            // A category enabled in several organizations is linked, tagged and given icons under
            // each of them.
            List<Integer> orgIds = toOrgIds(act);
            for (Integer orgId : orgIds) {
                createLink(orgId, i);
                createTag(orgId, act.getTag(), act);
                createIcon(orgId, act.getKey(), act.getIconDefaultUrl(), act.getIconMapUrl());
            }
            i++;
        }
        for (CategoriesResponse.Category fac : data.getFacilities()) {
            fac.setType("fac");
            _categories[i] = fac;
            List<Integer> orgIds = toOrgIds(fac);
            for (Integer orgId : orgIds) {
                createLink(orgId, i);
                createTag(orgId, fac.getTag(), fac);
                createIcon(orgId, fac.getKey(), fac.getIconDefaultUrl(), fac.getIconMapUrl());
            }
            i++;
        }
        for (CategoriesResponse.Category acc : data.getAccessibilities()) {
            acc.setType("acc");
            _categories[i] = acc;
            List<Integer> orgIds = toOrgIds(acc);
            for (Integer orgId : orgIds) {
                createLink(orgId, i);
                createTag(orgId, acc.getTag(), acc);
                createIcon(orgId, acc.getKey(), acc.getIconDefaultUrl(), acc.getIconMapUrl());
            }
            i++;
        }
    }

    /**
     * A null or empty enabledIn places the category under BASE_ID alone.
     */
    private List<Integer> toOrgIds(CategoriesResponse.Category category) {
        return category.getEnabledIn() == null || category.getEnabledIn().isEmpty() ? Arrays.asList(BASE_ID) : category.getEnabledIn();
    }

    /**
     * Ids with no linked categories fall back to BASE_ID, so id 99 with no entry resolves to -2.
     */
    private int resolveOrgId(int orgId) {
        return _links.containsKey(orgId) ? orgId : BASE_ID;
    }

    private void createLink(Integer orgId, int value) {
        if (!_links.containsKey(orgId)) {
            _links.put(orgId, new HashSet<Integer>());
        }
        _links.get(orgId).add(value);
    }

    private void createTag(Integer orgId, String key, CategoriesResponse.Category category) {
        _tags.put(orgId + "_" + key, category);
    }

    private void createIcon(Integer orgId, String key, String defaultIcon, String mapIcon) {
        _icons.put(orgId + "_" + key, new String[]{stripName(defaultIcon), stripName(mapIcon)});
    }

    /**
     * Returns the base category indexes plus those of each given organization. A null list yields
     * only the base, and ids without links are skipped.
     */
    private Set<Integer> union(List<Integer> orgIds) {

        // Copies the set so that adding organization indexes leaves the stored base set unchanged.
        Set<Integer> baseIds = copy(_links.get(BASE_ID));

        if (orgIds == null) {
            return baseIds;
        }

        for (Integer orgId : orgIds) {
            Set<Integer> ids = _links.get(orgId);
            if (ids != null) {
                baseIds.addAll(ids);
            }
        }

        return baseIds;
    }

    private Set<Integer> copy(Set<Integer> baseIds) {
        Set<Integer> values = new HashSet<>();
        for (Integer id : baseIds) {
            values.add(id);
        }
        return values;
    }

    /**
     * Rebuilds all resolved data from scratch, so a later call with other organizations replaces
     * the earlier result instead of adding to it.
     */
    private void set(List<Integer> orgIds) {
        set = true;
        Log.d(TAG, "set resolvedOrgIds: " + orgIds);

        resolvedAll = new ArrayList<>();
        resolvedActivities = new ArrayList<>();
        resolvedFacilities = new ArrayList<>();
        resolvedAccessibilities = new ArrayList<>();
        resolvedTags = new HashMap<>();
        resolvedIcons = new HashMap<>();
        resolvedAliases = new HashMap<>();

        BitmapDescriptorProvider.getInstance().clearCache();

        IconUtilsProvider.getInstance().setResolvedOrgIds(orgIds);

        Set<Integer> allIds = union(orgIds);
        // The union is a HashSet, so resolvedAll has no defined order; only the three typed lists
        // are sorted afterwards. When two categories share a tag or key, the maps keep the one
        // visited last.
        for (Integer id : allIds) {
            CategoriesResponse.Category category = _categories[id];
            resolvedAll.add(category);
            resolvedTags.put(category.getTag(), category);
            resolvedIcons.put(category.getKey(), new String[]{stripName(category.getIconDefaultUrl()), stripName(category.getIconMapUrl())});
            upsertResolvedAliases(category);

            // The constructor set every type to act, fac or acc, so each category lands in exactly
            // one list.
            switch (category.getType()) {
                case "act":
                    resolvedActivities.add(category);
                    break;
                case "fac":
                    resolvedFacilities.add(category);
                    break;
                case "acc":
                    resolvedAccessibilities.add(category);
                    break;
            }
        }

        Collections.sort(resolvedActivities, CATEGORY_COMPARATOR);
        Collections.sort(resolvedFacilities, CATEGORY_COMPARATOR);
        Collections.sort(resolvedAccessibilities, CATEGORY_COMPARATOR);
    }

    /**
     * Adds the lowercased label to the category's own alias list if it is missing; this changes
     * the category object and lasts across calls. It then maps each alias to the tags of all
     * resolved categories that carry it. The aliases list must be non-null and modifiable.
     */
    private void upsertResolvedAliases(CategoriesResponse.Category category) {
        List<String> aliases = category.getAliases();
        // The contains check stops repeated set calls from adding the label twice.
        if (!aliases.contains(category.getLabel().toLowerCase())) {
            aliases.add(category.getLabel().toLowerCase());
        }
        for (String alias : category.getAliases()) {
            if (!resolvedAliases.containsKey(alias)) {
                resolvedAliases.put(alias, new ArrayList<String>());
            }
            resolvedAliases.get(alias).add(category.getTag());
        }
    }

    @Override
    public List<CategoriesResponse.Category> get(String type, boolean resolved) {
        switch (type) {
            case "all":
                return resolved ? resolvedAll : Arrays.asList(_categories);
            case "act":
                if (resolved) {
                    return resolvedActivities;
                } else throw new UnsupportedOperationException("get act unresolved is not supported.");
            case "fac":
                if (resolved) {
                    return resolvedFacilities;
                } else throw new UnsupportedOperationException("get fac unresolved is not supported.");
            case "acc":
                if (resolved) {
                    return resolvedAccessibilities;
                } else throw new UnsupportedOperationException("get acc unresolved is not supported.");
            default:
                throw new IllegalArgumentException("type " + type + " is unknown.");
        }
    }

    @Override
    public Map<String, CategoriesResponse.Category> getTags() {
        return _tags;
    }

    @Override
    public Map<String, CategoriesResponse.Category> getResolvedTags() {
        return resolvedTags;
    }

    @Override
    public Map<String, String[]> getIcons() {
        return _icons;
    }

    @Override
    public Map<String, String[]> getResolvedIcons() {
        return resolvedIcons;
    }

    @Override
    public Map<String, List<String>> getResolvedAliases() {
        return resolvedAliases;
    }

    @Override
    public List<CategoriesResponse.Category> transform(List<String> keys, String type, int organizationId) {
        List<CategoriesResponse.Category> categories = new ArrayList<>();
        switch (type) {
            case "act":
            case "fac":
            case "acc":
                String part = resolveOrgId(organizationId) + "_" + type + "_";
                for (String key : keys) {
                    if (_tags.containsKey(part + key)) {
                        categories.add(_tags.get(part + key));
                    } else {
                        // Fall back to the shared base tags.
                        String genericPart = BASE_ID + "_" + type + "_";
                        if (_tags.containsKey(genericPart + key)) {
                            categories.add(_tags.get(genericPart + key));
                        }
                    }
                }
                break;
        }
        return categories;
    }

    @Override
    public CategoriesResponse.Category transform(BaseSite.Category category, int organizationId) {
        if (category == null || category.getType() == null) {
            return null;
        }
        int id = resolveOrgId(organizationId);
        switch (category.getType()) {
            case "ActivityType":
                String key = id + "_act_" + category.getName();
                if (_tags.containsKey(key)) {
                    return _tags.get(key);
                } else {
                    key = id + "_fac_" + category.getName();
                    if (_tags.containsKey(key)) {
                        return _tags.get(key);
                    }
                }
                break;
            case "FacilityType":
                key = id + "_fac_" + category.getName();
                if (_tags.containsKey(key)) {
                    return _tags.get(key);
                } else {
                    key = id + "_act_" + category.getName();
                    if (_tags.containsKey(key)) {
                        return _tags.get(key);
                    }
                }
                break;
            case "AccessibilityType":
                key = id + "_acc_" + category.getName();
                if (_tags.containsKey(key)) {
                    return _tags.get(key);
                }
            // A missed accessibility lookup falls through to here and returns null.
            default:
        }
        return null;
    }

    @Override
    public CategoriesResponse.Category match(String text) {
        if (resolvedActivities != null) {
            for (CategoriesResponse.Category cat : resolvedActivities) {
                if (cat.getKey().equalsIgnoreCase(text)) {
                    return cat;
                }
            }
        }

        if (resolvedFacilities != null) {
            for (CategoriesResponse.Category cat : resolvedFacilities) {
                if (cat.getKey().equalsIgnoreCase(text)) {
                    return cat;
                }
            }
        }

        if (resolvedAccessibilities != null) {
            for (CategoriesResponse.Category cat : resolvedAccessibilities) {
                if (cat.getKey().equalsIgnoreCase(text)) {
                    return cat;
                }
            }
        }

        return null;
    }

    @Override
    public boolean isSet() {
        return set;
    }

    /**
     * Keeps the part after the last slash, so "icons/park.png" gives "park.png". Null or empty
     * input gives "", and "/" splits into no parts and also gives "".
     */
    private String stripName(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        String[] parts = url.split("/");
        return parts.length > 0 ? parts[parts.length - 1] : "";
    }
}
