/*
 * Shows a borderless confirmation dialog with no and yes choices for giving up. The no button
 * closes it, while the yes button only calls clickGiveUp and leaves dismissal to the listener.
 */
package com.lanridex.photoartpic.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.lanridex.photoartpic.R;

public class GiveUpDialog extends Dialog implements View.OnClickListener {

    public interface clickGiveUpLisener{
       public void clickGiveUp();
    }
    private clickGiveUpLisener mclickGiveUpLisener;
    public GiveUpDialog(Context context) {
        super(context);
    }
    /**
     * Only this constructor sets the listener, so dialogs built with the others ignore the yes
     * button.
     */
    public GiveUpDialog(Context context,clickGiveUpLisener lisener) {
        super(context);
        mclickGiveUpLisener=lisener;
    }

    public GiveUpDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected GiveUpDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.giveupall_dialog);
        // A zero dim amount and a transparent background keep the screen behind visible and let
        // the layout draw its own frame; touches outside do not close it.
        getWindow().setDimAmount(0f);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);

        initView();

    }

    /**
     * Both buttons share this dialog's onClick, which tells them apart by id.
     */
    private void initView() {
        findViewById(R.id.tv_giveup_no).setOnClickListener(this);
        findViewById(R.id.tv_giveup_yes).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.tv_giveup_no:
                this.dismiss();
                break;
            case R.id.tv_giveup_yes:
                if (null!=mclickGiveUpLisener){
                    mclickGiveUpLisener.clickGiveUp();
                }

                break;
        }
    }
}
