/*
 * Lets the user pick a built-in lock screen wallpaper in a preference dialog. The ids in the
 * images_resource array feed a MyPagerAdapter inside a ViewPager. The select button stores the id
 * of the page on show under "wallpaper". The stock title and buttons are stripped in
 * onPrepareDialogBuilder, so that button is the way a choice gets saved. A static helper seeds
 * "wallpaper" with the array's first id as a starting value.
 */
package com.FenmeVia.lockscreen.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.FenmeVia.lockscreen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout custom_dialog must hold a ViewPager custom_dialog_pager and a Button
 * custom_dialog_btn_select, since onBindDialogView casts and uses both without checks.
 */
public class CustomDialog extends DialogPreference {
    private Context		context;
    private ViewPager	dialog_pager;
    private Button		dialog_btn_ok;
    private List<Integer> images;
    private MyPreferences	pref;

    public CustomDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setDialogLayoutResource(R.layout.custom_dialog);
    }

    @Override
    protected void onBindDialogView(View view) {
        dialog_pager = (ViewPager) view.findViewById(R.id.custom_dialog_pager);
        dialog_btn_ok = (Button) view.findViewById(R.id.custom_dialog_btn_select);
        pref = new MyPreferences(context);

        TypedArray backgroundArray = context.getResources().obtainTypedArray(R.array.images_resource);

        // Collect the wallpaper resource ids
        images = new ArrayList<Integer>();
        // Entries that are not resource references fall back to R.drawable.bg1. That keeps exactly
        // one id per array entry, so the pager shows one page per entry.
        for (int i = 0; i < backgroundArray.length(); i++) {
            images.add(backgroundArray.getResourceId(i,R.drawable.bg1));

        }
        // The TypedArray must be recycled once the ids are copied out into images, and it is not
        // read after this.
        backgroundArray.recycle();

        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(context,images);
        dialog_pager.setAdapter(myPagerAdapter);
        dialog_btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves the id at the index of the page on show: with three wallpapers and the
                // pager on page 2, it stores images.get(2). "wallpaper_custom" is set to an empty
                // string alongside it.
                pref.savePreference("wallpaper", images.get(dialog_pager.getCurrentItem()));
                pref.savePreference("wallpaper_custom", "");
                getDialog().dismiss();
            }
        });
        super.onBindDialogView(view);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // With no title and null buttons, the dialog shows only the bound layout, and closing it
        // any other way saves nothing.
        builder.setTitle(null);
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        super.onPrepareDialogBuilder(builder);
    }
    /**
     * Stores the first wallpaper id, or 0 if that entry is not a resource.
     */
    public static void startWallpaper(Context context) {
        MyPreferences myPref = new MyPreferences(context);
        TypedArray backgrounds = context.getResources().obtainTypedArray(R.array.images_resource);
        myPref.savePreference("wallpaper", backgrounds.getResourceId(0, 0));
        backgrounds.recycle();

    }

    //RGB
    private int[] getBitmapColors(Bitmap bitmap) {
        int R = 0;
        int G = 0;
        int B = 0;
        int count = 0;
        int row = (int) (bitmap.getHeight() * 0.7);
        float[] HSV = null;
        if (row >= bitmap.getHeight()) {
            R = R / count;
            G = G / count;
            B = B / count;
            int[] RGB = new int[3];
            RGB[0] = R; RGB[1] = G; RGB[2] = B;

            //get HSV
            HSV = new float[3];
            Color.RGBToHSV(RGB[0], RGB[1], RGB[2], HSV);

            //HSV-V
            if (HSV[2] >= 0.5) HSV[2] = HSV[2] - (float) 0.3;
            else HSV[2] = HSV[2] + (float) 0.3;
        }
        for (int x = 0; x < bitmap.getWidth(); x++) {
            //get rgb
            int pixel = bitmap.getPixel(x, row);
            count++;
            R += Color.red(pixel);
            G += Color.green(pixel);
            B += Color.blue(pixel);
        }
        row++;

        int[] RGB = new int[3];
        int color = Color.HSVToColor(HSV);
        RGB[0] = Color.red(color); RGB[1] = Color.green(color); RGB[2] = Color.blue(color);
        return RGB;
    }
}
