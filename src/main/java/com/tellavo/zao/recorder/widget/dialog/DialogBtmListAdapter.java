/*
 * Shows each string of a list as one tappable text row, all of a single row type. bindData gives
 * every row a click handler that passes its string to the inherited listener. ItemViewHolder then
 * sets the text and picks a text color by comparing the string with localized labels.
 */
package com.tellavo.zao.recorder.widget.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tellavo.zao.recorder.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class DialogBtmListAdapter extends BaseAdapter {
    public static final String TAG = "BottomListAdapter";

    public List<String> mList;

    public DialogBtmListAdapter(List<String> optionData) {
        mList = optionData;
    }


    @Override
    public int itemViewType(int position) {
        // Every row uses the same layout, so createViewHodler ignores the viewType it is passed.
        return 0;
    }

    @Override
    public int itemCount() {
        // Counts the very list passed to the constructor.
        return mList.size();
    }


    @Override
    public void bindData(@NonNull BaseViewHolder holder, final int position) {
        // The handler is set again on each bind because recycled row views keep the previous row's
        // listener; it uses the position from this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onItemClicked(mList.get(position));
                }
            }
        });
         if (holder instanceof ItemViewHolder) {
             ((ItemViewHolder) holder).bindData(mList.get(position));
         }
    }


    @Override
    public BaseViewHolder createViewHodler(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.r_item_dialog_btm_list_option, parent, false);
        return new ItemViewHolder(view);
    }



    class ItemViewHolder extends BaseViewHolder {


        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bindData(String item) {
            // Casts the row view itself, so the item layout's root must be a TextView.
            TextView tv = (TextView) itemView;
            int color = getColor(item, R.color.r_btm_list_normal_color);
            // getColor returns a color resource id, which is resolved to an actual color value
            // here.
            tv.setTextColor(tv.getContext().getResources().getColor(color));
            tv.setText(item);
        }

        // "report" and "delete" options are shown in the warning color
        private int getColor(String item, int color) {
            int res = color;
            if (itemView.getContext().getString(R.string.common_report).equals(item)||itemView.getContext().getString(R.string.common_delete).equals(item)) {
                res = R.color.r_btm_list_warning_color;
            }
            return res;
        }
    }
}
