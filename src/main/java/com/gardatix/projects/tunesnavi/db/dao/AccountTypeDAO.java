/*
 * Maps account type names to AccountType objects, handing the id lookup and the row creation to
 * DBTableUtils on the account type table.
 */
package com.gardatix.projects.tunesnavi.db.dao;

import com.gardatix.projects.tunesnavi.db.tables.AccountTypeDBTable;
import com.gardatix.projects.tunesnavi.objects.AccountType;
import com.gardatix.projects.tunesnavi.utils.DBTableUtils;

public class AccountTypeDAO {
    /**
     * Returns null unless findRecordId yields an id greater than zero.
     */
    public static AccountType findAccountType(String p_accountTypeName) {

        AccountType l_accountType = null;
        long l_id = 0;

        l_id = DBTableUtils.findRecordId(AccountTypeDBTable.getInstance().getTableName(), p_accountTypeName);
        if (l_id > 0) {
            l_accountType = new AccountType(l_id, p_accountTypeName);
        }
        return l_accountType;
    }

    /**
     * The id from createRecordId is wrapped as returned, without the positive-id check that
     * findAccountType applies.
     */
    public static AccountType createAccountType(String p_accountTypeName) {

        AccountType l_accountType = null;
        long l_id = 0;

        l_id = DBTableUtils.createRecordId(AccountTypeDBTable.getInstance().getTableName(), p_accountTypeName);
        l_accountType = new AccountType(l_id, p_accountTypeName);
        return l_accountType;
    }

}
