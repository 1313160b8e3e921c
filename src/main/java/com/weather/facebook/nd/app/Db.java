package com.weather.facebook.nd.app;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weather.facebook.nd.model.City;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The city database that ships in assets: table city (id, name, country), ids of the weather API.
 */
public class Db {
	static final String DB_NAME = "cities.db";
	Context context;

	public Db(Context context) {
		this.context = context;
	}

	/**
	 * True once the file exists. A copy already made is never refreshed from assets.
	 */
	public boolean checkDataBase() {
		return context.getDatabasePath(DB_NAME).exists();
	}

	/**
	 * Copies the database from assets into the app's database path.
	 */
	public void copyDataBase() throws IOException {
		File file = context.getDatabasePath(DB_NAME);
		// The databases directory may not exist yet on first run.
		file.getParentFile().mkdirs();
		InputStream in = context.getAssets().open(DB_NAME);
		OutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[4096];
		int length;
		while ((length = in.read(buffer)) > 0)
			out.write(buffer, 0, length);
		out.close();
		in.close();
	}

	/**
	 * The city of that name, whatever its case, or null when there is none.
	 */
	public City findCity(String name) throws IOException {
		// The first lookup copies the database.
		if (!checkDataBase())
			copyDataBase();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			// The name is bound, not spliced. NOCASE folds ASCII letters only, so "paris" matches
			// "Paris".
			Cursor cursor = db.rawQuery("SELECT id, name FROM city WHERE name = ? COLLATE NOCASE", new String[] { name });
			// If names repeat, the first row wins.
			City city = cursor.moveToFirst() ? new City(cursor.getString(0), cursor.getString(1)) : null;
			cursor.close();
			return city;
		} finally {
			// Closed even when the query throws.
			db.close();
		}
	}
}
