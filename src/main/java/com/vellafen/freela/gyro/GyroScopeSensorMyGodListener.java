/*
 * Caches gyroscope rates and the orientation pitch, and hands them to a single callback each time
 * the accelerometer reports. The constructor looks up the three default sensors, start registers
 * this object for all of them when a gyroscope exists, and stop unregisters it from all of them.
 * Between accelerometer events only the cached fields change, and values not yet reported stay 0.
 */
package com.vellafen.freela.gyro;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 陀螺仪 ---  主要陀螺仪的注册与卸载
 * 通过SensorEvent事件进行获取相对应  偏航角  翻转角  以及x   y
 * onSensorChanged 将SensorEvent传进来  通过角度来判断
 * 目前是根据偏航角来进行转屏幕  y为向上移动  x 是横向移动利用率没有
 */
public class GyroScopeSensorMyGodListener implements SensorEventListener {

    public interface ISensorListener {

        /**
         * Called with the gyroscope y rate first, the x rate second and the pitch third, which is
         * the order ParallelViewMyGodHelper reads them in.
         */
        void onGyroScopeChange(float xx, float x, float y);
    }

    private SensorManager sensorManager;
    private ISensorListener sensorListener;
    private Sensor sensor;
    private Sensor gyroSensor = null; //偏航角
    private Sensor accesSensor = null;
    public Context context;
    float y = 0;
    float directY ;
    float x ;

    public void setSensorListener(ISensorListener sensorListener) {
        this.sensorListener = sensorListener;
    }

    public GyroScopeSensorMyGodListener(Context context) {
        this.context = context;

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            accesSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
    }

    /**
     * With no gyroscope present start does nothing, even if the other two sensors exist.
     */
    public void start() {
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(this, gyroSensor, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(this, accesSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (sensor != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Only pitch is kept from orientation events; azimuth and roll are dropped.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) { //偏航角
             directY = sensorEvent.values[1];//俯仰角
        }
        if (sensorEvent.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            x = sensorEvent.values[0];
            y = sensorEvent.values[1];
        }
        // Each accelerometer event sends the latest cached rates and pitch, so the callback rate
        // follows SENSOR_DELAY_GAME for that sensor.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float[] values = sensorEvent.values;

            if (this.sensorListener != null) {
                this.sensorListener.onGyroScopeChange(y, x, directY);
            }
        }
    }
}
