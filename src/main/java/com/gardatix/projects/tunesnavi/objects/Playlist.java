package com.gardatix.projects.tunesnavi.objects;

/**
 * A playlist row: the id selects it, the name is what is saved.
 */
public class Playlist {

	private long id;
	private String name;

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

}
