// Stand-in for the Actions ibluz SDK's global settings interface; BluzManager implements it.
package com.actions.ibluz.manager;

import java.util.List;

public interface IGlobalManager {

    List<BluzManagerData.FolderEntry> getMusicFolderList();

    /** True once after the box's media content changed (songs, folders, a disk plugged in). */
    boolean isContentChanged();

    void setVolume(int volume);

    void switchMute();

    /** The seven user band levels (-12..12); selects the user EQ. */
    void setEQParam(int... levels);
}
