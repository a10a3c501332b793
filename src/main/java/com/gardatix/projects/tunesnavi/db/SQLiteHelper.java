/*
 * Keeps one process-wide SQLiteOpenHelper whose file name and version come from ConfigEngine, and
 * hands every caller the same writable connection. initialise must run before getInstance, which
 * returns null until then. Readable requests take the writable path, so the reference count covers
 * both, and a new database file gets its schema from DBService.
 */
package com.gardatix.projects.tunesnavi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gardatix.projects.tunesnavi.engines.ConfigEngine;

import java.util.concurrent.atomic.AtomicInteger;

public class SQLiteHelper extends SQLiteOpenHelper
{
	private static SQLiteHelper instance = null;
	private SQLiteDatabase sqLiteDatabase;
	private final AtomicInteger openConnectionsCount = new AtomicInteger();

	/**
	 * Each call builds a new helper and replaces the previous one along with its connection count.
	 */
	public static void initialise(Context context)
	{
		instance = new SQLiteHelper(context);
	}

	public static SQLiteHelper getInstance()
	{
		return instance;
	}

	private SQLiteHelper(Context context)
	{
		super(context, ConfigEngine.getInstance().getDatabaseFileName(),
				null, ConfigEngine.getInstance().getDatabaseVersion());
	}

	public static boolean isInitialised()
	{
		return instance != null;
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase()
	{
		//Callers share one open connection; it is only opened for the first caller
		//and reference-counted until closeDatabase brings the count back to zero.
		if(openConnectionsCount.incrementAndGet() == 1)
		{
			sqLiteDatabase = super.getWritableDatabase();
			// Write-ahead logging is switched on only when the connection is first opened, since
			// later callers reuse it.
			sqLiteDatabase.enableWriteAheadLogging();
		}

		return sqLiteDatabase;
	}

	@Override
	public SQLiteDatabase getReadableDatabase()
	{
		return getWritableDatabase();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase)
	{
		DBService.dropTables(sqLiteDatabase);
		DBService.createTables(sqLiteDatabase);
	}

	public synchronized void closeDatabase()
	{
		if(openConnectionsCount.decrementAndGet() == 0)
		{
			sqLiteDatabase.close();
		}
	}
}
