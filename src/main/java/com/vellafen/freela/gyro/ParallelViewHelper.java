/*
 * Moves a HorizontalListView around the screen in response to device motion. The constructor
 * creates a GyroScopeSensorListener and subscribes to its three-value callback. It also fixes the
 * view's size into its layout params and sets a start position whose y is three quarters of the
 * screen height above the top. start and stop pass straight through to the sensor listener. Each
 * callback either snaps the view to a preset position chosen by pitch or adds a rotation-scaled
 * step to the running offset, then reports the same three values to the XunzhuanListener.
 */
package com.vellafen.freela.gyro;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.vellafen.freela.R;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.ScreenUtils;
import com.vellafen.freela.view.HorizontalListView;

/**
 * 视差效果
 * 传入需要视差效果的view 和偏差距离
 */
public class ParallelViewHelper implements GyroScopeSensorListener.ISensorListener {

    public static final float TRANSFORM_FACTOR = 0.5f;   //过渡因子  改变他会影响图片左右来回晃动的频率 过渡度
    int location[] = new int[2];
    private XunzhuanListener xuanzhuanListerner;
    private float mCurrentShiftX;
    private float mCurrentShiftY;
    private int mShiftDistancePX;
    private float mTransformFactor = TRANSFORM_FACTOR;

    private boolean isFirst = true;
    private HorizontalListView mParallelView;

    private GyroScopeSensorListener mSensorListener;
    private ViewGroup.LayoutParams mLayoutParams;

    private int mViewWidth;
    private int mViewHeight;
    private Context mcontext;

    public ParallelViewHelper(Context context, final HorizontalListView targetView, int shiftDistancePX) {
        this.mShiftDistancePX = shiftDistancePX;
        this.mSensorListener = new GyroScopeSensorListener(context);
        this.mSensorListener.setSensorListener(this);
        this.mParallelView = targetView;

        this.mLayoutParams = this.mParallelView.getLayoutParams();
        this.mViewWidth = this.mParallelView.getWidth();
        this.mViewHeight = this.mParallelView.getHeight();

        this.mParallelView.getLocationOnScreen(location);

        this.location[0] = this.location[0];
        // For a 1920-pixel-high screen this gives y = -1440.
        this.location[1] = - (int)(ScreenUtils.getScreenHeight(SysApplication.getContext()) * 0.75);
        //获得每次移动  x y 的变化值 都是用这个值来进行变换
        this.mCurrentShiftX = this.location[0];
        this.mCurrentShiftY = this.location[1];

        //此判断是 如果当前view已经测量完毕 直接调用  未测量完毕等到测量完毕 设置参数
        if (this.mViewWidth > 0 && this.mViewHeight > 0) {
            bindView();
        } else {
            // Before layout, width and height read 0, so sizing waits for the first global layout;
            // the listener removes itself so bindView runs once.
            ViewTreeObserver vto = targetView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    targetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    mViewWidth = targetView.getWidth();
                    mViewHeight = targetView.getHeight();
                    bindView();
                }
            });
        }
    }

    //回调
    public void  setXuanzhuanListener(XunzhuanListener sensorListener){
        this.xuanzhuanListerner = sensorListener;
    }

    /**
     *  将定义一个默认的偏移值 传入到这里进行偏移量的设置
     * @param context
     * @param targetView
     */
    public ParallelViewHelper(Context context, final HorizontalListView targetView) {
        this(context, targetView, context.getResources().getDimensionPixelSize(R.dimen.image_shift));
        mcontext = context;
    }


    /**
     * Copies the measured pixel width and height into the layout params and reapplies them to the
     * view.
     */
    private void bindView() {
        mLayoutParams.width = mViewWidth;
        mLayoutParams.height = mViewHeight;

        mParallelView.setLayoutParams(mLayoutParams);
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

    //回调
    public interface XunzhuanListener {
        void onXunzhuan(float xx, float x, float y);
    }
    /**
     * xx is the gyroscope y rate, x the gyroscope x rate and y the pitch. A pitch above -45 resets
     * the view to the start position on every call and clears isFirst. The other two snaps apply
     * only while isFirst is still set, so once any call clears it, a pitch at or below -45 always
     * takes the accumulating branch. A pitch of exactly -45 or -90 skips every snap and leaves
     * isFirst set.
     */
    @Override
    public void onGyroScopeChange(float xx, float x, float y) {
        //根据偏航角判断竖屏或横屏翻看
        if (  y > -45) {
            isFirst = false;
            //保存现有图片的位置  在静止的情况下
            mCurrentShiftX =  location[0] ;
            mCurrentShiftY = location[1];

            mParallelView.setX(this.location[0]);
            mParallelView.setY(this.location[1]);
        } else if (y < -45 && y >-90 && isFirst){
            isFirst = false;
            //保存现有图片的位置  在静止的情况下
            mCurrentShiftX =  location[0] ;
            mCurrentShiftY = -ScreenUtils.getScreenHeight(SysApplication.getContext());

            mParallelView.setX(this.location[0]);
            mParallelView.setY(mCurrentShiftY);
        }else if (y  < -90  && isFirst){
            isFirst = false;
            //保存现有图片的位置  在静止的情况下
            mCurrentShiftX =  location[0] ;
            // Integer division: a 1920-pixel-high screen gives -960.
            mCurrentShiftY = -ScreenUtils.getScreenHeight(SysApplication.getContext()) / 2;

            mParallelView.setX(this.location[0]);
            mParallelView.setY(mCurrentShiftY);
        }else {
            //这里  x  y 可能是负值  也可能是正值  因为mCurrentShiftX,mCurrentShiftY 是每次移动图片的位移值
            mCurrentShiftX += mShiftDistancePX * xx * mTransformFactor;
            mCurrentShiftY += mShiftDistancePX * x * mTransformFactor;

            // The offset is truncated to int before the fixed shift distance is added, so
            // fractional steps are kept in the field but not on screen.
            mParallelView.setX((int) mCurrentShiftX + mShiftDistancePX);
            mParallelView.setY((int) mCurrentShiftY + mShiftDistancePX);
        }
        //回调
        xuanzhuanListerner.onXunzhuan(xx, x, y);
    }

}
