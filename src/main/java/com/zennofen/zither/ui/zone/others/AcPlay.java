/*
 * Plays one ZoneMusicPO passed in the starting Intent, as video in landscape or as audio over a
 * waveform view, and shows its share, collect, like and comment counts. Both modes use the same
 * SurfaceView: its creation callback builds and asynchronously prepares a MediaPlayer, and its
 * destruction callback releases the player and resets the size and readiness flags. Playback
 * starts from onPrepared or onVideoSizeChanged, whichever one finds the needed flags set. Each
 * start schedules a one-second Timer task that refreshes the time label, the seek bar and, for
 * audio, the visualizer on the UI thread. Pausing cancels that Timer, and a seek-bar drag records
 * whether playback was paused so that the player is paused again once the seek completes.
 */
package com.zennofen.zither.ui.zone.others;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.zennofen.visualizer.RecordingSampler;
import com.zennofen.visualizer.VisualizerView;
import com.zennofen.zither.R;
import com.zennofen.zither.base.BaseActivity;
import com.zennofen.zither.common.custom.ActionBar;
import com.zennofen.zither.common.entity.ZoneMusicPO;
import com.zennofen.zither.common.utils.ToastUtil;
import com.zennofen.zither.common.utils.UtilBluz;
import com.zennofen.zither.component.LogPrintUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

/**
 * Player, surface and controller state live in fields shared by the inner listener classes, which
 * all act on this one activity instance.
 */
public class AcPlay extends BaseActivity {
	/**
	 * LOCAL_VIDEO is the value surfaceCreated passes to initMediaPlayer, for audio items as well
	 * as video items.
	 */
	private static final int LOCAL_VIDEO = 4; // 本地视频
	private static final int LOCAL_AUDIO = 5; // 本地音频

	/**
	 * One listener instance serves the back button, the surface wrapper, the play button and both
	 * comment areas, switching on the clicked view id.
	 */
	private OnClickListener_imp mOnClickListener_imp=new OnClickListener_imp();
	
	private RecordingSampler mRecordingSampler;// 声音处理器
	private VisualizerView mVisualizerView;// 声音显示视图

	private int mVideoWidth;
	private int mVideoHeight;
	private MediaPlayer mMediaPlayer;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mHolder;
	/**
	 * Holds the last percentage from the buffering callback; each timer tick draws it as the seek
	 * bar's secondary progress.
	 */
	private int mBufferPercent;

	/**
	 * A video starts only once both this flag and mIsVideoReadyToBePlayed are true; doCleanUp
	 * resets both when the surface is destroyed.
	 */
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;
	/**
	 * Chooses the play/pause icon and sets the drag state that onStartTrackingTouch records.
	 */
	private boolean mIsPlaying = false;

	private ZoneMusicPO mZoneMusicPO;
	private ActionBar mActionbar;

	private View mPlayVideoWrap;
	private View mPlayControllerWrap;
	private ImageView mPlayPauseIV;
	private SeekBar mPlaySeekBar;
	private TextView mPlayTimeTV;

	private Context mContext;
	private TimerTask mAscTask;// 播放时间计时器
	/**
	 * A cancelled Timer cannot schedule again, so cancelControllerTimer nulls this field and
	 * startControllerTimer then builds a new one.
	 */
	Timer mAscTimer = new Timer();
	/**
	 * 拖动进度条时的播放状态（OnSeekBarChangeListener中使用）
	 */
	private PLAY_STATE_USER_SEEKBAR mPlay_state_user_seekbar;
	/**
	 * pauseing means playback was paused when the drag began, so every seek is followed by a
	 * pause; the field starts as null, which the checks treat like normal.
	 */
	private enum PLAY_STATE_USER_SEEKBAR{
		normal,
		pauseing
	}
	/**
	 * surfaceView的大小 单位：像素
	 */
	private int mSurfaceViewWidth, mSurfaceViewHeight;
	
	/**
	 * 下一页传值key
	 */
	public static final String INTENT_KET_zoneMusicPO = "zoneMusicPO";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		// The item must be in the Intent under INTENT_KET_zoneMusicPO, because the count reads
		// below dereference it with no null check.
		mZoneMusicPO = (ZoneMusicPO) getIntent().getSerializableExtra(AcPlay.INTENT_KET_zoneMusicPO);
		setContentView(R.layout.play);
		// Sends a broadcast with the A2DP mode action, with no extras, before any playback is set
		// up.
		Intent intent = new Intent();
		intent.setAction(UtilBluz.BROADCAST_action_mode_A2DP);
		sendBroadcast(intent);
		initActionbar(mOnClickListener_imp);
		mPlayVideoWrap=findViewById(R.id.play_surface_wrap);
		mPlayVideoWrap.setOnClickListener(mOnClickListener_imp);
		mPlayControllerWrap = findViewById(R.id.play_controller_wrap);
		mPlayPauseIV = (ImageView) findViewById(R.id.play_pauseBtn);
		mPlayPauseIV.setOnClickListener(mOnClickListener_imp);
		mPlaySeekBar = (SeekBar) findViewById(R.id.play_seekBar);
		mPlaySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener_imp());
		mPlayTimeTV = (TextView) findViewById(R.id.play_timeTV);
		//数据数值修正
        LogPrintUtil.loge("onCreate创建Activity");
        // Each count falls back to "0" when the entity returns null or an empty string, so a null
        // share count shows as 0.
        String shareCount="";
        String collectCount="";
        String flowerCount="";
        String commentCount="";
        if(mZoneMusicPO.getShare_count()!=null && !mZoneMusicPO.getShare_count().equals("")){
            shareCount=mZoneMusicPO.getShare_count();
        }else{
            shareCount="0";
        }
        if(mZoneMusicPO.getCollect_count()!=null && !mZoneMusicPO.getCollect_count().equals("")){
            collectCount=mZoneMusicPO.getCollect_count();
        }else{
            collectCount="0";
        }
        if(mZoneMusicPO.getLike_count()!=null && !mZoneMusicPO.getLike_count().equals("")){
            flowerCount=mZoneMusicPO.getLike_count();
        }else{
            flowerCount="0";
        }
        if(mZoneMusicPO.getComment_count()!=null && !mZoneMusicPO.getComment_count().equals("")){
            commentCount=mZoneMusicPO.getComment_count();
        }else{
            commentCount="0";
        }
        		
		// 分别初始化视频和音频界面
		if (mZoneMusicPO.isVideo()) {
			//case 视频
			//设置横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// initSurfaceView registers the callback whose surfaceCreated builds the player, so
			// playback setup follows from here.
			initSurfaceView();
			//设置视频样式
			ViewGroup videoVG=(ViewGroup)findViewById(R.id.play_video_numWrap);
			videoVG.setVisibility(View.VISIBLE);
			TextView headphoneTV=(TextView) videoVG.findViewById(R.id.play_video_headphoneTV);
			headphoneTV.setText(shareCount);
			TextView favoriteTV=(TextView) videoVG.findViewById(R.id.play_video_favoriteTV);
			favoriteTV.setText(collectCount);
			TextView flowerTV=(TextView) videoVG.findViewById(R.id.play_video_flowerTV);
			flowerTV.setText(flowerCount);
			View commentWrap=videoVG.findViewById(R.id.play_video_commentWrap);
			commentWrap.setOnClickListener(mOnClickListener_imp);
			TextView commentTV=(TextView) videoVG.findViewById(R.id.play_video_commentTV);
			commentTV.setText(commentCount);
		} else {
			//case 音频
			
			// 设置音频波（背）景
			mVisualizerView = (VisualizerView) findViewById(R.id.play_audio_visualizer);
			//设置音频样式
			ViewGroup audioVG=(ViewGroup)findViewById(R.id.play_audio_waveWrap);
			audioVG.setVisibility(View.VISIBLE);
			TextView headphoneTV=(TextView) audioVG.findViewById(R.id.play_audio_headphoneTV);
			headphoneTV.setText(shareCount);
			TextView favoriteTV=(TextView) audioVG.findViewById(R.id.play_audio_favoriteTV);
			favoriteTV.setText(collectCount);
			TextView flowerTV=(TextView) audioVG.findViewById(R.id.play_audio_flowerTV);
			flowerTV.setText(flowerCount);
			View commentWrap=audioVG.findViewById(R.id.play_audio_commentWrap);
			commentWrap.setOnClickListener(mOnClickListener_imp);
			TextView commentTV=(TextView) audioVG.findViewById(R.id.play_audio_commentTV);
			commentTV.setText(commentCount);
			//实例化声音处理handler
			mRecordingSampler = new RecordingSampler(false);
			mRecordingSampler.setSamplingInterval(500);
			//关联波形view
			mRecordingSampler.link(mVisualizerView);
			//设置初始音量
			mRecordingSampler.setInitializedVolume(40);

			//创建surfaceView
			initSurfaceView();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		LogPrintUtil.loge("屏幕旋转");
		// Portrait needs no handling. Landscape re-runs initSurfaceView, which does nothing once
		// mSurfaceView is set, and restarts playback if it was running.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			//竖屏
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			//横屏
			initSurfaceView();
			// this is logic to recover in landscape/portrait mode.
			if (mMediaPlayer != null && mIsPlaying) {
				startVideoPlayback();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is cancelled first, so no further ticks query the player; after the
		// release, the player field is null and the null checks skip any queued tick.
		pauseVideoPlayback();
		cancelControllerTimer();
		releaseMediaPlayer();
		doCleanUp();
	}

	/**
	 * The left button's id matches the finish case in onClick.
	 */
	private void initActionbar(OnClickListener onClickListener_imp) {
		mActionbar = (ActionBar) findViewById(R.id.play_actionbar);
		mActionbar.left1IVLIN.setOnClickListener(onClickListener_imp);
		mActionbar.right1IVLIN.setOnClickListener(onClickListener_imp);
		mActionbar.right2IVLIN.setOnClickListener(onClickListener_imp);
	}

	/**
	 * 初始化一个视频播放器
	 */
	private void initMediaPlayer(Integer media) {
		try {
			//服务器路径或本地路径
			String path = mZoneMusicPO.getFilePath();
			LogPrintUtil.loge("initMediaPlayer - 初始化MediaPlayer - " + path);
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.setDisplay(mHolder);
			// prepareAsync returns at once; the prepared and size listeners start playback later,
			// so no start call appears here.
			mMediaPlayer.prepareAsync();
			mMediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener_imp());
			mMediaPlayer.setOnCompletionListener(new OnCompletionListener_imp());
			mMediaPlayer.setOnPreparedListener(new OnPreparedListener_imp());
			mMediaPlayer.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener_imp());
			mMediaPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener_imp());
			// Hardware volume keys then adjust the music stream while this activity is in front.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
			// A failure releases the half-built player, so playback never starts, and tells the
			// user.
			LogPrintUtil.loge("error: " + e.getMessage());
			releaseMediaPlayer();
			ToastUtil.showShortToast(mContext, "播放失败");
		}
	}

	/**
	 * 初始化surfaceView
	 */
	private void initSurfaceView() {
		// The guard keeps repeated calls, such as the one from onConfigurationChanged, from adding
		// a second callback to the holder.
		if (mSurfaceView == null) {
			mSurfaceView = (SurfaceView) findViewById(R.id.play_surface);
			mSurfaceView.getHolder().setKeepScreenOn(true);
			mHolder = mSurfaceView.getHolder();
			mHolder.addCallback(new SurfaceHolderCallback_imp());
			mHolder.setFormat(PixelFormat.RGBA_8888);
		}
	}

	/**
	 * 释放MediaPlayer
	 */
	private void releaseMediaPlayer() {
		// The null check lets both onDestroy and surfaceDestroyed call this; nulling the field
		// makes the update methods skip later ticks.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * 清除视频参数数据
	 */
	private void doCleanUp() {
		// Reset so that a player built for a new surface waits again for fresh onPrepared and size
		// callbacks before it starts.
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}

	/**
	 * 开启播放
	 */
	private void startVideoPlayback() {
		// Sizes the surface buffer to the last reported video size, which stays 0 for audio items,
		// then starts the player and the tick timer.
		if(mMediaPlayer!=null){
			mIsPlaying = true;
			LogPrintUtil.loge("startVideoPlayback - 开始播放");
			mHolder.setFixedSize(mVideoWidth, mVideoHeight);
			mMediaPlayer.start();
			startControllerTimer();
			// if at drag-status, do nothing
			if(mPlay_state_user_seekbar!=PLAY_STATE_USER_SEEKBAR.pauseing){
				mPlayPauseIV.setImageResource(mIsPlaying?R.drawable.play_pause:R.drawable.play_play);
			}
		}
	}

	/**
	 * 暂停播放
	 */
	private void pauseVideoPlayback() {
		// Also cancels the tick timer, so the time label and the bar stay frozen until the next
		// start.
		if(mMediaPlayer!=null){
			mIsPlaying = false;
			mMediaPlayer.pause();
			cancelControllerTimer();
			// if at drag-status, do nothing
			if(mPlay_state_user_seekbar!=PLAY_STATE_USER_SEEKBAR.pauseing){
				mPlayPauseIV.setImageResource(mIsPlaying?R.drawable.play_pause:R.drawable.play_play);
			}
		}
	}

	/**
	 * 更新播放时间
	 */
	private void updatePlayTime() {
		if(mMediaPlayer!=null){
			// MediaPlayer reports both values in milliseconds.
			int allTime = mMediaPlayer.getDuration();// 全部时间 单位毫秒
			int playTime = mMediaPlayer.getCurrentPosition();// 当前播放时间 单位毫秒
			mPlayTimeTV.setText(getPlayTime(playTime, allTime));
		}
	}

	/**
	 * The arguments are milliseconds despite their names, and zero or negative values show as
	 * 00:00; e.g. 75000 and 200000 give "01:15/03:20".
	 */
	private String getPlayTime(int playSecond, int allSecond) {
		String playSecond_tmp = "00:00";
		String allSecond_tmp = "00:00";
		if (playSecond > 0)// 获取播放时间
			playSecond_tmp = formatPlayTime(playSecond);
		if (allSecond > 0)// 获取总播放时间
			allSecond_tmp = formatPlayTime(allSecond);
		return playSecond_tmp + "/" + allSecond_tmp;
	}

	private String formatPlayTime(long time) {
		// With UTC, new Date(ms) formats from 00:00 whatever the device time zone is. The mm field
		// wraps each hour, so 3,675,000 ms shows as 01:15.
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date nowTime = new Date(time);
		String timeStr = formatter.format(nowTime);
		return timeStr;
	}

	/**
	 * 更新播放进度
	 */
	private void updatePlayProgress() {
		if(mMediaPlayer!=null){
			int allTime = mMediaPlayer.getDuration();// 全部时间
			int playTime = mMediaPlayer.getCurrentPosition();// 当前播放时间
			int loadProgress = mBufferPercent;// 缓冲进度
			if (allTime != 0) {
				// Integer percent: 30,000 ms of 120,000 ms gives 25. The zero-duration check above
				// keeps this from dividing by zero.
				int progress = (playTime * 100) / allTime;
				setProgressBar(progress, loadProgress);
			}
		}
	}

	/**
	 * Clamps both values to 0..100, so -5 becomes 0 and 130 becomes 100.
	 */
	public void setProgressBar(int progress, int secondProgress) {
		if (progress < 0)
			progress = 0;
		if (progress > 100)
			progress = 100;
		if (secondProgress < 0)
			secondProgress = 0;
		if (secondProgress > 100)
			secondProgress = 100;
		mPlaySeekBar.setProgress(progress);
		mPlaySeekBar.setSecondaryProgress(secondProgress);
	}

	private void showOrHideController() {
		// Hiding plays the exit animation first and sets GONE only in onAnimationEnd, so the view
		// stays visible while it slides out.
		if (mPlayControllerWrap.getVisibility() == View.VISIBLE) {
			//显示 需要隐藏
			Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_exit_from_bottom);
			mAnimation.setAnimationListener(new AnimationListener(){
	
				@Override
				public void onAnimationStart(Animation animation) {
				}
	
				@Override
				public void onAnimationEnd(Animation animation) {
					mPlayControllerWrap.setVisibility(View.GONE);
				}
	
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
			});
			mPlayControllerWrap.startAnimation(mAnimation);
		} else {
			//隐藏，需要显示
			mPlayControllerWrap.setVisibility(View.VISIBLE);
			mPlayControllerWrap.clearAnimation();
			Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_enter_from_bottom);
			mPlayControllerWrap.startAnimation(mAnimation);
		}
	}

	/**
	 * Toggles the action bar with top slide animations, the same way as the controller; each view
	 * toggles from its own current visibility.
	 */
	private void showOrHideActionbar() {
		if (mActionbar.getVisibility() == View.VISIBLE) {
			//显示 gone
			Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_exit_from_top);
			mAnimation.setAnimationListener(new AnimationListener(){
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
	
				@Override
				public void onAnimationEnd(Animation animation) {
					mActionbar.setVisibility(View.GONE);
				}
	
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
			});
			mActionbar.startAnimation(mAnimation);
		} else {
			//隐藏
			mActionbar.setVisibility(View.VISIBLE);
			mActionbar.clearAnimation();
			Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_enter_from_top);
			mActionbar.startAnimation(mAnimation);
		}
	}

	private void startControllerTimer() {
		// Recreates the Timer after a cancel; each call schedules a new task with a one-second
		// delay and a one-second period.
		if(mAscTimer==null){
			mAscTimer=new Timer();
		}
		mAscTask = new ControllerTimerTask();// ASC task
		mAscTimer.schedule(mAscTask, 1000, 1000);
	}

	private void cancelControllerTimer() {
		// Cancelling the whole Timer drops every task on it, and nulling the field tells
		// startControllerTimer to build a new one.
		if(mAscTimer!=null){
			mAscTimer.cancel();
			mAscTimer=null;
		}
	}
	/**
	 * 进度条拖动点击功能
	 */
	private class OnSeekBarChangeListener_imp implements OnSeekBarChangeListener{

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser){
			LogPrintUtil.loge("onProgressChanged - " + progress+" - "+fromUser);
			if(fromUser){
				//如果是拖动造成（非自动刷新）
				if(mPlay_state_user_seekbar==PLAY_STATE_USER_SEEKBAR.pauseing){
					//开始播放
					startVideoPlayback();
				}
				if(mMediaPlayer!=null){
					// Converts percent to milliseconds: 40 of a 200,000 ms duration seeks to
					// 80,000 ms.
					mMediaPlayer.seekTo((mMediaPlayer.getDuration()*progress)/100);
				}
			}
			// Reaching 100 stops the ticks, whether playback got there or a drag did.
			if(progress==100){
				cancelControllerTimer();
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			LogPrintUtil.loge("onStartTrackingTouch");
			// 取消计时器
			cancelControllerTimer();
			mPlay_state_user_seekbar=mIsPlaying?PLAY_STATE_USER_SEEKBAR.normal:PLAY_STATE_USER_SEEKBAR.pauseing;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			LogPrintUtil.loge("onStopTrackingTouch");
			// 激活计时器
			startControllerTimer();
			if(mPlay_state_user_seekbar==PLAY_STATE_USER_SEEKBAR.pauseing){
				//暂停播放
				pauseVideoPlayback();
			}
			mPlay_state_user_seekbar=PLAY_STATE_USER_SEEKBAR.normal;
		}
		
	}
	/**
	 * Ties the player's lifetime to the surface: the player is built when the surface is created
	 * and released when it is destroyed, for example when the activity goes to the background.
	 */
	private class SurfaceHolderCallback_imp implements SurfaceHolder.Callback{

		//surface创建
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			LogPrintUtil.loge("surface创建");
			initMediaPlayer(LOCAL_VIDEO);
		}

		//surface句柄改变
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			LogPrintUtil.loge("surface改变");
		}

		//surface销毁
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			LogPrintUtil.loge("surface销毁");
			cancelControllerTimer();
			releaseMediaPlayer();
			doCleanUp();
		}
		
	}
	private class OnBufferingUpdateListener_imp implements OnBufferingUpdateListener{

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// Only stored here; the next timer tick reads it.
			mBufferPercent = percent;
			LogPrintUtil.loge("onBufferingUpdate percent:" + percent);
		}
		
	}
	private class OnCompletionListener_imp implements OnCompletionListener{

		@Override
		public void onCompletion(MediaPlayer mp) {
			LogPrintUtil.loge("onCompletion called");
		}
		
	}
	private class OnPreparedListener_imp implements OnPreparedListener{

		@Override
		public void onPrepared(MediaPlayer mp) {
			LogPrintUtil.loge("========================onPrepared called");
			// For audio, readiness alone starts playback; for video, the start waits until
			// onVideoSizeChanged has also set mIsVideoSizeKnown.
			mIsVideoReadyToBePlayed = true;
			// 如果是播放音频，则直接开始播放
			if ((mIsVideoReadyToBePlayed && mIsVideoSizeKnown)
					|| (mIsVideoReadyToBePlayed && !mZoneMusicPO.isVideo())) {
				startVideoPlayback();
			}
		}
		
	}
	private class OnVideoSizeChangedListener_imp implements OnVideoSizeChangedListener{

		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			LogPrintUtil.loge("onVideoSizeChanged called");
			// A zero dimension is ignored, which leaves mIsVideoSizeKnown false, so a video does
			// not start from this call.
			if (width == 0 || height == 0) {
				LogPrintUtil.loge("invalid video width(" + width + ") or height(" + height + ")");
				return;
			}
			mIsVideoSizeKnown = true;
			mVideoWidth = width;
			mVideoHeight = height;
			int wid = mMediaPlayer.getVideoWidth();
			int hig = mMediaPlayer.getVideoHeight();
			if (wid > hig) {
				// 横屏
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				}
			} else {
				// 竖屏
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				}
			}
			//屏幕宽高
			DisplayMetrics dm = new DisplayMetrics(); 
			getWindowManager().getDefaultDisplay().getMetrics(dm); 

			// The screen size in pixels is the area the video is fitted into.
			mSurfaceViewWidth = dm.widthPixels;
			mSurfaceViewHeight = dm.heightPixels;
			int margin;
			if (width > height) {
				//landscape 横屏
				int w = mSurfaceViewHeight * width / height;
				margin = (mSurfaceViewWidth - w) / 2;
				LogPrintUtil.loge("margin:" + margin);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);// 宽高参数
				lp.setMargins(margin, 0, margin, 0);// 设置margin
				mSurfaceView.setLayoutParams(lp);

			} else {
				// portrait竖屏，此时竖屏
				int h = mSurfaceViewWidth * height / width;
				margin = (mSurfaceViewHeight - h) / 2;
				LogPrintUtil.loge("margin:" + margin);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);// 宽高参数
				lp.setMargins(0, margin, 0, margin);
				mSurfaceView.setLayoutParams(lp);
			}

			// Starts here when onPrepared has already run; otherwise onPrepared starts playback.
			if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
				startVideoPlayback();
			}
		}
		
	}
	private class OnSeekCompleteListener_imp implements OnSeekCompleteListener{

		//seekto完成，主要是处理状态
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			LogPrintUtil.loge("onSeekComplete - "+mIsPlaying);
			// Ends the temporary start made in onProgressChanged by pausing again when the drag
			// began paused.
			if(mPlay_state_user_seekbar==PLAY_STATE_USER_SEEKBAR.pauseing){
				//暂停播放
				pauseVideoPlayback();
			}
		}
	}
	private class ControllerTimerTask extends TimerTask {
		/**
		 * Runs on the Timer's background thread, so the view updates are posted to the UI thread.
		 */
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updatePlayTime();
					updatePlayProgress();
					// Only audio items create mRecordingSampler in onCreate.
					if(!mZoneMusicPO.isVideo()){
						mRecordingSampler.updateVisualizerViews(50);
					}
				}
			});
		}
	}
	private class OnClickListener_imp implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cusactionbar_left1IV_LIN:
				finish();
				break;
			case R.id.play_surface_wrap:
				showOrHideController();
				showOrHideActionbar();
				break;
			// Pauses first, then opens ACCMT with the same item under the same extra key.
			case R.id.play_audio_commentWrap:
			case R.id.play_video_commentWrap:
				//停止播放音乐
				pauseVideoPlayback();
				//跳转到评论界面
				Intent intent=new Intent(mContext, ACCMT.class);
				intent.putExtra(INTENT_KET_zoneMusicPO, mZoneMusicPO);
				mContext.startActivity(intent);
				break;

			case R.id.play_pauseBtn:
				//播放或暂停点击动作
				if(mMediaPlayer!=null && mMediaPlayer.getCurrentPosition()<mMediaPlayer.getDuration()){
					if(mIsPlaying){
						//播放，点击之后暂停
						pauseVideoPlayback();
					}else{
						startVideoPlayback();
					}
				}
				break;
			}
		}
	}
}
