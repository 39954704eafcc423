/*
 * Bottom sheet that lists string options and reports a tapped option to the caller's listener.
 * initViews looks up the layout's close label and list, then initData builds a
 * DialogBtmListAdapter over mList and passes the listener on, so initViews has to run first.
 * initEvent makes the close label dismiss the sheet.
 */
package com.tellavo.zao.recorder.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellavo.framework.view.RoundBottomSheetDialogFrag;
import com.tellavo.zao.recorder.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class BtmListDialog extends RoundBottomSheetDialogFrag {

    public List<String> mList=new ArrayList<>();

    public BaseAdapter.OnItemClickListener itemClickListener;

    public Context mContext;
    public BaseAdapter adapter;

    public TextView tvClose;
    public RecyclerView recyclerView;

    /**
     * Keeps the given list itself rather than a copy, so the adapter built later in initData shows
     * that same list.
     */
    public BtmListDialog(Context context, List<String> bottomOnelList, BaseAdapter.OnItemClickListener orientationClickListener) {
        mContext = context;
        this.mList = bottomOnelList;
        this.itemClickListener = orientationClickListener;


    }

    /**
     * Leaves mList empty and sets no listener, so a sheet built this way shows no options.
     */
    public BtmListDialog() {
    }
    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.r_dialog_btm_list_fragment;
    }

    @Override
    public void initViews() {
        tvClose=(TextView) fview(R.id.dialog_sheet_close);
        recyclerView=(RecyclerView) fview(R.id.dialog_sheet_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    public void initData() {

        adapter = new DialogBtmListAdapter(mList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);

    }

    @Override
    public void initEvent() {

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the analytics agent before dismissing the sheet.
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
    }


    public void updateOptions(List<String> list) {
        this.mList=list;
    }

}
