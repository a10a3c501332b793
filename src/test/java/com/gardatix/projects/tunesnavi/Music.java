package com.gardatix.projects.tunesnavi;

import android.os.Environment;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.datatype.Artwork;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

/**
 * Makes small MP3 files for the tests: silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz),
 * tagged through jaudiotagger as a user's music would be.
 */
public final class Music {

	/** One frame: 144 * 128000 / 44100 bytes, 1152 samples. */
	private static final int FRAME_LENGTH = 417;
	private static final int FRAMES_PER_SECOND = 39;

	private Music() {
	}

	public static File storage() {
		File root = Environment.getExternalStorageDirectory();
		root.mkdirs();
		return root;
	}

	/**
	 * Writes folder/name.mp3 lasting about the given seconds, tagged with the title, album,
	 * artist, genre and composer given (null leaves a field out).
	 */
	public static File song(String folder, String name, int seconds, String title, String album, String artist,
			String genre, String composer) {
		try {
			File dir = new File(storage(), folder);
			dir.mkdirs();
			File file = new File(dir, name + ".mp3");
			byte[] frame = new byte[FRAME_LENGTH];
			frame[0] = (byte) 0xFF;
			frame[1] = (byte) 0xFB;
			frame[2] = (byte) 0x90;
			frame[3] = (byte) 0x64;
			try (FileOutputStream out = new FileOutputStream(file)) {
				for (int i = 0; i < seconds * FRAMES_PER_SECOND; i++) {
					out.write(frame);
				}
			}
			AudioFile audioFile = AudioFileIO.read(file);
			Tag tag = audioFile.getTagOrCreateAndSetDefault();
			set(tag, FieldKey.TITLE, title);
			set(tag, FieldKey.ALBUM, album);
			set(tag, FieldKey.ARTIST, artist);
			set(tag, FieldKey.GENRE, genre);
			set(tag, FieldKey.COMPOSER, composer);
			audioFile.commit();
			return file;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Adds lyrics and an embedded PNG picture to the file's tag.
	 */
	public static void decorate(File file, String lyrics) {
		try {
			BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			Artwork artwork = new Artwork();
			artwork.setBinaryData(png.toByteArray());
			artwork.setMimeType("image/png");
			artwork.setPictureType(3);
			AudioFile audioFile = AudioFileIO.read(file);
			audioFile.getTag().setField(FieldKey.LYRICS, lyrics);
			audioFile.getTag().setField(artwork);
			audioFile.commit();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static void set(Tag tag, FieldKey key, String value) throws Exception {
		if (value != null) {
			tag.setField(key, value);
		}
	}
}
