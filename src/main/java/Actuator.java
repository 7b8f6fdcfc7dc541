/**
 * Implementations are triggered with an integer type; callers poll isActive and isReady.
 */
public interface Actuator {

    void activate(int type);

    boolean isActive();

    boolean isReady();
}
