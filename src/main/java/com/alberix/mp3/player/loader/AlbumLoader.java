/*
 * Queries the MediaStore album table and turns each row into an Album holding its id, album name
 * and artist. loadAlbums runs the query on the caller's thread through the stored Activity's
 * content resolver and reads rows in the provider's default album order. It closes the cursor
 * through closeCursor both after reading and after a failure.
 */
package com.alberix.mp3.player.loader;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.alberix.mp3.player.entity.Album;

import java.util.ArrayList;
import java.util.List;

public class AlbumLoader
{
	private Activity activity;
	public AlbumLoader(Activity activity)
	{
		this.activity = activity;
	}

	public List<Album> loadAlbums ()
	{
		List<Album> list = new ArrayList<>();

		final String[] projection = {
				MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Albums.ALBUM_ART };

		Cursor cursor = activity.getContentResolver()
								.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection,
										null, null,
										MediaStore.Audio.Albums.DEFAULT_SORT_ORDER);
		try
		{
			// A null cursor or one with no rows skips reading, so the method returns an empty
			// list.
			if (cursor != null && cursor.moveToFirst())
			{
				int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
				int albumColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
				int artistColumn
						= cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
				do
				{
					long albumId = cursor.getLong(idColumn);
					String name = cursor.getString(albumColumn);
					String artist = cursor.getString(artistColumn);
					list.add(new Album(albumId, name, artist));
				} while (cursor.moveToNext());
			}
			closeCursor(cursor);
		} catch (Exception e)
		{
			// Albums added before the failure stay in the returned list.
			e.printStackTrace();
			closeCursor(cursor);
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
}
