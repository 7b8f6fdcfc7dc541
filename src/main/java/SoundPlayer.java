import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

// Audio file playback.
public final class SoundPlayer implements PlayerListener
{
	// Playback state constants.
	public static final int STATE_UNREALIZED = 0;
	public static final int STATE_REALIZED = 1;
	public static final int STATE_PREFETCHED = 2;
	public static final int STATE_STARTED = 3;

	public static final int STATE_CLOSED = 4;

	// Playback state text.
	public static final String[] stateNames = { "UNREALIZED", "REALIZED", "PREFETCHED", "STARTED", "CLOSED" };

	// Supported audio file families.
	public static final int TYPE_MIDI = 0;
	public static final int TYPE_WAV = 1;
	public static final int TYPE_MP3 = 2;
	public static final int TYPE_AMR = 3;

	public static final String[] extensions = { ".mid", ".wav", ".mp3", ".amr" };
	public static final int[] typeIds = { TYPE_MIDI, TYPE_WAV, TYPE_MP3, TYPE_AMR };
	public static final String[] mimeTypes = { "audio/midi", "audio/x-wav", "audio/mpeg", "audio/amr" };

	// Audio resource path.
	public String path;

	public int id;

	// Priority in the sound effect queue.
	public int reserved;

	// Playback state.
	public int state;

	// Filetype.
	public int formatIndex;

	// Output level from 0 to 100.
	public int volumePercent;

	// Loop playback.
	public boolean looping;

	// Looping track paused by device callback.
	public boolean pendingResume;

	// Effective MMAPI volume level, from 10 to 60.
	public int volumeLevel;

	public Object player;
	public VolumeControl volumeControl;
	public InputStream stream;

	/*
	** playerUpdate
	** SoundPlayer
	**
	** Handle MMAPI device callbacks.
	*/
	public final void playerUpdate(Player player, String event, Object eventData)
	{
		if(event.equals(PlayerListener.DEVICE_UNAVAILABLE))
		{
			if(looping)
				pendingResume = true; // Only loop=true

			if(state == STATE_STARTED)
				stop();

			return;
		}

		if(event.equals(PlayerListener.DEVICE_AVAILABLE))
		{
			if(looping && pendingResume)
			{
				if(state == STATE_PREFETCHED)
					start();

				pendingResume = false;
			}

			return;
		}

		if(event.equals(PlayerListener.END_OF_MEDIA) && !looping)
			state = STATE_PREFETCHED;
	}

	/*
	** create
	** SoundPlayer
	**
	** Determine file format type from filename.
	*/
	public static SoundPlayer create(String name)
	{
		String ext = name.substring(name.lastIndexOf('.'));
		int type = -1;

		for(int u = 0; u < extensions.length; u++)
			if(ext.equals(extensions[u]))
				type = typeIds[u];

		if(type != -1)
			return new SoundPlayer(name, type);
		else
			return null;
	}

	/*
	** SoundPlayer
	** SoundPlayer
	**
	** Store sound path and playback defaults.
	*/
	private SoundPlayer(String path, int formatIndex)
	{
		this.path = path;
		this.formatIndex = formatIndex;
		looping = false;
		state = STATE_UNREALIZED;
		pendingResume = false;
		volumePercent = 100;
		volumeLevel = 60;
	}

	/*
	** setVolume
	** SoundPlayer
	**
	** Set volume from 0 to 100.
	*/
	public final void setVolume(int percent)
	{
		if(volumePercent != percent)
		{
			// Set local volume.
			volumePercent = MathUtil.clamp(percent, 0, 100);

			// Scale 0-100 output to the 10-60 MMAPI range.
			volumeLevel = 10 + (volumePercent * 50) / 100;

			// Set device volume.
			if(volumeControl != null)
				volumeControl.setLevel(volumeLevel);
		}
	}

	/*
	** load
	** SoundPlayer
	**
	** Open stream and realize Player.
	*/
	public final void load()
	{
		switch(state)
		{
			case STATE_UNREALIZED :
			case STATE_CLOSED :
				try
				{
					stream = GameController.openResource(path);
					player = Manager.createPlayer(stream, mimeTypes[formatIndex]);
					((Player) player).realize();
					((Player) player).getDuration();
					((Player) player).addPlayerListener(this);
					state = STATE_REALIZED;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
		}
	}

	/*
	** prefetch
	** SoundPlayer
	**
	** Prefetch realized Player.
	*/
	public final void prefetch()
	{
		switch(state)
		{
			case STATE_REALIZED :
				try
				{
					((Player) player).prefetch();
					volumeControl = (VolumeControl) ((Player) player).getControl("VolumeControl");
					if(volumeControl != null)
						volumeControl.setLevel(volumeLevel);
					state = STATE_PREFETCHED;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
		}
	}

	/*
	** start
	** SoundPlayer
	**
	** Start prefetched Player.
	*/
	public final void start()
	{
		switch(state)
		{
			case STATE_PREFETCHED :
				try
				{
					((Player) player).setLoopCount(looping ? -1 : 1);
					((Player) player).start();
					state = STATE_STARTED;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				break;
		}
	}

	/*
	** stop
	** SoundPlayer
	**
	** Stop started Player.
	*/
	public final void stop()
	{
		switch(state)
		{
			case STATE_STARTED :
				try
				{
					((Player) player).stop();
					state = STATE_PREFETCHED;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				break;
		}
	}

	/*
	** deallocate
	** SoundPlayer
	**
	** Deallocate prefetched Player.
	*/
	public final void deallocate()
	{
		switch(state)
		{
			case STATE_STARTED :
				stop();

			case STATE_PREFETCHED :
				try
				{
					((Player) player).deallocate();
					volumeControl = null;
					state = STATE_REALIZED;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
		}
	}

	/*
	** close
	** SoundPlayer
	**
	** Close Player.
	*/
	public final void close()
	{
		switch(state)
		{
			case STATE_STARTED :
				stop();

			case STATE_PREFETCHED :
				deallocate();

			case STATE_UNREALIZED :
			case STATE_REALIZED :
				if(player != null)
				{
					((Player) player).removePlayerListener(this);
					((Player) player).close();

					if(stream != null)
					{
						try
						{
							stream.close();
						}
						catch(Exception e)
						{}

						stream = null;
					}

					volumeControl = null;
				}

				player = null;
				state = STATE_CLOSED;
		}
	}
}
