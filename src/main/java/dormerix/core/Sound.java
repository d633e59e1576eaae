/*
 * Streams a classpath MIDI resource into one sequencer and loops it until stopped. open has to
 * succeed and enable has to be called before playMusic sounds; disable stops the current tune
 * first. release closes the sequencer and nulls it, so later plays are silent until open succeeds
 * again.
 */
package dormerix.core;

import java.io.InputStream;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequencer;

/**
 * Music through a MIDI sequencer. Nothing plays while disabled or when no sequencer opened.
 */
public final class Sound {

    private Sequencer sequencer = null;
    private boolean enabled = false;

    /**
     * Returns whether a sequencer could be opened.
     */
    public boolean open() {
        try {
            sequencer = MidiSystem.getSequencer();
            sequencer.open();
            return true;
        } catch (Exception e) {
            // Cleared even if getSequencer succeeded but open failed, so stop and playMusic treat
            // sound as absent.
            sequencer = null;
            return false;
        }
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        stop();
        enabled = false;
    }

    public void playMusic(String path) {
        if (!enabled || sequencer == null) {
            return;
        }
        // Stops the running tune before its sequence is replaced.
        stop();
        try {
            // A missing resource gives null here, which fails inside the try and is reported with
            // code 2.
            InputStream in = Sound.class.getResourceAsStream(path);
            sequencer.setSequence(MidiSystem.getSequence(new java.io.BufferedInputStream(in)));
            sequencer.setLoopCount(Sequencer.LOOP_CONTINUOUSLY);
            sequencer.start();
        } catch (Exception e) {
            ErrorLog.report(2, "Music " + path + " not played");
        }
    }

    public void stop() {
        if (sequencer != null && sequencer.isRunning()) {
            sequencer.stop();
        }
    }

    public void release() {
        if (sequencer != null) {
            sequencer.close();
            sequencer = null;
        }
    }
}
