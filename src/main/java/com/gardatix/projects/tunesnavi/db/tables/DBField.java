package com.gardatix.projects.tunesnavi.db.tables;

/**
 * A column of a table: its name and its SQLite type.
 */
public class DBField {

	private String name;
	private String type;

	public DBField(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

}
