/*
 * Describes the city table: the inherited id and name, then an integer country_id that is a
 * foreign key to the country table's id. Index statements are produced for id and for country_id,
 * and the song log table refers to this table through its city_id column.
 */
package com.gardatix.projects.tunesnavi.db.tables;

import com.gardatix.projects.tunesnavi.constants.DBFieldTypes;
import com.gardatix.projects.tunesnavi.utils.DBTableUtils;

import java.util.ArrayList;
import java.util.List;

public class CityDBTable extends EntityDBTable {

    public static final String COUNTRY_ID_COL = "country_id";

    private static final String TABLE_NAME = "city";
    private static final DBTable instance;

    static {
        instance = new CityDBTable();
    }

    public CityDBTable() {
        List<DBField> fields = getFields();
        fields.add(new DBField(COUNTRY_ID_COL, DBFieldTypes.INTEGER));

        List<DBForeignKey> foreignKeys = getForeignKeys();
        // Reading the country table name through its shared instance initializes CountryDBTable
        // first if it has not been loaded yet.
        foreignKeys.add(new DBForeignKey(COUNTRY_ID_COL, CountryDBTable.getInstance().getTableName(), ID_COL));
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public List<String> getIndexCreateSQLs() {
        List<String> sqlList = new ArrayList<>();
        sqlList.add(DBTableUtils.getCreateIndexSQL(TABLE_NAME, 1, new String[]{ID_COL}));
        sqlList.add(DBTableUtils.getCreateIndexSQL(TABLE_NAME, 2, new String[]{COUNTRY_ID_COL}));
        return sqlList;
    }

    public static DBTable getInstance() {
        return instance;
    }
}
