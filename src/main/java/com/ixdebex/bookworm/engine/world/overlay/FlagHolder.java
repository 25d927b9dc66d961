package com.ixdebex.bookworm.engine.world.overlay;

/**
 * Holds the press shuffle flag read from GamePrefs.
 */

public class FlagHolder {
    public static boolean enabled;

    /**
     * Creating an instance overwrites the shared static flag with the stored preference.
     */
    public FlagHolder() {
        enabled = GamePrefs.isPressShuffle();
    }

    /**
     * This changes only the stored preference, not the static flag already loaded.
     */
    public static void disable(){
        GamePrefs.setPressShuffle(false);
    }

    public void deactivate(){
        if(enabled)
            enabled = false;
    }
}
