/*
 * Downloads queued tracks one at a time and keeps each track's database row and listeners in step.
 * startDownloads runs processQueue on the calling thread; it picks the oldest row with status 3,
 * hands it to downloadTrack, and repeats until none remain, then clears the running flag and the
 * singleton. downloadTrack streams to a temporary file, renames it on success and reports progress
 * through updateStatus broadcasts. cancelTrack, called from another thread, signals a running
 * download through the volatile trackToCancel field, which the read loop checks before writing
 * each chunk.
 */
package com.alberix.mp3.player.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.norledor.base.util.Logger;
import com.norledor.base.util.NetworkUtils;
import com.alberix.mp3.player.entity.Track;
import com.alberix.mp3.player.entity.TrackDao;
import com.alberix.mp3.player.media.DatabaseManager;
import com.alberix.mp3.player.media.MediaScanner;
import com.alberix.mp3.player.media.StoragePaths;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class DownloadManager
{
	@SuppressLint("StaticFieldLeak")
	private static DownloadManager instance;
	private Context context;
	private TrackDao trackDao;
	private volatile Track trackToCancel;

	/**
	 * Static, so a startDownloads call while a loop runs returns at once; the running loop still
	 * reaches newly queued rows because it queries again after each track.
	 */
	private static boolean running = false;

	private DownloadManager(Context context)
	{
		trackDao = DatabaseManager.getInstance(context).getDaoSession().getTrackDao();
		this.context = context.getApplicationContext();
	}

	public static DownloadManager getInstance(Context applicationContext)
	{
		if (instance == null)
		{
			instance = new DownloadManager(applicationContext);
		}
		return instance;
	}

	/**
	 * When it starts the loop this call blocks until the queue is empty, so callers run it off the
	 * main thread.
	 */
	public static DownloadManager startDownloads(Context applicationContext)
	{
		if (instance == null)
		{
			instance = new DownloadManager(applicationContext);
		}
		if (!running)
		{
			instance.processQueue();
		}
		return instance;
	}

	private void processQueue()
	{
		running = true;

		// Each pass must move the track off status 3 (an existing file or success sets 2, failure
		// 4 or 5, a cancel relies on cancelTrack writing 0); otherwise the same row would be
		// picked again forever.
		while (true)
		{
			Track nextTrack = nextQueuedTrack();
			if (nextTrack == null)
			{
				running = false;
				// With the instance dropped, the next getInstance or startDownloads builds a new
				// manager.
				instance = null;
				Logger.error("Removed Thread");
				return;
			}

			downloadTrack(nextTrack);
		}
	}

	/**
	 * Deletes any local file and resets the row to status 0. If no file existed, trackToCancel
	 * stays set, so an in-progress download with this id stops at its next chunk.
	 */
	public void cancelTrack(Track track)
	{
		trackToCancel = track;
		if (trackToCancel == null)
		{
			Logger.info("Can't find cancel track in db");
			return;
		}
		try
		{
			String trackLocation = StoragePaths.getTrackLocation(context, track);
			File downloadedTrack = new File(trackLocation);
			if (downloadedTrack.exists())
			{
				downloadedTrack.delete();
				Logger.info("delete track in sdcard: " + track.getTitle());
				MediaScanner.scanFile(context, trackLocation);

				trackToCancel = null;
			}
			track.setLocalPath("");
			track.setStatus(0);
			trackDao.update(track);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		updateStatus(track, 0, 0);
	}

	private void downloadTrack(Track track)
	{
		Logger.error("Downloading track: " + track.getTitle());

		String trackPath = StoragePaths.getTrackLocation(context, track);
		File downloadedTrack = new File(trackPath);

		if (downloadedTrack.exists())
		{
			Logger.warn("File exists: " + trackPath);

			track.setLocalPath(trackPath);
			track.setStatus(2);
			trackDao.update(track);
			updateStatus(track, 100, 2);

			return;
		}

		// Bytes go to a temporary file first, so the track path only ever receives a finished
		// download; a cancelled or failed one stays at the temporary path.
		String tempDir = StoragePaths.getTempDir(context);
		File temp = new File(tempDir);
		if (temp.exists())
		{
			temp.delete();
		}
		HttpURLConnection conn = null;
		FileOutputStream fos = null;
		InputStream inputStream = null;
		try
		{
			String streamUrl = track.getStreamUrl();
			URL url = new URL(streamUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);

			// fall back to 10 MB when the server sends no length
			int totalLength;
			totalLength = conn.getContentLength() > 0 ? conn.getContentLength() : 10<<20;

			fos = new FileOutputStream(temp);
			int ch;
			byte[] data = new byte[4096];
			long total = 0;

			inputStream = conn.getInputStream();
			int updateInterval = 5;
			int lastProgress = 0;

			updateStatus(track, 0, 1);

			while ((ch = inputStream.read(data)) > 0)
			{
				if (trackToCancel != null)
				{
					if (trackToCancel.getId() == track.getId())
					{
						Logger.error("Cancel downloading: " + track.getTitle());
						fos.flush();
						fos.close();
						trackToCancel = null;
						return;
					}
					// A cancel request for a different track is discarded here, so it only stops a
					// download whose id matches.
					trackToCancel = null;
				}

				fos.write(data, 0, ch);
				total += ch;

				// Progress is broadcast only when it exceeds the last reported value by more than
				// 5. For example, with a length of 2,000,000 bytes, 125,000 bytes give 6 and
				// trigger an update; the next needs at least 12.
				int progress = (int)(total * 100 / totalLength);
				if (progress > lastProgress + updateInterval)
				{
					lastProgress = progress;
					updateStatus(track, progress, 1);

					Logger.debug("percent " + progress);
				}
			}
			fos.flush();
			fos.close();

			temp.renameTo(downloadedTrack);

			track.setStatus(2);
			track.setLocalPath(trackPath);
			trackDao.update(track);
			updateStatus(track, 100, 2);

			MediaScanner.scanFile(context, trackPath);

			Logger.debug("Download success!");
	    }
	    catch (Exception e)
	    {
			e.printStackTrace();

			Logger.debug("Download failed!!");
			if (e instanceof FileNotFoundException)
			{
				Intent intent = new Intent("ACTION_SHOW_ERROR_FOLDER_NOT_FOUND");
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			}

			// The row gets 5 when the device is online and 4 when it is not, but the broadcast
			// carries 4 in both cases.
			if (NetworkUtils.isOnline(context))
			{
				track.setStatus(5);
			}
			else
			{
				track.setStatus(4);
			}
			trackDao.update(track);
			updateStatus(track, 0, 4);
	    }
		finally
		{
			// A finished, cancelled or failed download lets go of its file, stream and connection.
			IOUtils.closeQuietly(fos);
			IOUtils.closeQuietly(inputStream);
			IOUtils.close(conn);
		}
	}

	/**
	 * Setting the status here changes only the object, not the row.
	 */
	private void updateStatus(Track track, int progress, int status)
	{
		track.setProgress(progress);
		track.setStatus(status);
		Intent intent = new Intent("ACTION_DOWNLOAD_UPDATE_STATUS");
		intent.putExtra("KEY_TRACK", track);

		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Loads every status-3 row ordered by Timestamp ascending and returns the first, or null when
	 * none are queued.
	 */
	private Track nextQueuedTrack()
	{
		Track track = null;
		List<Track> list = trackDao
				.queryBuilder()
				.where(TrackDao.Properties.DownloadStatus.eq(3))
				.orderAsc(TrackDao.Properties.Timestamp)
				.list();
		if (list != null && list.size() > 0)
		{
			track = list.get(0);
		}
		else
		{
			Logger.error("No next track to download");
		}
		return track;
	}
}
