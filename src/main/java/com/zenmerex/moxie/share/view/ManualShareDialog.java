/*
 * A centered dialog with a title, a content text and one button that opens a share app.
 * updateShareInfo stores the share description, and the button's click handler reads it again at
 * click time. The description's ShareWay ordinal picks the text, the background and the app to
 * open: 0–1 for WeChat and 2–3 for QQ. An unknown description dismisses the dialog.
 */
package com.zenmerex.moxie.share.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.share.ShareHelper;
import app.share.ShareWay;

import com.tellavo.framework.util.ShapeBackgroundUtil;
import com.tellavo.framework.util.UIUtil;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zenmerex.pep.R;

public class ManualShareDialog extends Dialog {

    public TextView titleView;
    public TextView contentView;
    public TextView startAppButton;

    public String shareDesc;

    public ManualShareDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
        setCancelable(false);
        // This later call overrides the one before it, so the back key cancels the dialog, and so
        // does a touch outside it.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        View view = View.inflate(context, R.layout.dialog_manual_share, null);
        // The dialog body gets a white background with 12dp rounded corners.
        view.setBackground(ShapeBackgroundUtil.getRoundCornerDrawable(UIUtil.dip2px(12.0f), UIUtil.getColor(R.color.white)));
        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        startAppButton = view.findViewById(R.id.tv_start_app);
        setContentView(view);
        startAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.clickOn(v);
                // The description is looked up at click time, so the handler uses the value from
                // the latest updateShareInfo call. An unmatched description opens no app.
                ShareWay shareWay = ShareWay.getShareWayByDesc(shareDesc);
                if (shareWay != null) {
                    // the first two share ways open WeChat, the next two open QQ
                    switch (shareWay.ordinal()) {
                        case 0:
                        case 1:
                            ShareHelper.INSTANCE.openWeChat();
                            break;
                        case 2:
                        case 3:
                            ShareHelper.INSTANCE.openQq();
                            break;

                        default:
                            break;
                    }
                }

                // Success is reported for every click, even when no app was opened, and only then
                // is the dialog dismissed.
                ShareHelper.INSTANCE.reportShareSuccess(shareDesc);

                dismiss();
            }
        });

        // 设置 Dialog 相关属性
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The width is 85% of the screen, so a 1080px screen gives (int) 918.0 = 918px.
        lp.width = (int) (UIUtil.getScreenWidth() * 0.85f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public void showInfo(String shareDesc, String title, String content) {
        // Passing null text makes updateShareInfo fall back to the app-specific string resource.
        updateShareInfo(shareDesc, title, content, null);
    }

    public void updateShareInfo(String shareDesc, String title, String content, String startAppText) {
        // The description is stored before validation, so the title and content are set even when
        // the lookup fails and the dialog is dismissed.
        this.shareDesc = shareDesc;
        titleView.setText(title);
        contentView.setText(content);

        ShareWay shareWay = ShareWay.getShareWayByDesc(shareDesc);
        if (shareWay == null) {
            this.dismiss();
            return;
        }

        // Each known pair sets either the caller's text or a default, plus a pill background with
        // a 37.5dp radius in its own color. Other ordinals dismiss the dialog.
        switch (shareWay.ordinal()) {
            case 0:
            case 1:
                if (TextUtils.isEmpty(startAppText)) {
                    startAppButton.setText(R.string.share_manual_start_wx_app_text);
                } else {
                    startAppButton.setText(startAppText);
                }
                startAppButton.setBackground(ShapeBackgroundUtil.getRoundCornerDrawable(UIUtil.dip2px(37.5f), Color.parseColor("#00dc7d")));
                break;
            case 2:
            case 3:
                if (TextUtils.isEmpty(startAppText)) {
                    startAppButton.setText(R.string.share_manual_start_qq_app_text);
                } else {
                    startAppButton.setText(startAppText);
                }
                startAppButton.setBackground(ShapeBackgroundUtil.getRoundCornerDrawable(UIUtil.dip2px(37.5f), Color.parseColor("#00ccff")));
                break;
            default:
                this.dismiss();
                break;
        }
    }
}
