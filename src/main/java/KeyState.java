// Input state manager.
public final class KeyState
{
	// Key state bits.
	public static int keyFlags = 0;
	
	// Newly pressed keys.
	public static int pressedNow = 0;
	
	// Currently held keys.
	public static int heldNow = 0;
	
	// Previously held keys.
	public static int prevHeld = 0;

	/*
	** clearKeys
	** KeyState
	**
	** Clear all input state.
	*/
	public static final void clearKeys()
	{
		keyFlags = 0;
		pressedNow = 0;
		heldNow = 0;
		prevHeld = 0;
	}

	/*
	** isJustPressed
	** KeyState
	**
	** Return true if key pressed since last frame.
	*/
	public static final boolean isJustPressed(int key)
	{
		if((pressedNow & key) != 0)
			return true;

		return false;
	}

	/*
	** isHeld
	** KeyState
	**
	** Return true if key is held.
	*/
	public static final boolean isHeld(int key)
	{
		if((heldNow & key) != 0)
			return true;

		return false;
	}

	/*
	** updateKeys
	** KeyState
	**
	** Update held/pressed key states.
	*/
	public static final void updateKeys()
	{
		heldNow = keyFlags;

		// Pressed this frame = held - previous held.
		pressedNow = heldNow & (prevHeld ^ 0xFFFFffff);
		prevHeld = heldNow;
	}

	/*
	** pressKey
	** KeyState
	**
	** Mark key as pressed.
	*/
	public static final void pressKey(int keyCode)
	{
		addFlags(keyToFlag(keyCode));
	}

	/*
	** releaseKey
	** KeyState
	**
	** Clear key state.
	*/
	public static final void releaseKey(int keyCode)
	{
		removeFlags(keyToFlag(keyCode));
	}

	/*
	** addFlags
	** KeyState
	**
	** Set key bit flags.
	*/
	private static void addFlags(int flags)
	{
		keyFlags |= flags;
	}

	/*
	** removeFlags
	** KeyState
	**
	** Clear key bit flags.
	*/
	private static void removeFlags(int flags)
	{
		keyFlags &= (flags ^ 0xFFFFffff);
	}

	/*
	** keyToFlag
	** KeyState
	**
	** Convert key code to flag.
	*/
	private static int keyToFlag(int keyCode)
	{
		switch(keyCode)
		{
			case -1 :
				return 4; // Up
			case -2 :
				return 8; // Down
			case -3 :
				return 16; // Left
			case -4 :
				return 32; // Right
			case -5 :
				return 64; // Fire
			case -6 :
				return 1; // Left soft key
			case -7 :
				return 2; // Right soft key
			case 49 :
				return 128; // 1
			case 50 :
				return 256; // 2
			case 51 :
				return 512; // 3
			case 52 :
				return 1024; // 4
			case 53 :
				return 2048; // 5
			case 54 :
				return 4096; // 6
			case 55 :
				return 8192; // 7
			case 56 :
				return 16384; // 8
			case 57 :
				return 32768; // 9
			case 42 :
				return 65536; // *
			case 48 :
				return 131072; // 0
			case 35 :
				return 262144; // PND
		}

		return 0;
	}
}
