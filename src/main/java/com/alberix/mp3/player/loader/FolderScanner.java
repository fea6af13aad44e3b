/*
 * Finds music on the device in two independent ways. loadFolders asks MediaStore for music rows
 * and counts the files longer than five seconds under each parent folder. scanFolder instead walks
 * a directory tree on disk through listMp3Files and builds a Track per .mp3 file, reading
 * durations with one MediaMetadataRetriever reused for every file.
 */
package com.alberix.mp3.player.loader;

import android.app.Activity;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.alberix.mp3.player.entity.Folder;
import com.alberix.mp3.player.entity.Track;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FolderScanner
{
	private Activity activity;
	public FolderScanner(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * Counts qualifying music files per parent-folder key. The TreeMap yields one Folder per
	 * distinct key in ascending key order. For example, three long files with the same key give
	 * one Folder with count 3.
	 */
	public List<Folder> loadFolders ()
	{
		List<Folder> list = new ArrayList<>();
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		final String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
		Cursor cursor = activity.getContentResolver().query(uri, null, selection, null, null);
		try
		{
			Map<String, Integer> map = new TreeMap<>();
			if (cursor != null && cursor.moveToFirst())
			{
				int durColumn
						= cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
				int dataColumn
						= cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
				do
				{
					String path = cursor.getString(dataColumn);
					String duration = cursor.getString(durColumn);
					// Durations are in milliseconds, so only files longer than 5 seconds are
					// counted; an empty duration skips the row and a non-numeric one throws.
					if (!TextUtils.isEmpty(duration)
							&& Integer.parseInt(duration) > 5000)
					{
						// The key is the path without its file name, for example
						// /storage/Music/a.mp3 gives /storage/Music.
						String folder = FilenameUtils.getFullPathNoEndSeparator(path);
						Integer count = map.get(folder);
						map.put(folder, count == null ? 1 : ++count);
					}
				} while (cursor.moveToNext());
			}
			// Folders are built only after every row is read, so a failure inside the loop returns
			// an empty list.
			for (Map.Entry<String, Integer> entry : map.entrySet())
			{
				list.add(new Folder(entry.getKey(), entry.getValue()));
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
				// The id is the path's hashCode, so the same path gets the same id on every scan.
				track.setId(file.getAbsolutePath().hashCode());
				// A file the retriever cannot open throws and ends the whole loop; the tracks
				// built so far are still returned.
				retriever.setDataSource(file.getAbsolutePath());
				String strDuration = retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				track.setDuration(TextUtils.isEmpty(strDuration) ? 0 : Integer.parseInt(strDuration));
				track.setTitle(FilenameUtils.getBaseName(file.getName()));
				track.setLocalPath(file.getAbsolutePath());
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

	private List<File> listMp3Files(File root)
	{
		ArrayList<File> mp3Files = new ArrayList<>();

		File[] files = root.listFiles();

		// listFiles gives null for a path that is not a readable directory, which yields an empty
		// list.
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
				// The extension test ignores case, so Song.MP3 is included.
				if (file.getName().toLowerCase().endsWith(".mp3"))
				{
					mp3Files.add(file);
				}
			}
		}
		return mp3Files;
	}
}
