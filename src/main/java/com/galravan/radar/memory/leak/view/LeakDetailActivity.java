/*
 * Lists the reference trace of one memory leak as text rows. onCreate checks the config and sets
 * up the list, the progress bar and a button that goes back to the leak list. It then takes a
 * LeakInfo from the intent or has LeakFileLoadTask load it from a file off the main thread.
 * bindLeakInfo hides the progress bar and fills the list through TraceAdapter, one trace line per
 * row.
 */
package com.galravan.radar.memory.leak.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class LeakDetailActivity extends Activity {

    public LeakInfo leakInfo;
    public ListView listView;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RadarConfig config = Radar.config;
        // The screen opens only when the config allows foreground leak analysis; otherwise it
        // closes.
        if (config == null || !config.isAnalyzeLeakForeground()) {
            RadarLog.info("not debuggable, can not create LeakDetailActivity");
            finish();
            return;
        }

        RadarLog.info("create LeakDetailActivity");

        Intent intent = getIntent();
        setContentView(R.layout.radar_layout_leak_detail);

        listView = findViewById(R.id.list_view);
        progressBar = findViewById(R.id.progressbar);

        findViewById(R.id.more).setOnClickListener(new ReturnToListClickListener(this));

        leakInfo = intent.getParcelableExtra("leakinfo");
        // With neither extra, nothing is loaded and the progress bar keeps showing.
        if (leakInfo == null) {
            // lazy load
            String file = intent.getStringExtra("file");
            if (file != null) {
                BackgroundExecutor.execute(new LeakFileLoadTask(this, file));
            }
        } else {
            bindLeakInfo();
        }
    }

    public final void bindLeakInfo() {
        // A null leakInfo logs an error and closes the screen instead of building an adapter.
        if (leakInfo == null) {
            RadarLog.error("can not open LeakDetailActivity");
            finish();
            return;
        }
        RadarLog.info(leakInfo.toString());
        progressBar.setVisibility(View.GONE);
        // Each visibility change is also reported to VdsAgent.
        VdsAgent.onSetViewVisibility(progressBar, View.GONE);
        TraceAdapter adapter = new TraceAdapter(this, R.layout.radar_layoutt_leak_trace_item, leakInfo.getLeakTrace());
        listView.setAdapter(adapter);
    }

    public class TraceAdapter extends ArrayAdapter<String> {
        public int layoutRes;

        public TraceAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
            layoutRes = resource;
        }

        /**
         * Reuses recycled rows. A new row is inflated once and its TextView cached in a holder
         * stored as the view's tag, so later binds skip findViewById.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String content = getItem(position);
            TraceItemHolder holder = null;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(layoutRes, null);
                holder = new TraceItemHolder();
                TextView textView = convertView.findViewById(R.id.content);
                holder.contentView = textView;
                convertView.setTag(holder);
            } else {
                holder = (TraceItemHolder) convertView.getTag();
            }

            TextView nameView = holder.contentView;
            nameView.setText(content);
            return convertView;
        }

        public class TraceItemHolder {
            public TextView contentView;
        }
    }
}
