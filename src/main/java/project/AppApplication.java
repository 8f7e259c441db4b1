/*
 * Application entry class; onCreate adds nothing beyond the default startup.
 */
package project;

import android.app.Application;

public class AppApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
