// Stand-in for the ARouter path-variable plugin (arouter.plugin): routes may be declared with variables, like
// "/stockdetail/{stockID}". forUri turns a concrete path ("/stockdetail/SH.600000") into the declared one and puts
// each variable's value into the query ("?stockID=SH.600000"), where ARouter takes it as an extra.
package arouter.plugin;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArouterPathVariableUtil {
    private static final List<String[]> patterns = new ArrayList<>();

    /** Collects the declared paths that hold variables from ARouter's route table (after ARouter.init). */
    @SuppressWarnings("unchecked")
    public static synchronized void init(Context context) {
        patterns.clear();
        Map<String, RouteMeta> routes = new HashMap<>();
        try {
            Class<?> warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse");
            Field groupsIndex = warehouse.getDeclaredField("groupsIndex"), loaded = warehouse.getDeclaredField("routes");
            groupsIndex.setAccessible(true);
            loaded.setAccessible(true);
            for (Class<? extends IRouteGroup> group : new ArrayList<>(((Map<String, Class<? extends IRouteGroup>>) groupsIndex.get(null)).values())) {
                group.getConstructor().newInstance().loadInto(routes);
            }
            routes.putAll((Map<String, RouteMeta>) loaded.get(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ARouter's route table cannot be read", e);
        }
        for (String path : routes.keySet()) {
            if (path.contains("{")) patterns.add(path.split("/"));
        }
    }

    public static synchronized Uri forUri(Uri uri) {
        if (uri == null || uri.getPath() == null) return uri;
        String[] segments = uri.getPath().split("/");
        for (String[] pattern : patterns) {
            // a last segment "**" takes any further segments, or none
            int fixed = pattern[pattern.length - 1].equals("**") ? pattern.length - 1 : pattern.length;
            if (fixed == pattern.length ? segments.length != fixed : segments.length < fixed) continue;
            Map<String, String> values = new HashMap<>();
            boolean matches = true;
            for (int i = 0; i < fixed && matches; i++) {
                if (pattern[i].startsWith("{") && pattern[i].endsWith("}") && !segments[i].isEmpty()) {
                    values.put(pattern[i].substring(1, pattern[i].length() - 1), segments[i]);
                } else {
                    matches = pattern[i].equals(segments[i]);
                }
            }
            if (matches) {
                Uri.Builder builder = uri.buildUpon().path(android.text.TextUtils.join("/", pattern));
                for (Map.Entry<String, String> value : values.entrySet()) {
                    builder.appendQueryParameter(value.getKey(), value.getValue());
                }
                return builder.build();
            }
        }
        return uri;
    }
}
