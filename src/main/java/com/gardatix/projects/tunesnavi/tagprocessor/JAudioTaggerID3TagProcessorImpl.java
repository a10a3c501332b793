/*
 * Converts between audio-file tags and Media objects using the JAudioTagger library. Reading fills
 * a new Media from the file's tag, and read failures are absorbed so that a Media with at least
 * the file location and name always comes back. Writing touches only artwork and lyrics. It
 * re-reads the file named by the Media's file location, updates those two fields and commits the
 * tag to disk.
 */
package com.gardatix.projects.tunesnavi.tagprocessor;

import com.gardatix.projects.tunesnavi.objects.Media;
import com.gardatix.projects.tunesnavi.utils.TextUtils;

import java.io.File;
import java.io.IOException;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.KeyNotFoundException;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;
import org.jaudiotagger.tag.datatype.Artwork;

// Tag values are read as Strings and converted to other data types (like int) where required
public class JAudioTaggerID3TagProcessorImpl implements ID3TagProcessor {

	/***
	 * Reads the tag of the given file. Read failures are ignored; file location and name are
	 * always set.
	 ***/
	@Override
	public Media readMediaInfo(File mediaFile) {
		// Fields stay unset unless the tag supplies them, and setters already run before a failure
		// keep their values.
		Media metaData = new Media();
		try {

			// An unreadable or unsupported file throws here, and the outer catch sends control
			// straight to the file location and name setters.
			AudioFile audioFile = AudioFileIO.read(mediaFile);

			if ((audioFile != null) && (audioFile.getTag() != null)) {

				Tag id3Metadata = audioFile.getTag();

				// Only the first artwork entry is used, and each of its parts is copied only when
				// it is present and not blank.
				if (id3Metadata.getFirstArtwork() != null) {
					byte[] abImage = id3Metadata.getFirstArtwork().getBinaryData();
					String artworkMimeType = id3Metadata.getFirstArtwork().getMimeType();
					String artworkUrl = id3Metadata.getFirstArtwork().getImageUrl();

					if (abImage != null && abImage.length > 0) {
						metaData.setArtwork(abImage);
					}

					if (artworkMimeType != null && artworkMimeType.trim().length() > 0) {
						metaData.setArtworkMimeType(artworkMimeType);
					}

					if (artworkUrl != null && artworkUrl.trim().length() > 0) {
						metaData.setArtworkUrl(artworkUrl);
					}

				}
				// Text fields are copied as the library returns them, with no emptiness check,
				// unlike the artwork fields.
				metaData.setTitle(id3Metadata.getFirst(FieldKey.TITLE));
				metaData.setAlbum(id3Metadata.getFirst(FieldKey.ALBUM));
				metaData.setArtist(id3Metadata.getFirst(FieldKey.ARTIST));
				metaData.setComposer(id3Metadata.getFirst(FieldKey.COMPOSER));
				metaData.setGenre(id3Metadata.getFirst(FieldKey.GENRE));

				metaData.setLyrics(id3Metadata.getFirst(FieldKey.LYRICS));

				// Each numeric field has its own try, so a bad track total does not stop the track
				// number from being read.
				try {
					if (id3Metadata.getFirst(FieldKey.TRACK_TOTAL) != null
							&& id3Metadata.getFirst(FieldKey.TRACK_TOTAL).length() > 0) {
						// For example, "07" becomes 7, while a value such as "A1" throws
						// NumberFormatException and leaves the count unset.
						metaData.setTrackCount(Integer.valueOf(id3Metadata.getFirst(FieldKey.TRACK_TOTAL)));
					}
				} catch (NumberFormatException | KeyNotFoundException e) {
				}

				try {
					if (id3Metadata.getFirst(FieldKey.TRACK) != null
							&& id3Metadata.getFirst(FieldKey.TRACK).length() > 0) {
						metaData.setTrackNumber(Integer.valueOf(id3Metadata.getFirst(FieldKey.TRACK)));
					}
				} catch (NumberFormatException | KeyNotFoundException e) {
				}
			}
		} catch (Error | Exception e) {
		}

		// This runs whether or not the tag read succeeded.
		metaData.setFileLocation(mediaFile.getAbsolutePath());
		metaData.setFileName(TextUtils.formatFileName(mediaFile.getName()));

		return metaData;
	}

	@Override
	public void writeMediaInfo(Media mediaInfoToWrite) {

		// Only lyrics and artwork are ever written, so with neither present the file is not opened
		// at all.
		if (mediaInfoToWrite.getLyrics() == null && mediaInfoToWrite.getArtwork() == null) {
			return;
		}

		try {
			AudioFile audioFile = AudioFileIO.read(new File(mediaInfoToWrite.getFileLocation()));

			if ((audioFile != null) && (audioFile.getTag() != null)) {

				Tag id3Metadata = audioFile.getTag();

				// The artwork's MIME type and URL come from the Media as they are and may be null.
				if (mediaInfoToWrite.getArtwork() != null) {
					Artwork artwork = new Artwork();
					artwork.setBinaryData(mediaInfoToWrite.getArtwork());
					artwork.setMimeType(mediaInfoToWrite.getArtworkMimeType());
					artwork.setImageUrl(mediaInfoToWrite.getArtworkUrl());
					id3Metadata.setField(artwork);
				}

				if (mediaInfoToWrite.getLyrics() != null) {
					id3Metadata.setField(FieldKey.LYRICS, mediaInfoToWrite.getLyrics());
				}

				// The tag changes reach the file only at this commit, and files with no existing
				// tag are left unchanged.
				audioFile.commit();

			}
		} catch (IOException | CannotReadException | TagException | ReadOnlyFileException | InvalidAudioFrameException
				| CannotWriteException e) {
		}
	}
}
