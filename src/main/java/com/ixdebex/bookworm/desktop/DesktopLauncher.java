/*
 * Configures a 450 by 800 desktop window titled for the game, sets the game name so the platform
 * services run, and starts BookwormGame with one platform object serving as both its ad controller
 * and its leaderboard handler.
 */
package com.ixdebex.bookworm.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.ixdebex.bookworm.BookwormGame;

/**
 * Starts the game in a 9:16 desktop window with the platform stand-in.
 */
public class DesktopLauncher {
  public static void main(String[] args) {
    Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
    config.setTitle("Word game");
    config.setWindowedMode(450, 800);
    BookwormGame.gameName = "desktop";
    PlatformStandIn platform = new PlatformStandIn();
    new Lwjgl3Application(new BookwormGame(platform, platform), config);
  }
}
