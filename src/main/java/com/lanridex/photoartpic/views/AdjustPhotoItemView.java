/*
 * Builds one adjust-menu item as a percent-based layout that holds an icon and a label from
 * item_photo_adjust. Callers create it in code, then fill it through setTextData and setImageData
 * using resource ids.
 */
package com.lanridex.photoartpic.views;

import android.content.Context;
import android.graphics.Color;
import android.support.percent.PercentRelativeLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanridex.photoartpic.R;

public class AdjustPhotoItemView extends PercentRelativeLayout {

    private final TextView textView;
    private final ImageView imageView;
    private final boolean setSelector;
    private int menuType;


    public AdjustPhotoItemView(Context context, boolean setSelector) {
        super(context);
        this.setSelector = setSelector;
        // Inflating with this view as root attaches the layout's children directly to the item, so
        // both lookups below search this view's own tree.
        View view = View.inflate(context, R.layout.item_photo_adjust, this);
        imageView = view.findViewById(R.id.image);
        textView = view.findViewById(R.id.text);

        // The label color is fixed here rather than taken from the layout.
        textView.setTextColor(Color.parseColor("#3ADBD2"));
    }

    public void setTextData(int textResId) {
        textView.setText(textResId);
    }

    public void setImageData(int drawableResId) {
        imageView.setImageResource(drawableResId);
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            default:
                return super.onTouchEvent(event);
        }
    }
}
