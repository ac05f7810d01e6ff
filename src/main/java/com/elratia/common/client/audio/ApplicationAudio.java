package com.elratia.common.client.audio;

import com.elratia.common.core.dm.CommonMRHelper;
import com.elratia.common.core.dm.IApplicationConfigManager;
import com.elratia.common.core.util.ValidationHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

import org.apache.log4j.Logger;

/**
 * A global static class to handle loading of application audio - both
 * system audio and custom audio.
 */
public class ApplicationAudio {
   private static final Logger logger = Logger.getLogger(ApplicationAudio.class);

   private static final String SUPRESS_SOUNDS_KEY = "SupressSounds";
   private static final String STARTUP_RESOURCE = "com/elratia/common/client/audio/startup.wav";
   private static final String SHUTDOWN_RESOURCE = "com/elratia/common/client/audio/shutdown.wav";
   private static AudioControl startupAc = null;

   private ApplicationAudio() {}

   /**
    * Loads the audio resource for the given resource name.
    * 
    * @param resourceName - name of resource
    */
   public static AudioControl load(final String resourceName) {
      return load(resourceName, null);
   }

   /**
    * Loads the audio resource for the given resource name.
    * 
    * @param resourceName - name of resource
    * @param cl ClassLoader override - may be null.
    */
   public static AudioControl load(final String resourceName, final ClassLoader cl) {
      ValidationHelper.checkForNull("Resource name", resourceName);

      InputStream in = null;
      // The override loader is tried first; a resource it cannot find falls back to the system
      // class loader, so a null loader simply means system lookup only.
      if (cl != null) {
         in = cl.getResourceAsStream(resourceName);
      }
      if (in == null) {
         in = ClassLoader.getSystemClassLoader().getResourceAsStream(resourceName);
      }

      if (in != null) {
         try {
            // The constructor copies the whole stream into memory, so the stream can be closed in
            // the finally block while the returned control stays playable.
            return new AudioControl(in, resourceName);
         } catch (final IOException ex) {
            logger.debug("Unable to open resource "
               + resourceName
               + " as an audio stream.", ex);
         } finally {
            if (in != null) {
               try {
                  in.close();
               } catch (final IOException ex) {}
            }
         }
      }
      // Null means the resource was not found or could not be read; read failures are only logged
      // at debug level.
      return null;
   }

   /**
    * Loads the audio resource for the given file.
    * 
    * @param file - audio file
    */
   public static AudioControl load(final File file) {
      ValidationHelper.checkForNull("File", file);

      InputStream in = null;
      try {
         in = new FileInputStream(file);
         // The absolute path becomes the control's source name and appears in the debug log on
         // failure.
         return new AudioControl(in, file.getAbsolutePath());
      } catch (final IOException ex) {
         logger.debug("Unable to open resource "
            + file.getAbsolutePath()
            + " as an audio stream.", ex);
      } finally {
         if (in != null) {
            try {
               in.close();
            } catch (final IOException ex) {}
         }
      }

      return null;
   }

   /**
    * Returns whether application sounds are supressed.
    * 
    * @return Returns whether application sounds are supressed.
    */
   public static boolean isSupressed() {
      final IApplicationConfigManager configManager =
         CommonMRHelper.getApplicationConfigManager("COMMON");
      final String supressSound = configManager.getProperty(SUPRESS_SOUNDS_KEY);
      // Only the exact lowercase string "true" suppresses sounds; a missing property, "TRUE" or
      // any other value leaves sounds on.
      return ("true".equals(supressSound));
   }

   /**
    * Sets whether application sounds should be supressed.
    * 
    * @param supressSounds whether application sounds should be supressed
    */
   public static void setSupressed(final boolean supressSounds) {
      final IApplicationConfigManager configManager =
         CommonMRHelper.getApplicationConfigManager("COMMON");
      configManager.setProperty(SUPRESS_SOUNDS_KEY, Boolean.toString(supressSounds));
   }

   /**
    * Plays the application startup sound.
    */
   public static void playStartup() {
      loadAndPlay(STARTUP_RESOURCE);
   }

   /**
    * Plays the application shutdown sound.
    */
   public static void playShutdown() {
      // Stops and closes the startup sound if it is still playing, so it does not overlap the
      // shutdown sound.
      if (startupAc != null) {
         startupAc.stop();
         startupAc.close();
      }
      loadAndPlay(SHUTDOWN_RESOURCE);
   }

   private static void loadAndPlay(final String resourceName) {
      try {
         // Suppression is checked on every call, so changing the setting affects the next sound
         // without a restart.
         if (isSupressed()) {
            return;
         }

         final AudioControl ac = ApplicationAudio.load(resourceName);
         // Only the startup control is remembered so that playShutdown can stop it; this runs even
         // when loading failed, leaving it null.
         if (resourceName.equalsIgnoreCase(STARTUP_RESOURCE)) {
            startupAc = ac;
         }
         if (ac != null) {
            ac.play();
         }
      } catch (final Throwable t) {
         logger.debug("Problem playing sound " + resourceName, t);
      }
   }

   public static class AudioControl {
      private Clip stream;
      private byte[] buffer;
      private String source;

      private AudioControl(final InputStream in, final String source) throws IOException {
         // The buffer is sized from available(), so the whole clip is captured only when the
         // stream reports its full length up front.
         this.buffer = new byte[in.available()];

         for (int offset = 0, bytesRead = 0; offset < buffer.length; offset += bytesRead) {
            bytesRead = in.read(buffer, offset, buffer.length - offset);
            // A stream that ends early stops the loop; the rest of the buffer stays zero-filled.
            if (bytesRead == -1) {
               break;
            }
         }

         this.source = source;
      }

      public void play() {
         // Replaying stops the previous stream first; each play builds a new stream over the same
         // buffer, so a control can be played any number of times.
         if (stream != null) {
            stop();
            close();
         }

         try {
            stream = AudioSystem.getClip();
            stream.open(AudioSystem.getAudioInputStream(new ByteArrayInputStream(buffer)));
            stream.start();
         } catch (final Exception ex) {
            // No sound device or an unreadable clip: nothing is played.
            logger.debug("Unable to play " + source, ex);
         }
      }

      public void stop() {
         if (stream != null) {
            stream.stop();
         }
      }

      public String getSource() {
         return source;
      }

      public void close() {
         if (this.stream == null) {
            return;
         }

         stream.close();
      }
   }
}
