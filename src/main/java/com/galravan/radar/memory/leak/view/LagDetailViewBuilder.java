/*
 * UI-thread step that finishes the lag detail screen once ViewInitTask has built the trace view in
 * the background: it hides the spinner, inserts the view and fills in a summary line.
 */
package com.galravan.radar.memory.leak.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galravan.radar.core.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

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
        // Index 0 puts the trace view ahead of any child already in the content layout.
        ViewGroup contentView = (ViewGroup) task.activity.findViewById(R.id.content_layout);
        contentView.addView(view, 0);
        TextView instructionView = (TextView) task.activity.findViewById(R.id.lag_detail_instr);
        // The Chinese summary lists lag duration, page name and time of occurrence; the time comes
        // from the path field, where LagInfoParser stores it. The CPU part is left out when the
        // percent is negative, the parser's value for a missing cpu key, and is otherwise
        // truncated, so 37.8 prints as 37%.
        StringBuilder sb = new StringBuilder("卡顿时长：").append(task.activity.lagInfo.getDuration())
            .append(", 页面：").append(task.activity.lagInfo.getName()).append(", 发生时间：")
            .append(task.activity.lagInfo.getPath())
            .append(task.activity.lagInfo.getPercent() < 0.0 ? "" :
                        new StringBuilder(", CPU使用率：").append((int) task.activity.lagInfo.getPercent()).append("%").toString())
            .append("\n友情提示：视图可拖拽与放大，类似Android Studio的cpu trace，方块越宽代表方法越耗时");
        instructionView.setText(sb.toString());
    }
}
