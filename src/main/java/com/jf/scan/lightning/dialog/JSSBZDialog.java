/*
 * Shows a small confirmation dialog built from a fixed layout, with a close icon and a confirm
 * text. Both dismiss the dialog. The confirm text first notifies the registered OnBZClickLisenter,
 * if one was set before the tap. Both animation hooks return null, so no AnimatorSet is handed to
 * the base dialog.
 */
package com.jf.scan.lightning.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jf.scan.lightning.R;

public class JSSBZDialog extends JSSZMBaseDialog {

    /**
     * Optional, and read only when the confirm text is tapped, so it may be set or replaced any
     * time before that.
     */
    public OnBZClickLisenter onBZClickLisenter;

    public JSSBZDialog(Context context) {
        super(context);
    }

    @Override
    public int getContentViewId() {
        return R.layout.duod_dialog_bze;
    }

    @Override
    public float setWidthScale() {
        return 0.8f;
    }

    @Override
    public void init() {
        setCanceledOnTouchOutside(true);
        ImageView iv_pre_cancle = findViewById(R.id.iv_pre_cancle);
        iv_pre_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView tv_pre_set = findViewById(R.id.tv_pre_set);
        tv_pre_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets the dialog work as a plain notice with no callback, and it
                // still closes.
                if (onBZClickLisenter != null) {
                    onBZClickLisenter.onBzClick();
                }
                dismiss();
            }
        });
    }

    @Override
    public AnimatorSet setEnterAnim() {
        return null;
    }

    @Override
    public AnimatorSet setExitAnim() {
        return null;
    }



    public void setOnBZClickLisenter(OnBZClickLisenter onBZClickLisenter) {
        this.onBZClickLisenter = onBZClickLisenter;
    }


    public interface OnBZClickLisenter {

        void onBzClick();
    }
}
