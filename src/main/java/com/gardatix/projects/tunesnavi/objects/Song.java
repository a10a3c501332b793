/*
 * Mirrors one stored song row: its id and name, the ids of its album, artist, composer and genre
 * rows, its track numbers, duration, file location, lyrics and play statistics. Every field is a
 * plain value behind a getter and a setter. A new Song therefore has id 0 and every link id 0
 * until the caller fills them in.
 */
package com.gardatix.projects.tunesnavi.objects;

/**
 * One row of the song table.
 */
public class Song {

	private long id;
	private String name;
	/**
	 * Unlike Media, which carries album, artist, composer and genre as text, these four fields
	 * hold row ids.
	 */
	private long albumId;
	private long artistId;
	private long composerId;
	private long genreId;
	private int trackCount;
	private int trackNumber;
	private int durationInSeconds;
	private String fileLocation;
	private String lyrics;
	/**
	 * Both play statistics are primitive longs, so they read 0 until set and are never null,
	 * unlike Media's play count.
	 */
	private long playedCount;
	private long lastPlayedTimestamp;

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

	public long getAlbumId() {
		return albumId;
	}

	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	public long getArtistId() {
		return artistId;
	}

	public void setArtistId(long artistId) {
		this.artistId = artistId;
	}

	public long getComposerId() {
		return composerId;
	}

	public void setComposerId(long composerId) {
		this.composerId = composerId;
	}

	public long getGenreId() {
		return genreId;
	}

	public void setGenreId(long genreId) {
		this.genreId = genreId;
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

	public int getDurationInSeconds() {
		return durationInSeconds;
	}

	public void setDurationInSeconds(int durationInSeconds) {
		this.durationInSeconds = durationInSeconds;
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
