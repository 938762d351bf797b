/*
 * Visitor that performs a cast. Each on* handler plays the sound slot equal to that spell's index,
 * then sends the attack or tile message through GamePlayer. The heal spells also raise the
 * player's health by the definition's paramHeal and report the new HP. registerContext must
 * precede initAudioManager, and registerSounds and registerGamePlayer must happen before any cast.
 * Poison additionally runs a shared countdown timer, whose running state is kept in isCounting.
 */
package com.minerix.spells;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.CountDownTimer;

import com.minerix.main.GamePlayer;
import com.minerix.spells.data.ArcaneBlast;
import com.minerix.spells.data.Blind;
import com.minerix.spells.data.Fireball;
import com.minerix.spells.data.Geyser;
import com.minerix.spells.data.Heal;
import com.minerix.spells.data.LifeDrain;
import com.minerix.spells.data.LightningBolt;
import com.minerix.spells.data.Mend;
import com.minerix.spells.data.Poison;

public class SpellCastMethods implements Visitor {

    private SoundPool soundPool;
    private int[] soundIDs;

    private GamePlayer gamePlayer;

    private Context context;
    private AudioManager audioManager;
    private float actualVolume;

	private CountDownTimer timer;
	
	private int counter;
	private boolean isCounting = false;

    public void registerContext(Context context)
    {
        this.context = context;
    }

    public void registerSounds(SoundPool soundPool,int[] soundIDs)
    {
        this.soundIDs = soundIDs;
        this.soundPool = soundPool;
    }

    public void registerGamePlayer(GamePlayer gamePlayer)
    {
        this.gamePlayer = gamePlayer;
    }

    public void initAudioManager()
    {
        this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // The volume is read once here and reused for every later play call.
        actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onFireball(Fireball spell) {

        this.soundPool.play(this.soundIDs[0], actualVolume, actualVolume, 1, 0, 1f);
        this.gamePlayer.sendAttackToMessageManager(spell.getSpellIndex());
    }

    @Override
    public void onHeal(Heal spell) {

        this.soundPool.play(this.soundIDs[1], actualVolume, actualVolume, 1, 0, 1f);
        // Heal sends a tiles message rather than an attack, then adds paramHeal (8 for Heal) to
        // the player's health.
        this.gamePlayer.sendTilesToMessageManager(spell.getSpellIndex());
        this.gamePlayer.incrementPlayerHealth(spell.getSpellDefinition().paramHeal);
        this.gamePlayer.sendHPUpdateToMessageManager();
        this.gamePlayer.getAnimateObject().animateBlueHealGlow();
    }

	@Override
	public void onLightningBolt(LightningBolt spell)
	{
		this.soundPool.play(this.soundIDs[2], actualVolume, actualVolume, 1, 0, 1f);
        this.gamePlayer.sendAttackToMessageManager(spell.getSpellIndex());
	}

	@Override
	public void onArcaneBlast(ArcaneBlast spell)
	{
		this.soundPool.play(this.soundIDs[spell.getSpellIndex()], actualVolume, actualVolume, 1, 0, 1f);
        this.gamePlayer.sendAttackToMessageManager(spell.getSpellIndex());

	}

	@Override
	public void onLifeDrain(LifeDrain spell)
	{
		this.soundPool.play(this.soundIDs[4], actualVolume, actualVolume, 1, 0, 1f);
		// Life drain heals by paramHeal (6) before sending the attack with the spell index.
		this.gamePlayer.incrementPlayerHealth(spell.getSpellDefinition().paramHeal);
        this.gamePlayer.sendHPUpdateToMessageManager();
        this.gamePlayer.sendAttackToMessageManager(spell.getSpellIndex());
	}

	@Override
	public void onGeyser(Geyser spell)
	{
		this.soundPool.play(this.soundIDs[7], actualVolume, actualVolume, 1, 0, 1f);
		this.gamePlayer.sendAttackToMessageManager(spell.getSpellIndex());
	}

	@Override
	public void onMend(Mend spell)
	{
		this.soundPool.play(this.soundIDs[5], actualVolume, actualVolume, 1, 0, 1f);
		// Mend, like Heal, sends tiles and not an attack, then heals by paramHeal (10).
		this.gamePlayer.sendTilesToMessageManager(spell.getSpellIndex());
		this.gamePlayer.incrementPlayerHealth(spell.getSpellDefinition().paramHeal);
        this.gamePlayer.sendHPUpdateToMessageManager();
	}

	@Override
	public void onBlind(Blind spell)
	{
		this.soundPool.play(this.soundIDs[8], actualVolume, actualVolume, 1, 0, 1f);
		this.gamePlayer.sendAttackToMessageManager(spell.getSpellIndex());
	}

	@Override
	public void onPoison(Poison spell)
	{
		this.soundPool.play(this.soundIDs[6], actualVolume, actualVolume, 1, 0, 1f);
		this.gamePlayer.sendAttackToMessageManager(spell.getSpellIndex());
		
		// A recast while the timer is running cancels it and starts a new one. The ticks do not
		// stack, and the countdown restarts at full length.
		if(isCounting)
		{
			this.timer.cancel();
			timer = this.initializeCountDownTimer();
		    timer.start();	
		}
		else
		{
		    timer = this.initializeCountDownTimer();
			timer.start();
			isCounting = true;
		}
	}
	
	/**
	 * Builds a timer of 9000 ms with 1000 ms ticks, and each tick sends a poison tick of 2 to the
	 * player. onFinish clears isCounting, so the next cast takes the fresh-start branch. The timer
	 * is stored in the field as well as returned.
	 */
	public CountDownTimer initializeCountDownTimer()
	{
		 counter = 8;
	    timer = new CountDownTimer (9000, 1000) {
	        public void onTick (long millisUntilFinished) {
	            counter--;
	            gamePlayer.sendPoisonTickToMessageManager(2);
	        }

	        public void onFinish () 
	        {
	        	isCounting = false;
	        }
	    };
	    
	    return this.timer;
	}

}
