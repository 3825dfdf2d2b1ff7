/*
 * Watches the accelerometer and magnetometer and reacts to the phone lying face down while the
 * face-down lock preference is on and this app is in front. getInstance creates one shared
 * instance and refreshes the static context and activity on every call. The static onResume
 * registers the sensors and onPause unregisters them; both need getInstance to have run first.
 * onSensorChanged detects the face-down pose and calls checkFaceDown, which acts according to
 * BrowserActivity's lock mode.
 */
package com.sm.webbrowser;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.format.DateUtils;
import android.util.Log;

public class MotionController implements SensorEventListener {
	
	/**
	 * Cleared in the constructor when the device has no magnetic sensor; in that case only the
	 * accelerometer's z value is used.
	 */
	public static boolean motionSupported = true;
	static MotionController instance = null;
	
	public static boolean sensorEnabled = false;	
	static SharedPreferences prefs = null;
	
	private static Context context = null;
	private static Activity activity = null;
	
	private SensorManager sensorManager;
	private float tiltThreshold = 0;
	private int sampleCount = 0;
	
	/**
	 * Hold the latest readings from each sensor. The rotation matrix needs both, so nothing is
	 * computed until each sensor has reported at least once.
	 */
	float[] accelValues = null;	
	float[] magneticValues = null;	
	
	int tiltCount = 0;
	
	Sensor accelerometer = null; 
	Sensor magnetometer = null;
	
	public static MotionController getInstance(Context c, Activity a) {
		if (instance == null) {
			instance = new MotionController(c, a);
		}
		
		context = c;
		activity = a;
		
		return instance;
	}
	
	private MotionController(Context c, Activity a) {
		context = c;
		
		sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	    magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	    if (magnetometer == null) {
	    	motionSupported = false;
	    }
	    activity = a;
	    
	    prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		
		if (magnetometer != null) {
			
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				accelValues = event.values;
			}
			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				magneticValues = event.values;
			}			
			if (accelValues != null && magneticValues != null) {
	            float[] R = new float[9];
	            float[] I = new float[9];
	            if (SensorManager.getRotationMatrix(R, I, accelValues, magneticValues)) {
	                float[] orientation = new float[3];
	                SensorManager.getOrientation(R, orientation);
	                
	                // device lies face down for several consecutive readings
	                if ((orientation[2] >= 1.5 || orientation[2] <= -1.5) && orientation[0] <= 1 && orientation[1] > -1) {
	                	tiltCount++;
	                	// Fires on the fifth consecutive matching reading and then restarts the
	                	// count, so holding the pose fires again every five readings.
	                	if (tiltCount > 4) {
	                		checkFaceDown();
	                		tiltCount = 0;	                		
	                	}
	                } else {
	                	tiltCount = 0;
	                }
	            }
		    }
		} else if (magnetometer == null && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// Without a magnetometer, any reading with negative z acceleration triggers the check
			// at once, with no counting.
			if (!(event.values[2] >= 0)) {
        		checkFaceDown();
        	}
		}
		
	}

	private void checkFaceDown() {
		// Reads "facedownlock" from the "settings" preferences opened in the constructor.
		if (!prefs.getBoolean("facedownlock", false))
			return;
		
		String runningApp = MainActivityRed.getForegroundPackage(context);
		// Acts only when the foreground package is this app.
		if (!runningApp.equalsIgnoreCase(context.getPackageName())) {
			return;
		}
        System.out.println(" executWork " + runningApp);
        
        int lockMode = BrowserActivity.getLockMode(context);

        // Mode 0 always clears resumedFromPause, and mode 3 always finishes the activity. Mode 1
        // clears the flag and saves the current time if more than a minute has passed since the
        // saved lock time; otherwise it finishes. For example, a lock time saved 30 seconds ago
        // finishes the activity. Mode 2 clears the flag when the lock screen mode is 1 and
        // finishes otherwise. Any other mode does nothing.
        if(lockMode == 0){
        	setGreenMode();
        }else if(lockMode == 1){
            long timeDiff = System.currentTimeMillis() - BrowserActivity.getLockTime(context);

            // After more than a minute the lock time is refreshed instead of
            // the activity closing.
            if(timeDiff > DateUtils.MINUTE_IN_MILLIS){
                BrowserActivity.saveLockTime(context, System.currentTimeMillis());
                setGreenMode();

            }else{
                finishActivity();
            }
        }else if(lockMode == 2){
            int lockScreenMode = BrowserActivity.getLockScreenMode(context);

            if(lockScreenMode == 1){
                setGreenMode();
            }else{
               finishActivity();
            }
        }else if(lockMode == 3){
            finishActivity();
        }
    }
	
	private void finishActivity() {
	    activity.finish();
    }
	
	
	
    private void setGreenMode(){
        Log.d("","YC :: call  setGreenModeCookie from helper1" );
        BrowserActivity.resumedFromPause = false;
    }


    public static void onResume() {
    	// Sensors are registered only while the preference is on.
    	if (prefs.getBoolean("facedownlock", false)) {
    		
			System.out.println("MotionControlService.onResume() start accelometer");
			instance.sensorManager.registerListener(instance, instance.accelerometer, SensorManager.SENSOR_DELAY_UI);
			instance.sensorManager.registerListener(instance, instance.magnetometer, SensorManager.SENSOR_DELAY_UI);
    	}
	}
    
    /**
     * Removes the instance from all sensors; because instance is otherwise null, getInstance must
     * have been called first.
     */
    public static void onPause() {
    	System.out.println("MotionControlService.onPause() stop accelometer");
    	instance.sensorManager.unregisterListener(instance);
	}
}
