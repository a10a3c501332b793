/*
 * Appends id and then a text name column before any subclass constructor runs, so these two lead
 * the columns of every entity table.
 */
package com.gardatix.projects.tunesnavi.db.tables;

import com.gardatix.projects.tunesnavi.constants.DBFieldTypes;

import java.util.List;

public abstract class EntityDBTable extends DBTable {

    public static final String NAME_COL = "name";

    public EntityDBTable() {
        List<DBField> fields = getFields();
        fields.add(new DBField(ID_COL, DBFieldTypes.INTEGER));
        fields.add(new DBField(NAME_COL, DBFieldTypes.TEXT));
    }
}
