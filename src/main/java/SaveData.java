// Progress flags kept beside the records.
public final class SaveData {
    // Set once the player has seen the ending
    public static boolean endingReached;
}
