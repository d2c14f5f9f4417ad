/*
 * Moves a FrameLayout in response to the five-value street callback of GyroScopeSensorListener.
 * The main constructor subscribes to that callback and fixes a start position of x = -200 and y =
 * -1.55 screen heights. It also sizes the layout, using 3200 by 1200 when the view had not been
 * measured yet. The first callback with pitch between -45 and -90 snaps the frame to a tenth of
 * the screen height. Every other callback accumulates gyroscope steps, with vertical ones inverted
 * and scaled by 2/5, and then all five values are forwarded to the XunzhuanListener.
 */
package com.vellafen.freela.gyro;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.ScreenUtils;

/**
 * 视差效果
 * 传入需要视差效果的view 和偏差距离
 */
public class StreetViewHelper implements GyroScopeSensorListener.ISensorListenerStreet {

    public static final float TRANSFORM_FACTOR = 0.5f;   //过渡因子  改变他会影响图片左右来回晃动的频率 过渡度
    int location[] = new int[2];
    private XunzhuanListener xuanzhuanListerner;
    private float mCurrentShiftX;
    private float mCurrentShiftY;
    private float mCurrentShiftZ;
    private int mShiftDistancePX;
    private float mTransformFactor = TRANSFORM_FACTOR;

    private boolean isFirst = true;
    private FrameLayout mFrameLayout;

    private GyroScopeSensorListener mSensorListener;
    private ViewGroup.LayoutParams mLayoutParams;

    private int mViewWidth;
    private int mViewHeight;
    private Context mcontext;

    public StreetViewHelper(Context context, final FrameLayout targetView, int shiftDistancePX) {
        this.mShiftDistancePX = shiftDistancePX;
        this.mSensorListener = new GyroScopeSensorListener(context);
        this.mSensorListener.ISensorListenerStreet(this);
        this.mFrameLayout = targetView;

        this.mLayoutParams = this.mFrameLayout.getLayoutParams();
        this.mViewWidth =  this.mFrameLayout.getWidth();
        this.mViewHeight = this.mFrameLayout.getHeight();

        this.mFrameLayout.getLocationOnScreen(location);
        this.location[0] = -200;
        // A 1920-pixel-high screen gives y = -2976, and the on-screen x read just above is
        // discarded.
        this.location[1] = - (int)(ScreenUtils.getScreenHeight(SysApplication.getContext())* 1.55);
        //获得每次移动  x y 的变化值 都是用这个值来进行变换
        this.mCurrentShiftX = this.location[0];
        this.mCurrentShiftY = this.location[1];

        //此判断是 如果当前view已经测量完毕 直接调用  未测量完毕等到测量完毕 设置参数
        if (this.mViewWidth > 0 && this.mViewHeight > 0) {
            bindView();
        } else {
            ViewTreeObserver vto = targetView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    targetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    mViewWidth = 3200;
                    mViewHeight = 1200;
                    bindView();
                }
            });
        }
    }

    /**
     * Sets only the frame and the context; the sensor listener, layout params and shift stay
     * unset, so start, stop and sensor handling need the other constructor.
     */
    public StreetViewHelper(final FrameLayout frameLayout,  Context context) {
        this.mFrameLayout = frameLayout;
        this.mcontext = context;
    }

    //回调
    public void  setXuanzhuanListener(XunzhuanListener sensorListener){
        this.xuanzhuanListerner = sensorListener;
    }


    //回调
    public interface XunzhuanListener {
        void onXunzhuan(float xx, float x, float y, float y1, float z);
    }


    private void bindView() {
        mLayoutParams.width = mViewWidth;
        mLayoutParams.height = mViewHeight;
        mFrameLayout.setLayoutParams(mLayoutParams);
    }

    /**
     * x1 is the pitch, y the azimuth and y1 the roll. isFirst is cleared only by the snap branch,
     * so the snap waits for the first callback whose pitch falls strictly between -90 and -45,
     * however late it comes.
     */
    @Override
    public void onGyroScopeChangeStreet(float xx, float x, float y, float x1, float y1) {
        //根据俯仰角判断竖屏或横屏翻看
        if (   x1 < -45 && x1 >-90 && isFirst){
            isFirst = false;
            //保存现有图片的位置  在静止的情况下
            mCurrentShiftX =  this.location[0] ;
            // Integer math: 1920 * 1 / 10 = 192, a positive y unlike the start position.
            mCurrentShiftY = ScreenUtils.getScreenHeight(SysApplication.getContext()) * 1 / 10;

            mFrameLayout.setX(this.location[0]);
            mFrameLayout.setY(mCurrentShiftY);
        }else {
            //这里  x  y 可能是负值  也可能是正值  因为mCurrentShiftX,mCurrentShiftY 是每次移动图片的位移值
            mCurrentShiftX += mShiftDistancePX * xx * mTransformFactor;
            // With a shift of 40, x of 0.5 and a factor of 0.5: -40 * 0.5 * 0.5 * 2 / 5 = -4.
            // Vertical motion therefore runs opposite to the gyroscope x rate at two fifths of the
            // horizontal gain.
            mCurrentShiftY += -mShiftDistancePX * x * mTransformFactor * 2 / 5;

            mFrameLayout.setX((int) mCurrentShiftX + mShiftDistancePX);
            mFrameLayout.setY((int) mCurrentShiftY + mShiftDistancePX);
        }
        //回调
        xuanzhuanListerner.onXunzhuan(xx, x, y, x1, y1);
    }

    public void start() {
        this.mSensorListener.start();
    }

    public void stop() {
        this.mSensorListener.stop();
    }

    public void setTransformFactor(float transformFactor) {
        this.mTransformFactor = transformFactor;
    }

}
