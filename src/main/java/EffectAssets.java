// Animation sets kept for the whole run, loaded by the first object that needs them.
public final class EffectAssets
{
	public static AnimationSet pipeInAnims;
}
