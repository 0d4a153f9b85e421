package com.vellelin.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.vellelin.contentprovider.Db;

/**
 * Compacts the workout's stored GPS points: the run_map rows between the first and the newest
 * (which WorkOutService reads back) become one row of the polyline table, as an encoded polyline.
 * The path is the first run_map row, the polyline rows by _id, then the remaining run_map rows.
 */
public class PolyService extends IntentService {
	public PolyService() {
		super("PolyService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Db db = Db.getInstance(this);
		Cursor c = db.SetQuery(Db.TABLE_RUNMAP, new String[]{Db.ID, Db.LAT, Db.LNG}, null, Db.ID);
		StringBuilder encoded = new StringBuilder();
		long firstId = -1, lastId = -1;
		int prevLat = 0, prevLng = 0;
		// The first row (path start) and the newest row are kept. With fewer than three rows
		// nothing runs, firstId stays -1 and nothing is written.
		for (int i = 1; i < c.getCount() - 1; i++) {
			c.moveToPosition(i);
			if (firstId < 0)
				firstId = c.getLong(0);
			lastId = c.getLong(0);
			// Coordinates are stored as text and scaled to 1e-5 degrees, e.g. 12.345678 becomes
			// 1234568.
			int lat = (int) Math.round(Double.parseDouble(c.getString(1)) * 1e5);
			int lng = (int) Math.round(Double.parseDouble(c.getString(2)) * 1e5);
			// Each point is a delta from the one before. The first is taken from 0, so it is
			// absolute.
			encode(lat - prevLat, encoded);
			encode(lng - prevLng, encoded);
			prevLat = lat;
			prevLng = lng;
		}
		c.close();
		if (firstId < 0)
			return;
		ContentValues cv = new ContentValues();
		cv.put(Db.POLYLINETEXT, encoded.toString());
		db.Insert(Db.TABLE_POLYLINE, cv);
		// Removes the encoded rows by their _id range.
		db.DeleteData(Db.TABLE_RUNMAP, firstId, lastId);
	}

	// Google's encoded polyline format: zigzag value in 5-bit groups, each char offset by 63.
	private static void encode(int value, StringBuilder out) {
		// -3 becomes 5 and 3 becomes 6, so the sign sits in the lowest bit. For example, 5 becomes
		// 10 and is written as 'I'.
		int v = value < 0 ? ~(value << 1) : value << 1;
		// Low 5 bits go first. 0x20 marks that more groups follow.
		while (v >= 0x20) {
			out.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		out.append((char) (v + 63));
	}
}
