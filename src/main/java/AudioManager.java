public final class AudioManager
{
	public static AudioManager instance;
	public static int appliedVolume = 0;
	
	public static AudioManager getInstance()
	{
		if (instance == null)
		{
			createInstance();
		}
		return instance;
	}
	

	public boolean resumePending = false;
	public int resumeBgm = 0;
	
	private void reset()
	{
		resumePending = false;
	}
	
	private static void createInstance()
	{
		instance = new AudioManager();
		instance.reset();
	}

	public AudioManager()
	{
	}

	public void checkResumeAudio()
	{
		if (resumePending && !isMusicPlaying())
		{
			resumePending = false;
			if (Player2.invincibleTimer > 0)
			{
				resumeBgm = 16;
			}
			if (Player2.speedUpTimer > 0)
			{
				resumeBgm = GameWorld.getFastBgm();
			}
			startAudio(resumeBgm);
		}
	}

	public void startAudio(int file, int resumeFile)
	{
		playBgm(file, false);
		resumePending = true;
		resumeBgm = resumeFile;
	}

	public void startAudio(int file)
	{
		playBgm(file, true);
	}

	/**
	 * List of BGM files
	 */
	public final String[] bgmFiles = new String[] {
		"bgm_12_st1_1",
		"bgm_14_st2_1",
		"bgm_16_st3_1",
		"bgm_20_st5_1",
		"bgm_04_zoneselect",
		"bgm_33_clear1",
		"bgm_37_gameover",
		"bgm_305_NewRecord",
		"bgm_306_TimeAttackGoal",
		"bgm_29_boss1",
		"bgm_307_1up",
		"bgm_12_st1_1_fast",
		"bgm_14_st2_1_fast",
		"bgm_16_st3_1_fast",
		"bgm_20_st5_1_fast",
		"bgm_29_boss1_fast",
		"m_invincible",
	};

	
	/**
	 * List of SE
	 * Index should match up with calls to play to any of the sound methods
	 */
	public final String[] seFiles = new String[] {
		"se_109.wav",
		"se_110.wav",
		"se_111.wav",
		"se_112.wav",
		"se_113.wav",
		"se_115.wav",
		"se_116.wav",
		"se_117.wav",
		"se_118.wav",
		"se_135.wav",
		"se_138.wav",
		"se_141.wav",
		"se_143.wav",
		"se_148.wav",
		"se_169.wav",
		"se_172.wav",
	};
	// Prefix of MIDI file path
	public String midiDir = "/mid/";
	
	// Prefix of MIDI file name
	public String midiPrefix = "";
	
	/** Currently playing MIDI file number */
	public static byte currentBgm = -1;

	/** Play a MIDI file
	@param file BGM file index
	@param loop Play looped MIDI file if true
	*/
	public void playBgm(int file, boolean loop)
	{
		// Load MIDI file and start it	
		// Play MIDI file
		ActionManager.request(midiDir.concat(midiPrefix).concat(bgmFiles[file] + ".mid"), loop);
		currentBgm = (byte) file;
	}
	
	/** Stop current MIDI track. */
	public void stopAudio()
	{
		ActionManager.stop();
		resumePending = false;
	}
	

	/** Check if a MIDI track is playing.
	@return Returns true if a MIDI is playing.
	*/
	public static boolean isMusicPlaying()
	{
		return ActionManager.isRequested();
	}

	/** Preload sound effect SE. */
	public void preloadSe()
	{
		ActionManager.reset();
		for (int i = 0; i < seFiles.length; i++)
		{
			ActionManager.play("/se/" + seFiles[i]);
		}
	}

	/** Play a sound effect.
	@param type SE index value
	*/
	public void playSe(int type)
	{
		ActionManager.enqueue("/se/" + seFiles[type], 1);
	}
	
	private static void setMusicVolume(int volume)
	{
		ActionManager.setVolume(volume);
	}
	
	private static void setMusicEnabled(boolean enabled)
	{
		ActionManager.setEnabled(enabled);
	}
	
	private static void setSoundEnabled(boolean enabled)
	{
		ActionManager.setActive(enabled);
	}
	
	public void setVolumeLevel(int volumeMode)
	{
		switch (volumeMode)
		{
			case 0:
				setMusicEnabled(false);
				setSoundEnabled(false);
				break;
			
			default:
				if (volumeMode < 1 || volumeMode > 10)
				{
					return;
				}
				setMusicEnabled(true);
				setMusicVolume(100*volumeMode/10); // 0-10 to 0-100
				break;
		}
	}
	
	public void setSeEnabled(int newModeValue)
	{
		switch (newModeValue)
		{
			case 0:
				setSoundEnabled(false);
				break;
				
			case 1:
				setSoundEnabled(true);
				break;
		}
	}
	
}
