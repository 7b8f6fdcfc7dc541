/**
 * Holds one global switch, off by default.
 */
public final class Flags {
   public static boolean showHitboxes = false;
}
