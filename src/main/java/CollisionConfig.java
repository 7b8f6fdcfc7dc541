public final class CollisionConfig {
   public static int layerMaskA;
   public static int layerMaskB;
   public static int layerMaskC;
   public static int layerMaskD;
   public static int layerMaskE;
   public static boolean enabled = true;

   public static void setModeOne() {
      layerMaskB = 260;
      layerMaskC = 16392;
      layerMaskA = 1040;
      layerMaskD = 4128;
      layerMaskE = 2112;
   }

   public static void setModeTwo() {
      layerMaskB = 900;
      layerMaskC = 16392;
      layerMaskA = 1168;
      layerMaskD = 4640;
      layerMaskE = 2112;
   }

   public static void initMode() {
      KeyState.clearKeys();
   }

   public static boolean checkFloor(int key) {
      if (!enabled) {
         return false;
      } else {
         return KeyState.isJustPressed(key);
      }
   }

   public static boolean checkCeiling(int key) {
      if (!enabled) {
         return false;
      } else {
         return KeyState.isHeld(key);
      }
   }

   public static void setEnabled(boolean value) {
      enabled = value;
   }

   public static boolean checkFloorDefault() {
      if (!enabled) {
         return false;
      } else {
         return KeyState.isJustPressed(-1);
      }
   }

   public static boolean checkCeilingDefault() {
      if (!enabled) {
         return false;
      } else {
         return KeyState.isHeld(-1);
      }
   }
}
