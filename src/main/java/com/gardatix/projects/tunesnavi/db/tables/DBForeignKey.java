/*
 * Holds one foreign-key link as three names: the column in the owning table, the table it points
 * to, and the column there. All three are set once in the constructor and only read afterwards.
 */
package com.gardatix.projects.tunesnavi.db.tables;

/**
 * A column that references a column of another table.
 */
public class DBForeignKey {

	private String columnName;
	private String foreignTableName;
	private String foreignColumnName;

	public DBForeignKey(String columnName, String foreignTableName, String foreignColumnName) {
		this.columnName = columnName;
		this.foreignTableName = foreignTableName;
		this.foreignColumnName = foreignColumnName;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getForeignTableName() {
		return foreignTableName;
	}

	public String getForeignColumnName() {
		return foreignColumnName;
	}

}
