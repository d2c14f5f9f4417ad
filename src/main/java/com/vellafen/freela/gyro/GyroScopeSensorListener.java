/*
 * Gathers readings from the default gyroscope, orientation and accelerometer sensors and forwards
 * them to up to two callbacks. The constructor looks the sensors up, start registers this object
 * for all three, and stop unregisters it. Gyroscope and orientation events only overwrite cached
 * fields. Each accelerometer event pushes the latest cached values out, so the callbacks fire at
 * the accelerometer's rate and carry 0 for any value whose sensor has not reported yet.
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
public class GyroScopeSensorListener implements SensorEventListener {

    /**
     * Receives the gyroscope rate about the y axis, then the rate about the x axis, then the
     * orientation pitch.
     */
    public interface ISensorListener {

        void onGyroScopeChange(float xx, float x, float y);
    }
    //回调
    public interface ISensorListenerStreet {

        /**
         * Arguments arrive as the gyroscope y rate, the gyroscope x rate, and then the azimuth,
         * pitch and roll cached from the orientation sensor, whatever the parameter names suggest.
         */
        void onGyroScopeChangeStreet(float xx, float x, float y, float x1, float y1);
    }

    private SensorManager sensorManager;

    private ISensorListener sensorListener;
    private ISensorListenerStreet sensorListenerStreet;
    private Sensor sensor;
    private Sensor gyroSensor = null; //偏航角
    private Sensor accesSensor = null;
    public Context context;
    float directZ = 0;
    float directY , directX;
    float x, y;

    public void setSensorListener(ISensorListener sensorListener) {
        this.sensorListener = sensorListener;
    }
    //回调
    public void ISensorListenerStreet(ISensorListenerStreet sensorListenerStreet) {
        this.sensorListenerStreet = sensorListenerStreet;
    }

    public GyroScopeSensorListener(Context context) {
        this.context = context;

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            accesSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
    }

    /**
     * Registration depends on the gyroscope alone: without one, nothing is registered, not even
     * the orientation and accelerometer sensors.
     */
    public void start() {
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(this, gyroSensor, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(this, accesSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * Removes this listener from every sensor in one call.
     */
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
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) { //偏航角
            directY = sensorEvent.values[1];//俯仰角
            directX = sensorEvent.values[0];//方位角
            directZ = sensorEvent.values[2];//翻滚角
        }
        if (sensorEvent.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            x = sensorEvent.values[0];
            y = sensorEvent.values[1];
        }
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float[] values = sensorEvent.values;

            if (this.sensorListener != null) {
                this.sensorListener.onGyroScopeChange(y, x, directY);
            }
            //回调
            if (this.sensorListenerStreet != null) {
                this.sensorListenerStreet.onGyroScopeChangeStreet(y, x, directX, directY, directZ);
            }
        }
    }

}
