package com.galrenex.survivor2018;

// Ignores pointer capture changes
public class MyLeaguesImpl extends MyLeagues
{
    /**
     * Pointer capture changes need no handling on this screen.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
