/*
 * Clickable row for one payment option, inflated from the cw_layout_pay_item layout into itself.
 * setIcon records an icon key and shows its drawable. setSelected then swaps between that key's
 * normal drawable and the one with an _s suffix. Layout, view and drawable ids are all looked up
 * by name through ResUtil.
 */
package com.elsavia.moduel.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elsavia.util.ResUtil;

public class PayItemView extends RelativeLayout {

    /**
     * Only XML-style constructors exist, and both end in initViews, so the setters can be called
     * right after construction.
     */
    public PayItemView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);

    }

    public PayItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews();
    }

    private ImageView iconView;
    private String iconKey;
    private TextView titleView;
    private ImageView selectView;
    private View topView;

    private void initViews() {
        setClickable(true);
        int layoutId = ResUtil.getLayoutId(getContext(), "cw_layout_pay_item");
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        topView = findViewById(ResUtil.getViewId(getContext(), "ch_layout_pay_top"));
        titleView = findViewById(ResUtil.getViewId(getContext(), "ch_layout_pay_tv"));
        iconView = findViewById(ResUtil.getViewId(getContext(), "ch_layout_pay_img"));
        selectView = findViewById(ResUtil.getViewId(getContext(), "ch_layout_pay_select"));
    }

    public void setIcon(String key) {
        iconKey = key;
        // The drawable name is built from the key: key "a" loads cw_dialog_pay_a_icon.
        int drawableId = ResUtil.getDrawableId(getContext(), "cw_dialog_pay_" + key + "_icon");
        iconView.setImageResource(drawableId);
    }

    public void setText(String title) {
        titleView.setText(title);
    }

    @Override
    public void setSelected(boolean selected) {
        // Only the icon changes here, because super.setSelected is not called and the view's own
        // selected state stays as it was. setIcon must run first, since the name is built from
        // iconKey.
        if (!selected) {
            int drawableId = ResUtil.getDrawableId(getContext(), "cw_dialog_pay_" + iconKey + "_icon");
            iconView.setImageResource(drawableId);
        }else {
            int drawableId = ResUtil.getDrawableId(getContext(), "cw_dialog_pay_" + iconKey + "_icon_s");
            iconView.setImageResource(drawableId);
        }
    }
}
