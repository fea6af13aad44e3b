/*
 * Loads a list of tracks for one source and hands it to a listener on the main thread. loadTracks
 * runs queryTracks in an AsyncTask. queryTracks queries MediaStore for all music, one artist or
 * one album and converts the cursor with readCursor, scans a directory on disk for a folder, or
 * delegates to PlaylistDialogs for a playlist. The listener is read when the task finishes, so it
 * must be set by then to receive the result.
 */
package com.alberix.mp3.player.loader;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.alberix.mp3.player.entity.Track;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TrackLoader
{
	public enum TrackSource {
		ALL, ARTIST, ALBUM, FOLDER, PLAYLIST
	}
	/**
	 * readCursor looks these columns up by name, so each column it reads must be listed here.
	 */
	private final String[] projection = {
			MediaStore.Audio.Media._ID,
			MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.ALBUM_ID,
			MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.DISPLAY_NAME,
			MediaStore.Audio.Media.DURATION
	};

	public interface OnTracksLoadedListener {
		void onTracksLoaded(List<Track> tracks);
	}

	private OnTracksLoadedListener listener;

	public void setListener(OnTracksLoadedListener listener)
	{
		this.listener = listener;
	}

	public void loadTracks(final Context context, final long id, final TrackSource source, final String path)
	{
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>()
		{
			// Stays null if queryTracks throws, and the listener then receives null.
			List<Track> tracks = null;

			@Override
			protected Void doInBackground(Void... params)
			{
				try
				{
					tracks = queryTracks(context, id, source, path);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute (Void result)
			{
				super.onPostExecute(result);
				if (listener != null)
				{
					listener.onTracksLoaded(tracks);
				}
			}
		};

		// From API 13 the task goes to the thread pool, so several loads can run at once instead
		// of waiting behind other AsyncTasks on the serial default executor.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1)
		{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
		}
		else
		{
			task.execute(new Void[]{});
		}
	}

	/**
	 * id selects the artist, album or playlist and is unused by ALL and FOLDER; path is used only
	 * by FOLDER. On an exception the cursor is closed and an empty list is returned.
	 */
	private List<Track> queryTracks(Context context, long id, TrackSource source, String path)
	{
		List<Track> list = new ArrayList<>();
		Cursor cursor = null;
		try
		{
			switch (source)
			{
				case ALL:
				{
					String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
					String sortorder = MediaStore.Audio.Media.DEFAULT_SORT_ORDER;
					cursor = context.getContentResolver().query(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
							projection, selection, null, sortorder);
				}
				// readCursor closes the cursor, so each query case returns straight from it.
				return readCursor(cursor);

				case ARTIST:
				{
					// ARTIST and ALBUM require IS_MUSIC to equal 1, while ALL accepts any non-zero
					// value; the id is written into the selection as a number.
					String selection = MediaStore.Audio.AudioColumns.ARTIST_ID + "=" + id + " AND " + MediaStore.Audio.Media.IS_MUSIC + "=1";
					String sortorder = MediaStore.Audio.Media.DEFAULT_SORT_ORDER;
					cursor = context.getContentResolver().query(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
							projection, selection, null, sortorder);
				}
				return readCursor(cursor);

				case ALBUM:
				{
					String selection = MediaStore.Audio.AudioColumns.ALBUM_ID + "=" + id + " AND " + MediaStore.Audio.Media.IS_MUSIC + "=1";
					String sortorder = MediaStore.Audio.Media.DEFAULT_SORT_ORDER;
					cursor = context.getContentResolver().query(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
							projection, selection, null, sortorder);
				}
				return readCursor(cursor);

				case FOLDER:
					return scanFolder(path);

				case PLAYLIST:
					return loadPlaylist(context, id);
			}
		}
		catch (Exception e)
		{
			closeCursor(cursor);
			e.printStackTrace();
		}
		return list;
	}

	private List<Track> readCursor(Cursor cursor)
	{
		List<Track> list = new ArrayList<>();
		try
		{
			// A freshly queried cursor sits before its first row, so moveToNext in the loop visits
			// every row starting with the first; a cursor already moved would lose rows.
			if (cursor != null && cursor.getCount() >= 1)
			{
				int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
				int artistColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
				int albumIdColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
				int titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
				int dataColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
				int displayNameColumn
						= cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
				int durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
				while (cursor.moveToNext())
				{
					int songId = cursor.getInt(idColumn);
					String songArtist = cursor.getString(artistColumn);
					String songTitle = cursor.getString(titleColumn);
					String songDisplayName = cursor.getString(displayNameColumn);
					String songDur = cursor.getString(durationColumn);
					String songData = cursor.getString(dataColumn);
					// Tracks of 5 seconds or less, or without a duration, are left out; for
					// example a duration of 4800 is skipped and 5200 is kept.
					if (!TextUtils.isEmpty(songDur)
							&& Long.parseLong(songDur) > 5000L)
					{
						// The duration is passed on as the string read from the cursor.
						Track track = new Track(songId, cursor.getInt(albumIdColumn), songArtist, songTitle, songData, songDur);
						list.add(track);
					}
				}
			}
			closeCursor(cursor);
		} catch (Exception e)
		{
			closeCursor(cursor);
			e.printStackTrace();
		}
		return  list;
	}

	private void closeCursor(Cursor cursor)
	{
		if (cursor != null)
		{
			try
			{
				cursor.close();
			} catch (Exception e)
			{
				Log.e("tmessages", e.toString());
			}
		}
	}

	/**
	 * Same walk as FolderScanner.scanFolder: the id is the path hash and the local path is the
	 * absolute path. It also stores the artist tag in userName, which is null when the file has
	 * none. Any failure returns the tracks built so far.
	 */
	public List<Track> scanFolder(String path)
	{
		List<Track> tracks = new ArrayList<>();
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try
		{
			List<File> files = listMp3Files(new File(path));

			for (File file : files)
			{
				Track track = new Track();
				track.setId(file.getAbsolutePath().hashCode());
				retriever.setDataSource(file.getAbsolutePath());
				String strDuration = retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				String artist = retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
				// Duration falls back to 0 when the file has no duration tag.
				track.setDuration(TextUtils.isEmpty(strDuration) ? 0 : Integer.parseInt(strDuration));
				track.setTitle(FilenameUtils.getBaseName(file.getName()));
				track.setLocalPath(file.getAbsolutePath());
				track.setUserName(artist);
				tracks.add(track);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// Released after a failing scan as well.
		try
		{
			retriever.release();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return tracks;
	}

	/**
	 * Recursively collects .mp3 files in any letter case; an unreadable or non-directory root
	 * gives an empty list.
	 */
	private List<File> listMp3Files(File root)
	{
		ArrayList<File> mp3Files = new ArrayList<>();

		File[] files = root.listFiles();

		if (files == null)
		{
			return mp3Files;
		}

		for (File file : files)
		{
			if (file.isDirectory())
			{
				mp3Files.addAll(listMp3Files(file));
			}
			else
			{
				if (file.getName().toLowerCase().endsWith(".mp3"))
				{
					mp3Files.add(file);
				}
			}
		}
		return mp3Files;
	}

	private List<Track> loadPlaylist(Context context, long id)
	{
		return PlaylistDialogs.loadPlaylistTracks(context, id);
	}
}
