/*
 * Shares a plain-text message holding this package's store web link through the system chooser,
 * then finishes, so the activity itself never stays on screen.
 */
package me.velvevex.hdwallpapers.jasmine.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import me.velvevex.hdwallpapers.jasmine.R;

/**
 * Shares this app's store link, then leaves.
 */
public class InviteFriendsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(share, "Invite Friends"));
        // Finishing right after startActivity still lets the chooser open, and the user comes back
        // to the screen that started the invite.
        finish();
    }
}
