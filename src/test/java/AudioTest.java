import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;

// Music and sound effects as the game asks for them: the players are created, started and
// stopped, the effects queue keeps moving (and drops effects while they are off), and the music
// volume reaches the music player.
@RunWith(GameRunner.class)
public class AudioTest {
    // One frame of the sound queues, as the game loop runs it
    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            ActionManager.update();
        }
    }

    @Test
    public void musicAndEffectsPlayStopAndFollowTheVolume() {
        AudioManager audio = AudioManager.getInstance();
        // Loading the effects again reuses their players
        audio.preloadSe();
        int players = ActionManager.queue.size();
        audio.preloadSe();
        assertEquals(players, ActionManager.queue.size());
        audio.setVolumeLevel(5);
        audio.setSeEnabled(1);
        audio.playBgm(9, true);
        frames(3);
        assertEquals("/mid/bgm_29_boss1.mid", ActionManager.current.path);
        assertEquals(SoundPlayer.STATE_STARTED, ActionManager.current.state);

        audio.setVolumeLevel(2);
        assertEquals(20, ActionManager.current.volumeLevel);

        audio.playSe(3);
        frames(3);
        audio.playSe(5);
        frames(10);
        assertEquals(0, ActionManager.pending.size());
        audio.setSeEnabled(0);
        audio.playSe(7);
        frames(1);
        assertEquals(0, ActionManager.pending.size());
        audio.setSeEnabled(1);

        audio.stopAudio();
        assertNull(ActionManager.current);
        assertFalse(AudioManager.isMusicPlaying());
    }
}
