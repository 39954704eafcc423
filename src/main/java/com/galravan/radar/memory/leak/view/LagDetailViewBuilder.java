package com.galravan.radar.memory.leak.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galravan.radar.core.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * Attaches the prebuilt trace view and fills the summary text; must run on the UI thread.
 */
public class LagDetailViewBuilder implements Runnable {
    public final ViewInitTask task;
    public final CpuTraceView view;

    public LagDetailViewBuilder(ViewInitTask task, CpuTraceView view) {
        this.task = task;
        this.view = view;
    }

    @Override
    public void run() {
        ProgressBar progressBar = task.progressBar;
        progressBar.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(progressBar, View.GONE);
        ViewGroup contentView = (ViewGroup) task.activity.findViewById(R.id.content_layout);
        // Index 0 places the trace view above the existing children of the content layout.
        contentView.addView(view, 0);
        TextView instructionView = (TextView) task.activity.findViewById(R.id.lag_detail_instr);
        StringBuilder sb = new StringBuilder("卡顿时长：").append(LagDetailActivity.getLagInfo(task.activity).getBlockTime())
            .append(", 页面：").append(LagDetailActivity.getLagInfo(task.activity).getPageName()).append(", 发生时间：")
            .append(LagDetailActivity.getLagInfo(task.activity).getTime())
            .append(LagDetailActivity.getLagInfo(task.activity).getCpu() < 0.0 ? "" :
                        new StringBuilder(", CPU使用率：").append((int) LagDetailActivity.getLagInfo(task.activity).getCpu()).append("%").toString())
            .append("\n友情提示：视图可拖拽与放大，类似Android Studio的cpu trace，方块越宽代表方法越耗时");
        instructionView.setText(sb.toString());
    }
}
