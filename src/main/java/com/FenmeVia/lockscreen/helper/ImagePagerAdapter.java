/*
 * Shows one drawable resource per page from a fixed int array, each in a new padded,
 * center-cropped ImageView.
 */
package com.FenmeVia.lockscreen.helper;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.FenmeVia.lockscreen.R;

public class ImagePagerAdapter extends PagerAdapter {

	public ImagePagerAdapter(Context context, int[] images)
	{
		this.context = context;
		this.images = images;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((ImageView) object);
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The ImageView itself is the page key returned to the pager. That is why isViewFromObject
		// compares by identity and destroyItem casts the key back to ImageView.
		ImageView myImageView = new ImageView(context);
		int padding = context.getResources().getDimensionPixelSize(R.dimen.padding_medium);
		myImageView.setPadding(padding, padding, padding, padding);
		myImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		myImageView.setImageResource(images[position]);

		container.addView(myImageView, 0);

		return myImageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	private Context context;
	private int[ ] images;
}
