/**
 * Holds the current up, down, left, right and fire key masks as static fields, which setMenuKeys
 * or setPlayKeys set as one group, and passes press and hold queries on to KeyState. While enabled
 * is false, every query method returns false without asking KeyState. The any-key variants pass -1
 * as the key.
 */
public final class CollisionConfig {
   public static int leftKeys;
   public static int upKeys;
   public static int downKeys;
   public static int rightKeys;
   public static int fireKeys;
   public static boolean enabled = true;

   public static void setMenuKeys() {
      upKeys = 260;
      downKeys = 16392;
      leftKeys = 1040;
      rightKeys = 4128;
      fireKeys = 2112;
   }

   public static void setPlayKeys() {
      upKeys = 900;
      downKeys = 16392;
      leftKeys = 1168;
      rightKeys = 4640;
      fireKeys = 2112;
   }

   /**
    * Clearing goes to KeyState whatever the enabled flag is, so keys are cleared even while
    * queries are switched off.
    */
   public static void clearKeys() {
      KeyState.clearKeys();
   }

   public static boolean isKeyPressed(int key) {
      if (!enabled) {
         return false;
      } else {
         return KeyState.isJustPressed(key);
      }
   }

   public static boolean isKeyHeld(int key) {
      if (!enabled) {
         return false;
      } else {
         return KeyState.isHeld(key);
      }
   }

   public static void setEnabled(boolean value) {
      enabled = value;
   }

   public static boolean isAnyKeyPressed() {
      if (!enabled) {
         return false;
      } else {
         return KeyState.isJustPressed(-1);
      }
   }

   public static boolean isAnyKeyHeld() {
      if (!enabled) {
         return false;
      } else {
         return KeyState.isHeld(-1);
      }
   }
}
