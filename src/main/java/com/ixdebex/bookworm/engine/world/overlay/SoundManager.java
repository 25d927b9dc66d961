/*
 * Loads the game's sound effects and background music and plays them at fixed fractions of one
 * base volume. The constructor loads every effect through an AssetManager and blocks until loading
 * ends, then fetches each Sound and opens the looping music stream. Playback depends on two flags
 * that start false, so nothing plays until setSoundsEnabled or setMusicEnabled is called. pause
 * and resume are meant to follow the application lifecycle. After dispose the sound fields are
 * null, so stopSounds and direct playback must not be called.
 */
package com.ixdebex.bookworm.engine.world.overlay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.ixdebex.bookworm.engine.world.WordBoard;

public class SoundManager {
	/**
	 * Base volume of 0.25; each effect scales it, for example the piece hit plays at 0.075 and the
	 * super bonus at 0.5.
	 */
	private float volume;
	private Sound buzzerSound,scrambleSound,wordCompleteSound,
		nextSelectSound,pieceHitSound,buttonClickSound,levelUpSound,goldTileSound,
		superBonusSound;
	private AssetManager assets;
	private Music music;
	private boolean musicEnabled;
	private boolean soundsEnabled;
	
	/**
	 * Create an instance of the SoundManager class
	 */
	public SoundManager() {
		volume = 0.25f;
		assets = new AssetManager();
		assets.load("sounds/nextselect.wav",Sound.class);
		assets.load("sounds/wordcomplete.wav",Sound.class);
		assets.load("sounds/buttonclick.wav",Sound.class);
		assets.load("sounds/piecehit.wav",Sound.class);
		assets.load("sounds/buzzer.wav",Sound.class);
		assets.load("sounds/lex_levelup.wav",Sound.class);
		assets.load("sounds/goldtile.wav",Sound.class);
		assets.load("sounds/lex_scramble.wav",Sound.class);
		assets.load("sounds/spinsuperbonus.wav",Sound.class);
		// finishLoading blocks until all the queued sounds are loaded, which is why the assets.get
		// calls below can run right away.
		assets.finishLoading();
		// The music is created directly rather than through the AssetManager, so dispose frees it
		// on its own.
		music = Gdx.audio.newMusic(Gdx.files.internal("music/background.mp3"));
		nextSelectSound = assets.get("sounds/nextselect.wav",Sound.class);
		wordCompleteSound = assets.get("sounds/wordcomplete.wav",Sound.class);
		buttonClickSound = assets.get("sounds/buttonclick.wav",Sound.class);
		pieceHitSound = assets.get("sounds/piecehit.wav",Sound.class);
		buzzerSound = assets.get("sounds/buzzer.wav",Sound.class);
		levelUpSound = assets.get("sounds/lex_levelup.wav",Sound.class);
		goldTileSound = assets.get("sounds/goldtile.wav",Sound.class);
		scrambleSound = assets.get("sounds/lex_scramble.wav",Sound.class);
		superBonusSound = assets.get("sounds/spinsuperbonus.wav",Sound.class);
		music.setLooping(true);
		// The music plays at 0.6 of the base volume, which is 0.15.
		music.setVolume(volume * .6f);
	}
	
	/**
	 * Dispose all sound assets (music, sounds, assets)
	 */
	public void dispose() {
		// The flags are cleared first so that play calls after dispose are skipped instead of
		// reaching released sounds.
		volume = 0.0f;
		if (soundsEnabled)
			soundsEnabled=false;
		if (musicEnabled)
			musicEnabled=false;
		if(nextSelectSound!=null) {
			nextSelectSound.dispose();
			nextSelectSound=null;
		}
		if(wordCompleteSound!=null) {
			wordCompleteSound.dispose();
			wordCompleteSound=null;
		}
		if(buttonClickSound!=null) {
			buttonClickSound.dispose();
			buttonClickSound=null;
		}
		if(pieceHitSound!=null) {
			pieceHitSound.dispose();
			pieceHitSound=null;
		}
		if(buzzerSound!=null) {
			buzzerSound.dispose();
			buzzerSound=null;
		}
		if(levelUpSound!=null) {
			levelUpSound.dispose();
			levelUpSound=null;
		}
		if(goldTileSound!=null) {
			goldTileSound.dispose();
			goldTileSound=null;
		}
		if(scrambleSound!=null) {
			scrambleSound.dispose();
			scrambleSound=null;
		}
		if(superBonusSound!=null) {
			superBonusSound.dispose();
			superBonusSound=null;
		}
		if(music!=null) {
			music.dispose();
			music=null;
		}
		if(assets!=null) {
			// Disposing the manager releases the assets it loaded; the Sound fields above are
			// already null by this point.
			assets.dispose();
			assets=null;
		}
	}
	
	/**
	 * Pauses the music and stops any playing effects, each only when its flag is on.
	 */
	public void pause() {
		pauseMusic();
		if (soundsEnabled)
			stopSounds();
	}
	
	public void pauseMusic(){
		if (musicEnabled)
			music.pause();
	}
	
	public void playGoldTile(){
		if (soundsEnabled)
			goldTileSound.play(volume * 0.4f);
	}
	
	public void resumeMusic(){
		// While the board is rebuilding, the music stays paused.
		if (WordBoard.rebuilding)
			return;
		if (musicEnabled) {
			// Looping and volume are applied again on each resume before play.
			music.setLooping(true);
			music.setVolume(volume * .6f);
			music.play();
		}
	}
	
	public void playButtonClick(String button){
		if (soundsEnabled)
			buttonClickSound.play(volume);
	}
	
	public void playBuzzer(){
		if (soundsEnabled)
			buzzerSound.play(volume*.4f);
	}
	
	public void playLevelUp(){
		if (soundsEnabled)
			levelUpSound.play(volume *.7f);
	}
	
	public void playNextSelect(){
		if (soundsEnabled)
			nextSelectSound.play(volume);
	}
	
	public void playPieceHit(){
		if (soundsEnabled)
			pieceHitSound.play(volume * .3f);
	}
	
	public void playScramble(){
		if (soundsEnabled)
			scrambleSound.play(volume);
	}
	
	public void playSuperBonus() {
		if (soundsEnabled)
			superBonusSound.play(volume *2.0f);
	}
	
	public void playWordComplete(){
		if (soundsEnabled)
			wordCompleteSound.play(volume);
	}
	
	public void resume() {
		resumeMusic();
	}
	
	public void setMusicEnabled(boolean on) {
		musicEnabled=on;
	}
	
	public void setSoundsEnabled(boolean on) {
		soundsEnabled=on;
	}
	
	/**
	 * Stops every instance of each effect. All the sound fields must still be set, so this must
	 * not be called after dispose.
	 */
	public void stopSounds() {
		levelUpSound.stop();scrambleSound.stop();
		nextSelectSound.stop();wordCompleteSound.stop();pieceHitSound.stop();buzzerSound.stop();superBonusSound.stop();
		goldTileSound.stop();
	}
}
