/*
 * A Dialog that shows a message followed by an animated trail of one to six "。" marks. setMessage
 * has to be called before show, because show does nothing while the message is null. show then
 * posts the runnable, which redraws the text and reposts itself every timeInterval milliseconds.
 * onStop removes pending callbacks, which ends the animation.
 */
package com.lh.cn.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

/**
 * 功能描述:自定义包内ProgressDialog
 */
public class MySDKProgressDialog extends Dialog{
    private TextView mtvMsg;
    private Handler mHandler = new Handler();
    private Runnable mRunnable = null;
    /**
     * Cycles through 0 to 5, and the number of marks appended is this value plus one.
     */
    private int currentPosistion = 0;
    private String message = null;
    private int timeInterval = 0;
    public MySDKProgressDialog(Context context) {
        // dialog theme style
        super(context, 2131558560);
        // progress dialog layout
        setContentView(2131296296);

        // message text view
        mtvMsg = (TextView) findViewById(2131165258);

        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mtvMsg != null && message != null) {
                    StringBuilder sb = new StringBuilder(message);
                    // For example, a value of 2 appends three marks. After the increment, 5 wraps
                    // to 0 through the modulo, so the trail starts again at one mark.
                    for (int i = 0; i <= currentPosistion; i++) {
                        sb.append("。");
                    }
                    mtvMsg.setText(sb.toString());
                    currentPosistion++;
                    currentPosistion = currentPosistion % 6;
                    // An interval of zero draws the text once and does not repeat it.
                    if (timeInterval != 0) {

                        mHandler.postDelayed(mRunnable, timeInterval);
                    }
                }
            }
        };
    }

    public void setMessage(String msg, int timeIntervalInMill) {
        message = msg;
        this.timeInterval = timeIntervalInMill;
    }
    @Override
    public void show() {
        if (message != null) {
            super.show();
            // The position is not reset here, so reopening the dialog continues the trail where it
            // stopped.
            mHandler.post(mRunnable);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeCallbacks(mRunnable);
    }
}
