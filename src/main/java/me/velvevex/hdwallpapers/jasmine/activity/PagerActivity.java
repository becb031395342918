/*
 * Shows one list of wallpapers as a swipeable, zoomable pager, opened at the wallpaper whose id
 * and list type arrive in the launching intent. Every button and menu action works on the page the
 * adapter reports as current: it can toggle the favorite, run a slideshow, shift the hue, save the
 * image, set it as wallpaper or share it. Save, wallpaper and share first pass a storage
 * permission check; when the permission is missing, the check records which action is pending so
 * that onRequestPermissionsResult can run it once the permission is granted. Favorite changes are
 * saved in one batch on pause. While the screen is resumed, a notification keeps the favorite icon
 * in step with the page. Each opening also bumps a stored counter that decides when a video ad is
 * loaded and then shown on back.
 */
package me.velvevex.hdwallpapers.jasmine.activity;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.tapdaq.sdk.TMBannerAdView;
import com.tapdaq.sdk.Tapdaq;
import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.common.TMBannerAdSizes;
import com.tapdaq.sdk.listeners.TMAdListener;

import java.io.ByteArrayOutputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import me.velvevex.hdwallpapers.jasmine.MyApplication;
import me.velvevex.hdwallpapers.jasmine.MyConstants;
import me.velvevex.hdwallpapers.jasmine.R;
import me.velvevex.hdwallpapers.jasmine.adapter.MyZoomablePagerAdapter;
import me.velvevex.hdwallpapers.jasmine.model.WallpapersManager;
import me.velvevex.hdwallpapers.jasmine.utils.ColorFilterGenerator;
import me.velvevex.hdwallpapers.jasmine.utils.HackyViewPager;
import me.velvevex.hdwallpapers.jasmine.utils.MediaImages;
import me.velvevex.hdwallpapers.jasmine.utils.MyBounceInterpolator;
import me.velvevex.hdwallpapers.jasmine.utils.NotificationCenter;

import tyrantgit.explosionfield.ExplosionField;

public class PagerActivity extends AppCompatActivity  {
    private MyZoomablePagerAdapter adapter;
    private HackyViewPager pager;
    /**
     * The action to run again after a permission grant; it is set just before a click returns
     * early for lack of permission.
     */
    private ActionsRequiringPermission actionsRequiringPermission = ActionsRequiringPermission.NONE;

    String appName = MyApplication.getInstance().getString(R.string.app_name) ;
    String defaultImageTitle =  MyApplication.getInstance().getString(R.string.app_name);
    String defaultImageDescription =  "Lovely Integer from " + appName;

    int initialWallpaperPosition = 0;

    /**
     * Set by toggleFavorite and cleared in onPause after the favorites are saved, so the save only
     * happens when something changed.
     */
    private boolean favoritesChangeOccur  = false;

    private enum ActionsRequiringPermission {
        GALLERY,
        WALLPAPER,
        SHARE,
        NONE
    }

    /**
     * Keeps one page on each side of the current one alive in the pager.
     */
    private final int pagerOffscreenPageLimit = 1;

    // player variables
    public Timer playTimer = null;
    /**
     * A non-null playTimer means a slideshow is running; the play button and cancelPlayTimer test
     * it to decide whether to start or stop.
     */
    public TimerTask playTimerTask;

    Button playButton;
    Button favButton;
    Button saveToGalleryButton;
    Button colorButton;
    Button setAsWallpaperButton;

    Random random;
    Random randomSign;

    Animation animTranslate;
    Animation animAlpha;
    Animation animBounce;
    Animation animRotate;
    Animation animShrinkToMiddle;
    Animation animGrowFromMiddle;

    public WallpapersManager.Type type = WallpapersManager.Type.Normal;
    private RelativeLayout topLayout;
    public RelativeLayout myToolbar;
    private ExplosionField explosionField;
    /**
     * Static, so it is shared by every instance; setupButtonActions resets it to null, the color
     * button sets it, and getCurrentBitmap reads it so saved and shared images carry the same hue
     * shift shown on screen.
     */
    public static ColorFilter currentlyAppliedColorFilter;

    private TMBannerAdView tmBannerAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);

        // disable sleeping
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Toolbar toolbar = findViewById(R.id.topbar);
        setSupportActionBar(toolbar);
        // Intialise ActionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        topLayout = findViewById(R.id.topLayout);

        setupButtonActions();

        double bounceAmplitude = 0.2;
        double bounceFrequency = 20;
        MyBounceInterpolator bounceInterpolator = new MyBounceInterpolator(bounceAmplitude, bounceFrequency);

        // initialise and load animations
        animTranslate = AnimationUtils.loadAnimation(this, R.anim.anim_translate);
        animAlpha = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
        animBounce = AnimationUtils.loadAnimation(this, R.anim.bounce);
        animBounce.setInterpolator(bounceInterpolator);
        animRotate = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        animShrinkToMiddle = AnimationUtils.loadAnimation(this, R.anim.shrink_to_middle);
        animGrowFromMiddle = AnimationUtils.loadAnimation(this, R.anim.grow_from_middle);

        myToolbar = findViewById(R.id.myToolbar);

        Bundle extras = getIntent().getExtras();
        type = (WallpapersManager.Type) getIntent().getSerializableExtra(MyConstants.KEY_TYPE);
        // The extras must be present, because getInt is called on them directly; arrayPosition
        // turns the wallpaper id into its index within the chosen list type.
        Integer wallpaperId = extras.getInt(MyConstants.KEY_ID, 0);
        initialWallpaperPosition = MyApplication.getInstance().wallpapersManager.arrayPosition(wallpaperId, type);

        appName = getResources().getString(R.string.app_name);
        String title = "";
        // Normal, Fav and New each get a title; any other type leaves the title empty.
        switch (type) {
            case Normal:
                title = appName;
                break;
            case Fav:
                title = appName + "(fav)";
                break;
            case New:
                title = appName + "(new)";
                break;
        }
        setTitle(title);

        adapter = new MyZoomablePagerAdapter(this, type);
        pager = findViewById(R.id.pager);
        pager.setOffscreenPageLimit(pagerOffscreenPageLimit);
        pager.setAdapter(adapter);
        // The start page can only be selected after the adapter is attached.
        pager.setCurrentItem(initialWallpaperPosition);
        // Attaches the overlay that the color button's explode effect draws on.
        explosionField = ExplosionField.attach2Window(this);
        // Runs on every opening, so the ad counter counts visits to this screen.
        createInterstitialIfNecessary();
        createAndLoadBanner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so the runnable only touches favButton while the
        // screen is in front.
        NotificationCenter.defaultCenter().addFunctionForNotification(MyConstants.Notification_PagerAdapterPrimaryItemChanged, primaryItemChangedRunnable);
    }


    @Override
    protected void onPause() {
        if (favoritesChangeOccur) {
            WallpapersManager.getSharedInstance().saveAllFavorites();
            favoritesChangeOccur =false;
        }
        NotificationCenter.defaultCenter().removeFunctionForNotification(MyConstants.Notification_PagerAdapterPrimaryItemChanged, primaryItemChangedRunnable);
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        if(tmBannerAdView != null){
            tmBannerAdView.destroy(this);
        }
        // A slideshow still playing ends with the screen.
        cancelPlayTimer();
        super.onDestroy();
    }

    /**
     * When the video ad is shown, the activity stays open under it; only when no ad is shown does
     * the normal back with its slide transition happen.
     */
    @Override
    public void onBackPressed() {
        Boolean didInterstitialShowed = showInterstitial();

        if (!didInterstitialShowed) {
            super.onBackPressed();
            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        }
    }

    private void setupButtonActions() {

        random = new Random();
        // Both names point to one generator, so the hue magnitude and its sign come from the same
        // sequence.
        randomSign = random;
        currentlyAppliedColorFilter = null;

        favButton = findViewById(R.id.favButton);
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                view.startAnimation(animBounce);
                // The 100 ms delay lets the bounce start before the icon changes.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        toggleFavorite();
                    }
                }, 100);
            }
        });

        playButton = findViewById(R.id.playButton);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(animBounce);
                if (playTimer != null) {
                    cancelPlayTimer();
                } else {
                    startPlayTimer();
                }
            }
        });

        saveToGalleryButton = findViewById(R.id.saveToGalleryButton);
        saveToGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Without permission the click shows no animation and only records GALLERY; if the
                // grant comes later, the save runs from onRequestPermissionsResult without the
                // bounce.
                if (!hasExternalStoragePermission()) {
                    actionsRequiringPermission = ActionsRequiringPermission.GALLERY;
                    return;
                }
                view.startAnimation(animBounce);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        saveCurrentImageToGallery();
                    }
                }, 250);
            }
        });
        colorButton = findViewById(R.id.colorButton);



        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                explosionField.explode(v);
                // The explode effect acts on the button's own view, so scale and alpha are
                // animated back to 1 after 150 ms to bring the button back.
                v.animate().setDuration(150).setStartDelay(150)
                        .scaleX(1).scaleY(1).alpha(1).start();

                // The hue step is a multiple of 10 from 10 to 170, and the sign is negative when
                // nextInt(10) gives 0 to 4; for example, draws of 4 and 2 give 50 and then -50.
                int rand = (random.nextInt(17)+1)*10;
                int randSign = (randomSign.nextInt(10) < 5 ? -1 : 1);
                rand *=randSign;
                ColorFilter cf = ColorFilterGenerator.adjustHue(rand);
                currentlyAppliedColorFilter = cf;
                ((MyZoomablePagerAdapter) pager.getAdapter()).mCurrentPhotoView.setColorFilter(cf);
            }
        });

        setAsWallpaperButton = findViewById(R.id.wallpaperButton);
        setAsWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Same pattern as the gallery button: record WALLPAPER and return when the check
                // starts a permission request.
                if (!hasExternalStoragePermission()) {
                    actionsRequiringPermission = ActionsRequiringPermission.WALLPAPER;
                    return;
                }
                view.startAnimation(animBounce);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        setCurrentImageAsWallpaper();
                    }
                },250);
            }
        });
    }


    /* toggle scale type */
    private void togglePhotoviewScale(MenuItem menuItem) {
        MyZoomablePagerAdapter pagerAdapter = (MyZoomablePagerAdapter) pager.getAdapter();

        ImageView.ScaleType sType = pagerAdapter.getScaleType();

        if (sType == ImageView.ScaleType.FIT_XY) {
            menuItem.setIcon(R.drawable.ic_scale_up);
            sType = ImageView.ScaleType.FIT_CENTER;
            pagerAdapter.setScaleType(sType);
        } else {
            menuItem.setIcon(R.drawable.ic_scale_down);
            sType = ImageView.ScaleType.FIT_XY;
            pagerAdapter.setScaleType(sType);
        }
    }


    /**
     * Advances the pager by one with smooth scrolling and returns false at the last page; for
     * example, with 5 items and the current position 4, nothing moves and false is returned. The
     * slideshow task uses the false result to stop.
     */
    public boolean moveToNextItem() {
        int pagerLastPosition = adapter.getCount() - 1;
        int currentPosition = adapter.getCurrentPosition();
        if (currentPosition < pagerLastPosition) {
            pager.setCurrentItem(currentPosition + 1, true);
            return true;
        } else {
            return false;
        }
    }



    private void toggleFavorite() {

            // The flag is raised before the try, so onPause still saves even if the toggle below
            // throws.
            favoritesChangeOccur = true;
            Integer doc_id = 0;
            try {

                MyZoomablePagerAdapter pagerAdapter = (MyZoomablePagerAdapter) pager.getAdapter();
                doc_id = pagerAdapter.getCurrentWallpaper();
                WallpapersManager wm = WallpapersManager.getSharedInstance();
                // The favorite icon is switched to match the new state: minus once added, plus
                // once removed.
                if (wm.isInFavorites(doc_id)) {
                    wm.removeFromFavorites(doc_id);
                    favButton.setBackgroundResource(R.drawable.ic_favorite_plus);

                    // In the favorites list, removing an entry changes the adapter's data, so the
                    // pager and the favorites grid in MainActivity are both told to refresh.
                    if (type == WallpapersManager.Type.Fav) {
                        pagerAdapter.notifyDataSetChanged();
                        pager.setOffscreenPageLimit(0);


                        MainActivity mainActivity = MainActivity.getInstance();
                        mainActivity.favThumbsFragment.thumbsAdapter.notifyDataSetChanged();
                    }
                } else {
                    wm.addToFavorites(doc_id);
                    favButton.setBackgroundResource(R.drawable.ic_favorite_minus);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
    }


    public void setCurrentImageAsWallpaper() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());

        try {
            Bitmap bitmap = getCurrentBitmap(true);
            // The filtered bitmap is inserted into MediaStore to get a content URI. The
            // ACTION_ATTACH_DATA chooser then lets the user pick an app that sets the image.
            String capturedImageUri = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, defaultImageTitle, defaultImageDescription);
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(Uri.parse(capturedImageUri), "image/*");
            startActivity(Intent.createChooser(intent, "Set Image As"));
        } catch (Exception e) {
            Toast.makeText(this, "Erro: Setting Integer \n Try again later", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }



    public void saveCurrentImageToGallery() {
        Bitmap bitmap;
        try {
            // Passing true means the saved copy includes the current hue shift.
            bitmap = getCurrentBitmap(true);

            MediaImages.insertImage(getContentResolver(), bitmap, defaultImageTitle, defaultImageDescription);
            Toast.makeText(this, "Image Saved to Gallery", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, "Error Saving Image", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // This code is used by both permission requests and by the app-settings launch.
            // The pending action is replayed only if the first result is a grant. NONE falls
            // through and does nothing.
            case MyConstants.REQUEST_CODE_FOR_PERMISSION_REQUEST_EXTERNAL_STORAGE:
                // Only the first result is read, because only one permission is ever requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // tries to perform the failed external storage operation
                    switch (actionsRequiringPermission) {
                        case GALLERY:
                            saveCurrentImageToGallery();
                            break;
                        case WALLPAPER:
                            setCurrentImageAsWallpaper();
                            break;
                        case SHARE:
                            shareCurrentImage();
                            break;
                    }
                } else { // user might have checked 'never ask again'
                    // A denial for which Android no longer shows a rationale means "never ask
                    // again" was checked. The only remaining route is the app details settings
                    // screen.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            // user has marked off 'never ask again'
                            // goes to application settings to allow them grant the
                            //external storage permission themselves.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, MyConstants.REQUEST_CODE_FOR_PERMISSION_REQUEST_EXTERNAL_STORAGE);
                        }
                    }
                }
                break;
        }
    }

    // checks whether the app has external storage permission
    public Boolean hasExternalStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {

                if (this.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // request for permission explanation before asking user.

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("External storage permission required");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setMessage("please confirm external storage access to successfully perform the requested operation.");
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The request only goes out once the explanation dialog is dismissed,
                            // whichever way it is closed. The result comes back to
                            // onRequestPermissionsResult under the same request code.
                            PagerActivity.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MyConstants.REQUEST_CODE_FOR_PERMISSION_REQUEST_EXTERNAL_STORAGE);
                        }
                    });
                    builder.show();
                } else {
                    // Android M Permission check
                    this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MyConstants.REQUEST_CODE_FOR_PERMISSION_REQUEST_EXTERNAL_STORAGE);
                }
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Saves the filtered bitmap into MediaStore and returns the content URI of the stored copy,
     * for use as a share attachment.
     */
    public  Uri getCurrentImageUri() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap bitmap = getCurrentBitmap(true);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bytes);
        // path for temporary image
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, defaultImageTitle, defaultImageDescription);
        return Uri.parse(path);
    }

    /**
     * With true, the image on screen is redrawn into a new RGB_565 bitmap of the same size through
     * the stored color filter. A null filter draws the colors unchanged, but RGB_565 has no alpha
     * channel. With false, the adapter's own bitmap is returned.
     */
    public   Bitmap getCurrentBitmap(Boolean applyColorFilter) {
        MyZoomablePagerAdapter pagerAdapter = (MyZoomablePagerAdapter) pager.getAdapter();
        BitmapDrawable bd = (BitmapDrawable) pagerAdapter.mCurrentPhotoView.getDrawable();
        Bitmap originalBitmap = bd.getBitmap();
        if (!applyColorFilter) {
            return originalBitmap;
        }
        // The drawable is cast to BitmapDrawable, so the current photo view must hold a bitmap.
        Bitmap updateBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.RGB_565);
        Paint paint = new Paint();
        paint.setColorFilter(currentlyAppliedColorFilter);
        Canvas canvas = new Canvas(updateBitmap);
        canvas.drawBitmap(originalBitmap, 0, 0, paint);
        return updateBitmap;
    }

    public void shareCurrentImage() {
        // Same permission pattern as the buttons, with SHARE as the pending action.
        if (!hasExternalStoragePermission()) {
            actionsRequiringPermission = ActionsRequiringPermission.SHARE;
            return;
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        // The stream is the MediaStore copy, so sharing also leaves the image in the gallery.
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, getCurrentImageUri());
        startActivity(Intent.createChooser(share, "share"));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater(); // inflate the menu layout
        inflater.inflate(R.menu.pager, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // One handler serves the share case's delayed run; the other cases don't use it.
        final Handler handler = new Handler();
        switch (item.getItemId()) {
            case R.id.scale:
                findViewById(R.id.scale).startAnimation(animBounce);
                togglePhotoviewScale(item);
                return true;
            case R.id.share:
                // The loading icon set below shows during the 250 ms before the share starts, and
                // the share icon comes back once the chooser has been launched.
                findViewById(R.id.share).startAnimation(animRotate);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareCurrentImage();
                        item.setIcon(android.R.drawable.ic_menu_share);
                    }
                }, 250);
                item.setIcon(R.drawable.ic_loading);
                return true;
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up finishes directly, so it skips the interstitial check that onBackPressed
                // makes.
                finish();
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * When the top layout is visible, it enters fullscreen and shrinks both bars; otherwise it
     * leaves fullscreen and grows them back. In both cases the bars only become GONE or VISIBLE
     * after a delay equal to the grow animation's duration, so the change lands as the animation
     * ends. Both startPlayTimer and cancelPlayTimer call this, so the bars hide while a slideshow
     * plays.
     */
    public void toggleBarsVisibility() {
        Boolean isHidden = topLayout.getVisibility() == View.VISIBLE;
        if (isHidden) {
            // Before Jelly Bean the window fullscreen flag is used; later versions use the decor
            // view's system UI flags.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
            topLayout.startAnimation(animShrinkToMiddle);
            myToolbar.startAnimation(animShrinkToMiddle);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    topLayout.setVisibility(View.GONE);
                    myToolbar.setVisibility(View.GONE);
                }
            }, animGrowFromMiddle.getDuration());
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            topLayout.startAnimation(animGrowFromMiddle);
            myToolbar.startAnimation(animGrowFromMiddle);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    topLayout.setVisibility(View.VISIBLE);
                    myToolbar.setVisibility(View.VISIBLE);
                }
            }, animGrowFromMiddle.getDuration());
        }
    }


    /**
     * Runs on the adapter's primary-item notification and sets the favorite icon for the new page:
     * minus when it is already a favorite, plus when it is not.
     */
    public Runnable primaryItemChangedRunnable = new Runnable() {
        @Override
        public void run() { /* update favorite item */
            MyZoomablePagerAdapter pagerAdapter = (MyZoomablePagerAdapter) pager.getAdapter();
            Integer doc_id = pagerAdapter.getCurrentWallpaper();
            WallpapersManager wm = WallpapersManager.getSharedInstance();
            if (wm.isInFavorites(doc_id)) {
                favButton.setBackgroundResource(R.drawable.ic_favorite_minus);
            } else {
                favButton.setBackgroundResource(R.drawable.ic_favorite_plus);
            }
        }
    };

    /**
     * A new Timer is created on each start; the first step comes after 100 ms and then every 3000
     * ms.
     */
    public void startPlayTimer() {
        playButton.setBackgroundResource(R.drawable.ic_pause);
        toggleBarsVisibility();
        playTimer = new Timer();
        playTimerTask = new MyPlayTimerTask();
        playTimer.schedule(playTimerTask, 100, 3000);
    }

    /**
     * A second call does nothing because of the null check. Clearing playTimer lets the next play
     * tap start a new timer, and the bars toggle back.
     */
    public void cancelPlayTimer() {
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
            playButton.setBackgroundResource(R.drawable.ic_play);
            toggleBarsVisibility();
        }
    }

    /**
     * Timer runs this on its own background thread, so the page change is posted to the UI thread.
     * Reaching the last page cancels the slideshow.
     */
    public class MyPlayTimerTask extends TimerTask {
        @Override
        public void run() {
            PagerActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    if (!moveToNextItem()) {
                        cancelPlayTimer();
                    }
                }
            });
        }
    }

    /**
     * Puts a fresh standard-size Tapdaq banner into the banner container, replacing any earlier
     * views there; onDestroy destroys it. The listener callbacks take no action.
     */
    public void createAndLoadBanner() {
        RelativeLayout bannerContainer = findViewById(R.id.admobBannerLayout);

        // Create a new banner ad
        tmBannerAdView = new TMBannerAdView(this);

        // Clear the layout of any existing ads
        bannerContainer.removeAllViews();

        // Add the new banner ad view to the layout
        bannerContainer.addView(tmBannerAdView);

        // Request a banner ad using one of our pre-defined ad sizes
        tmBannerAdView.load(this, TMBannerAdSizes.STANDARD, new TMAdListener() {

            @Override
            public void didLoad() {
                // A banner ad was successfully loaded.
            }

            @Override
            public void didFailToLoad(TMAdError tmAdError) {
                // The banner failed to load.
            }

            @Override
            public void didFailToRefresh(TMAdError tmAdError) {
                // Banner failed to refresh.
            }

            @Override
            public void didRefresh() {
                // Banner was successfully refreshed.
            }

            @Override
            public void didClick() {
                // User clicked the banner.
            }

        });

    }
    /**
     * -1 stands for no count stored yet; the stored value is read again in each method that uses
     * it.
     */
    private int detailBackCount = -1;

    /**
     * The stored count goes up on every opening. The first opening stores 0 and then 1. A video is
     * loaded when the count before the increment has reached the limit. With a limit of 3, the
     * fourth opening reads 3, loads the video and stores 4. A back press then finds 4 > 3 and
     * shows the video if it is ready.
     */
    private void createInterstitialIfNecessary() {
        SharedPreferences sharedPrefs = MyApplication.getInstance().sharedPreferences;
        boolean createInterstitial = false;
        detailBackCount = sharedPrefs.getInt(MyConstants.DetailBackCountKey,-1);
        if(detailBackCount == -1) {
            sharedPrefs.edit().putInt(MyConstants.DetailBackCountKey,0 ).apply();
        }else {
            if(detailBackCount>=MyConstants.NUMBER_OF_CLICKS_BEFORE_INTERSTITIAL_SHOWN_Back_To_List) {
                createInterstitial = true;
            }
        }
        detailBackCount++;
        sharedPrefs.edit().putInt(MyConstants.DetailBackCountKey,detailBackCount ).apply();
        if (createInterstitial) {
            createInterstitial();
        }
    }

    /**
     * Loads a video for the default placement; only the load callback is overridden, and it does
     * nothing.
     */
    private void createInterstitial() {
        Tapdaq.getInstance().loadVideo(this, MyConstants.TAPDAQ_DEFAULT_PLACEMENT_NAME, new TMAdListener() {
            @Override
            public void didLoad() {
                // Video is now ready to play
            }
        });
    }

    /**
     * Shows the video only when the stored count is above the limit and the video is ready. After
     * showing, it resets the count to 0 so the cycle starts over. If the video is not ready, the
     * count is kept, so later back presses try again. It returns true only when the video was
     * shown.
     */
    private boolean showInterstitial() {
        SharedPreferences sharedPrefs = MyApplication.getInstance().sharedPreferences;
        detailBackCount = sharedPrefs.getInt(MyConstants.DetailBackCountKey,-1);
        if (detailBackCount <= MyConstants.NUMBER_OF_CLICKS_BEFORE_INTERSTITIAL_SHOWN_Back_To_List) return false;

        if(Tapdaq.getInstance().isVideoReady(this,MyConstants.TAPDAQ_DEFAULT_PLACEMENT_NAME)) {

            Tapdaq.getInstance().showVideo(this, MyConstants.TAPDAQ_DEFAULT_PLACEMENT_NAME, new TMAdListener() {});

            detailBackCount = 0;
            sharedPrefs.edit().putInt(MyConstants.DetailBackCountKey,detailBackCount ).apply();

            return true;
        }
        return false;
    }

}
