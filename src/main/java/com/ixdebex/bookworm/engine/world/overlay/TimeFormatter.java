package com.ixdebex.bookworm.engine.world.overlay;

/**
 * A Time Formatter class.
 */

public class TimeFormatter {
    /**
     * Whole hours are dropped, so 3725 seconds is shown as 02:05.
     */
    public static String formatTime(long seconds){
        //calculate the minutes relative to the hours
        long minutes = (seconds % 3600)/60;
        //show the difference in seconds
        long secs = seconds % 60;
        //format it using String.format
        return String.format("%02d:%02d",minutes,secs);
    }
}
