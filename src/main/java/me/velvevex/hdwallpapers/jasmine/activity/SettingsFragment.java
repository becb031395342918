/*
 * Builds the settings screen once and reuses it on later view creations. It shows the installed
 * version name, restores the saved download size into a radio group, and wires handlers for
 * clearing the image cache, emailing feedback and showing a privacy dialog. The download size
 * lives in the default shared preferences under one key, which loadViewsFromPreferences seeds with
 * a default when absent. Preferences are restored before listeners are attached, so restoring the
 * checked button does not write back to preferences.
 */
package me.velvevex.hdwallpapers.jasmine.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.io.File;

import me.velvevex.hdwallpapers.jasmine.MyApplication;
import me.velvevex.hdwallpapers.jasmine.MyConstants;
import me.velvevex.hdwallpapers.jasmine.R;
import me.velvevex.hdwallpapers.jasmine.utils.MyTools;

public class SettingsFragment extends Fragment {

    private SharedPreferences sharedPreferences;

    private RadioGroup downloadSizeRadioGroup;
    private TextView clearCacheTextView;
    private LinearLayout feedBackLayout;
    private TextView versionNameTextView;

    private TextView privacyTextView;

    /**
     * Holds the inflated layout across view recreations; when it is already set, onCreateView
     * returns it as is, so view lookups, preference loading and listener setup run only for the
     * first inflation.
     */
    private View rootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_settings, container, false);

            // Uses the application's default preferences, the same store that
            // downloadSizeRadioGroupChanged writes to.
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance());

            versionNameTextView = rootView.findViewById(R.id.versionNameTextView);

            // Show the installed version name
            String versionName;
            // If the package lookup fails, the label falls back to "1.0".
            try {
                versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                versionName = "1.0";
            }
            versionNameTextView.setText(versionName);

            downloadSizeRadioGroup = rootView.findViewById(R.id.radioDownloadSize);

            clearCacheTextView = rootView.findViewById(R.id.clearCacheTextView);

            feedBackLayout = rootView.findViewById(R.id.feedbackLayout);

            privacyTextView = rootView.findViewById(R.id.privacyTextView);

            // Must run before setupActions: RadioGroup.check fires an attached
            // OnCheckedChangeListener, which would otherwise write the restored value straight
            // back.
            loadViewsFromPreferences();

            setupActions();

        }
        return rootView;
    }

    private void loadViewsFromPreferences() {

        // commit writes the default synchronously, so the key exists by the time this method
        // returns.
        if (!sharedPreferences.contains(MyConstants.KEY_DOWNLOAD_SIZE)) {
            sharedPreferences.edit().putInt(MyConstants.KEY_DOWNLOAD_SIZE, MyConstants.defaultDownloadSize).commit();
        }
        int savedSize = sharedPreferences.getInt(MyConstants.KEY_DOWNLOAD_SIZE, MyConstants.defaultDownloadSize);
        // Only MEDIUM and LARGE map to a button; any other stored value leaves the group checked
        // as the layout defines it.
        switch (savedSize) {
            case MyConstants.downloadSize.MEDIUM:
                downloadSizeRadioGroup.check(R.id.radioMedium);
                break;
            case MyConstants.downloadSize.LARGE:
                downloadSizeRadioGroup.check(R.id.radioLarge);
                break;
        }

    }

    private void setupActions() {
        downloadSizeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int whichRadioBtnClicked) {
                downloadSizeRadioGroupChanged(radioGroup,whichRadioBtnClicked);
            }
        });

        clearCacheTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCache();
            }
        });

        feedBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFeedBack();
            }
        });

        privacyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPrivacy();
            }
        });
    }

    public void clearCache() {
        // Picasso's disk cache lives in this subdirectory of the app cache dir; the toast appears
        // only when that directory existed, otherwise the tap has no visible effect.
        File dir = new File(MyApplication.getInstance().getCacheDir(), "picasso-cache");
        if (dir.exists() && dir.isDirectory()) {
            MyTools.deleteDirectoryTree(dir);
            Toast.makeText(getActivity(),"Cache Deleted" ,Toast.LENGTH_SHORT).show();
        }
    }

    public void sendFeedBack() {
        String toMailString = "feedback@mail.example";
        // For an app named X, the subject becomes "FEED_BACK_X".
        String subjectMailString = "FEED_BACK" + "_" + getString(R.string.app_name);
        String textmail = "please write your valuable feedback here!\n";

        // ACTION_SENDTO with a mailto URI limits the handlers to email apps, and the chooser lets
        // the user pick one each time.
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + toMailString));
        i.putExtra(Intent.EXTRA_SUBJECT, subjectMailString);
        i.putExtra(Intent.EXTRA_TEXT, textmail);
        startActivity(Intent.createChooser(i, "Send email via.."));
    }

    /**
     * Saves the choice asynchronously with apply; IDs other than the two buttons are ignored, so
     * the stored size stays as it was.
     */
    public void downloadSizeRadioGroupChanged(RadioGroup radioGroup, int whichRadioBtnClicked) {
        if (whichRadioBtnClicked == R.id.radioMedium) {
            sharedPreferences.edit().putInt(MyConstants.KEY_DOWNLOAD_SIZE, MyConstants.downloadSize.MEDIUM).apply();
        } else if (whichRadioBtnClicked == R.id.radioLarge) {
            sharedPreferences.edit().putInt(MyConstants.KEY_DOWNLOAD_SIZE, MyConstants.downloadSize.LARGE).apply();
        }
    }

    public void showPrivacy() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(getString(R.string.privacy_policy));

        // The policy text comes from a bundled HTML asset, shown in a WebView that serves as the
        // dialog's content.
        WebView view = new WebView(getActivity());
        view.loadUrl("file:///android_asset/privacy.html");

        dialogBuilder.setView(view);
        dialogBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialogBuilder.show();
    }

}
