package com.gardatix.projects.tunesnavi.objects;

/**
 * Artwork of one album: the image bytes with their MIME type, or a local file path.
 */
public class AlbumArt {

	private long id;
	private byte[] artwork;
	private String artworkMimeType;
	private String artworkUrl;

	public void setId(long id) {
		this.id = id;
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

}
