/*
 * Supplies zoomable full-screen wallpaper pages to a ViewPager, one page per ID in the wallpaper
 * manager's list for the chosen type. Each page loads a thumbnail first and then the full image
 * over it, hiding its spinner when loading ends either way. When a page becomes primary, the
 * adapter records it, applies the shared scale type, posts a notification and installs a tap
 * handler that talks to the hosting PagerActivity. For favorites, every page is reported as
 * changed, so a dataset change rebuilds the pages after an item leaves the list.
 */
package me.velvevex.hdwallpapers.jasmine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import me.velvevex.hdwallpapers.jasmine.MyApplication;
import me.velvevex.hdwallpapers.jasmine.MyConstants;
import me.velvevex.hdwallpapers.jasmine.R;
import me.velvevex.hdwallpapers.jasmine.activity.PagerActivity;
import me.velvevex.hdwallpapers.jasmine.model.WallpapersManager;
import me.velvevex.hdwallpapers.jasmine.utils.NotificationCenter;

public class MyZoomablePagerAdapter extends PagerAdapter  {

    protected final Context mContext;

    /**
     * Refers to the manager's list itself rather than a copy, so getCount and getWallpaper follow
     * later changes to it.
     */
    ArrayList<Integer> allItems;
    WallpapersManager.Type type = WallpapersManager.Type.Normal;

    private LayoutInflater mInflater;
    /**
     * Stays -1 until the first page becomes primary, so getCurrentWallpaper must not be called
     * before then.
     */
    protected int mCurrentPosition = -1;

    public PhotoView mCurrentPhotoView;

    /**
     * context must be a PagerActivity, because the tap handler casts it to one.
     */
    public MyZoomablePagerAdapter(final Context context, WallpapersManager.Type paramType) {
        mContext = context;
        type = paramType;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (paramType) {
            case Normal:
                allItems = MyApplication.getInstance().wallpapersManager.normalWallpapers;
                break;
            case Fav:
                allItems = MyApplication.getInstance().wallpapersManager.favoriteWallpapers;
                break;
            case New:
                allItems = MyApplication.getInstance().wallpapersManager.availableNewWallpapers;
                break;
        }

    }

    @Override
    public int getCount() {
        return allItems.size();
    }

    public Integer getWallpaper(int index) {
        return allItems.get(index);
    }

    public Integer getCurrentWallpaper() {
        return allItems.get(mCurrentPosition);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View view = mInflater.inflate(R.layout.item_pager_image, container, false);

        final PhotoView imageView =  view.findViewById(R.id.pagerImage);
        final ProgressBar spinner = view.findViewById(R.id.loading);

        Integer wallpaperID = getWallpaper(position);
        // Both URLs are built from the same wallpaper ID: one for the full image and one for its
        // thumbnail.
        final String imageURL = "https://images.example/data/wallpapers/pixabay/allfull/" + wallpaperID + ".jpg";
        String thumbURL = "https://images.example/data/wallpapers/pixabay/allthumbs/" + wallpaperID + ".jpg";

        // Show the thumbnail first, then replace it with the full image
        spinner.setVisibility(View.VISIBLE);
        Picasso.get().load(thumbURL).placeholder(R.drawable.ic_loadingimage).error(R.drawable.ic_errorimage).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                // noPlaceholder keeps the loaded thumbnail on screen while the full image
                // downloads; if that download fails, the thumbnail stays shown.
                Picasso.get().load(imageURL).noPlaceholder().into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        spinner.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {
                        spinner.setVisibility(View.INVISIBLE);
                    }
                });
            }
            @Override
            public void onError(Exception e) {
                // If the thumbnail fails, the error drawable stays and the full image is never
                // requested.
                spinner.setVisibility(View.INVISIBLE);
            }
        });

        // The returned view also serves as the page key, matched by identity in isViewFromObject.
        container.addView(view, 0);

        return view;
    }



    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (object==null) {
            return;
        }
        super.setPrimaryItem(container, position, object);

        // ViewPager calls this repeatedly for the same page. Returning early avoids resetting the
        // listener and reposting the notification each time. A page recreated at the same
        // position, as after a favorite's removal, is set up again.
        if (mCurrentPosition==position && ((View) object).findViewById(R.id.pagerImage) == mCurrentPhotoView) {
            return;
        }


        // The page layout's root must be a FrameLayout for this cast to hold.
        FrameLayout frame = (FrameLayout) object;
        mCurrentPhotoView = frame.findViewById(R.id.pagerImage);

        // Applies the stored scale type, so a choice made on one page carries over as the user
        // swipes.
        mCurrentPhotoView.setScaleType(scaleType);

        mCurrentPosition = position;

        // Posted after mCurrentPosition is updated, so observers that call getCurrentWallpaper see
        // the new page.
        NotificationCenter.defaultCenter().postNotification(MyConstants.Notification_PagerAdapterPrimaryItemChanged);

       mCurrentPhotoView.setOnPhotoTapListener(new OnPhotoTapListener() {
           @Override
           public void onPhotoTap(ImageView imageView, float x, float y) {
               // A tap while the slideshow timer runs only stops the timer; otherwise it shows or
               // hides the bars.
               PagerActivity myActivity = (PagerActivity)mContext;
               if (myActivity.playTimer != null) {
                   myActivity.cancelPlayTimer();
               } else {
                   myActivity.toggleBarsVisibility();
               }

           }
       });
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    @Override
    public int getItemPosition(Object object) {
        // Other types keep the default unchanged result, so their existing pages are not rebuilt
        // on a dataset change.
        if (type == WallpapersManager.Type.Fav) {
            // Force pages to be recreated so removed favorites disappear
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ImageView.ScaleType paraScaleType) {

        scaleType = paraScaleType;
        // Needs a primary page to exist, since it changes the current PhotoView directly as well
        // as the stored value.
        mCurrentPhotoView.setScaleType(paraScaleType);

    }

}
