package com.jalbetia;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

/**
 * Starts the app as the launcher does (README: mvn -B test -Dtest=Launcher): the stub backend on
 * the manifest's address, then the manifest's LAUNCHER activity, following the screens it opens,
 * and prints what each shows.
 */
public class Launcher extends Screens {
	@Test
	public void launch() throws Exception {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		@SuppressWarnings("unchecked")
		Activity a = start((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch);
		while (a.isFinishing()) {
			a = next(a);
		}
		Thread.sleep(1000);
		idle();
		System.out.println("== " + a.getClass().getSimpleName() + " ==\n" + screen(a));
	}
}
