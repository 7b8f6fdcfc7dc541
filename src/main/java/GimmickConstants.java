public interface GimmickConstants extends ScreenConfig {
   int BASE_VALUE = ScreenConfig.rowHeight;
}
