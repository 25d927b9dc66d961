/*
 * Builds and draws the main menu screen: a splash background, a title, a high-score label, a play
 * button, sound, music and mode buttons, and a row of small link buttons along the bottom, then
 * the high-score overlay stage on top. The constructor loads every texture and lays out the
 * sprites in world units, where the screen is 7.2 units wide and its height is the world's pixel
 * height divided by 100. render runs once per frame and advances three animations: a fading
 * highlight over a chosen sprite, the play button sliding out to the right, and the play button
 * sliding in from the left. The toggle methods swap button icons and push the new sound and music
 * state to the sound manager, the ad controller and the saved preferences; dispose releases all
 * textures and must come last.
 */
package com.ixdebex.bookworm.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.ixdebex.bookworm.BookwormGame;
import com.ixdebex.bookworm.engine.world.overlay.AdController;
import com.ixdebex.bookworm.engine.world.overlay.GamePrefs;
import com.ixdebex.bookworm.engine.world.overlay.HighScoreOverlay;
import com.ixdebex.bookworm.engine.world.overlay.SoundManager;
import com.ixdebex.bookworm.screens.PlayScreen;

public class MainMenu {

	private BookwormGame game;
	private PlayScreen playScreen;
	private SoundManager settings;
	private boolean enabled;
	/**
	 * Mirrors the saved sound preference; the constructor and toggleSpeaker also pass it to the ad
	 * controller as its enabled state.
	 */
	private boolean soundOn;
	private boolean musicOn = true;

	private Sprite playButton;
	private Sprite speakerButton;
	private Sprite classicButton;
	private Sprite musicButton;

	private Sprite highlightSprite;
	private boolean highlightActive;
	/**
	 * Highlight alpha, kept in the range 0 to 1 and moved by 6 per second of frame delta.
	 */
	private float highlightProgress;

	private boolean slidingAway;
	private boolean slidingIn;
	/**
	 * Has two meanings: while sliding out it is added to the play button's resting x of 1.85,
	 * while sliding in it is the button's absolute x.
	 */
	private float slideOffset;

	/**
	 * Static, so it is shared by every menu instance; it decides whether the TA button is drawn.
	 */
	public static boolean showExtra;

	private Texture splashTexture;
	private Texture titleTexture;
	private Texture highScoreTexture;
	private Texture classicTexture;
	private Texture speakerTexture;
	private Texture musicTexture;
	private Texture playTexture;
	private Texture homeTexture;
	private Texture leaderboardTexture;
	private Texture googlePlayTexture;
	private Texture webTexture;
	private Texture taTexture;
	private Texture fadeTexture;
	private Texture redMarkTexture;

	private Sprite leaderboardButton;
	private Sprite googlePlayButton;
	private Sprite webButton;
	private Sprite taButton;

	private HighScoreOverlay highScoreOverlay;

	public MainMenu(BookwormGame game, PlayScreen s, SoundManager settings) {

		this.game = game;
		playScreen = s;
		this.settings = settings;
		playButton = new Sprite();
		speakerButton = new Sprite();
		classicButton = new Sprite();
		musicButton = new Sprite();

		highScoreOverlay = new HighScoreOverlay(game.getBatch());

		// Passing true builds mipmaps, which the configured minification filter can then sample.
		splashTexture = new Texture(Gdx.files.internal("images//WORD_BUST_SPLASH.png"), true);
		splashTexture.setFilter(BookwormGame.minFilter,
				BookwormGame.magFilter);
		titleTexture = new Texture(Gdx.files.internal("images//WORD_BUST_TITLE.png"),
				true);
		titleTexture.setFilter(BookwormGame.minFilter,
				BookwormGame.magFilter);
		highScoreTexture = new Texture(Gdx.files.internal("images//WORD_BUST_HIGH.png"),
				true);
		highScoreTexture.setFilter(BookwormGame.minFilter,
				BookwormGame.magFilter);
		classicTexture = new Texture(Gdx.files.internal("images//app_classic.png"), true);
		classicTexture.setFilter(BookwormGame.minFilter,
				BookwormGame.magFilter);
		if (GamePrefs.isSound()) {
			speakerTexture = new Texture(Gdx.files.internal("images//speaker-on.png"),
					true);
			speakerTexture.setFilter(BookwormGame.minFilter,
					BookwormGame.magFilter);
			soundOn = true;
		} else {
			speakerTexture = new Texture(Gdx.files.internal("images//speaker-off.png"),
					true);
			speakerTexture.setFilter(BookwormGame.minFilter,
					BookwormGame.magFilter);
			soundOn = false;
		}
		// The sound manager starts out matching the saved preference before any toggle happens.
		settings.setSoundsEnabled(soundOn);
		
		if (GamePrefs.isMusic()) {
			musicTexture = new Texture(Gdx.files.internal("images//music-on.png"), true);
			musicTexture.setFilter(BookwormGame.minFilter,
					BookwormGame.magFilter);
			musicOn = true;
		} else {
			musicTexture = new Texture(Gdx.files.internal("images//music-off.png"),
					true);
			musicTexture.setFilter(BookwormGame.minFilter,
					BookwormGame.magFilter);
			musicOn = false;
		}

		AdController adController = game.worldData;
		if (adController != null) {
			// Ads follow the sound flag rather than a separate preference, so muting sound also
			// turns ads off.
			adController.setAdsEnabled(soundOn);
		}

		settings.setMusicEnabled(musicOn);
		
		playTexture = new Texture(Gdx.files.internal("images//play.png"), true);
		playTexture.setFilter(BookwormGame.minFilter,
				BookwormGame.magFilter);
		leaderboardTexture = new Texture(Gdx.files.internal("images//leaderboard.png"),
				true);
		leaderboardTexture.setFilter(BookwormGame.minFilter,
				BookwormGame.magFilter);
		googlePlayTexture = new Texture(Gdx.files.internal("images//googleplay.png"), true);
		googlePlayTexture.setFilter(BookwormGame.minFilter,
				BookwormGame.magFilter);
		webTexture = new Texture(Gdx.files.internal("images//web.png"), true);
		webTexture.setFilter(BookwormGame.minFilter,
				BookwormGame.magFilter);
		taTexture = new Texture(Gdx.files.internal("images//TA.png"), true);
		taTexture.setFilter(BookwormGame.minFilter,
				BookwormGame.magFilter);

		homeTexture = new Texture(Gdx.files.internal("images//return-home.png"),
				true);
		homeTexture.setFilter(BookwormGame.minFilter,
				BookwormGame.magFilter);

		fadeTexture = new Texture(Gdx.files.internal("images//rect_fade.png"), true);
		fadeTexture.setFilter(BookwormGame.minFilter,
				BookwormGame.magFilter);

		redMarkTexture = new Texture(Gdx.files.internal("images//redmark.png"),
				true);
		redMarkTexture.setFilter(BookwormGame.minFilter,
				BookwormGame.magFilter);

		highlightSprite = new Sprite();
		highlightSprite.setBounds(0, 0, .91f, .55f);
		highlightSprite.setRegion(fadeTexture);

		// Y positions scale with screen height and are truncated to whole pixels before dividing
		// by 100. For example, with a height of 1280 this gives (int)(435.2) = 435, so y = 4.35.
		playButton.setBounds(1.85f,
				(int) (BookwormGame.world.getScreenHeight() * .34) / 100f, 3.5f, .98f);

		// For a height of 1280 this is (832 + 70) / 100 = 9.02.
		speakerButton.setBounds(0.06f,
				((int) (BookwormGame.world.getScreenHeight() * .65) + 70) / 100f, 0.71f, 0.55f);

		classicButton.setBounds(6f,
				((int) (BookwormGame.world.getScreenHeight() * .64) + 70) / 100f, 1.1f, 1.1f);

		// The extra 55 pixels equal the speaker's 0.55 height, so the music button sits directly
		// on top of the speaker button.
		musicButton.setBounds(0.06f,
				((int) (BookwormGame.world.getScreenHeight() * .65) + 55 + 70) / 100f, 0.71f, 0.55f);

		playButton.setRegion(playTexture);
		speakerButton.setRegion(speakerTexture);
		classicButton.setRegion(classicTexture);
		musicButton.setRegion(musicTexture);

		leaderboardButton = new Sprite();
		leaderboardButton.setBounds(6.08f, .2f, .93f, .93f);
		leaderboardButton.setRegion(leaderboardTexture);

		googlePlayButton = new Sprite();
		googlePlayButton.setBounds(4.96f, .2f, .93f, .69f);
		googlePlayButton.setRegion(googlePlayTexture);

		webButton = new Sprite();
		webButton.setBounds(.18f, .2f, .81f, .81f);
		webButton.setRegion(webTexture);

		taButton = new Sprite();
		// Sits at the same truncated 64% height as the classic button but without its 70-pixel
		// lift.
		taButton.setBounds( 6.27f, (int) (BookwormGame.world.getScreenHeight() * .64) / 100f, .55f, .38f);
		taButton.setRegion(taTexture);

		// Restores the saved flag on every construction, which overwrites whatever showExtra held
		// before.
		showExtra = GamePrefs.isEuropeDetected();
	}
	
	/**
	 * Sets the static flag and saves it, so later menus built by the constructor read the same
	 * value back.
	 */
	public static void setShowExtra(boolean val) {
		showExtra = val;
		GamePrefs.setEuropeDetected(showExtra);
	}

	/**
	 * Frees every texture and the overlay, then clears all references and flags. After this,
	 * render and the toggle methods would dereference null fields, so it must be the last call on
	 * the instance.
	 */
	public void dispose() {
		if (splashTexture != null) {
			splashTexture.dispose();
			splashTexture = null;
		}
		if (titleTexture != null) {
			titleTexture.dispose();
			titleTexture = null;
		}

		if (speakerTexture != null) {
			speakerTexture.dispose();
			speakerTexture = null;
		}

		if (musicTexture != null) {
			musicTexture.dispose();
			musicTexture = null;
		}

		if (playTexture != null) {
			playTexture.dispose();
			playTexture = null;
		}

		if (homeTexture != null) {
			homeTexture.dispose();
			homeTexture = null;
		}

		if (highScoreTexture != null) {
			highScoreTexture.dispose();
			highScoreTexture = null;
		}

		if (fadeTexture != null) {
			fadeTexture.dispose();
			fadeTexture = null;
		}

		if (redMarkTexture != null) {
			redMarkTexture.dispose();
			redMarkTexture = null;
		}
		if (leaderboardTexture != null) {
			leaderboardTexture.dispose();
			leaderboardTexture = null;
		}
		if (googlePlayTexture != null) {
			googlePlayTexture.dispose();
			googlePlayTexture = null;
		}
		if (webTexture != null) {
			webTexture.dispose();
			webTexture = null;
		}
		if (taTexture != null) {
			taTexture.dispose();
			taTexture = null;
		}
		if (classicTexture != null) {
			classicTexture.dispose();
			classicTexture = null;
		}

		if (playButton != null) {
			playButton = null;
		}
		if (speakerButton != null) {
			speakerButton = null;
		}
		if (classicButton != null) {
			classicButton = null;
		}
		if (musicButton != null) {
			musicButton = null;
		}
		if (highlightSprite != null) {
			highlightSprite = null;
		}
		if (enabled) {
			enabled = false;
		}
		if (soundOn) {
			soundOn = false;
		}
		if (musicOn) {
			musicOn = false;
		}
		if (highlightActive) {
			highlightActive = false;
		}
		if (slidingAway) {
			slidingAway = false;
		}
		if (slidingIn) {
			slidingIn = false;
		}
		highlightProgress = 0;
		slideOffset = 0;

		if (game != null) {
			game = null;
		}

		if (highScoreOverlay != null) {
			highScoreOverlay.dispose();
			highScoreOverlay = null;
		}
		if (playScreen != null) {
			playScreen = null;
		}
		if (settings != null) {
			settings = null;
		}
		if (leaderboardButton != null) {
			leaderboardButton = null;
		}
		if (googlePlayButton != null) {
			googlePlayButton = null;
		}
		if (webButton != null) {
			webButton = null;
		}
		if (taButton != null) {
			taButton = null;
		}
	}

	public Sprite getGooglePlayButton() {
		return googlePlayButton;
	}

	public HighScoreOverlay getHighScoreOverlay() {
		return highScoreOverlay;
	}

	public Sprite getLeaderboardButton() {
		return leaderboardButton;
	}

	public Sprite getMusicButton() {
		return musicButton;
	}

	public Sprite getClassicButton() {
		return classicButton;
	}

	public Sprite getPlayButton() {
		return playButton;
	}

	public Sprite getSpeakerButton() {
		return speakerButton;
	}

	public Sprite getTaButton() {
		return taButton;
	}

	public Sprite getWebButton() {
		return webButton;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isSlidingAway() {
		return slidingAway;
	}

	/**
	 * Ignored while a slide-out is running. The button starts 3.5 units off the left edge and
	 * moves 0.3 per frame. From -3.5 it reaches 1.85 after 18 frames, where -3.5 + 5.4 = 1.9 and
	 * is clamped to 1.85.
	 */
	public void startSlideIn() {
		if (!slidingAway) {
			slideOffset = -3.5f;
			slidingIn = true;
		}
	}

	/**
	 * Ignored while a slide-in is running. The offset starts at 0 and grows by 0.3 per frame until
	 * 1.85 + offset reaches 7.2, the screen width. That takes 18 frames, because 0.3 × 18 = 5.4 ≥
	 * 5.35.
	 */
	public void startSlideOut() {
		if (!slidingIn) {
			slideOffset = 0;
			slidingAway = true;
		}
	}

	/**
	 * Draws in a fixed order, so later items cover earlier ones: background and labels, then the
	 * link buttons, then the highlight, then the main buttons. The slide steps are per frame and
	 * ignore delta, so their speed depends on the frame rate.
	 */
	public void render(float delta) {

		game.getBatch().begin();

		game.getBatch().draw(splashTexture, 0, 0, 7.2f, BookwormGame.world.getScreenHeight() / 100f);
		game.getBatch().draw(titleTexture, 1.6f, (int) (BookwormGame.world.getScreenHeight() * .65) / 100f,
				4.04f, 2.21f);
		game.getBatch().draw(highScoreTexture, 3.21f,
				((int) (BookwormGame.world.getScreenHeight() * .54) - 30) / 100f, .79f, .24f);

		leaderboardButton.draw(game.getBatch());
		googlePlayButton.draw(game.getBatch());
		webButton.draw(game.getBatch());
		if (showExtra) {
			taButton.draw(game.getBatch());
		}
		// The red mark falls inside the Google Play button's bounds (x 4.96 to 5.89), so it shows
		// over that button whenever an ad controller exists but its banner is hidden.
		if (playScreen.getGame().worldData != null
				&& !playScreen.getGame().worldData.isBannerVisible()) {
			game.getBatch().draw(redMarkTexture, 5.32f, .28f, .52f, .55f);
		}

		if (highlightActive) {
			// Once fully faded in, the value is clamped to exactly 1. The inner check means the
			// alpha is set only on the first frame past 1.
			if (highlightProgress >= 1.0f) {
				if (highlightProgress != 1f) {
					highlightProgress = 1f;
					highlightSprite.setAlpha(highlightProgress);
				}
			} else {
				// Alpha is set before the increment, so the drawn alpha trails the progress value
				// by one frame.
				highlightSprite.setAlpha(highlightProgress);
				highlightProgress += delta * 6;
			}
			highlightSprite.draw(game.getBatch());
		} else if (highlightProgress > 0) {
			highlightProgress -= delta * 6;
			if (highlightProgress <= 0) {
				highlightProgress = 0;
			}
			highlightSprite.setAlpha(highlightProgress);
			highlightSprite.draw(game.getBatch());
		}

		if (slidingAway) {
			slideOffset += .3f;
			if (1.85f + slideOffset >= 7.2f) {
				// Input detection is told the button has left the screen. The offset is then
				// pinned at 7.2, so the button rests at x = 9.05, fully off-screen.
				playScreen.getInputDetection().onPlaySlideOutFinished();
				slidingAway = false;
				slideOffset = 7.2f;
			}
			playButton.setPosition(1.85f + slideOffset, (int) (BookwormGame.world.getScreenHeight() * .34) / 100f);
		}

		if (slidingIn) {
			slideOffset += .3f;
			// Stops at the resting x of 1.85, the same x the constructor gives the play button.
			if (slideOffset >= 1.85f) {
				slidingIn = false;
				slideOffset = 1.85f;
			}
			playButton.setPosition(slideOffset, (int) (BookwormGame.world.getScreenHeight() * .34) / 100f);
		}

		playButton.draw(game.getBatch());
		speakerButton.draw(game.getBatch());
		classicButton.draw(game.getBatch());
		musicButton.draw(game.getBatch());

		game.getBatch().end();

		// The overlay is drawn after the batch ends and with its own camera. The shared batch
		// keeps that projection after render returns.
		game.getBatch().setProjectionMatrix(
				highScoreOverlay.stage.getCamera().combined);
		highScoreOverlay.stage.draw();

	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Copies the target's current bounds, so the highlight does not follow the target if it moves
	 * later. A non-null target restarts the fade from 0; null starts a fade-out from the current
	 * value.
	 */
	public void setHighlightTarget(Sprite target) {
		if (target != null) {
			highlightActive = true;
			highlightSprite.setPosition(target.getX(), target.getY());
			highlightSprite.setSize(target.getWidth(), target.getHeight());
			highlightProgress = 0;
		} else {
			highlightActive = false;
		}
	}

	public void toggleMusic() {
		// The old icon is released before the replacement loads. The sprite is pointed at the new
		// texture at the end of the method, so it never draws from the released one.
		musicTexture.dispose();
		if (musicOn) {
			musicTexture = new Texture(Gdx.files.internal("images//music-off.png"), true);
			musicTexture.setFilter(BookwormGame.minFilter,
					BookwormGame.magFilter);
			musicOn = false;
		} else {
			musicTexture = new Texture(Gdx.files.internal("images//music-on.png"), true);
			musicTexture.setFilter(BookwormGame.minFilter,
					BookwormGame.magFilter);
			musicOn = true;
		}
		settings.setMusicEnabled(musicOn);
		// The sound manager and the saved preference are both updated, so the choice applies now
		// and on the next start.
		GamePrefs.setMusic(musicOn);
		
		musicButton.setRegion(musicTexture);
	}

	public void toggleSpeaker() {
		speakerTexture.dispose();
		if (soundOn) {
			speakerTexture = new Texture(Gdx.files.internal("images//speaker-off.png"),
					true);
			speakerTexture.setFilter(BookwormGame.minFilter,
					BookwormGame.magFilter);
			soundOn = false;
		} else {
			speakerTexture = new Texture(Gdx.files.internal("images//speaker-on.png"),
					true);
			speakerTexture.setFilter(BookwormGame.minFilter,
					BookwormGame.magFilter);
			soundOn = true;
		}
		// The ad controller is optional; when it is absent, only the sound manager and the
		// preference change.
		AdController adController = game.worldData;
		if (adController != null) {
			adController.setAdsEnabled(soundOn);
		}
		settings.setSoundsEnabled(soundOn);
		GamePrefs.setSound(soundOn);
		speakerButton.setRegion(speakerTexture);
	}
}
