package com.FenmeVia.lockscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The lock screen's transparent right page; MainActivity turns back to the centre from it.
 */
public class FRight extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment's host attaches the returned view; attaching
		// it here as well would add it twice.
		return inflater.inflate(R.layout.layout_transparent_right, container, false);
	}
}
