/*
 * Maps an account type name to its database record and reads or saves the account stored for that
 * type through DBService, creating the type record when it is missing. getInstance() returns null
 * until initialise() runs, and a second initialise() keeps the first instance. The constructor
 * caches the LAST_FM type in accountTypes, but the lookup methods call DBService again each time
 * instead of reading that map.
 */
package com.gardatix.projects.tunesnavi.engines;

import com.gardatix.projects.tunesnavi.constants.AccountTypes;
import com.gardatix.projects.tunesnavi.db.DBService;
import com.gardatix.projects.tunesnavi.objects.Account;
import com.gardatix.projects.tunesnavi.objects.AccountType;

import java.util.HashMap;
import java.util.Map;

public class AccountsEngine {
	private static AccountsEngine instance;
	private final Map<String, AccountType> accountTypes = new HashMap<String, AccountType>();
	
	private AccountsEngine(){
		accountTypes.put(AccountTypes.LAST_FM, getAccountType(AccountTypes.LAST_FM));
	}
	
	public static AccountsEngine getInstance(){
		return instance;
	}
	
	public static void initialise(){
		if (instance == null){
			instance = new AccountsEngine();
		}
	}
	
	public static boolean isInitialised(){
		return instance != null;
	}
	
	/**
	 * Find-or-create: when DBService finds no type with this name, it creates one, so callers get
	 * whatever createAccountType returns.
	 */
	private AccountType getAccountType(String accountTypeName){
		AccountType accountType = DBService.findAccountType(accountTypeName);
		if (accountType == null){
			accountType = DBService.createAccountType(accountTypeName);
		}
		return accountType;
	}
	
	public Account findAccountByAccountTypeId(String accountTypeName){
		AccountType accountType = getAccountType(accountTypeName);
		return DBService.findAccountByAccountTypeId(accountType.getId());
	}
	
	/**
	 * The credentials are stored against the type's id, so an unknown type name gets a new type
	 * record first.
	 */
	public void saveAccountDetails(String accountTypeName, String userId, String password){
		AccountType accountType = getAccountType(accountTypeName);
		DBService.saveAccountDetails(accountType.getId(), userId, password);
	}
}
