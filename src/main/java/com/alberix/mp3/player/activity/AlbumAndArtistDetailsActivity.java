package com.alberix.mp3.player.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.alberix.mp3.player.R;
import com.alberix.mp3.player.fragment.AlbumArtistDetailFragment;
import com.norledor.base.net.FragmentLoader;

/**
 * Holds the detail list of one album, artist, folder or playlist; the fragment reads the extras
 * of this activity's intent. The result is always RESULT_OK, so the playlist screen reloads its
 * counts when this one closes.
 */
public class AlbumAndArtistDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_and_artist_details);
        setResult(RESULT_OK);
        if (savedInstanceState == null) {
            new FragmentLoader(this, R.id.container).replaceFragment(AlbumArtistDetailFragment.newInstance(), false);
        }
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
