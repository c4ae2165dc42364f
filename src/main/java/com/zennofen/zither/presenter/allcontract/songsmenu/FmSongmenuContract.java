package com.zennofen.zither.presenter.allcontract.songsmenu;

import com.zennofen.zither.base.BasePresenter;
import com.zennofen.zither.base.BaseView;
import com.zennofen.zither.common.entity.ZoneFavoriteVO;
import com.zennofen.zither.common.entity.ZoneMusicPO;

import java.util.List;

/**
 * Contract for the song menu, covering online, favorite and local music lists. Renaming passes the
 * item together with its new name and intro.
 */
public interface FmSongmenuContract {

    interface View extends BaseView{
        void resetTableLayout();
        void showFavoriteListData(ZoneFavoriteVO data);
        void showMusicListData(List<ZoneMusicPO> musicPOS);
        void local_MusicData(boolean isLocalData);
    }

    interface Presenter extends BasePresenter<View>{
        void getOnlineMusicData();
        void getFavoriteListData();
        void getLocalMusicData();
        void deleteMusicEntry(List<ZoneMusicPO> musicPOS);
        void requestRenameMusicItem(ZoneMusicPO musicPO, String nameStr, String introStr);
    }
}
