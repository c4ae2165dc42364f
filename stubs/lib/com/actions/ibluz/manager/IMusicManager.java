// Stand-in for the Actions ibluz SDK's music player interface (card, USB disk, recordings,
// folders), answered by the simulated box (factory.SimulatedBox).
package com.actions.ibluz.manager;

public interface IMusicManager {

    void play();

    void pause();

    void next();

    void previous();

    /** Plays the song at this 1-based index of the play list. */
    void select(int index);

    /** 0 all, 1 one song, 3 shuffle. */
    void setLoopMode(int loop);

    int getPListSize();

    /** count entries from the 1-based start, handed to listener.onReady. */
    void getPList(int start, int count, BluzManagerData.OnPListEntryReadyListener listener);

    void setOnMusicEntryChangedListener(BluzManagerData.OnMusicEntryChangedListener listener);

    void setOnMusicUIChangedListener(BluzManagerData.OnMusicUIChangedListener listener);
}
