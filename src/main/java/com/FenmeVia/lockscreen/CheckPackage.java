package com.FenmeVia.lockscreen;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether a package is installed on the device.
 */
public class CheckPackage {

	/**
	 * Flags 0 asks for no extra package details; only whether the lookup succeeds matters here.
	 */
	public boolean isInstall(String pkg, Context context) {
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
