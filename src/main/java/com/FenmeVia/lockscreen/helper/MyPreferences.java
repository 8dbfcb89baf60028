/*
 * Wraps the app's default SharedPreferences. Each load or save fetches that store again from the
 * context. Loads return fixed defaults when a key is missing, and saves commit synchronously.
 */
package com.FenmeVia.lockscreen.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MyPreferences {
	private Context context;
	private SharedPreferences share = null;
	private SharedPreferences.Editor editor                   = null;

	public MyPreferences(Context context){
		this.context = context;
	}
	public Boolean loadPreferenceBoolean(String key,Boolean default_value){
		share = PreferenceManager.getDefaultSharedPreferences(context);
		return share.getBoolean(key, default_value); 
	}
	/**
	 * A missing key gives 0 here and in loadPreferenceLong, while loadPreferenceString gives an
	 * empty string.
	 */
	public Integer loadPreferenceInteger(String key){
		share = PreferenceManager.getDefaultSharedPreferences(context);
		return share.getInt(key, 0); 
	}
	public Long loadPreferenceLong(String key){
		share = PreferenceManager.getDefaultSharedPreferences(context);
		return share.getLong(key, 0); 
	}
	public String loadPreferenceString(String key){
		share = PreferenceManager.getDefaultSharedPreferences(context);
		return share.getString(key, ""); 
	}
	/**
	 * Writes only String, Long, Integer or Boolean values; any other type, or null, fails every
	 * check and nothing is saved. An Integer is stored with putInt, so it must be read back with
	 * loadPreferenceInteger, not loadPreferenceLong.
	 */
	public void savePreference(String key,Object value){
		share = PreferenceManager.getDefaultSharedPreferences(context);
		editor = share.edit();
		if(value instanceof String){
			editor.putString(key, (String)value);
			editor.commit();
		}
		if(value instanceof Long){
			editor.putLong(key, (Long)value);
			editor.commit();
		}
		if(value instanceof Integer){
			editor.putInt(key, (Integer)value);
			editor.commit();
		}
		if(value instanceof Boolean){
			editor.putBoolean(key, (Boolean)value);
			editor.commit();
		}
	}
}
