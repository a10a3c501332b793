/*
 * Pairs a Song with a Presence; both are set only in the constructor and read through getters.
 */
package com.gardatix.projects.tunesnavi.objects;

public class PlayedSong {
	
	private Song song;
	private Presence presence;
	
	public PlayedSong(Song song, Presence presence) {
		this.song = song;
		this.presence = presence;
	}
	
	public Song getSong() {
		return song;
	}
	
	public Presence getPresence() {
		return presence;
	}
	
}
