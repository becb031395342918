/*
 * Feeds a RecyclerView grid of wallpaper thumbnails for one list type and opens the full-screen
 * pager when a thumbnail is chosen, either by a tap or through jumpToWallpaperWithID. Items are
 * copied from the wallpaper manager at construction, so later changes to the manager's list do not
 * appear until a new adapter is built. The chosen view holder is stored in selectedViewHolder,
 * which showDetailActivity reads to pass the wallpaper ID and type to PagerActivity. A count in
 * the application's shared preferences, advanced on each fragment resume and reset after an ad is
 * shown, decides when an interstitial is preloaded and when it replaces a tap's navigation.
 */
package me.velvevex.hdwallpapers.jasmine.adapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.tapdaq.sdk.Tapdaq;
import com.tapdaq.sdk.listeners.TMAdListener;

import java.util.ArrayList;

import me.velvevex.hdwallpapers.jasmine.MyApplication;
import me.velvevex.hdwallpapers.jasmine.MyConstants;
import me.velvevex.hdwallpapers.jasmine.R;
import me.velvevex.hdwallpapers.jasmine.activity.PagerActivity;
import me.velvevex.hdwallpapers.jasmine.activity.ThumbFragment;
import me.velvevex.hdwallpapers.jasmine.model.WallpapersManager;
import me.velvevex.hdwallpapers.jasmine.utils.MyBounceInterpolator;

public class ThumbsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private AppCompatActivity myActivityContext;
    private WallpapersManager.Type type = WallpapersManager.Type.Normal;
    private RecyclerView recyclerView;
    /**
     * Loaded once and shared by all cells.
     */
    Animation animBounce;

    /**
     * Typed as Object and checked with instanceof on lookup; each element added here is a
     * wallpaper ID.
     */
    private ArrayList<Object> items;

    /**
     * Set by a tap or by a successful jump, and it must be set before showDetailActivity runs.
     */
    MenuItemViewHolder selectedViewHolder;

    private static final int MENU_ITEM_VIEW_TYPE = 0;


    public ThumbsAdapter(AppCompatActivity myActivityContext, WallpapersManager.Type paraType, RecyclerView recyclerView, ViewGroup adContainer) {
        this.myActivityContext = myActivityContext;
        type = paraType;
        this.recyclerView = recyclerView;

        animBounce = AnimationUtils.loadAnimation(myActivityContext, R.anim.bounce);
        animBounce.setInterpolator(new MyBounceInterpolator(0.2, 6));

        restartItems();
    }

    private void restartItems() {
        // Starts from a fresh list, filled by copying the manager's list for the type.
        items = new ArrayList<>();
        switch (type) {
            case Normal:
                items.addAll(MyApplication.getInstance().wallpapersManager.normalWallpapers);
                break;
            case Fav:
                items.addAll(MyApplication.getInstance().wallpapersManager.favoriteWallpapers);
                break;
            case New:
                items.addAll(MyApplication.getInstance().wallpapersManager.availableNewWallpapers);
                break;
        }
    }


    @Override
    public int getItemCount() {
        return items.size();

    }

    @Override
    public int getItemViewType(int position) {
        return MENU_ITEM_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_thumb, parent, false);
        // Reads the width ThumbFragment computed; the height is 60% of it, so a width of 1048 px
        // gives 628 px.
        int thumbWidth = ThumbFragment.thumbsWidth;
        int thumbHeight = (int) (0.6 * thumbWidth);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                thumbWidth, thumbHeight);
        // The margins are raw pixels, 10 on every side.
        params.setMargins(10, 10, 10, 10);

        view.setLayoutParams(params);

        return new ThumbsAdapter.MenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;

        Integer wallpaperID = (Integer) items.get(position);
        String thumbURL = "https://images.example/data/wallpapers/pixabay/allthumbs/" + wallpaperID + ".jpg";

        Picasso.get().load(thumbURL).placeholder(R.drawable.ic_loadingimage).into(menuItemHolder.imageView);
        // Storing the ID on the holder lets a click open the right wallpaper without looking up
        // its position.
        menuItemHolder.wallpaper = wallpaperID;
    }




    public void jumpToWallpaperWithID(int wallpaperID) {
        selectViewHolderWithIDAndJump(wallpaperID);
    }

    private void selectViewHolderWithIDAndJump(int wallpaperID) {
        // An unknown ID gives -1, and the method then does nothing.
        int positionOfSelectedWallpaper = getAdapterPositionOfItemWithID(wallpaperID);
        if (positionOfSelectedWallpaper == -1) {
            return;
        }

        recyclerView.scrollToPosition(positionOfSelectedWallpaper);// Bring the item on screen so its ViewHolder can exist
        RecyclerView.ViewHolder viewHolderOfSelectedWallpaper = recyclerView.findViewHolderForAdapterPosition(positionOfSelectedWallpaper);
        // The ViewHolder may still be null, so lay the list out at its size now and retry once
        if (viewHolderOfSelectedWallpaper == null) {
            // Measures and lays out at the current size with EXACTLY specs, so the pending scroll
            // takes effect and the target holder gets bound.
            recyclerView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight(), View.MeasureSpec.EXACTLY));
            recyclerView.layout(recyclerView.getLeft(), recyclerView.getTop(), recyclerView.getRight(), recyclerView.getBottom());
            viewHolderOfSelectedWallpaper = recyclerView.findViewHolderForAdapterPosition(positionOfSelectedWallpaper);
        }

        // If the holder is still missing after the retry, the jump is dropped without notice.
        if (viewHolderOfSelectedWallpaper != null) {
            if (viewHolderOfSelectedWallpaper instanceof ThumbsAdapter.MenuItemViewHolder) {
                selectedViewHolder = (ThumbsAdapter.MenuItemViewHolder) viewHolderOfSelectedWallpaper;
                showDetailActivity();
            }
        }
    }

    private int getAdapterPositionOfItemWithID(int wallpaperID) {

        // Scans the items in order, so with duplicate IDs the first position wins.
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof Integer && ((Integer) item).intValue() == wallpaperID) {
                return i;
            }
        }

        return -1;
    }


    public class MenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;

        public Integer wallpaper;

        MenuItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageview);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Recorded first, because showDetailActivity reads selectedViewHolder.
            selectedViewHolder = this;
            // When an interstitial is shown, this tap neither opens the detail screen nor plays
            // the bounce.
            if (!showInterstitial()) {
                showDetailActivity();
                v.setAnimation(animBounce);
            }
        }
    }

    public void showDetailActivity() {
        Intent i = new Intent(myActivityContext, PagerActivity.class);
        i.putExtra(MyConstants.KEY_ID, selectedViewHolder.wallpaper);
        i.putExtra(MyConstants.KEY_TYPE, type);
        myActivityContext.startActivity(i);
        // Called after startActivity, so the push-up transition applies to this launch.
        myActivityContext.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    public void fragment_onResume_called() {

        createInterstitialIfNecessary();
    }

    private boolean showInterstitial() {

        SharedPreferences sharedPreferences = MyApplication.getInstance().sharedPreferences;
        // A missing count reads as -1, which is below any non-negative threshold, so no ad is
        // shown.
        int appearCount = sharedPreferences.getInt(MyConstants.DetailAppearCountKey, -1);

        if (appearCount < MyConstants.NUMBER_OF_CLICKS_BEFORE_INTERSTITIAL_SHOWN_List_To_Detail) {
            return false;
        }

        // Even past the threshold, the tap falls through to normal navigation unless a preloaded
        // ad is ready.
        if (Tapdaq.getInstance().isInterstitialReady(myActivityContext, MyConstants.TAPDAQ_DEFAULT_PLACEMENT_NAME)) {
            Tapdaq.getInstance().showInterstitial(myActivityContext, MyConstants.TAPDAQ_DEFAULT_PLACEMENT_NAME, new TMAdListener() {
            });
            // Resets the count after showing, so further resumes must push it back to the
            // threshold before the next preload.
            sharedPreferences.edit().putInt(MyConstants.DetailAppearCountKey, 1).apply();

            return true;
        }

        return false;
    }

    private void createInterstitialIfNecessary() {

        // Count fragment resumes and preload an interstitial once the threshold is reached
        SharedPreferences sharedPreferences = MyApplication.getInstance().sharedPreferences;
        int appearCount = sharedPreferences.getInt(MyConstants.DetailAppearCountKey, -1);
        // countReached is decided on the value before the increment: with a threshold of N, a
        // stored count of N triggers the preload and N + 1 is saved.
        boolean countReached = false;
        if (appearCount == -1) {
            sharedPreferences.edit().putInt(MyConstants.DetailAppearCountKey, 1).apply();
        } else if (appearCount >= MyConstants.NUMBER_OF_CLICKS_BEFORE_INTERSTITIAL_SHOWN_List_To_Detail) {
            countReached = true;
        }
        appearCount++;

        sharedPreferences.edit().putInt(MyConstants.DetailAppearCountKey, appearCount).apply();

        if (countReached) {
            createInterstitial();
        }
    }

    private void createInterstitial() {

        // The load listener does nothing on success; showInterstitial later checks readiness
        // itself.
        Tapdaq.getInstance().loadInterstitial(myActivityContext, MyConstants.TAPDAQ_DEFAULT_PLACEMENT_NAME, new TMAdListener() {

            @Override
            public void didLoad() {
            }
        });


    }

}
