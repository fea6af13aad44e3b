/*
 * Lets the user see and change where downloads go. The current path comes from StoragePaths and is
 * also the folder chooser's starting point. A chosen folder is written through Preferences and
 * shown in the text view at once.
 */
package com.alberix.mp3.player.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.alberix.mp3.player.R;
import com.alberix.mp3.player.media.Preferences;
import com.alberix.mp3.player.media.StoragePaths;

import java.io.File;

/**
 * Shows the download folder and lets the user pick another one with a folder chooser.
 */
public class SettingActivity extends AppCompatActivity implements FolderChooserDialog.FolderCallback {
    @BindView(R.id.downloadPathTextView)
    TextView downloadPathTextView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding must come first, because toolbar and downloadPathTextView stay null until
        // ButterKnife fills them.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        downloadPathTextView.setText(StoragePaths.getBaseDir(this));
    }

    @OnClick(R.id.browseBtn)
    public void onClickChangeDownloadFolder() {
        // The dialog reports back through this activity's FolderCallback methods, because show is
        // given this activity.
        new FolderChooserDialog.Builder(this)
                .chooseButton(R.string.choose)
                .initialPath(StoragePaths.getBaseDir(this))
                .show(this);
    }

    @Override
    public void onFolderSelection(FolderChooserDialog dialog, File folder) {
        // The absolute path is both stored and displayed, so the label matches what was saved
        // without reading it back.
        Preferences.setDownloadFolder(folder.getAbsolutePath());
        downloadPathTextView.setText(folder.getAbsolutePath());
    }

    /**
     * Dismissing without a choice leaves the stored folder and the label unchanged.
     */
    @Override
    public void onFolderChooserDismissed(FolderChooserDialog dialog) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
