package com.elratia.common.client.audio;

import com.elratia.common.core.dm.CommonMRHelper;
import com.elratia.common.core.util.ValidationHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

import sun.audio.AudioPlayer;
import sun.audio.AudioStream;

/**
 * Service for loading, playing, and stopping sounds in the application.
 */
public class ApplicationAudio {
	private static final Logger logger = Logger.getLogger(ApplicationAudio.class);

	private static final String SUPRESS_SOUNDS_KEY = "SupressSounds";

	private static final String STARTUP_RESOURCE = "com/elratia/common/client/audio/startup.wav";
	private static final String SHUTDOWN_RESOURCE = "com/elratia/common/client/audio/shutdown.wav";

	/**
	 * Holds the last startup sound so playShutdown can stop and close it before the shutdown sound
	 * starts.
	 */
	private static AudioControl startupAc = null;

	/**
	 * This cannot be instantiated.
	 */
	private ApplicationAudio() {
	}

	/**
	 * Loads the audio data, if possible, but does not play it.
	 * 
	 * @param resourceName The resource name as a String.
	 * @return The AudioControl object ready for control.
	 */
	public static AudioControl load(String resourceName) {
		return load(resourceName, null);
	}

	/**
	 * Loads the audio data, if possible. Does not play it.
	 * 
	 * @param resourceName The resource name as a String.
	 * @param loader The ClassLoader to use to locate the resource.
	 * @return The AudioControl object ready for playing.
	 */
	public static AudioControl load(String resourceName, ClassLoader loader) {
		// Both the given loader and the system class loader are searched, so a null loader still
		// finds resources on the system classpath.
		ValidationHelper.checkForNull("Resource name", resourceName);

		InputStream in = null;

		// First try to load via given class loader, if provided.
		if (loader != null) {
			in = loader.getResourceAsStream(resourceName);
		}

		// If still not found, try the system class loader.
		if (in == null) {
			in = ClassLoader.getSystemClassLoader().getResourceAsStream(resourceName);
		}

		AudioControl ac = null;

		// Returns null when the resource is on neither class path or cannot be read; callers must
		// check for null.
		if (in != null) {
			try {
				ac = new AudioControl(in, resourceName);
			} catch (IOException ioe) {
				logger.debug("Unable to open resource " + resourceName + " as an audio stream.", ioe);
			} finally {
				// The data is fully buffered by the constructor, so the source stream is always
				// closed here, whether or not loading worked.
				if (in != null) {
					try {
						in.close();
					} catch (IOException ioe) {
						// Ignore.
					}
				}
			}
		}

		return ac;
	}

	/**
	 * Loads the audio data from a file, if possible. Does not play it.
	 * 
	 * @param file The File object to load the audio data from.
	 * @return The AudioControl object ready for playing.
	 */
	public static AudioControl load(File file) {
		ValidationHelper.checkForNull("File", file);

		InputStream in = null;

		AudioControl ac = null;

		// A missing or unreadable file is logged at debug level and gives null rather than an
		// exception.
		try {
			in = new FileInputStream(file);
			ac = new AudioControl(in, file.getAbsolutePath());
		} catch (IOException ioe) {
			logger.debug("Unable to open resource " + file.getAbsolutePath() + " as an audio stream.", ioe);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ioe) {
					// Ignore.
				}
			}
		}

		return ac;
	}

	/**
	 * Returns "true" if sound playing is suppressed.
	 * 
	 * @return "true" if sound playing is suppressed.
	 */
	public static boolean isSupressed() {
		// Only the exact lowercase string "true" suppresses sound; a missing property or any other
		// value means sounds play.
		return (("true".equals(CommonMRHelper.getApplicationConfigManager("COMMON").getProperty(
				SUPRESS_SOUNDS_KEY))) ? true : false);
	}

	/**
	 * Sets the suppressed state of sound playing.
	 * 
	 * @param suppressed "true" to suppress sound playing.
	 */
	public static void setSupressed(boolean suppressed) {
		CommonMRHelper.getApplicationConfigManager("COMMON").setProperty(SUPRESS_SOUNDS_KEY, Boolean.toString(suppressed));
	}

	/**
	 * Plays the startup sound.
	 */
	public static void playStartup() {
		loadAndPlay(STARTUP_RESOURCE);
	}

	/**
	 * Plays the shutdown sound.
	 */
	public static void playShutdown() {

		// Stops the startup sound first so the two sounds do not overlap.
		if (startupAc != null) {
			startupAc.stop();
			startupAc.close();
		}

		loadAndPlay(SHUTDOWN_RESOURCE);
	}

	/**
	 * Loads and plays the resource.
	 * 
	 * @param resourceName The resource name as a String.
	 */
	private static void loadAndPlay(String resourceName) {
		// Catches every Throwable so that a failure to play a sound never interrupts startup or
		// shutdown.
		try {
			if (isSupressed()) {
				return;
			}

			AudioControl ac = load(resourceName);

			// Only the startup sound is remembered; other sounds are not tracked for later
			// stopping.
			if (resourceName.equalsIgnoreCase(STARTUP_RESOURCE)) {
				startupAc = ac;
			}

			if (ac != null) {
				ac.play();
			}
		} catch (Throwable t) {
			// For brutally bad exceptions, just log it and move on.
			logger.debug("Problem playing sound " + resourceName, t);
		}
	}

	/**
	 * Allows for the loading, playing, and stopping of an audio source. It basically buffers the data in memory and plays it
	 * from there.
	 */
	public static class AudioControl {

		private AudioStream stream;
		private byte[] buffer;
		private String source;

		private AudioControl(InputStream in, String source) throws IOException {

			// The buffer size comes from available() at construction, so only the bytes the stream
			// reports as ready are kept.
			buffer = new byte[in.available()];

			int bytesRead;

			// read may return fewer bytes than asked, so this loops until the buffer is full or
			// end of stream gives -1.
			for (int offset = 0; offset < buffer.length; offset += bytesRead) {
				bytesRead = in.read(buffer, offset, buffer.length - offset);

				if (bytesRead == -1) {
					break; // We're done.
				}
			}

			this.source = source;
		}

		/**
		 * Plays the audio source, stopping any previous playback first.
		 */
		public void play() {
			// Every play builds a fresh stream over the same buffer, so the sound can be replayed
			// from the start.
			if (stream != null) {
				stop();
			}

			try {
				stream = new AudioStream(new ByteArrayInputStream(buffer));
			} catch (IOException ioe) {
				// Ignore.
			}

			// If the AudioStream could not be created, stream keeps its earlier value or null when
			// this is passed to the player.
			AudioPlayer.player.start(stream);
		}

		/**
		 * Stops the playing of the audio source.
		 */
		public void stop() {
			AudioPlayer.player.stop(stream);
		}

		/**
		 * Returns the source used to load the audio being controlled by this instance as a String.
		 */
		public String getSource() {
			return source;
		}

		/**
		 * Closes the stream created to play the audio source.
		 */
		public void close() {
			if (stream == null) {
				return;
			}

			try {
				stream.close();
			} catch (IOException ioe) {
				// Can be ignored.
			}
		}
	}
}
