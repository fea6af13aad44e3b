/*
 * Queries the MediaStore artist table, sorted by artist name ascending, and builds a Category per
 * artist holding its id, a display name and its track count. Reading happens on the caller's
 * thread, and closeCursor runs on both the normal and the failing path.
 */
package com.alberix.mp3.player.loader;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.alberix.mp3.player.entity.Category;

import java.util.ArrayList;
import java.util.List;

public class ArtistLoader
{
	private Activity activity;
	public ArtistLoader(Activity activity)
	{
		this.activity = activity;
	}

	public List<Category> loadArtists ()
	{
		List<Category> list = new ArrayList<>();

		final String[] projection = {
				MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Artists.NUMBER_OF_TRACKS,
				MediaStore.Audio.Artists.NUMBER_OF_ALBUMS
		};

		Cursor cursor = activity.getContentResolver()
								.query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, projection,
										null, null,
										MediaStore.Audio.Artists.ARTIST + " ASC");
		try
		{
			if (cursor != null && cursor.moveToFirst())
			{
				int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
				cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST);
				int trackCountColumn = cursor.getColumnIndexOrThrow(
						MediaStore.Audio.Artists.NUMBER_OF_TRACKS);
				do
				{
					long artistId = cursor.getLong(idColumn);
					// A null, empty or MediaStore unknown-artist value becomes "Artist Unknown";
					// any other name is used as stored.
					String name =
							cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST)) != null
									&& !cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST)).equals("")
									&& !cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST)).equals(
											MediaStore.UNKNOWN_STRING)
							? cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST)) : "Artist Unknown";
					// Only the track count is kept; the album count in the projection is not read.
					int trackCount = cursor.getInt(trackCountColumn);
					list.add(new Category(artistId, name, trackCount));
				} while (cursor.moveToNext());
			}
			closeCursor(cursor);
		} catch (Exception e)
		{
			e.printStackTrace();
			// After a failure the artists read so far are still returned.
			closeCursor(cursor);
		}
		return list;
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
