/*
 * Shows the wallpaper thumbnails of one list type in a grid whose column count depends on tablet
 * size and orientation. Before the adapter is built, the fragment computes the column count and
 * thumbnail width into static fields, which ThumbsAdapter reads when sizing each cell. The
 * inflated view is cached and reused unless its adapter holds no items, and each resume is
 * forwarded to the adapter so it can prepare an interstitial ad.
 */
package me.velvevex.hdwallpapers.jasmine.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import me.velvevex.hdwallpapers.jasmine.MyApplication;
import me.velvevex.hdwallpapers.jasmine.R;
import me.velvevex.hdwallpapers.jasmine.adapter.ThumbsAdapter;
import me.velvevex.hdwallpapers.jasmine.model.WallpapersManager;
import me.velvevex.hdwallpapers.jasmine.utils.MyTools;

public class ThumbFragment extends Fragment {

    /**
     * Static, so the value is shared by every instance and by ThumbsAdapter; it is rewritten each
     * time a grid is built.
     */
    public static int thumbsWidth;
    public static int numberOfColumns;


    private RecyclerView mRecyclerView;
    public ThumbsAdapter thumbsAdapter;

    /**
     * Set through setType before onCreateView, since the adapter is created with the value current
     * at that moment.
     */
    public WallpapersManager.Type type = WallpapersManager.Type.Normal;
    public void setType(WallpapersManager.Type paraType) {
        type = paraType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        if (rootView != null) {
            // Reuse the existing view unless the adapter was created but is empty
            if (thumbsAdapter == null || thumbsAdapter.getItemCount() > 0) {
                return rootView;
            }
        }

        rootView = inflater.inflate(R.layout.fragment_thumb, container, false);

        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);

        // Runs before the adapter is created, so its cells are sized with this screen's width.
        calculate_NumberOfColumns_and_ThumbsWidth();
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), numberOfColumns);
        // Every item takes one span, so each row holds numberOfColumns thumbnails.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int position) {
                return 1;
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);

        thumbsAdapter = new ThumbsAdapter((AppCompatActivity) getActivity(), type, mRecyclerView, rootView.findViewById(R.id.adContainer));
        mRecyclerView.setAdapter(thumbsAdapter);

        if (type == WallpapersManager.Type.Normal) {
            // Only the Normal list resets the activity title to the app name.
            getActivity().setTitle(MyApplication.getInstance().getString(R.string.app_name));
        }

        return rootView;

    }

    private void calculate_NumberOfColumns_and_ThumbsWidth() {
        DisplayMetrics dm = MyApplication.getInstance().getResources().getDisplayMetrics();
        float screenWidth = dm.widthPixels;

        boolean isTablet = MyTools.isTablet(MyApplication.getInstance());
        boolean isPortrait = MyTools.isPortrait(MyApplication.getInstance());

        // Phones get 1 column in portrait and 2 in landscape; tablets get 2 and 4.
        if (isPortrait) {
            numberOfColumns = (isTablet) ? 2 : 1;
        } else {
            numberOfColumns = (isTablet) ? 4 : 2;
        }

        int marginOfThumb = (int) getActivity().getResources().getDimension(R.dimen.top_layout_margin);
        float leftRightMarginsOfThumb2Sides = marginOfThumb*dm.density;
        // Example: on a 1080 px wide portrait phone with a margin of 16 and density 2, the result
        // is 1080 / 1 - 32 = 1048 px.
        thumbsWidth = (int)(screenWidth/numberOfColumns) -(int)leftRightMarginsOfThumb2Sides;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on onCreateView having built the adapter, which the fragment lifecycle runs
        // before onResume.
        thumbsAdapter.fragment_onResume_called();
    }

    private View rootView = null;

}
