/*
 * Checks the settings and stage records kept in GameController.cache: a missing record loads its
 * defaults and is written at once, and a saved stage record loads back field by field.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

// The saved records: the settings and the stage record, kept by name in the game's store.
@RunWith(GameRunner.class)
public class RecordsTest {
    @Test
    public void recordsNotSavedYetGiveTheDefaultsAndAreWritten() {
        // An empty cache means nothing is saved yet.
        GameController.cache.clear();
        GameSettings.volume = 3;
        GameSettings.load();
        assertEquals(3, GameSettings.volume);
        GameWorld.bestTimes[0] = 1;
        GameWorld.loadRecord();
        assertEquals(12345, GameWorld.bestTimes[0]);
        // Both records are now written; the settings record holds volume 3, so the 9 is
        // overwritten on the next load.
        assertEquals(2, GameController.cache.size());
        GameSettings.volume = 9;
        GameSettings.load();
        assertEquals(3, GameSettings.volume);
    }

    @Test
    public void theStageRecordIsReadBackFieldByField() {
        GameWorld.stageSaved = false;
        GameWorld.stageIndex = 2;
        GameWorld.furthestStage = 3;
        GameWorld.bestTimes[4] = 77;
        GameWorld.bestScores[7] = 4321;
        Player2.lifeCount = 4;
        GameWorld.saveRecord();
        GameWorld.stageIndex = 0;
        GameWorld.furthestStage = 0;
        GameWorld.bestTimes[4] = 0;
        GameWorld.bestScores[7] = 0;
        Player2.lifeCount = 0;
        GameWorld.loadRecord();
        assertEquals(2, GameWorld.stageIndex);
        assertEquals(3, GameWorld.furthestStage);
        assertEquals(77, GameWorld.bestTimes[4]);
        assertEquals(4321, GameWorld.bestScores[7]);
        assertEquals(4, Player2.lifeCount);
    }
}
