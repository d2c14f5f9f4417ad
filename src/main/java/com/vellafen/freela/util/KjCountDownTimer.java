/*
 * Forwards CountDownTimer callbacks to a Handler as messages, so the thread that owns the handler
 * deals with ticks and the end without holding the timer.
 */
package com.vellafen.freela.util;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

/**
 * 倒计时：每个间隔向 handler 发送 what=1（obj 为剩余毫秒数），结束时发送 what=2
 */
public class KjCountDownTimer extends CountDownTimer {
    private static final int MSG_TICK = 1;
    private static final int MSG_FINISH = 2;

    private final Handler handler;

    public KjCountDownTimer(long millisInFuture, long countDownInterval, Handler handler) {
        super(millisInFuture, countDownInterval);
        this.handler = handler;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The remaining milliseconds are boxed into a Long in obj, so the receiver reads them back
        // as a Long.
        Message msg = handler.obtainMessage(MSG_TICK, millisUntilFinished);
        handler.sendMessage(msg);
    }

    @Override
    public void onFinish() {
        handler.sendEmptyMessage(MSG_FINISH);
    }
}
