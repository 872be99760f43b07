/*
 * Shows a list of the loaded bundles with their display names, version names and version codes. On
 * creation it inflates the layout and finds the list view. It then reads the bundle-version map
 * from Small and builds one VersionInfo for each bundle that Small can resolve. Finally it
 * attaches an adapter that reads the list the activity holds, so the list must be filled before
 * the adapter is set.
 */
package com.sysaren.linkme.app.developer;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sysaren.linkme.app.developer.uploadlog.VersionInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.wequick.small.Bundle;
import net.wequick.small.Small;

public class VersionInfoActivity extends AppCompatActivity {

    /**
     * The activity itself, kept so the inner adapter can inflate its row layouts.
     */
    private Context context = this;

    private ListView listView;
    private List<VersionInfo> versionInfos;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_info);
        getSupportActionBar().hide();

        initViews();
        loadVersions();
    }

    private void initViews() {
        listView = findViewById(R.id.recycler_view);
    }

    /**
     * Rebuilds the list from scratch. A key whose bundle cannot be resolved is left out of the
     * list but still printed. The code shown comes from the bundle object; the map value is only
     * printed.
     */
    private void loadVersions() {
        if (this.versionInfos != null) {
            this.versionInfos.clear();
        }
        this.versionInfos = new ArrayList<>();
        Map<String, Integer> bundleMap = Small.getBundleVersions();
        if (bundleMap != null) {
            Iterator<String> bundles = bundleMap.keySet().iterator();
            while (bundles.hasNext()) {
                String key = bundles.next();
                int versionCode = bundleMap.get(key);

                Bundle bundle = Small.getBundle(key);
                if (bundle != null) {
                    VersionInfo versionInfo = new VersionInfo();
                    versionInfo.versionName = bundle.getVersionName();
                    versionInfo.code = String.valueOf(bundle.getVersionCode());
                    // Names are shortened for display: "com.sysaren.linkme.foo" becomes "foo", and
                    // the bare "com.sysaren.linkme" becomes "app".
                    if (key.contains("com.sysaren.linkme.")) {
                        key = key.replace("com.sysaren.linkme.", "");
                    }
                    if (key.equals("com.sysaren.linkme")) {
                        key = "app";
                    }
                    versionInfo.name = key;
                    versionInfos.add(versionInfo);
                }

                // Prints the shortened key when the bundle resolved, and the full key otherwise.
                System.out.println(key + " " + versionCode);
            }
        }
        // A new adapter is set on each load, so the list view reads the freshly built list.
        listView.setAdapter(new VersionAdapter());
    }

    /**
     * Adapts the activity's version list to rows; positions and item ids are the list indices.
     */
    class VersionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return versionInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return versionInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses a recycled row and its tagged holder when one is passed in, so the child views
         * are looked up only once per inflated row.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_versions_view, null);
                holder.nameView = view.findViewById(R.id.tv_name);
                holder.versionNameView = view.findViewById(R.id.tv_version_name);
                holder.codeView = view.findViewById(R.id.tv_version_code);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.codeView.setText(versionInfos.get(position).code);
            holder.nameView.setText(versionInfos.get(position).name);
            holder.versionNameView.setText(versionInfos.get(position).versionName);


            return view;
        }

        /**
         * Caches the three text views of one row and is stored as that row's tag.
         */
        class ViewHolder {
            TextView nameView;
            TextView versionNameView;
            TextView codeView;
        }
    }
}
