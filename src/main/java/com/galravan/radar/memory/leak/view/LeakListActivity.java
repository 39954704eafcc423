/*
 * Lists recorded memory leaks. onCreate checks the config, looks up the list, progress bar, clear
 * button and empty tip, hides the clear button and starts LeakListLoadTask in the background. Taps
 * on rows go to LeakItemClickListener. refreshLeaks shows the progress bar again and runs
 * LeakListClearTask. LeakListAdapter shows each leak's page name and time.
 */
package com.galravan.radar.memory.leak.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galravan.radar.core.R;
import com.galravan.radar.core.Radar;
import com.galravan.radar.core.RadarConfig;
import com.galravan.radar.core.api.RadarLog;
import com.galravan.radar.core.util.BackgroundExecutor;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class LeakListActivity extends Activity {

    public ListView listView;
    public ProgressBar progressBar;
    public LeakListAdapter adapter;
    public View clearView;
    public View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RadarConfig config = Radar.config;
        // The screen opens only when the config allows foreground leak analysis; otherwise it
        // closes.
        if (config == null || !config.isAnalyzeLeakForeground()) {
            RadarLog.info("not debuggable, can not create LeakListActivity");
            finish();
            return;
        }
        setContentView(R.layout.radar_layout_leak_list);
        listView = findViewById(R.id.list);
        progressBar = findViewById(R.id.progressbar);
        clearView = findViewById(R.id.clear);
        emptyView = findViewById(R.id.empty_tip);
        // INVISIBLE hides the clear button but keeps its space in the layout; VdsAgent is told of
        // the change.
        clearView.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(clearView, View.INVISIBLE);
        BackgroundExecutor.execute(new LeakListLoadTask(this));
        listView.setOnItemClickListener(new LeakItemClickListener(this));
    }

    public final void refreshLeaks() {
        progressBar.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(progressBar, View.VISIBLE);
        // Clearing runs off the main thread while the progress bar shows.
        BackgroundExecutor.execute(new LeakListClearTask(this));
    }

    public class LeakListAdapter extends ArrayAdapter<LeakInfo> {
        public int layoutRes;

        public LeakListAdapter(Context context, int resource, List<LeakInfo> list) {
            super(context, resource, list);
            layoutRes = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LeakInfo leakInfo = getItem(position);
            LeakItemHolder holder = null;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(layoutRes, null);
                holder = new LeakItemHolder();
                holder.pageNameView = convertView.findViewById(R.id.page_name);
                holder.timeView = convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (LeakItemHolder) convertView.getTag();
            }

            TextView nameView = holder.pageNameView;
            nameView.setText(leakInfo.getPageName());

            TextView timeView = holder.timeView;
            timeView.setText(leakInfo.getTime());
            return convertView;
        }

        public class LeakItemHolder {
            public TextView pageNameView;
            public TextView timeView;
        }
    }
}
