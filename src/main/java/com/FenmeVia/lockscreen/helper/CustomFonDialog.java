/*
 * Shows a font picker preference dialog. Each row previews today's weekday and date in one of the
 * asset fonts listed in CustomListAdapter.fonts. A tap stores that font's path under "FONT_KEY"
 * and closes the dialog. onBindDialogView builds the preview text once and reads "pref_simplifer"
 * to decide whether the weekday passes through Simplifer.simplifiedString first.
 */
package com.FenmeVia.lockscreen.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.FenmeVia.lockscreen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CustomFonDialog extends DialogPreference implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener {

	
	private MyPreferences		preference;
	/**
	 * Default for "pref_simplifer" when it was never saved; true keeps the weekday text as
	 * formatted.
	 */
	private final boolean		dev 		= true;
	private Context				ctx;
	List<String> list;
	ListView mList;
	
	public CustomFonDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		setDialogLayoutResource(R.layout.font_dialog);
	}


	/**
	 * Holds the value of "pref_simplifer"; false sends the weekday name through Simplifer before
	 * display.
	 */
	boolean DIACRITICAL_MARKS;

	@Override
	protected void onBindDialogView(View view) {

		preference = new MyPreferences(ctx);
		DIACRITICAL_MARKS = preference.loadPreferenceBoolean("pref_simplifer",dev);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
		sdf.setTimeZone(TimeZone.getDefault());
		String time = sdf.format(Calendar.getInstance().getTime());
		Calendar d = Calendar.getInstance();
		SimpleDateFormat simpleEEE = new SimpleDateFormat("EEEE");
		SimpleDateFormat simpleleformat = new SimpleDateFormat("MMM d");
		String dayOfWeek = simpleEEE.format(d.getTime());
		String dayOfTheMonth = simpleleformat.format(d.getTime());
		if(!DIACRITICAL_MARKS)
			dayOfWeek = Simplifer.simplifiedString(dayOfWeek);
		// Upper-cases only the first character and lower-cases the rest, so "MONDAY" and "monday"
		// both become "Monday". It needs a non-empty weekday string.
		String dayOfWeekFinal = dayOfWeek.substring(0, 1).toUpperCase() + dayOfWeek.substring(1).toLowerCase();
		mList = (ListView)view.findViewById(R.id.listView_font);
		list = new ArrayList<String>();  
		// One identical row per entry of CustomListAdapter.fonts, so row i is drawn in fonts[i]
		// and a click at position i maps straight back to that path.
		for(int i = 0 ; i < CustomListAdapter.fonts.length ;i++)
			list.add(dayOfWeekFinal+" "+dayOfTheMonth);
		CustomListAdapter adapter = new CustomListAdapter(ctx,   
				R.layout.custom_listview_item_font, list);  
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(this);
		
		
		super.onBindDialogView(view);
	}


	@Override
	public void onClick(DialogInterface dialog, int which)
	{}

	@Override
	protected void onDialogClosed(boolean positiveResult)
	{
		super.onDialogClosed(positiveResult);
	}
	/**
	 * Stores the first images_resource id under "wallpaper", or 0 if that entry is not a resource,
	 * as CustomDialog.startWallpaper does.
	 */
	public static void startWallpaper(Context context) {
		MyPreferences myPref = new MyPreferences(context);
		TypedArray backgrounds = context.getResources().obtainTypedArray(R.array.images_resource);
		myPref.savePreference("wallpaper", backgrounds.getResourceId(0, 0));
		backgrounds.recycle();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The saved value is the asset path itself, such as "font/Roboto-Thin.ttf" for position 7.
		preference.savePreference("FONT_KEY", CustomListAdapter.fonts[position]);
		getDialog().dismiss();
	}
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// The title is kept, but with no OK or Cancel buttons, a row tap is the way to save a
		// font.
		builder.setTitle("Select Font");
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(null, null);
		super.onPrepareDialogBuilder(builder);
	}
}
