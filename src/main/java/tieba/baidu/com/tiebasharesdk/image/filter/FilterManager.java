/*
 * A singleton registry that maps action names to filter classes and builds a fresh filter for each
 * FilterAction by reflection. Both apply methods first pull every resize action out of the
 * caller's list and keep one of them. They run that resize before anything else, then run the
 * remaining actions in list order on the result. Actions whose name is not registered are skipped.
 */
package tieba.baidu.com.tiebasharesdk.image.filter;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.List;

public class FilterManager {

    /**
     * Built eagerly when the class loads, so the three filters are registered before getInstance()
     * returns.
     */
    private static FilterManager instance = new FilterManager();

    private final HashMap<String, Class<? extends ImageFilter>> filters;

    private FilterManager() {
        filters = new HashMap<String, Class<? extends ImageFilter>>();
        registerFilter(ResizeFilter.class);
        registerFilter(RoundCornerFilter.class);
        registerFilter(RotateFilter.class);
    }

    public static FilterManager getInstance() {
        return instance;
    }

    /**
     * Creates a throwaway instance only to read its action name as the map key. A class that
     * cannot be instantiated is not registered.
     */
    private void registerFilter(Class<? extends ImageFilter> filterClass) {
        final ImageFilter filter = createFilter(filterClass);
        if (filter != null) {
            filters.put(filter.getActionName(), filterClass);
        }
    }

    /**
     * newInstance needs an accessible no-argument constructor. Failures are printed and turned
     * into null.
     */
    private ImageFilter createFilter(Class<? extends ImageFilter> filterClass) {
        try {
            return filterClass.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * targetMustNotBeRecycled is passed unchanged to every filter's apply. A null image, or a null
     * or empty list, returns the input untouched.
     */
    public Bitmap applyFilters(Bitmap image, boolean targetMustNotBeRecycled, List<FilterAction> actions) {
        if (image == null || actions == null || actions.isEmpty()) {
            return image;
        }

        ResizeFilter first = null;
        if (actions != null) {
            for (int i = 0; i < actions.size(); i++) {
                final FilterAction action = actions.get(i);
                // A later resize replaces the kept one unless it is larger in both dimensions. For
                // example, 400x300 followed by 500x200 keeps 500x200, because 200 is not larger
                // than 300.
                if (ResizeFilter.NAME.equals(action.name)) {
                    final ResizeFilter resizeFilter = (ResizeFilter) createFilterFor(action);
                    // keep the earlier resize unless the new one is smaller
                    if (first != null && resizeFilter.getWidth() > first.getWidth()
                            && resizeFilter.getHeight() > first.getHeight()) {
                    } else {
                        first = resizeFilter;
                    }

                    // Removing the item mutates the caller's list, which must support remove. The
                    // i-- keeps the index on the element that shifted into slot i.
                    actions.remove(i);
                    i--;
                }
            }
        }

        // The other filters chain on the resized image, or on the input when there is no resize.
        Bitmap result = image;
        if (first != null) {
            // The kept resize runs once and first, wherever it appeared in the list.
            result = first.apply(image, targetMustNotBeRecycled);
        }

        if (actions != null) {
            for (int i = 0; i < actions.size(); i++) {
                final ImageFilter filter = createFilterFor(actions.get(i));
                if (filter != null) {
                    // A filter that returns null ends the chain with null. Unregistered names
                    // never reach this check.
                    if (result == null) {
                        return null;
                    }
                    result = filter.apply(result, targetMustNotBeRecycled);
                }
            }
        }

        return result;
    }

    /**
     * Works like applyFilters but starts from a file. No actions returns null without decoding.
     * The first step that runs decodes the path itself through its own applyFromPath.
     */
    public Bitmap applyFiltersToPath(String mImagePath, List<FilterAction> actions) {

        if (actions == null || actions.isEmpty()) {
            return null;
        }

        ResizeFilter first = null;
        if (actions != null) {
            for (int i = 0; i < actions.size(); i++) {
                final FilterAction action = actions.get(i);
                if (ResizeFilter.NAME.equals(action.name)) {
                    final ResizeFilter resizeFilter = (ResizeFilter) createFilterFor(action);
                    // keep the earlier resize unless the new one is smaller
                    if (first != null && resizeFilter.getWidth() > first.getWidth()
                            && resizeFilter.getHeight() > first.getHeight()) {
                    } else {
                        first = resizeFilter;
                    }

                    actions.remove(i);
                    i--;
                }
            }
        }

        Bitmap result = null;
        if (first != null) {
            // A resize decodes the file sampled to its larger target side, which avoids a
            // full-size decode.
            result = first.applyFromPath(mImagePath);
        }

        if (actions != null) {
            for (int i = 0; i < actions.size(); i++) {
                final ImageFilter filter = createFilterFor(actions.get(i));
                if (filter != null) {
                    // While result is null, each filter decodes the path again. Later filters work
                    // on the bitmap already produced and are always told replace is true.
                    result = result == null ? filter.applyFromPath(mImagePath)
                            : filter.apply(result, true);
                }
            }
        }

        return result;
    }

    /**
     * Returns null for an unregistered name or a failed instantiation. Each call yields a new
     * instance, so one action's parsed parameter never carries over to another action.
     */
    protected ImageFilter createFilterFor(FilterAction action) {
        final Class<? extends ImageFilter> filterClass = filters.get(action.name);
        if (filterClass == null) {
            return null;
        }

        final ImageFilter filter = createFilter(filterClass);
        if (filter == null) {
            return null;
        }

        filter.parseParam(action.param);
        return filter;
    }
}
