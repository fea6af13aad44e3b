/*
 * Builds and posts one ongoing media-control notification for a track, with title, artist, album
 * art and back, play/pause, next and close buttons. loadAlbumArtAsync starts an AlbumArtLoader
 * that fetches the artwork off the main thread; when it finishes, showNotification builds
 * collapsed and expanded RemoteViews through the shared bindViews and posts them. Every post uses
 * the same id, so each one replaces the last. cancelNotification removes the notification and sets
 * the cancelled flag, which the loader checks before posting.
 */
package com.alberix.mp3.player.mediacontroller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.alberix.mp3.player.R;
import com.alberix.mp3.player.activity.MainActivity;
import com.alberix.mp3.player.entity.Track;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MediaNotificationManager {
    private Context context;
    private NotificationManager notificationManager;
    /**
     * Static, so every instance posts and cancels under the same id and updates replace one
     * another instead of stacking.
     */
    private static int notificationId = 1;
    /**
     * Set by cancelNotification, so an art load still running then does not post the notification
     * again.
     */
    private boolean cancelled;

    public MediaNotificationManager(Context context) {
        // Keeps the application context, which outlives any activity that was passed in.
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Returns at once; the notification appears only after the art load ends, using the playing
     * state captured here.
     */
    void loadAlbumArtAsync(boolean playing, Track track) {
        new AlbumArtLoader(track, playing).execute();
    }

    private void showNotification(Track song, boolean playing, Bitmap bitmap) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_app_notification);
        Intent openIntent = new Intent(context, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, a tap brings an existing MainActivity to the front
        // instead of starting a second one.
        openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        openIntent.setAction(Intent.ACTION_MAIN);
        openIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and updates its extras instead of
        // creating another.
        final PendingIntent contentIntent = PendingIntent.getActivity(context, 100, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);

        // Both layouts receive identical bindings, so the collapsed and expanded forms always show
        // the same track and controls.
        builder.setContent(createSmallView(song, playing, bitmap));
        builder.setCustomBigContentView(createLargeView(song, playing, bitmap));

        final Notification notification = builder.build();
        // An ongoing notification cannot be swiped away, so cancelNotification is the way it is
        // removed.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(notificationId, notification);
    }

    private RemoteViews createSmallView(Track song, boolean playing, Bitmap bitmap) {
        RemoteViews notifyView = new RemoteViews(context.getPackageName(),
                R.layout.layout_notification_music_controller_small);
        bindViews(notifyView, song, playing, bitmap);
        return notifyView;
    }

    private RemoteViews createLargeView(Track song, boolean playing, Bitmap bitmap) {
        RemoteViews notifyView = new RemoteViews(context.getPackageName(),
                R.layout.layout_notification_music_controller_large);
        bindViews(notifyView, song, playing, bitmap);
        return notifyView;
    }

    /**
     * Fills in the track text, points each button at a broadcast action and sets the art,
     * whichever layout notifyView was inflated from.
     */
    private void bindViews(RemoteViews notifyView, Track song, boolean playing, Bitmap bitmap) {
        Intent intentBack = new Intent("ACTION_MEDIA_PLAYER_BACK_TRACK");
        PendingIntent backPendingIntent = PendingIntent.getBroadcast(context, 2, intentBack, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent intentNext = new Intent("ACTION_MEDIA_PLAYER_NEXT_TRACK");
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, 3, intentNext, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent intentClose = new Intent("ACTION_CLOSE_PLAYER");
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(context, 5, intentClose, PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent playPausePendingIntent;
        notifyView.setTextViewText(R.id.tvName, song.getTitle());
        notifyView.setTextViewText(R.id.artistName,  song.getUserName());

        // One button toggles. While playing it sends the pause action and shows the pause icon,
        // otherwise play and the play icon; the differing actions keep the two PendingIntents
        // distinct despite the shared request code 4.
        if (playing) {
            Intent intent = new Intent("ACTION_MEDIA_PLAYER_PAUSE_TRACK");
            playPausePendingIntent = PendingIntent.getBroadcast(context, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notifyView.setImageViewResource(R.id.playPauseImage, R.drawable.ic_action_pause);
        } else {
            Intent intent = new Intent("ACTION_MEDIA_PLAYER_PLAY_TRACK");
            playPausePendingIntent = PendingIntent.getBroadcast(context, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notifyView.setImageViewResource(R.id.playPauseImage, R.drawable.ic_action_play);
        }
        notifyView.setOnClickPendingIntent(R.id.backBtn, backPendingIntent);
        notifyView.setOnClickPendingIntent(R.id.nextBtn, nextPendingIntent);
        notifyView.setOnClickPendingIntent(R.id.playPauseBtn, playPausePendingIntent);
        notifyView.setOnClickPendingIntent(R.id.closeBtn, closePendingIntent);

        // A null bitmap, from absent or failed artwork, falls back to the default album-art
        // drawable.
        if (bitmap != null) {
            notifyView.setImageViewBitmap(R.id.ivNotifyImage, bitmap);
        } else {
            notifyView.setImageViewResource(R.id.ivNotifyImage, R.drawable.bg_default_album_art_small);
        }
    }

    public void cancelNotification() {
        // Set before cancelling so a load still in flight does not repost. Nothing in this class
        // clears it, so later loads on this instance also stay hidden.
        cancelled = true;
        notificationManager.cancel(notificationId);
    }

    private class AlbumArtLoader extends AsyncTask<String, Void, Bitmap> {

        private Track song;
        private boolean playing;

        @Override
        protected Bitmap doInBackground(String... params) {
            return loadBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            onBitmapLoaded(bitmap);
        }

        AlbumArtLoader(Track song, boolean playing) {
            this.song = song;
            this.playing = playing;
        }

        protected Bitmap loadBitmap(String... urls) {
            Bitmap bitmap;
            if (TextUtils.isEmpty(song.getArtworkUrl())) {
                // No artwork URL: fall back to the media store's album art for this track
                String uri = "content://media/external/audio/media/" + song.getId() + "/albumart";
                ImageLoader imageLoader = ImageLoader.getInstance();
                bitmap = imageLoader.loadImageSync(uri);
            } else {
                ImageLoader imageLoader = ImageLoader.getInstance();
                // loadImageSync blocks until the image is decoded; a null result is later shown as
                // the default art.
                bitmap = imageLoader.loadImageSync(song.getArtworkUrl());
            }
            return bitmap;
        }

        protected void onBitmapLoaded(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Checked only when the load completes, so a cancel issued while loading still takes
            // effect.
            if (!cancelled) {
                showNotification(song, playing, bitmap);
            }
        }

    }

}
