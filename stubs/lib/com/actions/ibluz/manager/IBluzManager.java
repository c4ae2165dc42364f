// Stand-in for the Actions ibluz SDK's manager interface; BluzManager implements it.
package com.actions.ibluz.manager;

public interface IBluzManager {

    /** The music player of the current source; listener.onReady() follows once it answers. */
    IMusicManager getMusicManager(BluzManagerData.OnManagerReadyListener listener);
}
