/**
 * Declares no members of its own; it only extends ScreenConfig.
 */
public interface GimmickConstants extends ScreenConfig {
}
