package com.ixdebex.bookworm;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.ixdebex.bookworm.engine.world.overlay.AdController;
import com.ixdebex.bookworm.engine.world.overlay.AspectLayout;
import com.ixdebex.bookworm.screens.PlayScreen;

/**
 * The libGDX entry point. It picks the layout for the screen's aspect ratio, owns the shared
 * batch and shows the PlayScreen.
 */
public class BookwormGame extends Game {
  public static AspectLayout world;
  public static Texture.TextureFilter minFilter = Texture.TextureFilter.Linear;
  public static Texture.TextureFilter magFilter = Texture.TextureFilter.Linear;
  // Save suffix of the layout in use; AspectLayout sets it and GamePrefs prefixes every key with it.
  public static String saveName;
  // The platform services run only when this is set.
  public static String gameName;
  // The last screen width and height, applied again by PlayScreen.resizeViewport.
  public static int lastWidth, lastHeight;

  // The platform's ads and services; may be null.
  public AdController worldData;
  private PlayScreen.LeaderboardHandler leaderboardHandler;
  private SpriteBatch batch;

  public BookwormGame(AdController worldData, PlayScreen.LeaderboardHandler leaderboardHandler) {
    this.worldData = worldData;
    this.leaderboardHandler = leaderboardHandler;
  }

  @Override
  public void create() {
    world = new AspectLayout(Gdx.graphics.getWidth() / (double) Gdx.graphics.getHeight());
    batch = new SpriteBatch();
    PlayScreen playScreen = new PlayScreen(this);
    playScreen.leaderboardHandler = leaderboardHandler;
    setScreen(playScreen);
  }

  public SpriteBatch getBatch() {
    return batch;
  }

  @Override
  public void dispose() {
    screen.dispose();
    batch.dispose();
  }
}
