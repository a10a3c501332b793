/*
 * Collects what the player shows or logs about the song being played, as plain mutable fields with
 * no checks in the getters or setters. Text tags and artwork stay null until set, while the int
 * fields read 0. The play count is a boxed Long, so it too can stay null.
 */
package com.gardatix.projects.tunesnavi.objects;

/**
 * Tag and playback details of one song. It has no id; the song id is kept by the player.
 * Fields that are never set stay null (or 0), so callers can tell an unread tag from an empty one.
 */
public class Media {

	private String title;
	private String fileName;
	private String album;
	private String artist;
	private String composer;
	private String genre;
	/**
	 * The setter stores the array it is given and the getter returns that same array, so a caller
	 * that changes the bytes changes them here as well.
	 */
	private byte[] artwork;
	private String artworkMimeType;
	private String artworkUrl;
	/**
	 * An int has no null, so a track count or number of 0 cannot be told apart from one that was
	 * never set.
	 */
	private int trackCount;
	private int trackNumber;
	private String fileLocation;
	private String lyrics;
	/**
	 * Boxed, so null stays distinct from a real count of 0. A caller that unboxes a null value
	 * gets a NullPointerException.
	 */
	private Long playCount;
	private int durationInSeconds;
	/**
	 * Kept as text here, whereas Song keeps its last play time as a long.
	 */
	private String lastPlayedTimestamp;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getComposer() {
		return composer;
	}

	public void setComposer(String composer) {
		this.composer = composer;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public byte[] getArtwork() {
		return artwork;
	}

	public void setArtwork(byte[] artwork) {
		this.artwork = artwork;
	}

	public String getArtworkMimeType() {
		return artworkMimeType;
	}

	public void setArtworkMimeType(String artworkMimeType) {
		this.artworkMimeType = artworkMimeType;
	}

	public String getArtworkUrl() {
		return artworkUrl;
	}

	public void setArtworkUrl(String artworkUrl) {
		this.artworkUrl = artworkUrl;
	}

	public int getTrackCount() {
		return trackCount;
	}

	public void setTrackCount(int trackCount) {
		this.trackCount = trackCount;
	}

	public int getTrackNumber() {
		return trackNumber;
	}

	public void setTrackNumber(int trackNumber) {
		this.trackNumber = trackNumber;
	}

	public String getFileLocation() {
		return fileLocation;
	}

	public void setFileLocation(String fileLocation) {
		this.fileLocation = fileLocation;
	}

	public String getLyrics() {
		return lyrics;
	}

	public void setLyrics(String lyrics) {
		this.lyrics = lyrics;
	}

	public Long getPlayCount() {
		return playCount;
	}

	public void setPlayCount(Long playCount) {
		this.playCount = playCount;
	}

	public int getDurationInSeconds() {
		return durationInSeconds;
	}

	public void setDurationInSeconds(int durationInSeconds) {
		this.durationInSeconds = durationInSeconds;
	}

	public String getLastPlayedTimestamp() {
		return lastPlayedTimestamp;
	}

	public void setLastPlayedTimestamp(String lastPlayedTimestamp) {
		this.lastPlayedTimestamp = lastPlayedTimestamp;
	}

}
