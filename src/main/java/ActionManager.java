import java.util.Vector;

public final class ActionManager
{
    // Core queue and playback control
    public static Vector queue;
    public static int volume;
    public static boolean enabled;
    public static boolean active;

    // Current streaming control
    public static SoundPlayer current;
    public static SoundPlayer next;
    public static SoundPlayer urgent;

    // Queued sound effects, ordered by priority
    public static Vector pending;

    // State flags for playback lifecycle
    public static boolean paused;
    public static boolean transitioning;
    public static boolean requested;

    // Initializes audio system state
    public static void init()
    {
        enabled = true;
        paused = false;
        queue = new Vector();
        active = true;
        pending = new Vector();
        volume = 100;
    }

    public static void update()
    {
        for (int i = 0; i < queue.size(); i++)
        {
            queue.elementAt(i);
        }

        //
        // Main Player:
        //

        // Main track logic is only processed if the main audio system is enabled
        if (enabled)
        {
            // Keep the main track stopped while the flag is set
            if (paused) stop();

            // Process player loading, handle request
            if (next != null)
            {
                // Shutdown current action if it's different than the one requested
                if (current != null && !next.path.equals(current.path))
                {
                    current.stop();
                    current.deallocate();
                    current.close();
                }

                // Apply the stored level if it is higher, ONLY if the track is different
                if ((current == null || !next.path.equals(current.path)) && GameSettings.volume > AudioManager.appliedVolume)
                {
                    AudioManager.appliedVolume = GameSettings.volume;
                    (AudioManager.getInstance()).setVolumeLevel(GameSettings.volume);
                }

                current = next;
                next = null;
                transitioning = false;
            }

            // Advance the current player's state
            if (current != null && (current.looping || !transitioning)) {
                transitioning = process(current);
            }

            // Close the current player if it wasn't requested to loop
            if (current != null && !current.looping && transitioning && current.state != 3) {
                requested = false;
                transitioning = false;
                current.deallocate();
                current.close();
                current = null;
            }
        }

        //
        // Sound effect player:
        //

        // Insert the urgent request into the pending list
        if (urgent != null)
        {
            for (int i = 0; i < pending.size(); i++)
            {
                // Insert before the first entry of lower priority
                if (((SoundPlayer)pending.elementAt(i)).reserved < urgent.reserved)
                {
                    pending.insertElementAt(urgent, i);
                    urgent = null;
                    break;
                }
            }
            if (urgent != null)
            {
                pending.addElement(urgent);
                urgent = null;
            }
        }

        // Process loaded sound player effects
        if (active)
        {
            // Drop the head entry once it has started
            if (pending.size() > 0 && process((SoundPlayer)pending.elementAt(0)))
            {
                pending.removeElementAt(0);
            }
        }
        else pending.removeAllElements();
    }

    public static void pause()
    {
        if (!paused)
        {
            stop();
            paused = true;
        }
    }

    public static void resume()
    {
        paused = false;
    }

    public static void setVolume(int volume)
    {
        ActionManager.volume = MathUtil.clamp(volume, 0, 100);

        for (int i = 0; i < queue.size(); i++) {
            ((SoundPlayer)queue.elementAt(i)).setVolume(ActionManager.volume);
        }
    }

    public static void setEnabled(boolean enabled)
    {
        ActionManager.enabled = enabled;
        if (!ActionManager.enabled) stop();
    }

    public static void setActive(boolean active)
    {
        ActionManager.active = active;
        if (!ActionManager.active) pending.removeAllElements();
    }

    public static void play(String path)
    {
        SoundPlayer action = null;
        for (int i = 0; i < queue.size() && action == null; i++)
        {
            if (((SoundPlayer)queue.elementAt(i)).path.equals(path)) action = (SoundPlayer)queue.elementAt(i);
        }
        if (action == null) action = find(path);
        action.load();
        action.prefetch();
    }

    public static void request(String path, boolean looping)
    {
        next = null;
        for (int i = 0; i < queue.size(); i++)
        {
            SoundPlayer action;
            if ((action = (SoundPlayer)queue.elementAt(i)).path.equals(path))
            {
                next = action;
                break;
            }
        }

        // Allocate the new action from the system cache
        if (next == null) {
            next = find(path);
        }

        // Set if the action should loop
        next.looping = looping;
        requested = true;
    }

    public static void stop()
    {
        if (current != null) {
            current.stop();
            current.deallocate();
            current.close();
        }

        requested = false;
        transitioning = false;
        current = null;
        next = null;
    }

    public static final boolean isRequested()
    {
        return requested;
    }

    public static final void enqueue(String path, int priority)
    {
        // Grab the action from the queue at the specified path
        SoundPlayer action = null;
        for (int i = 0; i < queue.size(); i++)
        {
            SoundPlayer a;
            if ((a = (SoundPlayer)queue.elementAt(i)).path.equals(path))
            {
                if (pending.contains(a)) return;
                action = a;
                break;
            }
        }

        if (action == null) {
            action = find(path);
        }

        action.reserved = priority;
        if (urgent == null || urgent.reserved < priority) {
            urgent = action;
        }
    }

    public static void reset()
    {
        for (int i = 0; i < queue.size(); i++)
        {
            SoundPlayer a = (SoundPlayer)queue.elementAt(i);
            a.close();
        }

        pending.removeAllElements();
        urgent = null;
        next = null;
        current = null;
    }

    private static boolean process(SoundPlayer player)
    {
        switch (player.state)
        {
            case 0:
            case 4:
                player.load();
                break;

            case 1:
                player.prefetch();
                break;

            case 2:
                player.setVolume(volume);
                player.start();

            case 3:
                return true;
        }
        return false;
    }

    private static SoundPlayer find(String path)
    {
        SoundPlayer action = SoundPlayer.create(path);
        queue.addElement(action);
        return action;
    }
}
