/*
 * Draws the font picker rows. It inflates the given item layout and shows each string in black at
 * 35sp, in the asset font at the same index of fonts.
 */
package com.FenmeVia.lockscreen.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.FenmeVia.lockscreen.R;

import java.util.List;

	public class CustomListAdapter extends ArrayAdapter {
		private Context mContext;
		private int id;
		private List<String > items ;
		/**
		 * These are paths under the app assets. The list given to the adapter must not be longer
		 * than this array, since row i reads fonts[i].
		 */
		public static String[] fonts = {"font/helvetica.otf","font/cinnamon.ttf","font/Moonshiner-Sharp.otf"
			,"font/CODE_Bold.otf","font/CODE_Light.otf",
			"font/HelveticaNeue_Med.ttf","font/Roboto-Regular.ttf","font/Roboto-Thin.ttf","font/Mohave.otf",
			"font/Mohave-SemiBold.otf","font/FlexDisplay-Thin.otf"
		};

		public CustomListAdapter( Context context ,    int textViewResourceId,    List<String > list ) {
			super(context, textViewResourceId, list);
			mContext = context;
			id = textViewResourceId;
			items = list ;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent)
		{
			// Reuses the recycled row when one is passed in; only a null view is inflated, and it
			// is inflated without a parent.
			View mView = v ;
			if(mView == null){
				LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				mView = vi.inflate(id, null);
			}
			TextView text = (TextView) mView.findViewById(R.id.list_text);

			if(items.get(position) != null )
			{
				text.setTextColor(Color.BLACK);
				text.setText(items.get(position));
				text.setTypeface(setTypeface(position));
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP,35);
			}

			return mView; 

		}
		/**
		 * Builds a new Typeface from the asset on each call, so every getView creates one afresh.
		 */
		public Typeface setTypeface(int i)
		{
			return Typeface.createFromAsset(mContext.getAssets(), fonts[i]);
		}
	}
