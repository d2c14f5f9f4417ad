/*
 * Animates a fixed set of white circles that fall and drift sideways. Each flake's position, size,
 * fall speed and drift are kept in parallel arrays indexed by flake. startFall only sets a flag
 * and asks for a draw. Each onDraw then moves every flake by its speed times the time since the
 * last frame, recycles flakes that have left the view, paints them, and schedules the next frame
 * about 16 ms later. Flakes are scattered over the view on the first draw that has a non-zero
 * size.
 */
package com.vellafen.freela.view.SnowingView.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 下雪动画：白色雪花从上往下飘落并左右飘动，落到底部后从顶部重新落下。startFall() 开始。
 */
public class SnowingView extends View {

    private static final int FLAKE_COUNT = 40;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Random random = new Random();
    private float[] x = new float[FLAKE_COUNT];
    private float[] y = new float[FLAKE_COUNT];
    private float[] radius = new float[FLAKE_COUNT];
    /** 每秒下落的像素 */
    private float[] speed = new float[FLAKE_COUNT];
    /** 每秒横向飘动的像素 */
    private float[] drift = new float[FLAKE_COUNT];
    private boolean falling = false;
    private boolean initialized = false;
    private long lastFrameTime;

    public SnowingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /**
     * 开始下雪
     */
    public void startFall() {
        falling = true;
        // Zero makes the next frame move nothing, so restarting does not jump the flakes by the
        // time spent stopped.
        lastFrameTime = 0;
        invalidate();
    }

    private void initFlakes() {
        for (int i = 0; i < FLAKE_COUNT; i++) {
            x[i] = random.nextFloat() * getWidth();
            y[i] = random.nextFloat() * getHeight();
            resetFlake(i);
        }
        initialized = true;
    }

    private void resetFlake(int i) {
        float density = getResources().getDisplayMetrics().density;
        // Radius is 1.5–4 dp, fall speed 30–90 dp per second and drift -15 to +15 dp per second,
        // all scaled to pixels.
        radius[i] = (1.5f + random.nextFloat() * 2.5f) * density;
        speed[i] = (30 + random.nextFloat() * 60) * density;
        drift[i] = (random.nextFloat() - 0.5f) * 30 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Returning without posting a new frame ends the loop when not falling. It also waits for
        // layout, because initial positions are random across the width and height.
        if (!falling || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (!initialized) {
            initFlakes();
        }
        long now = SystemClock.uptimeMillis();
        // Elapsed time is capped at 0.1 s, so after a 2 s gap a flake at 60 dp/s moves only 6 dp
        // instead of 120.
        float seconds = lastFrameTime == 0 ? 0 : Math.min(0.1f, (now - lastFrameTime) / 1000f);
        lastFrameTime = now;
        for (int i = 0; i < FLAKE_COUNT; i++) {
            y[i] += speed[i] * seconds;
            x[i] += drift[i] * seconds;
            if (y[i] - radius[i] > getHeight() || x[i] < -radius[i] || x[i] > getWidth() + radius[i]) {
                // 落出去了，从顶部随机位置重新落下
                x[i] = random.nextFloat() * getWidth();
                // Starting one radius above the top edge lets the flake slide into view instead of
                // popping in.
                y[i] = -radius[i];
                resetFlake(i);
            }
            // Bigger flakes are more opaque: alpha runs from about 150 for tiny flakes up to 255
            // at a 4 dp radius, and a 2 dp flake gets 150 + 52.5 = 202.
            paint.setAlpha((int) (150 + 105 * (radius[i] / (4 * getResources().getDisplayMetrics().density))));
            canvas.drawCircle(x[i], y[i], radius[i], paint);
        }
        // Keeps the animation going by asking for another draw roughly one 60 fps frame later.
        postInvalidateDelayed(16);
    }
}
