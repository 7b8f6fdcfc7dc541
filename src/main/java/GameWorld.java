/*
 * Tracks stage selection, loads a stage in steps, runs transition timers, and keeps persisted
 * records: best times, per-stage scores, furthest stage, lives and saved stage. update is called
 * repeatedly and moves loadStep through steps 0 to 13, from stopping audio and clearing tiles,
 * through loading four map layers, to starting the stage BGM. The fade and flash timers start at
 * 10 frames through the start methods, tickTimers counts them down, and they report done only
 * while their flag is set; update step 9 clears all four timer flags. loadRecord and saveRecord
 * use the same field order under one record name, so the two must change together.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class GameWorld implements GimmickConstants {
   public static int stageIndex = 0;
   public static int lastStageIndex = -1;
   public static final String[] unlockedStageNames = new String[]{"1_1", "1_2", "2_1", "2_2", "5_1", "5_2"};
   public static final String[] allStageNames = new String[]{"1_1", "1_2", "2_1", "2_2", "5_1", "5_2", "3_1", "3_2"};
   public static final String[] stageNames;
   public static final int[][] stageSpawnCells;
   public static final int[] stageBgm;
   public static final int[] stageFastBgm;
   public static final int[] stageZone;
   public static final int[] bonusIcons;
   public static final int stageCount;
   public static int loadStep;
   public static boolean sePreloaded;
   public static int fadeInFrames;
   public static boolean fadeInActive;
   public static int fadeOutFrames;
   public static boolean fadeOutActive;
   public static int flashFrames;
   public static boolean flashActive;
   public static int hintFrames;
   public static boolean hintActive;
   public static boolean recordLoaded;
   public static int[] bestTimes;
   public static int furthestStage;
   public static int[] bestScores;
   public static int rankedSlot;
   public static int[] rankOffsets;
   public static int rankRevealCount;
   public static int rankTicks;
   public static final int rowTop;
   public static final int rowStartY;
   public static String[] rankNames;
   public static int pendingCellX;
   public static int pendingCellY;
   public static boolean hasPendingCell;
   public static int savedCameraX;
   public static int savedStage;
   public static boolean stageSaved;
   // Set while the stage plays; the stage clear takes it to start the tally once
   public static boolean introPending;

   static  {
      // stageNames aliases allStageNames, so each per-stage array below needs one entry per name
      // (eight) in the same order.
      stageNames = allStageNames;
      // Each entry is an {x, y} pair that update step 5 passes unchanged to
      // GameWorld2.setSpawnCell unless a pending cell replaces it.
      stageSpawnCells = new int[][]{{96, 448}, {96, 672}, {96, 146}, {96, 1600}, {96, 832}, {96, 928}, {96, 160}, {96, 640}};
      stageBgm = new int[]{0, 0, 1, 1, 3, 3, 2, 2};
      stageFastBgm = new int[]{11, 11, 12, 12, 14, 14, 13, 13};
      // getZone adds 1 to these, so a stored 4 gives zone 5, the value SpikeIsland switches on.
      stageZone = new int[]{0, 0, 1, 1, 4, 4, 2, 2};
      // getBonusIconOf indexes this with stage / 2, so stages 0 and 1 share the first icon and
      // stages 6 and 7 share the fourth.
      bonusIcons = new int[]{86, 87, 88, 89};
      // stageCount must be set before bestScores is sized below, so the order of these assignments
      // matters.
      stageCount = stageNames.length;
      loadStep = 0;
      sePreloaded = false;
      bestTimes = new int[5];
      furthestStage = 0;
      bestScores = new int[stageCount];
      rankedSlot = -1;
      rankOffsets = new int[5];
      rankRevealCount = 0;
      rankTicks = 0;
      // Centers five rank rows vertically, since subtraction binds before >>. For example, with
      // screenHeight 320 and rowHeight 40 this gives (320 - 200) >> 1 = 60; rowStartY then raises
      // that to halfTileSize + 60 if it is smaller.
      rowTop = ScreenConfig.screenHeight - ScreenConfig.rowHeight * 5 >> 1;
      rowStartY = rowTop < ScreenConfig.halfTileSize + 60 ? ScreenConfig.halfTileSize + 60 : rowTop;
      rankNames = new String[5];
      stageSaved = false;
   }

   // Runs one loading step per call; returns true once the stage is fully loaded.
   public static boolean update() {
      // Steps whose loader returns false leave advance false, so the same step runs again on the
      // next call.
      boolean advance = true;
      GameCanvas.needsRepaint = false;
      switch(loadStep) {
      case 0:
         AudioManager.getInstance().stopAudio();
         // Game.reset is skipped while a fade-out is active; step 5 checks the same flag to decide
         // whether to reuse a pending cell.
         if (!fadeOutActive) {
            Game.reset();
         }

         TileMap.clear();
         break;
      case 1:
         // true only when reloading the stage that step 5 last built; lastStageIndex starts at -1,
         // so the first load passes false.
         advance = GameWorld2.loadCommon(lastStageIndex == stageIndex);
         break;
      case 2:
         Player2.resetStats();
         advance = Game.loadStage(stageNames[stageIndex]);
         break;
      case 3:
         advance = TileMap.load(stageNames[stageIndex]);
         break;
      case 4:
         SceneManager.setState(stageIndex);
         break;
      case 5:
         GameWorld2.createWorld(Game.getMapWidth(), Game.getMapHeight(), lastStageIndex == stageIndex);
         lastStageIndex = stageIndex;
         // The pending cell and saved camera X from setPendingCell apply only during a fade-out;
         // hasPendingCell is cleared in both branches, so a pending cell serves one load at most.
         if (fadeOutActive && hasPendingCell) {
            GameWorld2.setSpawnCell(pendingCellX, pendingCellY);
            Player2.cameraX = savedCameraX;
         } else {
            GameWorld2.setSpawnCell(stageSpawnCells[stageIndex][0], stageSpawnCells[stageIndex][1]);
         }

         hasPendingCell = false;
         break;
      case 6:
         // Steps 6 to 9 load layers 0 to 3 in order from /map/<stage name> with a different suffix
         // each, and each step repeats until its loader reports true.
         advance = GameWorld2.loadLayer("/map/" + stageNames[stageIndex] + ".gi", 0);
         break;
      case 7:
         advance = GameWorld2.loadLayer("/map/" + stageNames[stageIndex] + ".ri", 1);
         break;
      case 8:
         advance = GameWorld2.loadLayer("/map/" + stageNames[stageIndex] + ".en", 2);
         break;
      case 9:
         advance = GameWorld2.loadLayer("/map/" + stageNames[stageIndex] + ".it", 3);
         // Keys and all four timer flags are reset here, so no transition state from before the
         // load carries into the new stage.
         CollisionConfig.clearKeys();
         fadeInActive = false;
         fadeOutActive = false;
         flashActive = false;
         hintActive = false;
         break;
      case 10:
         MovingObject.resetAll();
         Game.start();
         break;
      case 11:
         // This step waits, calling processLoading on every call, until GameWorld2 reports no
         // pending work.
         advance = false;
         CollisionConfig.clearKeys();
         GameWorld2.processLoading();
         if (GameWorld2.current.pendingCount == 0) {
            advance = true;
         }
         break;
      case 12:
         // sePreloaded is never cleared, so the sound effects are preloaded only on the first
         // load.
         if (!sePreloaded) {
            sePreloaded = true;
            AudioManager.getInstance().preloadSe();
         }
         break;
      case 13:
         AudioManager.getInstance().playBgm(getStageBgm(), true);
         // Returning here skips the increment below, so loadStep stays 0 and the next update call
         // starts a fresh load.
         loadStep = 0;
         return true;
      default:
         break;
      }

      if (advance) {
         ++loadStep;
      }

      return false;
   }

   public static int getStageBgm() {
      return stageBgm[stageIndex];
   }

   public static int getFastBgm() {
      return stageFastBgm[stageIndex];
   }

   /**
    * Clears the screen, then lists every stage name 20 pixels apart starting at y = 20, with the
    * current stage in a second color.
    */
   public static void render(Painter painter) {
      painter.setColor(16777215);
      DrawUtil.fillRect(painter, 0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);

      for(int index = 0; index < stageNames.length; ++index) {
         painter.setColor(0);
         if (index == stageIndex) {
            painter.setColor(16711680);
         }

         DrawUtil.drawString(painter, "stage" + stageNames[index], ScreenConfig.screenWidth >> 1, 20 + 20 * index, 17);
      }

   }

   public static int getZone() {
      return stageZone[stageIndex] + 1;
   }

   public static void startFadeIn() {
      // Calls made while a fade-in is already active do not restart the 10-frame countdown.
      if (!fadeInActive) {
         fadeInActive = true;
         fadeInFrames = 10;
      }
   }

   public static void startFadeOut() {
      if (!fadeOutActive) {
         fadeOutActive = true;
         fadeOutFrames = 10;
      }
   }

   public static void startFlash() {
      if (!flashActive) {
         flashActive = true;
         flashFrames = 10;
      }
   }

   /**
    * Each counter stops at zero and its flag stays set, so the matching done check keeps returning
    * true until the flag is cleared.
    */
   public static void tickTimers() {
      if (fadeInActive && fadeInFrames > 0) {
         --fadeInFrames;
      }

      if (fadeOutActive && fadeOutFrames > 0) {
         --fadeOutFrames;
      }

      if (flashActive && flashFrames > 0) {
         --flashFrames;
      }

      if (hintActive && hintFrames > 0) {
         --hintFrames;
      }

   }

   public static boolean isFadingIn() {
      return fadeInActive;
   }

   public static boolean isFadeInDone() {
      // Requires the active flag as well as zero frames, so a timer that was never started does
      // not report done.
      return fadeInActive && fadeInFrames == 0;
   }

   public static boolean isFadeOutDone() {
      return fadeOutActive && fadeOutFrames == 0;
   }

   public static boolean isFlashDone() {
      return flashActive && flashFrames == 0;
   }

   public static boolean isHintDone() {
      return hintActive && hintFrames == 0;
   }

   public static void setStage(int stage) {
      stageIndex = stage;
   }

   public static int getStage() {
      return stageIndex;
   }

   public static void nextStage() {
      ++stageIndex;
   }

   /**
    * True once nextStage has moved one past the final stage; stageIndex then equals the length of
    * every per-stage array and is not a valid index into them.
    */
   public static boolean isLastStage() {
      return stageIndex == stageNames.length;
   }

   public static int getBestScore() {
      return getScore(stageIndex);
   }

   public static void setBestScore(int score) {
      bestScores[stageIndex] = score;
   }

   public static int getScore(int stage) {
      return bestScores[stage];
   }

   /**
    * Larger values rank higher: the first slot holding a smaller value takes the new time, the
    * rest shift down one, and the last drops off. For example, {12345, 2345, 345, 45, 5} with time
    * 500 becomes {12345, 2345, 500, 345, 45} and rankedSlot becomes 2. A time that ties or beats
    * no slot leaves rankedSlot unchanged.
    */
   public static void insertRank(int time) {
      boolean inserted = false;
      int carried = 0;

      for(int slot = 0; slot < 5; ++slot) {
         if (!inserted) {
            if (time > bestTimes[slot]) {
               inserted = true;
               carried = bestTimes[slot];
               bestTimes[slot] = time;
               rankedSlot = slot;
            }
         } else {
            int previous = bestTimes[slot];
            bestTimes[slot] = carried;
            carried = previous;
         }
      }

   }

   /**
    * Positions are shifted right by 6, so x = 6400 gives cell 100; the camera X saved here is
    * restored in update step 5.
    */
   public static void setPendingCell(int x, int y) {
      pendingCellX = x >> 6;
      pendingCellY = y >> 6;
      hasPendingCell = true;
      savedCameraX = Player2.cameraX;
   }

   /**
    * Reads, in order: stage byte, score int, furthest-stage byte, five best times, one score per
    * stage, lives byte and saved-stage byte. Any exception, such as a short record, resets the
    * defaults and writes them back.
    */
   public static void loadRecord() {
      ByteArrayInputStream stream = RecordStore2.load("SONIC_STAGE_RECORD");

      try {
         DataInputStream input = new DataInputStream(stream);
         stageIndex = input.readByte();
         Player2.setScoreValue(input.readInt());
         furthestStage = input.readByte();
         if (furthestStage >= stageCount) {
            furthestStage = stageCount - 1;
         }

         for(int slot = 0; slot < 5; ++slot) {
            bestTimes[slot] = input.readInt();
         }

         for(int stage = 0; stage < stageCount; ++stage) {
            bestScores[stage] = input.readInt();
         }

         Player2.lifeCount = input.readByte();
         savedStage = input.readByte();
         // The saved-stage byte decides the current stage, replacing the first byte read.
         if (savedStage != stageIndex) {
            stageIndex = savedStage;
         }
      } catch (Exception e) {
         stageIndex = 0;
         savedStage = 0;
         Player2.setScoreValue(0);
         furthestStage = 0;
         bestTimes[0] = 12345;
         bestTimes[1] = 2345;
         bestTimes[2] = 345;
         bestTimes[3] = 45;
         bestTimes[4] = 5;
         Player2.resetScore();

         for(int stage = 0; stage < stageCount; ++stage) {
            bestScores[stage] = 599999;
         }

         // The return still runs the finally block, so the stream is closed on this path too.
         saveRecord();
         return;
      } finally {
         if (stream != null) {
            try {
               stream.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

      }

   }

   public static void saveRecord() {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream output = new DataOutputStream(buffer);

      try {
         output.writeByte(stageIndex);
         output.writeInt(Player2.getScoreValue());
         // furthestStage is raised to stageIndex, then clamped, because isLastStage lets
         // stageIndex reach stageCount; stageIndex 8 gives furthest 8, which is clamped to 7.
         if (furthestStage < stageIndex) {
            furthestStage = stageIndex;
         }

         if (furthestStage >= stageCount) {
            furthestStage = stageCount - 1;
         }

         output.writeByte(furthestStage);

         int index;
         for(index = 0; index < 5; ++index) {
            output.writeInt(bestTimes[index]);
         }

         for(index = 0; index < stageCount; ++index) {
            output.writeInt(bestScores[index]);
         }

         output.writeByte(Player2.lifeCount);
         // While backupStage has frozen savedStage, the record keeps the backed-up stage instead
         // of following stageIndex.
         if (!stageSaved && savedStage != stageIndex) {
            savedStage = stageIndex;
         }

         output.writeByte(savedStage);
         RecordStore2.save("SONIC_STAGE_RECORD", buffer);
      } catch (Exception e) {
      } finally {
         try {
            output.close();
         } catch (IOException e) {
            e.printStackTrace();
         }

      }

   }

   /**
    * Puts every row one screen width to the right, so renderRank slides each one in from off
    * screen.
    */
   public static void resetRank() {
      rankRevealCount = 0;
      rankTicks = 0;

      for(int slot = 0; slot < rankOffsets.length; ++slot) {
         rankOffsets[slot] = ScreenConfig.screenWidth;
      }

   }

   public static void renderRank(Painter painter) {
      // The label string is split at spaces: the first four words name ranks 1 to 4 and the
      // remainder names rank 5, so it needs at least four spaces.
      String labels = GameCanvas.strings[48];

      for(int slot = 0; slot < 4; ++slot) {
         int space = labels.indexOf(" ");
         rankNames[slot] = labels.substring(0, space);
         labels = labels.substring(space + 1, labels.length());
      }

      rankNames[4] = labels;

      int slot;
      for(slot = 0; slot < 5; ++slot) {
         // The newly ranked row alternates every 300 ms between a normal draw and a highlighted
         // draw, which uses font 1 and passes 4 instead of 0 to drawNumber.
         if (rankedSlot == slot && System.currentTimeMillis() / 300L % 2L == 0L) {
            DrawUtil.selectFont(1);
            GameCanvas.drawTextCentered(painter, rankNames[slot], (ScreenConfig.screenWidth >> 1) - 45 + rankOffsets[slot], rowStartY + ScreenConfig.rowHeight * slot, 17);
            Player2.drawNumber(painter, bestTimes[slot], (ScreenConfig.screenWidth >> 1) + 20 + 48 + rankOffsets[slot], rowStartY + ScreenConfig.rowHeight * slot, 2, 4);
         } else {
            GameCanvas.drawTextCentered(painter, rankNames[slot], (ScreenConfig.screenWidth >> 1) - 45 + rankOffsets[slot], rowStartY + ScreenConfig.rowHeight * slot, 17);
            Player2.drawNumber(painter, bestTimes[slot], (ScreenConfig.screenWidth >> 1) + 20 + 48 + rankOffsets[slot], rowStartY + ScreenConfig.rowHeight * slot, 2, 0);
         }
      }

      // One more row starts moving every second call until all five move, giving the staggered
      // slide-in.
      if (rankRevealCount < rankOffsets.length && rankTicks % 2 == 0) {
         ++rankRevealCount;
      }

      ++rankTicks;

      for(slot = 0; slot < rankRevealCount; ++slot) {
         // Each revealed row's offset is moved toward 0 by DrawUtil.interpolate on every call.
         rankOffsets[slot] = DrawUtil.interpolate(rankOffsets[slot], 0, 1, 3);
      }

   }

   public static void clearRankSlot() {
      rankedSlot = -1;
   }

   public static int getFurthest() {
      return furthestStage;
   }

   /**
    * Records how far the player reached, then resets both the current and saved stage to the first
    * before saving.
    */
   public static void commitProgress() {
      if (furthestStage < stageIndex) {
         furthestStage = stageIndex;
      }

      stageIndex = 0;
      savedStage = 0;
      saveRecord();
   }

   /**
    * Uses the same default values as the failure path in loadRecord, so the two should match.
    */
   public static void resetRecord() {
      bestTimes[0] = 12345;
      bestTimes[1] = 2345;
      bestTimes[2] = 345;
      bestTimes[3] = 45;
      bestTimes[4] = 5;

      for(int stage = 0; stage < stageCount; ++stage) {
         bestScores[stage] = 599999;
      }

      furthestStage = 0;
      stageIndex = 0;
      savedStage = 0;
      saveRecord();
   }

   /**
    * Keeps one level only: a second backup before restoreStage is ignored, which keeps the first
    * saved stage.
    */
   public static void backupStage() {
      if (!stageSaved) {
         savedStage = stageIndex;
         stageSaved = true;
      }

   }

   public static void restoreStage() {
      if (stageSaved) {
         stageIndex = savedStage;
         stageSaved = false;
      }

   }

   /**
    * Two consecutive stages map to one icon; passing stage 8 would index past the four icons.
    */
   public static int getBonusIconOf(int stage) {
      return bonusIcons[stage / 2];
   }
}
