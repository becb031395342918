/*
 * Navigation drawer fragment that shows three lists (main destinations, support actions and a
 * two-column grid of suggested apps) and reports taps to a host listener. The host must call
 * setDrawerListener and setUp, because every tap calls the listener and then closes the drawer
 * through fields that those calls set. While the fragment lives, a NotificationCenter subscription
 * refreshes the suggested-apps list in place whenever updated suggestions are posted.
 */
package me.velvevex.hdwallpapers.jasmine.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.velvevex.hdwallpapers.jasmine.MyConstants;
import me.velvevex.hdwallpapers.jasmine.R;
import me.velvevex.hdwallpapers.jasmine.adapter.NavDrawerAdapter.Main_DrawerAdapter;
import me.velvevex.hdwallpapers.jasmine.adapter.NavDrawerAdapter.SuggestedApps_DrawerAdapter;
import me.velvevex.hdwallpapers.jasmine.model.NavDrawerItem.DrawerItem;
import me.velvevex.hdwallpapers.jasmine.model.NavDrawerItem.Main_DrawerItem;
import me.velvevex.hdwallpapers.jasmine.model.NavDrawerItem.SuggestedApp_DrawerItem;
import me.velvevex.hdwallpapers.jasmine.model.NavDrawerItem.SuggestedAppsManager;
import me.velvevex.hdwallpapers.jasmine.utils.NotificationCenter;

public class FragmentDrawer extends Fragment {

    private static String TAG = FragmentDrawer.class.getSimpleName();

    private RecyclerView mainRecyclerView;
    private RecyclerView suggestedAppsRecyclerView;
    private RecyclerView supportRecyclerView;

    private Main_DrawerAdapter mainDrawerAdapter;
    private Main_DrawerAdapter supportDrawerAdapter;
    private SuggestedApps_DrawerAdapter suggestedAppsDrawerAdapter;

    /**
     * These lists are handed to the adapters by reference, so they must be changed in place, never
     * reassigned, for the adapters to see the changes.
     */
    private List<Main_DrawerItem> mainItems;
    private List<Main_DrawerItem> supportItems;
    private List<SuggestedApp_DrawerItem> suggestedApps;

    /**
     * The drawer's own view, found in setUp and passed to closeDrawer after each tap.
     */
    private View containerView;

    /**
     * Must be set before the first tap, because the click handlers call it without a null check.
     */
    private FragmentDrawerListener drawerListener;

    public DrawerLayout mDrawerLayout;

    private ActionBarDrawerToggle mDrawerToggle;

    public FragmentDrawer() {
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * The order of the adds sets the row order in the drawer and the position each tap looks up,
     * so home is position 0 and settings is 3.
     */
    public void initializeData() {
        mainItems = new ArrayList<>();

        mainItems.add(new Main_DrawerItem(getString(R.string.nav_item_home), R.mipmap.ic_launcher));
        mainItems.add(new Main_DrawerItem(getString(R.string.nav_item_favorites), R.drawable.ic_favorite));
        mainItems.add(new Main_DrawerItem(getString(R.string.nav_item_new), R.drawable.ic_new));
        mainItems.add(new Main_DrawerItem(getString(R.string.nav_item_settings), R.drawable.ic_settings));


        supportItems = new ArrayList<>();
        supportItems.add(new Main_DrawerItem(getString(R.string.nav_item_support_stars), R.drawable.ic_1star));
        supportItems.add(new Main_DrawerItem(getString(R.string.nav_item_support_invite), R.drawable.ic_friends));

        // Fetched once here; later changes arrive through updateSuggestedAppsRunnable.
        suggestedApps = SuggestedAppsManager.defaultManager().getSuggestedApps();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the lists exist when the adapters are built.
        initializeData();

        // onDestroy removes this same Runnable object, so the subscription spans the fragment's
        // lifetime.
        NotificationCenter.defaultCenter().addFunctionForNotification(
                MyConstants.Notification_SuggestionEntriesUpdatedInPreferences,
                updateSuggestedAppsRunnable
        );
    }

    @Override
    public void onDestroy() {
        NotificationCenter.defaultCenter().removeFunctionForNotification(
                MyConstants.Notification_SuggestionEntriesUpdatedInPreferences,
                updateSuggestedAppsRunnable
        );
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        setupAllRecycleViews(view);

        return view;
    }

    /**
     * Each list gets its own adapter and touch listener; a tap's position indexes straight into
     * the list backing that adapter, so the list and the adapter must stay in sync.
     */
    public void setupAllRecycleViews(final View view) {

        mainRecyclerView = view.findViewById(R.id.mainRecycleView);

        mainDrawerAdapter = new Main_DrawerAdapter(getActivity(), mainItems);
        mainRecyclerView.setAdapter(mainDrawerAdapter);
        mainRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRecyclerView.addOnItemTouchListener(
                new RecyclerTouchListener(getActivity(), mainRecyclerView, new ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // Passes the tapped item along with its section type; drawerListener and
                        // mDrawerLayout are used unchecked, so a tap before setDrawerListener and
                        // setUp throws a NullPointerException.
                        drawerListener.onDrawerItemSelected(DrawerItemType.Main, mainItems.get(position));
                        mDrawerLayout.closeDrawer(containerView);
                    }

                    @Override
                    public void onLongClick(View view, int position) {
                    }
                })
        );


        supportRecyclerView = view.findViewById(R.id.supportRecycleView);

        supportDrawerAdapter = new Main_DrawerAdapter(getActivity(), supportItems);
        supportRecyclerView.setAdapter(supportDrawerAdapter);
        supportRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        supportRecyclerView.addOnItemTouchListener(
                new RecyclerTouchListener(getActivity(), supportRecyclerView, new ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        drawerListener.onDrawerItemSelected(DrawerItemType.Support, supportItems.get(position));
                        mDrawerLayout.closeDrawer(containerView);
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                })
        );


        suggestedAppsRecyclerView = view.findViewById(R.id.suggestedAppsRecycleView);

        suggestedAppsDrawerAdapter = new SuggestedApps_DrawerAdapter(getActivity(), suggestedApps);
        suggestedAppsRecyclerView.setAdapter(suggestedAppsDrawerAdapter);
        // With two columns, positions 0 and 1 form the first row, and a position still indexes
        // suggestedApps in reading order.
        suggestedAppsRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        suggestedAppsRecyclerView.addOnItemTouchListener(
                new RecyclerTouchListener(getActivity(), suggestedAppsRecyclerView, new ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        drawerListener.onDrawerItemSelected(DrawerItemType.SuggestedApp, suggestedApps.get(position));
                        mDrawerLayout.closeDrawer(containerView);
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                })
        );

    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        // fragmentId must be the id of this drawer's view in the activity layout, since
        // closeDrawer later targets it.
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // The toggle draws the toolbar's drawer icon and, as the DrawerLayout listener, receives
        // the open, close and slide events below.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Makes the activity rebuild its options menu, so the menu can differ while the
                // drawer is open or closed.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

                // Fades the toolbar to half opacity as the drawer opens: a slideOffset of 0 gives
                // alpha 1, 0.5 gives 0.75, and fully open (1) gives 0.5.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };

        // Replaces any listener previously set on the layout.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // syncState is posted so it runs after the layout has restored whether the drawer is open,
        // which keeps the icon in step with that state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(DrawerItemType drawerItemType, DrawerItem drawerItem);
    }

    /**
     * Turns raw touches into item taps and long presses by feeding intercepted events to a
     * GestureDetector, without consuming any of them.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private FragmentDrawer.ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final FragmentDrawer.ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report true for the up
                    // event of a single tap, and that is what triggers onClick in
                    // onInterceptTouchEvent.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press fires from the detector's own delayed callback, so the child is
                    // located here from the press event rather than in onInterceptTouchEvent.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Because && short-circuits, the detector is fed only while a child is under the
            // finger; touches over empty space never reach it.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Never intercepting leaves scrolling and the child views to handle the touch as
            // usual, so this listener only watches.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    public enum DrawerItemType {
        Main, Support, SuggestedApp
    }

    /**
     * Created with the fragment, so it exists before onCreate registers it. It clears and refills
     * the list the adapter already holds instead of replacing the list. If an update arrives
     * before onCreateView, the adapter is still null, and the refreshed list is simply used when
     * the adapter is built.
     */
    public Runnable updateSuggestedAppsRunnable = new Runnable() {
        @Override
        public void run() {
            suggestedApps.clear();
            suggestedApps.addAll(SuggestedAppsManager.defaultManager().getSuggestedApps());
            if (suggestedAppsDrawerAdapter != null) {
                suggestedAppsDrawerAdapter.notifyDataSetChanged();
            }
        }
    };

}
