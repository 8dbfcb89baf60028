/*
 * Fills the pages of CustomDialog's wallpaper chooser. Each page inflates item_pager_image, and
 * Universal Image Loader puts that page's drawable resource into the ImageView. A loading spinner
 * shows while the loader works. The loader is the shared singleton, set up in the constructor with
 * simple default display options.
 */
package com.FenmeVia.lockscreen.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.FenmeVia.lockscreen.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter {
	private Context context;
	private List<Integer> images;
	private LayoutInflater inflater;
	ImageLoader imageLoader ;
	DisplayImageOptions options;
	ImageLoaderConfiguration confing ;

	public MyPagerAdapter(Context context, List<Integer> images){
		this.context = context;
		this.images = images;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance(); 
		confing = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.build();
		// getInstance returns one loader shared across the app, so this init configures that
		// shared instance rather than one owned by the adapter.
		imageLoader.init(confing);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	@Override
	public int getCount() {
		return images.size();
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}
	/**
	 * Returning null here, with restoreState empty, means the pager keeps no adapter state when it
	 * is recreated.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated with attachToRoot false so the view can be added at index 0 below and returned
		// as the page key.
		View imageLayout = inflater.inflate(R.layout.item_pager_image, container, false);
		if(imageLayout!=null){
			final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

			// The page's resource id is set as the empty-URI image. Because displayImage gets a
			// null URI, the loader shows that drawable directly.
			options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(images.get(position))
			.resetViewBeforeLoading(true)
			.cacheOnDisc(true)
				.build();

			imageLoader.displayImage(null, imageView, options , new SimpleImageLoadingListener()
			{
				@Override
				public void onLoadingStarted(String imageUri, View view)
				{
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason)
				{
					// Picks a readable message for the failure type and shows it in a short toast,
					// then hides the spinner.
					String message = null;
					switch (failReason.getType())
					{
						case IO_ERROR:
							message = "Input/Output error";
							break;
						case DECODING_ERROR:
							message = "Image can't be decoded";
							break;
						case NETWORK_DENIED:
							message = "Downloads are denied";
							break;
						case OUT_OF_MEMORY:
							message = "Out Of Memory error";
							break;
						case UNKNOWN:
							message = "Unknown error";
					}
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

					spinner.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				{
					spinner.setVisibility(View.GONE);
				}
			});

		}
		container.addView(imageLayout, 0);
		return imageLayout;
	}
}
