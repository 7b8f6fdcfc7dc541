/**
 * Keeps one global background screen, chosen by a numeric state. `setState` unloads the old screen
 * when the state changes and builds the background class for the new state; `renderCurrent` draws
 * it, doing nothing when there is none.
 */
public abstract class SceneManager implements GimmickConstants {
   /**
    * -1 means no state has been set yet.
    */
   public static int currentState = -1;
   public static SceneManager currentScreen;
   /**
    * Copied from `Game` once, when this class is first initialised.
    */
   public static final int originX = Game.screenOriginX;
   public static final int originY = Game.screenOriginY;
   public static final int viewWidth = Game.screenWidth;
   public static final int viewHeight = Game.screenHeight;

   public static void setState(int state) {
      if (currentState != state && currentScreen != null) {
         currentScreen.unload();
         currentScreen = null;
      }

      currentState = state;
      // During a fade-out nothing is built, so after a state change `currentScreen` stays null
      // until `setState` is called again.
      if (!GameWorld.fadeOutActive) {
         // States come in pairs that share one background class. Values outside 0 to 7 build
         // nothing.
         switch (currentState) {
            case 0:
            case 1:
               currentScreen = new ParallaxBackground();
               break;
            case 2:
            case 3:
               currentScreen = new MapBackground();
               break;
            case 4:
            case 5:
               currentScreen = new ScrollingBackground();
               break;
            case 6:
            case 7:
               currentScreen = new FinalStageBackground();
         }

      }
   }

   public static void renderCurrent(Painter painter) {
      if (currentScreen != null) {
         currentScreen.render(painter);
      }

   }

   public abstract void unload();

   public abstract void render(Painter painter);
}
