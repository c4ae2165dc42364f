/*
 * Plays the single ZoneMusicPO item passed in the intent through a MediaPlayer: for video it draws
 * on a SurfaceView, and for audio it drives a VisualizerView. onCreate fills a video or audio
 * panel with the item's counts and sets up the surface. The surface's creation callback builds the
 * player, which prepares asynchronously. Playback starts once the player is prepared and, for
 * video, once the video size is known. While playing, a one-second Timer posts time, seek-bar and
 * visualizer updates to the UI thread. Pausing, seeking, surface destruction and onDestroy stop
 * that timer, and starting playback schedules it again.
 */
package com.zennofen.zither.zone;

import android.app.Activity;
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
import android.view.SurfaceHolder.Callback;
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
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zennofen.visualizer.RecordingSampler;
import com.zennofen.visualizer.VisualizerView;
import com.zennofen.zither.R;
import com.zennofen.zither._cus.ActionBar;
import com.zennofen.zither._entity.ZoneMusicPO;
import com.zennofen.zither._sundry.UtilBluz;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

import org.xutils.common.util.LogUtil;

public class AcPlay extends Activity
{
	/**
	 * Extra key under which the caller stores the Serializable item; the comment screen receives
	 * it under the same literal key.
	 */
	public static final String INTENT_KET_zoneMusicPO = "zoneMusicPO";

	private Context mContext;
	private ZoneMusicPO mZoneMusicPO;

	private OnClickListener_imp mOnClickListener_imp = new OnClickListener_imp();
	private ActionBar mActionbar;
	private SurfaceHolder mHolder;
	private SurfaceView mSurfaceView;
	private View mPlayVideoWrap;
	private ImageView mPlayPauseIV;
	private View mPlayControllerWrap;
	private SeekBar mPlaySeekBar;
	private TextView mPlayTimeTV;
	private VisualizerView mVisualizerView;

	private MediaPlayer mMediaPlayer;
	private int mVideoWidth;
	private int mVideoHeight;
	private int mSurfaceViewWidth;
	private int mSurfaceViewHeight;
	/**
	 * Last percent reported by onBufferingUpdate; the timer tick shows it as the seek bar's
	 * secondary progress.
	 */
	private int mBufferPercent;
	/**
	 * For video, both this flag and mIsVideoReadyToBePlayed must be true before either callback
	 * starts playback; doCleanUp resets both.
	 */
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;
	/**
	 * Set by startVideoPlayback and cleared by pauseVideoPlayback; the play button and the
	 * seek-drag logic both branch on it.
	 */
	private boolean mIsPlaying = false;

	/**
	 * normal means a drag began during playback; pauseing means it began while paused, so playback
	 * must be paused again when the seek ends.
	 */
	private enum PLAY_STATE_USER_SEEKBAR
	{
		normal, pauseing
	}

	/**
	 * Stays null until the first drag; null is not pauseing, so the play button icon updates
	 * normally.
	 */
	private PLAY_STATE_USER_SEEKBAR mPlay_state_user_seekbar;

	private static final int LOCAL_VIDEO = 4;
	private static final int LOCAL_AUDIO = 5;

	/**
	 * Nulled on cancel because a cancelled Timer refuses new tasks; startControllerTimer builds a
	 * fresh one when this is null.
	 */
	Timer mAscTimer = new Timer();
	private TimerTask mAscTask;
	private RecordingSampler mRecordingSampler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = AcPlay.this;
		// Everything below dereferences this, so the intent must carry the item under
		// INTENT_KET_zoneMusicPO.
		mZoneMusicPO = (ZoneMusicPO) getIntent().getSerializableExtra(INTENT_KET_zoneMusicPO);
		setContentView(R.layout.play);

		Intent intent = new Intent();
		intent.setAction(UtilBluz.BROADCAST_action_mode_A2DP);
		sendBroadcast(intent);

		initActionbar(mOnClickListener_imp);
		mPlayVideoWrap = findViewById(R.id.play_surface_wrap);
		mPlayVideoWrap.setOnClickListener(mOnClickListener_imp);
		mPlayControllerWrap = findViewById(R.id.play_controller_wrap);
		mPlayPauseIV = (ImageView) findViewById(R.id.play_pauseBtn);
		mPlayPauseIV.setOnClickListener(mOnClickListener_imp);
		mPlaySeekBar = (SeekBar) findViewById(R.id.play_seekBar);
		mPlaySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener_imp());
		mPlayTimeTV = (TextView) findViewById(R.id.play_timeTV);
		{
			LogUtil.e("onCreate创建Activity");
			// Each count falls back to "0" when it is null or empty, so the counters never show
			// blank text.
			String share_count = "0";
			if (mZoneMusicPO.getShare_count() != null && !mZoneMusicPO.getShare_count().equals(""))
			{
				share_count = mZoneMusicPO.getShare_count();
			}
			String collect_count = "0";
			if (mZoneMusicPO.getCollect_count() != null && !mZoneMusicPO.getCollect_count().equals(""))
			{
				collect_count = mZoneMusicPO.getCollect_count();
			}
			String like_count = "0";
			if (mZoneMusicPO.getLike_count() != null && !mZoneMusicPO.getLike_count().equals(""))
			{
				like_count = mZoneMusicPO.getLike_count();
			}
			String comment_count = "0";
			if (mZoneMusicPO.getComment_count() != null && !mZoneMusicPO.getComment_count().equals(""))
			{
				comment_count = mZoneMusicPO.getComment_count();
			}

			// Video forces landscape and uses the video panel; audio uses the wave panel and a
			// sampler. Both paths end in initSurfaceView, because the player is only built when
			// the surface exists.
			if (mZoneMusicPO.isVideo())
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 视频界面切换横屏
				ViewGroup videoVG = (ViewGroup) findViewById(R.id.play_video_numWrap);
				videoVG.setVisibility(View.VISIBLE);
				((TextView) videoVG.findViewById(R.id.play_video_headphoneTV)).setText(share_count);
				((TextView) videoVG.findViewById(R.id.play_video_favoriteTV)).setText(collect_count);
				((TextView) videoVG.findViewById(R.id.play_video_flowerTV)).setText(like_count);
				View videoCommentWrap = videoVG.findViewById(R.id.play_video_commentWrap);
				videoCommentWrap.setOnClickListener(mOnClickListener_imp);
				((TextView) videoVG.findViewById(R.id.play_video_commentTV)).setText(comment_count);
				initSurfaceView();
			}
			else
			{
				mVisualizerView = (VisualizerView) findViewById(R.id.play_audio_visualizer);

				ViewGroup waveVG = (ViewGroup) findViewById(R.id.play_audio_waveWrap);
				waveVG.setVisibility(View.VISIBLE);
				((TextView) waveVG.findViewById(R.id.play_audio_headphoneTV)).setText(share_count);
				((TextView) waveVG.findViewById(R.id.play_audio_favoriteTV)).setText(collect_count);
				((TextView) waveVG.findViewById(R.id.play_audio_flowerTV)).setText(like_count);
				View audioCommentWrap = waveVG.findViewById(R.id.play_audio_commentWrap);
				audioCommentWrap.setOnClickListener(mOnClickListener_imp);
				((TextView) waveVG.findViewById(R.id.play_audio_commentTV)).setText(comment_count);

				// The sampler is linked to the view here but is only updated from
				// ControllerTimerTask, so the visualizer moves only while the timer is running.
				mRecordingSampler = new RecordingSampler(false);
				mRecordingSampler.setSamplingInterval(500);
				mRecordingSampler.link(mVisualizerView);
				mRecordingSampler.setInitializedVolume(40);

				// Both branches create the surface here; onConfigurationChanged calls it again
				// harmlessly once landscape is applied.
				initSurfaceView();
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		LogUtil.d("屏幕旋转");

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{// 屏幕由横屏转竖屏
		}
		// Only landscape does anything: initSurfaceView is a no-op once the surface is set, and
		// playback restarts if it was running.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{// 屏幕由竖屏转横屏
			initSurfaceView();
			if (mMediaPlayer != null && mIsPlaying)
			{
				startVideoPlayback();
			}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The timer is cancelled before the release, so no tick touches the player after it is
		// released; release nulls the field so later calls do nothing.
		pauseVideoPlayback();
		cancelControllerTimer();
		releaseMediaPlayer();
		doCleanUp();
	}

	private void initActionbar(View.OnClickListener listener)
	{
		mActionbar = (ActionBar) findViewById(R.id.play_actionbar);
		mActionbar.left1IVLIN.setOnClickListener(listener);
		mActionbar.right1IVLIN.setOnClickListener(listener);
		mActionbar.right2IVLIN.setOnClickListener(listener);
	}

	/**
	 * Builds a new player from the item's file path and binds it to mHolder; the media argument is
	 * not read. If any step throws, the half-built player is released and a short failure toast is
	 * shown, with no retry.
	 */
	private void initMediaPlayer(Integer media)
	{
		try
		{
			String path = null;
			{
				path = mZoneMusicPO.getFilePath();
			}
			LogUtil.d("initMediaPlayer - 初始化MediaPlayer - " + path);
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.setDisplay(mHolder);
			// MediaPlayer delivers callbacks through the creating thread's looper, so when this
			// runs on the UI thread the listeners set below are in place before onPrepared can
			// run.
			mMediaPlayer.prepareAsync();// prepare之后自动播放
			
			mMediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener_imp());
			mMediaPlayer.setOnCompletionListener(new OnCompletionListener_imp());
			mMediaPlayer.setOnPreparedListener(new OnPreparedListener_imp());
			mMediaPlayer.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener_imp());
			mMediaPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener_imp());
			// Makes the hardware volume keys adjust the music stream while this screen is in
			// front.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
		catch (Exception e)
		{
			LogUtil.e("error: " + e.getMessage(), e);
			releaseMediaPlayer();
			Toast.makeText(mContext, "播放失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only the first call looks up the surface and registers the callback; later calls change
	 * nothing.
	 */
	private void initSurfaceView()
	{
		if (mSurfaceView == null)
		{
			mSurfaceView = (SurfaceView) findViewById(R.id.play_surface);
			// Keeps the display awake for as long as this surface is shown.
			mSurfaceView.getHolder().setKeepScreenOn(true);
			mHolder = mSurfaceView.getHolder();
			mHolder.addCallback(new SurfaceHolderCallback_imp());
			mHolder.setFormat(PixelFormat.RGBA_8888);
		}
	}

	/**
	 * Nulling the field makes every later null check skip the released player.
	 */
	private void releaseMediaPlayer()
	{
		if (mMediaPlayer != null)
		{
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private void doCleanUp()
	{
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}

	/**
	 * Resizes the surface buffer to the stored video size, starts the player and schedules a fresh
	 * tick task. Because mIsPlaying was just set, the icon becomes the pause image unless a drag
	 * began from paused.
	 */
	private void startVideoPlayback()
	{
		if (mMediaPlayer != null)
		{
			mIsPlaying = true;
			LogUtil.e("startVideoPlayback - 开始播放");
			mHolder.setFixedSize(mVideoWidth, mVideoHeight);
			mMediaPlayer.start();
			startControllerTimer();
			// During a seek that began while paused, playback runs only briefly, so the icon stays
			// on play.
			if (mPlay_state_user_seekbar != PLAY_STATE_USER_SEEKBAR.pauseing)
			{
				mPlayPauseIV.setImageResource((mIsPlaying) ? R.drawable.play_pause : R.drawable.play_play);
			}
		}
	}

	/**
	 * Clears mIsPlaying and stops the timer along with the player, so no tick runs while paused.
	 */
	private void pauseVideoPlayback()
	{
		if (mMediaPlayer != null)
		{
			mIsPlaying = false;
			mMediaPlayer.pause();
			cancelControllerTimer();
			if (mPlay_state_user_seekbar != PLAY_STATE_USER_SEEKBAR.pauseing)
			{
				mPlayPauseIV.setImageResource((mIsPlaying) ? R.drawable.play_pause : R.drawable.play_play);
			}
		}
	}

	private void updatePlayTime()
	{
		if (mMediaPlayer != null)
		{
			int allTime = mMediaPlayer.getDuration();
			int playTime = mMediaPlayer.getCurrentPosition();
			mPlayTimeTV.setText(getPlayTime(playTime, allTime));
		}
	}

	/**
	 * Both values are milliseconds from MediaPlayer. A non-positive value, such as an unknown
	 * duration, shows as "00:00". For example, 75000 and 200000 give "01:15/03:20".
	 */
	private String getPlayTime(int playSecond, int allSecond)
	{
		String playSecondStr = "00:00";
		String allSecondStr = "00:00";
		if (playSecond > 0)
		{
			playSecondStr = formatPlayTime(playSecond);
		}
		if (allSecond > 0)
		{
			allSecondStr = formatPlayTime(allSecond);
		}
		return playSecondStr + "/" + allSecondStr;
	}
	
	/**
	 * Formats the milliseconds as a UTC instant with the pattern mm:ss, so only minute-of-hour and
	 * seconds appear: 3,725,000 ms prints "02:05".
	 */
	private String formatPlayTime(long time) {
		DateFormat formatter = new SimpleDateFormat("mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter.format(new Date(time));
	}

	/**
	 * Converts position into a 0-100 percent with integer division: 45,000 of 180,000 ms gives 25.
	 * A zero duration skips the update rather than dividing by zero.
	 */
	private void updatePlayProgress()
	{
		if (mMediaPlayer != null)
		{
			int allTime = mMediaPlayer.getDuration();
			int playTime = mMediaPlayer.getCurrentPosition();
			int loadProgress = mBufferPercent;
			if (allTime != 0)
			{
				int progress = (int) (playTime * 100 / allTime);
				setProgressBar(progress, loadProgress);
			}
		}
	}

	/**
	 * 设置进度条
	 * 
	 * @param progress
	 *            当前进度
	 * @param secondProgress
	 *            次要进度,即加载进度
	 */
	public void setProgressBar(int progress, int secondProgress)
	{
		// Both values are clamped to 0..100, the same scale that onProgressChanged converts back
		// to milliseconds by dividing by 100.
		if (progress < 0)
		{
			progress = 0;
		}
		if (progress > 100)
		{
			progress = 100;
		}
		if (secondProgress < 0)
		{
			secondProgress = 0;
		}
		if (secondProgress > 100)
		{
			secondProgress = 100;
		}
		mPlaySeekBar.setProgress(progress);
		mPlaySeekBar.setSecondaryProgress(secondProgress);
	}

	/**
	 * On hide, the view stays VISIBLE until the exit animation ends and is only then set GONE. On
	 * show, it becomes visible first and any running animation is cleared so the enter animation
	 * starts cleanly.
	 */
	private void showOrHideController()
	{
		if (mPlayControllerWrap.getVisibility() == View.VISIBLE)
		{
			Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_exit_from_bottom);
			animation.setAnimationListener(new AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					mPlayControllerWrap.setVisibility(View.GONE);
				}
			});
			mPlayControllerWrap.startAnimation(animation);
		}
		else
		{
			mPlayControllerWrap.setVisibility(View.VISIBLE);
			mPlayControllerWrap.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_enter_from_bottom);
			mPlayControllerWrap.startAnimation(animation);
		}
	}

	/**
	 * Toggles the action bar the same way, from the top edge; it checks its own visibility,
	 * independent of the controller.
	 */
	private void showOrHideActionbar()
	{
		if (mActionbar.getVisibility() == View.VISIBLE)
		{
			Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_exit_from_top);
			animation.setAnimationListener(new AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					mActionbar.setVisibility(View.GONE);
				}
			});
			mActionbar.startAnimation(animation);
		}
		else
		{
			mActionbar.setVisibility(View.VISIBLE);
			mActionbar.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_enter_from_top);
			mActionbar.startAnimation(animation);
		}
	}

	/**
	 * The first tick comes one second after the call, then one every second.
	 */
	private void startControllerTimer()
	{
		if (mAscTimer == null)
		{
			mAscTimer = new Timer();
		}
		mAscTask = new ControllerTimerTask();
		mAscTimer.schedule(mAscTask, 1000, 1000);
	}

	/**
	 * Cancelling the Timer drops every task scheduled on it, not just mAscTask.
	 */
	private void cancelControllerTimer() 
	{
		if (mAscTimer != null)
		{
			mAscTimer.cancel();
			mAscTimer = null;
		}
	}

	/**
	 * run executes on the Timer's own thread, so all player reads and view updates are posted to
	 * the UI thread.
	 */
	private class ControllerTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					updatePlayTime();
					updatePlayProgress();
					
					if (!mZoneMusicPO.isVideo()) {
						mRecordingSampler.updateVisualizerViews(50);
					}
				}
			});
		}
	}

	/**
	 * If the drag began while paused, the brief playback used for seeking is paused again once the
	 * seek lands.
	 */
	private class OnSeekCompleteListener_imp implements OnSeekCompleteListener
	{
		@Override
		public void onSeekComplete(MediaPlayer mp)
		{
			LogUtil.e("onSeekComplete - " + mIsPlaying);
			if (mPlay_state_user_seekbar == PLAY_STATE_USER_SEEKBAR.pauseing)
			{
				pauseVideoPlayback();
			}
		}
	}

	private class OnSeekBarChangeListener_imp implements OnSeekBarChangeListener
	{
		/**
		 * Only user drags seek. When paused, the player is started first, then the seek target is
		 * computed from the percent: a 200,000 ms duration at progress 30 seeks to 60,000 ms.
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			LogUtil.e("onProgressChanged - " + progress + " - " + fromUser);
			if (fromUser && mMediaPlayer != null)
			{
				if (mPlay_state_user_seekbar == PLAY_STATE_USER_SEEKBAR.pauseing)
				{
					startVideoPlayback();
				}
				int msec = mMediaPlayer.getDuration() * progress / 100;
				mMediaPlayer.seekTo(msec);
			}
			// This also fires when setProgressBar reaches 100 at the end of the track, which stops
			// the ticks.
			if (progress == 100)
			{
				cancelControllerTimer();
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			LogUtil.e("onStartTrackingTouch");
			// Stops the ticks so they do not move the thumb under the finger, and records whether
			// playback was running when the drag began.
			cancelControllerTimer();
			mPlay_state_user_seekbar = (mIsPlaying) ? PLAY_STATE_USER_SEEKBAR.normal : PLAY_STATE_USER_SEEKBAR.pauseing;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			LogUtil.e("onStopTrackingTouch");
			// Resumes the ticks and, for a drag that began while paused, pauses again. The state
			// then returns to normal so the icon updates resume.
			startControllerTimer();
			if (mPlay_state_user_seekbar == PLAY_STATE_USER_SEEKBAR.pauseing)
			{
				pauseVideoPlayback();
			}
			mPlay_state_user_seekbar = PLAY_STATE_USER_SEEKBAR.normal;
		}
	}

	private class OnVideoSizeChangedListener_imp implements OnVideoSizeChangedListener
	{
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
		{
			LogUtil.d("onVideoSizeChanged called");
			// A zero dimension is reported when no video size is available yet; such calls are
			// ignored and leave the size unknown.
			if (width == 0 || height == 0)
			{
				LogUtil.d("invalid video width(" + width + ") or height(" + height + ")");
				return;
			}
			mIsVideoSizeKnown = true;
			mVideoWidth = width;
			mVideoHeight = height;

			int wid = mMediaPlayer.getVideoWidth();
			int hig = mMediaPlayer.getVideoHeight();

			// Both orientation branches are empty, so the video's shape does not change the
			// requested orientation.
			if (wid > hig)
			{
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
				{
				}
			}
			else
			{
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
				{
				}
			}

			// 修正mSurfaceView宽高比
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			mSurfaceViewWidth = dm.widthPixels;
			mSurfaceViewHeight = dm.heightPixels;

			// Fits the surface to the display by margins. For a 1920x1080 display and a 640x480
			// video, w = 1080*640/480 = 1440, so 240 px is left on each side. A tall video uses
			// the display width and top and bottom margins instead.
			if (width > height)
			{
				int w = mSurfaceViewHeight * width / height;
				int margin = (mSurfaceViewWidth - w) / 2;

				{
					LogUtil.d("margin:" + margin);
					LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					lp.setMargins(margin, 0, margin, 0);
					mSurfaceView.setLayoutParams(lp);
				}
			}
			else
			{
				int h = mSurfaceViewWidth * height / width;
				int margin = (mSurfaceViewHeight - h) / 2;

				{
					LogUtil.d("margin:" + margin);
					LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					lp.setMargins(0, margin, 0, margin);
					mSurfaceView.setLayoutParams(lp);
				}
			}

			// Starts playback here when preparation finished before the size arrived; otherwise
			// onPrepared starts it.
			if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown)
			{
				startVideoPlayback();
			}
		}
	}

	private class OnPreparedListener_imp implements OnPreparedListener
	{
		@Override
		public void onPrepared(MediaPlayer mp)
		{
			LogUtil.e("========================onPrepared called");
            mIsVideoReadyToBePlayed = true;
            // For audio, preparation alone is enough; video also waits until onVideoSizeChanged
            // has stored a valid size.
            if ((mIsVideoReadyToBePlayed && mIsVideoSizeKnown) || (mIsVideoReadyToBePlayed && !mZoneMusicPO.isVideo()))
            {
            	startVideoPlayback();
            }
		}
	}

	private class OnCompletionListener_imp implements OnCompletionListener
	{
		@Override
		public void onCompletion(MediaPlayer mp)
		{
			LogUtil.d("onCompletion called");
		}
	}

	private class OnBufferingUpdateListener_imp implements OnBufferingUpdateListener
	{
		@Override
		public void onBufferingUpdate(android.media.MediaPlayer mp, int percent)
		{
			// Only stored; the next timer tick passes it to the seek bar.
			mBufferPercent = percent;
			LogUtil.d("onBufferingUpdate percent:" + percent);
		}
	}

	private class SurfaceHolderCallback_imp implements Callback
	{
		@Override
		public void surfaceCreated(SurfaceHolder holder)
		{
			LogUtil.e("surface创建");
			// A new player is built on each surface creation, so after a surface is destroyed and
			// recreated playback restarts from the beginning.
			initMediaPlayer(LOCAL_VIDEO);
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			LogUtil.e("surface改变");
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder)
		{
			LogUtil.d("surface销毁");
			// The player draws into this surface, so the timer, the player and the readiness flags
			// are all torn down with it.
			cancelControllerTimer();
			releaseMediaPlayer();
			doCleanUp();
		}
	}

	private class OnClickListener_imp implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.cusactionbar_left1IV_LIN:
					finish();
					break;
				case R.id.play_surface_wrap:
					showOrHideController();
					showOrHideActionbar();
					break;
				// Pauses playback before opening the comment screen for the same item.
				case R.id.play_video_commentWrap:
				case R.id.play_audio_commentWrap:
					pauseVideoPlayback();
					Intent intent = new Intent(mContext, ACCMT.class);
					intent.putExtra("zoneMusicPO", mZoneMusicPO);
					mContext.startActivity(intent);
					break;
				case R.id.play_pauseBtn:
					if (mMediaPlayer != null)
					{
						// Taps are ignored once the position has reached the duration, so a
						// finished track cannot be restarted here.
						if (mMediaPlayer.getCurrentPosition() < mMediaPlayer.getDuration())
						{
							if (mIsPlaying)
							{
								pauseVideoPlayback();
							}
							else
							{
								startVideoPlayback();
							}
						}
					}
					break;
			}
		}
	}
}
