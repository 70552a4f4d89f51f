/*
 * Collects sound files as AudioClip objects and plays them as a set: addClip turns each file into
 * a URL and loads it through Applet.newAudioClip, play starts each stored clip in the order added,
 * and clearClips empties the list.
 */
package net.melroto.rock.audio;

import java.applet.Applet;
import java.applet.AudioClip;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AudioPlayer {
    List audioClips = new ArrayList(2);
    public void addClip(File soundFile) {
        URL url = null;
        try {
            url = soundFile.toURL();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        AudioClip audioClip = Applet.newAudioClip(url);
        audioClips.add(audioClip);
    }
    public void play() {
        Iterator it = audioClips.iterator();
        while(it.hasNext()) {
            AudioClip clip = (AudioClip)it.next();
            clip.play();
        }
    }
    public void clearClips() {
        audioClips.clear();
    }
}
