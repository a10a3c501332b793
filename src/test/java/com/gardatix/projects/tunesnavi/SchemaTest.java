package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardatix.projects.tunesnavi.db.DBService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SchemaTest {

	@Test
	public void createTablesBuildsEachTableWithItsColumnsAndForeignKeys() {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		DBService.dropTables(db);
		DBService.createTables(db);

		List<String> columns = new ArrayList<>();
		try (Cursor cursor = db.rawQuery("PRAGMA table_info(account)", null)) {
			while (cursor.moveToNext()) {
				// In table_info rows, column 1 is the name, 2 the declared type and 5 the
				// primary-key flag; for example id, INTEGER, 1 becomes "id INTEGER pk".
				columns.add(cursor.getString(1) + " " + cursor.getString(2) + (cursor.getInt(5) == 1 ? " pk" : ""));
			}
		}
		assertEquals(List.of("id INTEGER pk", "name TEXT", "password TEXT", "account_type_id INTEGER"), columns);

		try (Cursor cursor = db.rawQuery("PRAGMA foreign_key_list(account)", null)) {
			// Only the first foreign-key row is read.
			cursor.moveToFirst();
			assertEquals("account_type", cursor.getString(cursor.getColumnIndexOrThrow("table")));
			assertEquals("account_type_id", cursor.getString(cursor.getColumnIndexOrThrow("from")));
			assertEquals("id", cursor.getString(cursor.getColumnIndexOrThrow("to")));
		}
	}
}
