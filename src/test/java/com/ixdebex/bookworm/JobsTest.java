package com.ixdebex.bookworm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Gdx;
import com.ixdebex.bookworm.engine.world.overlay.GamePrefs;
import com.ixdebex.bookworm.engine.world.overlay.ScoreBoard;
import org.junit.jupiter.api.Test;

class JobsTest extends GameHarness {

  @Test
  void startShowsTheMenuWithTheBestScore() {
    clearPrefs();
    start(720, 1280);
    Gdx.app.getPreferences("game.prefs").putLong("__EhighestScore64", 12345).flush();
    until(() -> screen.getOverlay() != null && screen.getOverlay().isEnabled(), 10);
    assertEquals(12345, ScoreBoard.levelCount);
  }
}
