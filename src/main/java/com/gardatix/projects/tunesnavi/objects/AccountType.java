package com.gardatix.projects.tunesnavi.objects;

/**
 * A row of the account_type table. It is fixed once built.
 */
public class AccountType {

	private long id;
	private String name;

	public AccountType(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

}
