/*
 * Detects shakes from accelerometer readings. start registers for game-rate updates. Each reading
 * at least 70 ms after the last sampled one is compared with it, and when the change per
 * millisecond, scaled, reaches the threshold, onShake fires. The last sample and its time live in
 * fields shared between start and onSensorChanged.
 */
package com.bravoza.library.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听：start 后，加速度计在短时间内变化足够快时回调 onShake
 */
public class ShakeListener implements SensorEventListener {

	/** 速度阈值，超过即认为是摇动 */
	private static final int SPEED_SHRESHOLD = 3000;
	/** 两次检测的时间间隔（毫秒） */
	private static final int UPTATE_INTERVAL_TIME = 70;

	private final SensorManager sensorManager;
	private OnShakeListener onShakeListener;

	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastUpdateTime;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * 开始监听
	 */
	public void start() {
		if (sensorManager != null) {
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				// Resetting the time makes the first reading after start only a baseline, so a
				// stale sample from an earlier run is never compared.
				lastUpdateTime = 0;
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	/**
	 * 停止监听
	 */
	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();
		long interval = now - lastUpdateTime;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		if (lastUpdateTime == 0) {
			lastUpdateTime = now;
			lastX = x;
			lastY = y;
			lastZ = z;
			return;
		}
		// Readings that come too soon are dropped without touching the baseline, so each change is
		// measured over at least 70 ms.
		if (interval < UPTATE_INTERVAL_TIME) {
			return;
		}
		lastUpdateTime = now;
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		// The Euclidean change is divided by elapsed milliseconds and scaled by 10000. For
		// example, a change of 21 over 70 ms gives 21 / 70 * 10000 = 3000, which just reaches the
		// threshold.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / interval * 10000;
		if (speed >= SPEED_SHRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 摇一摇回调
	 */
	public interface OnShakeListener {
		public void onShake();
	}
}
