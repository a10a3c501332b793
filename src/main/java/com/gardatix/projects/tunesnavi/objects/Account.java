/*
 * Carries one saved login as plain fields filled through setters: the row id, the name, the
 * password and the id of the account type it belongs to.
 */
package com.gardatix.projects.tunesnavi.objects;

/**
 * A saved login of one account type.
 */
public class Account {

	private long id;
	private String name;
	private String password;
	private long accountTypeId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setAccountTypeId(long accountTypeId) {
		this.accountTypeId = accountTypeId;
	}

}
