package com.gardatix.projects.tunesnavi.objects;

/**
 * A playlist row in the playlist dialog. alreadySelected is whether the song was in the playlist
 * when the dialog opened; selected is the current tick.
 */
public class PlaylistSelection {

	private long id;
	private String name;
	private boolean alreadySelected;
	private boolean selected;

	public PlaylistSelection(long id, String name, boolean alreadySelected) {
		this.id = id;
		this.name = name;
		this.alreadySelected = alreadySelected;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isAlreadySelected() {
		return alreadySelected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
