/*
 * Gathers the SQLite column type keywords INTEGER, TEXT and BLOB as shared string constants.
 */
package com.gardatix.projects.tunesnavi.constants;

public interface DBFieldTypes
{
	String INTEGER = "INTEGER";
	String TEXT = "TEXT";
	String BLOB = "BLOB";
}
