package com.gardatix.projects.tunesnavi.objects;

/**
 * A list row: a library item (id of 1 or more) or a header row with a negative id. A prefix, when
 * set, stands before the name, so the "all" row reads as its caption followed by the items title.
 */
public class SelectionItem {

	private long id;
	private String name;
	private String prefix;
	private long playedCount;
	private long lastPlayedTimestamp;

	public SelectionItem() {
	}

	public SelectionItem(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		if (prefix == null) {
			return name;
		}
		return prefix + " " + name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public long getPlayedCount() {
		return playedCount;
	}

	public void setPlayedCount(long playedCount) {
		this.playedCount = playedCount;
	}

	public long getLastPlayedTimestamp() {
		return lastPlayedTimestamp;
	}

	public void setLastPlayedTimestamp(long lastPlayedTimestamp) {
		this.lastPlayedTimestamp = lastPlayedTimestamp;
	}

}
