/*
 * Static helpers that start or delete a track's download. downloadTrack checks the connection,
 * then on a new thread marks the track queued (status 3) in the database, broadcasts the change
 * and starts the download queue on that same thread. deleteTrack asks for confirmation in a
 * dialog, then on a new thread resets the track to status 0 and hands it to
 * DownloadManager.cancelTrack.
 */
package com.alberix.mp3.player.loader;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norledor.base.util.NetworkUtils;
import com.alberix.mp3.player.R;
import com.alberix.mp3.player.entity.Track;
import com.alberix.mp3.player.entity.TrackDao;
import com.alberix.mp3.player.media.DatabaseManager;

public class TrackActions
{
	public static void downloadTrack(final Context context, final Track track)
	{
		if (NetworkUtils.checkConnectionWithToast(context))
		{
			Toast.makeText(context, "Downloading song " + track.getTitle(), Toast.LENGTH_SHORT)
					.show();
			new Thread(new Runnable() {
				@Override
				public void run()
				{
					TrackDao trackDao = DatabaseManager.getInstance(context).getDaoSession().getTrackDao();
					Track temp = trackDao.loadByRowId(track.getId());
					Intent intent = new Intent("ACTION_DOWNLOAD_UPDATE_STATUS");

					// A stored track keeps its row and only changes status; an unknown one is
					// inserted with the current time as its added time.
					if (temp != null)
					{
						temp.setStatus(3);
						trackDao.update(temp);
						intent.putExtra("KEY_TRACK", temp);
					}
					else
					{
						track.setStatus(3);
						track.setAddedAt(System.currentTimeMillis());
						trackDao.insertOrReplace(track);
						intent.putExtra("KEY_TRACK", track);
					}
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

					try
					{
						Thread.sleep(100);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}

					// If a queue loop is already running this returns at once and that loop picks
					// up the new row; otherwise this thread downloads until the queue is empty.
					DownloadManager.startDownloads(context);
				}
			}).start();
		}
	}

	public static void deleteTrack(final Context context, final Track track)
	{
		new MaterialDialog.Builder(context).title(context.getString(R.string.delete))
				.cancelable(true).content(
						context.getString(R.string.delete_song_confirm_message) + "\n" + track
								.getTitle()).positiveText(context.getString(R.string.yes)).negativeText(
						context.getString(R.string.no)).onPositive(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction action)
			{
				new Thread(new Runnable() {
					@Override
					public void run()
					{
						TrackDao trackDao = DatabaseManager.getInstance(context).getDaoSession().getTrackDao();
						Track temp = trackDao.loadByRowId(track.getId());
						if (temp != null)
						{
							temp.setStatus(0);
							trackDao.update(temp);
							DownloadManager.getInstance(context).cancelTrack(temp);
						}
						else
						{
							// Without a stored row only the object changes here; cancelTrack still
							// deletes any file at the track's location.
							track.setStatus(0);
							DownloadManager.getInstance(context).cancelTrack(track);
						}
					}
				}).start();
			}
		}).show();
	}
}
