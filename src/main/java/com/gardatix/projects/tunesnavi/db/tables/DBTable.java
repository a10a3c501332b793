/*
 * Base for every table description: ordered lists of columns and foreign keys, filled by subclass
 * constructors through the getters, are turned into CREATE TABLE and DROP TABLE statements, while
 * subclasses give the table name and their own index statements.
 */
package com.gardatix.projects.tunesnavi.db.tables;

import java.util.ArrayList;
import java.util.List;

public abstract class DBTable {

    public static final String ID_COL = "id";

    /**
     * getFields hands out this list itself rather than a copy, so the column order in the
     * generated statement is the order in which constructors add to it.
     */
    private final List<DBField> fields;
    private final List<DBForeignKey> foreignKeys;

    public DBTable() {
        fields = new ArrayList<>();
        foreignKeys = new ArrayList<>();
    }

    public abstract String getTableName();

    public List<DBField> getFields() {
        return fields;
    }

    public List<DBForeignKey> getForeignKeys() {
        return foreignKeys;
    }

    public String getTableCreateSQL() {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE ");
        sb.append(getTableName());
        sb.append(" (");

        StringBuffer sb1 = new StringBuffer();
        for (DBField dbField : getFields()) {
            if (sb1.length() > 0) {
                sb1.append(", ");
            }
            // A column named id is always written as INTEGER PRIMARY KEY AUTOINCREMENT, whatever
            // type its DBField carries; for the city table this gives "CREATE TABLE city (id
            // INTEGER PRIMARY KEY AUTOINCREMENT, name …, country_id …, FOREIGN KEY (country_id)
            // REFERENCES country(id));".
            if (dbField.getName().equals(ID_COL)) {
                sb1.append(ID_COL);
                sb1.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            } else {
                sb1.append(dbField.getName());
                sb1.append(" ");
                sb1.append(dbField.getType());
            }
        }

        for (DBForeignKey dbForeignKey : getForeignKeys()) {
            sb1.append(", ");
            sb1.append("FOREIGN KEY (");
            sb1.append(dbForeignKey.getColumnName());
            sb1.append(") REFERENCES ");
            sb1.append(dbForeignKey.getForeignTableName());
            sb1.append("(");
            sb1.append(dbForeignKey.getForeignColumnName());
            sb1.append(")");
        }

        sb.append(sb1.toString());
        sb.append(");");
        return sb.toString();
    }

    public String getTableDropSQL() {
        StringBuffer sb = new StringBuffer();
        sb.append("DROP TABLE IF EXISTS ");
        sb.append(getTableName());
        sb.append(";");
        return sb.toString();
    }

    public abstract List<String> getIndexCreateSQLs();
}
