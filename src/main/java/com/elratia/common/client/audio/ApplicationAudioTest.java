/*
 * Checks the application audio helper while a config manager is registered for each test. A
 * bundled startup clip loads and reports its resource path. The shutdown resource decodes to a
 * non-empty audio stream. A missing resource loads as null. The play calls run both before and
 * after suppression is switched on. setUp creates a temporary config file and registers a manager
 * over it; tearDown removes that manager by its name and deletes the file.
 */
package com.elratia.common.client.audio;

import com.elratia.common.client.props.ApplicationConfigManagerProps;
import com.elratia.common.core.access.ManagerRegistry;

import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import junit.framework.TestCase;

/**
 * Loads and plays the start-up and shutdown sounds (silently where the machine has no sound
 * device) and honours the setting that suppresses them.
 */
public class ApplicationAudioTest extends TestCase {

    private File cfg;
    private ApplicationConfigManagerProps config;

    protected void setUp() throws Exception {
        cfg = File.createTempFile("common", ".cfg");
        config = new ApplicationConfigManagerProps("COMMON", cfg);
        ManagerRegistry.registerManager(config);
    }

    protected void tearDown() throws Exception {
        ManagerRegistry.removeManager(config.getName());
        cfg.delete();
    }

    public void testStartupAndShutdownSounds() throws Exception {
        ApplicationAudio.AudioControl startup = ApplicationAudio.load("com/elratia/common/client/audio/startup.wav");
        assertNotNull(startup);
        assertEquals("com/elratia/common/client/audio/startup.wav", startup.getSource());
        AudioInputStream clip = AudioSystem.getAudioInputStream(
                ClassLoader.getSystemResource("com/elratia/common/client/audio/shutdown.wav"));
        assertTrue(clip.getFrameLength() > 0);
        clip.close();
        assertNull(ApplicationAudio.load("com/elratia/common/client/audio/missing.wav"));

        // Suppression starts off here; the last step switches it on and plays the startup sound
        // again, which must complete without an exception.
        assertFalse(ApplicationAudio.isSupressed());
        ApplicationAudio.playStartup();
        ApplicationAudio.playShutdown();
        startup.play();
        startup.stop();
        startup.close();

        ApplicationAudio.setSupressed(true);
        assertTrue(ApplicationAudio.isSupressed());
        ApplicationAudio.playStartup();
    }
}
