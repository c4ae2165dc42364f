/*
 * Runs a metronome screen: a rotary wheel sets the tempo in beats per minute, a picker sets how
 * many beats a bar has, and a second picker chooses one of five click sounds. Pressing play sends
 * a first tick from a new thread; after that, beatHandler flashes the current indicator cell,
 * plays an accented sound on the first beat and a plain one on the others, advances the beat index
 * and reposts beatRunnable one beat later. Pausing, muting and leaving the screen break into that
 * chain by removing pending work or pausing the current stream. Bar length, tempo and sound are
 * saved in onPause and restored in onCreate.
 */
package com.zennofen.zither.ui.tools.others;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.zennofen.zither.R;
import com.zennofen.zither.base.BaseActivity;
import com.zennofen.zither.common.custom.ActionBar;
import com.zennofen.zither.common.custom.RotateImageView;
import com.zennofen.zither.common.utils.UtilBluz;
import com.zennofen.zither.common.utils.UtilSP;
import com.zennofen.zither.component.LogPrintUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AcBeat extends BaseActivity
{
	/**
	 * Number of tempo steps in one full turn of the wheel, so each step is 360/20 = 18 degrees of
	 * rotation.
	 */
	private static final int ITEM_COUNT = 20;
	
	private Context mContext;
	
	private ActionBar mActionbar;
	
	private ImageView mHornIV, mPlayIV, mVoicePickerTriggerIV;
	private RotateImageView mPointerRIV;
	private TextView mBeatPickerTriggerTV, mNumTV;
	private GridView mIndicatorGV;
	
	/**
	 * Tempo in beats per minute. The wheel keeps it within 0..400, and one beat lasts 60000 /
	 * mCurrentBeatNum milliseconds, so 60 gives 1000 ms.
	 */
	private int mCurrentBeatNum = 60; //BPM
	/**
	 * Rotation carried over between wheel events that has not yet reached a whole 18-degree step;
	 * it is cleared once a step is applied.
	 */
	private float mTotleDiffAngle = 0;
	
	/**
	 * True while no tick chain is running; it starts true, so the first tap on play starts
	 * beating.
	 */
	private boolean mIsPausing = true;
	private boolean mIsMuting;
	
	/**
	 * One-based index of the chosen sound (1..5); one is subtracted to key mHighVoiceMap and
	 * mLowVoiceMap.
	 */
	private int mSelectedVoiceIndex = 1;
	private OptionsPickerView mBeatPickerView, mVoicePickerView;
	
	/**
	 * Drawable ids for the indicator cells, one per beat in the bar, with the accent drawable at
	 * element 0; its size is the bar length and the adapter reads it directly.
	 */
	private ArrayList<Integer> mIndicatorIdArr;
	private IndicatorGVAdapter mIndicatorGVAdapter;
	/**
	 * Sound ids returned by SoundPool.load, keyed 0..4 by sound choice; the high map sounds on the
	 * first beat of a bar, the low map on the rest.
	 */
	private Map<Integer, Integer> mHighVoiceMap = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> mLowVoiceMap = new HashMap<Integer, Integer>();
	
	/**
	 * Beat within the bar that the next tick flashes and sounds, from 0 to the cell count minus
	 * one.
	 */
	private int mCurrentBlinkIndex;
	private int mIndicatorNum = 4;
	
	private PowerManager mPowerManager = null;
	private PowerManager.WakeLock mWakeLock = null;
	
	private AudioManager mAudioManager = null;
	/**
	 * Music stream volume as a fraction of its maximum, taken once in initAudioPlayer and used as
	 * both left and right play volume; 9 of 15 gives 0.6.
	 */
	private float mAudioMaxVolumn, mAudioCurrentVolumn, mVolumnRatio;
	/**
	 * Limited to one simultaneous stream; mStreamId keeps the id of the latest click so pause and
	 * mute can stop it.
	 */
	private SoundPool mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	private int mStreamId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beat);
		
		mContext = this;
		
		//读取并设置上次设置
		String voiceIndex = (String) UtilSP.get(mContext, "set", "beat_voiceIndex", "");
		// onPause writes all three keys together, so finding the sound key means the bar length
		// and tempo keys exist too; they are stored as strings and parsed back here.
		if(voiceIndex != null && !voiceIndex.equals(""))
		{
			mIndicatorNum = Integer.valueOf((String) UtilSP.get(mContext, "set", "beat_num", ""));
			mCurrentBeatNum = Integer.valueOf((String) UtilSP.get(mContext, "set", "beat_speed", ""));
			mSelectedVoiceIndex = Integer.valueOf((String) UtilSP.get(mContext, "set", "beat_voiceIndex", ""));
		}
		
		Intent modeIntent = new Intent();
		modeIntent.setAction(UtilBluz.BROADCAST_action_mode_A2DP);
		sendBroadcast(modeIntent);
		
		initActionbar();
		
		mIndicatorGV = (GridView) findViewById(R.id.beat_gv);
		mIndicatorGV.setNumColumns(mIndicatorNum);
		
		// Builds the starting bar as one accent cell followed by mIndicatorNum-1 plain cells, so 4
		// gives an accent plus three plain cells.
		mIndicatorIdArr = new ArrayList<Integer>();
		mIndicatorIdArr.add(R.drawable.beat_indicator_3_normal);
		for(int i=0; i<mIndicatorNum-1;i++)
		{
			mIndicatorIdArr.add(R.drawable.beat_indicator_1_normal);
		}
		mIndicatorGVAdapter = new IndicatorGVAdapter(this);
		mIndicatorGV.setAdapter(mIndicatorGVAdapter);
		
		mPointerRIV = (RotateImageView) findViewById(R.id.beat_wheel_pointer);
		RotateImageView wheelRIV = (RotateImageView) findViewById(R.id.beat_wheel_trigger);
		wheelRIV.setOnRotateListener(new RotateListener_imp());
		
		mBeatPickerTriggerTV = (TextView) findViewById(R.id.beat_beatPicker_triggerTV);
		// Only the beat count is restored, so the label starts with a denominator of 4, matching
		// the picker's default second selection.
		mBeatPickerTriggerTV.setText(mIndicatorNum+"/4");
		initBeatPickerView();
		
		mVoicePickerTriggerIV = (ImageView) findViewById(R.id.beat_voicePicker_triggerIV);
		initVoicePickerView();
		initAudioPlayer();
		
		mNumTV = (TextView) findViewById(R.id.beat_numTV);
		mNumTV.setText(""+mCurrentBeatNum);
		
		mHornIV = (ImageView) findViewById(R.id.beat_hornIV);
		mHornIV.setOnClickListener(onClickListener);
		
		mPlayIV = (ImageView) findViewById(R.id.beat_playIV);
		mPlayIV.setOnClickListener(onClickListener);
		
		mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
		// Keeps the screen on while this screen is in the foreground; onPause releases it and
		// onResume takes it again, so the metronome can run without the display going off.
		mWakeLock.acquire();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if(mWakeLock != null && !mWakeLock.isHeld())
		{
			mWakeLock.acquire();
		}
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		// Stops the tick chain before the settings are saved, so no ticks run while the screen is
		// hidden.
		if(!mIsPausing)
		{
			pauseBeating();
		}
		
		//保存本次设置
		UtilSP.put(mContext, "set", "beat_num", ""+mIndicatorNum);
		UtilSP.put(mContext, "set", "beat_speed", ""+mCurrentBeatNum);
		UtilSP.put(mContext, "set", "beat_voiceIndex", ""+mSelectedVoiceIndex);
		
		if(mWakeLock != null && mWakeLock.isHeld())
		{
			mWakeLock.release();
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		// Pending ticks are removed before the SoundPool is released, so the handler cannot play
		// on a released pool.
		beatHandler.removeMessages(1);
		beatHandler.removeCallbacks(beatRunnable);
		
		mSoundPool.release();
		
		if (mWakeLock != null && mWakeLock.isHeld()) 
		{
			LogPrintUtil.loge("Releasing wakelock");
			// Any error from releasing the lock is swallowed so destruction still reaches
			// super.onDestroy.
			try
			{
				mWakeLock.release();
			} 
			catch (Throwable th) 
			{
			}
		} 
		else 
		{
			LogPrintUtil.loge("Wakelock reference is null");
		}
		
		super.onDestroy();
	}
	
	private void initActionbar()
	{
		mActionbar = (ActionBar) findViewById(R.id.beat_actionbar);
		mActionbar.left1IVLIN.setOnClickListener(onClickListener);
		mActionbar.right1IVLIN.setOnClickListener(onClickListener);
		mActionbar.right2IVLIN.setOnClickListener(onClickListener);
	}
	
	private void initAudioPlayer()
	{
		mAudioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
		mAudioMaxVolumn = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mAudioCurrentVolumn = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mVolumnRatio = mAudioCurrentVolumn/mAudioMaxVolumn;
		
		mHighVoiceMap.put(0, this.mSoundPool.load(this, R.raw.beat_1_1, 1));
		mHighVoiceMap.put(1, this.mSoundPool.load(this, R.raw.beat_5_0, 1));
		mHighVoiceMap.put(2, this.mSoundPool.load(this, R.raw.beat_6_0, 1));
		mHighVoiceMap.put(3, this.mSoundPool.load(this, R.raw.beat_4_1, 1));
		mHighVoiceMap.put(4, this.mSoundPool.load(this, R.raw.beat_8_2, 1));

		mLowVoiceMap.put(0, this.mSoundPool.load(this, R.raw.beat_1_2, 1));
		mLowVoiceMap.put(1, this.mSoundPool.load(this, R.raw.beat_5_2, 1));
		mLowVoiceMap.put(2, this.mSoundPool.load(this, R.raw.beat_6_1, 1));
		mLowVoiceMap.put(3, this.mSoundPool.load(this, R.raw.beat_4_2, 1));
		mLowVoiceMap.put(4, this.mSoundPool.load(this, R.raw.beat_8_0, 1));
	}
	
	private void initBeatPickerView()
	{
		// First wheel holds the beats per bar, 1..16; its position plus one is the beat count.
		final ArrayList<String> options1Items = new ArrayList<String>();
		final ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
		
		mBeatPickerView = new OptionsPickerView(this);

		// 选项1
		options1Items.add("1");
		options1Items.add("2");
		options1Items.add("3");
		options1Items.add("4");
		options1Items.add("5");
		options1Items.add("6");
		options1Items.add("7");
		options1Items.add("8");
		options1Items.add("9");
		options1Items.add("10");
		options1Items.add("11");
		options1Items.add("12");
		options1Items.add("13");
		options1Items.add("14");
		options1Items.add("15");
		options1Items.add("16");

		// 选项2
		ArrayList<String> options3Items_03_01 = new ArrayList<String>();
		options3Items_03_01.add("1");
		options3Items_03_01.add("2");
		options3Items_03_01.add("4");
		options3Items_03_01.add("8");
		options3Items_03_01.add("16");
		options3Items_03_01.add("32");
		options2Items.add(options3Items_03_01);
		options2Items.add(options3Items_03_01);
		options2Items.add(options3Items_03_01);
		options2Items.add(options3Items_03_01);
		options2Items.add(options3Items_03_01);
		options2Items.add(options3Items_03_01);
		
		mBeatPickerView.setPicker(options1Items, options2Items, false);
		mBeatPickerView.setTitle("节拍");
		mBeatPickerView.setCyclic(false);
		// Preselects the current beat count and index 2 of the second wheel, which is "4".
		mBeatPickerView.setSelectOptions(mIndicatorNum-1, 2);
		mBeatPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3)
			{
				String tx = options1Items.get(options1)
						+ "/" + options2Items.get(0).get(option2);
				mBeatPickerTriggerTV.setText(tx);
				
				// Rebuilds the bar with the accent cell first and sets the column count to the
				// beat count, keeping all cells in one row. A blink index left past the new end is
				// wrapped by blinkIndicatorIV.
				mIndicatorIdArr.clear();
				mIndicatorNum = Integer.valueOf(options1Items.get(options1));
				for(int i=0; i<mIndicatorNum;i++)
				{
					if(i==0)
					{
						mIndicatorIdArr.add(R.drawable.beat_indicator_3_normal);
					}
					else
					{
						mIndicatorIdArr.add(R.drawable.beat_indicator_1_normal);
					}
				}
				mIndicatorGV.setNumColumns(mIndicatorNum);
				mIndicatorGVAdapter.notifyDataSetChanged();
			}
		});
		
		mBeatPickerView.setOnDismissListener(new OnDismissListener(){

			@Override
			public void onDismiss(Object o) 
			{
				mBeatPickerTriggerTV.setBackgroundResource(R.drawable.beat_beat_default);
			}
			
		});
		
		mBeatPickerTriggerTV.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The trigger shows the selected background while the picker is open; the dismiss
				// listener puts the default back.
				mBeatPickerTriggerTV.setBackgroundResource(R.drawable.beat_beat_selected);
				mBeatPickerView.show();
			}
		});
	}
	
	private void initVoicePickerView()
	{
		final ArrayList<String> options1Items = new ArrayList<String>();
		
		mVoicePickerView = new OptionsPickerView(this);
		
		options1Items.add("音效一");
		options1Items.add("音效二");
		options1Items.add("音效三");
		options1Items.add("音效四");
		options1Items.add("音效五");
		
		mVoicePickerView.setPicker(options1Items);
		mVoicePickerView.setTitle("声音");
		mVoicePickerView.setCyclic(false);
		// The stored index is one-based and the wheel position zero-based.
		mVoicePickerView.setSelectOptions(mSelectedVoiceIndex-1);
		mVoicePickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() 
		{
			@Override
			public void onOptionsSelect(int options1, int option2, int options3)
			{
				String tx = options1Items.get(options1);
				mSelectedVoiceIndex = options1+1;
			}
		});
		
		mVoicePickerView.setOnDismissListener(new OnDismissListener(){
			
			@Override
			public void onDismiss(Object o) 
			{
				mVoicePickerTriggerIV.setImageResource(R.drawable.beat_voice_selector_default);
			}
		});
		
		mVoicePickerTriggerIV.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mVoicePickerTriggerIV.setImageResource(R.drawable.beat_voice_selector_selected);
				mVoicePickerView.show();
			}
		});
	}
	
	/**
	 * 闪烁节拍指示灯
	 */
	private void blinkIndicatorIV()
	{
		// After the bar is shortened the index can be past the end, so the flash restarts at the
		// first beat.
		if(mCurrentBlinkIndex>=mIndicatorIdArr.size())
		{
			mCurrentBlinkIndex = 0;
		}
		
		// The child is null when the grid has not laid out that cell; both UI runnables then fall
		// back to the first child.
		final ImageView indicatorIV = (ImageView) mIndicatorGV.getChildAt(mCurrentBlinkIndex);
		final int blinkIndex = mCurrentBlinkIndex;
		// The flash needs a pause between on and off, so a worker thread sleeps while the two
		// image changes run on the UI thread.
		new Thread(new Runnable() 
		{
			
			@Override
			public void run()
			{
				runOnUiThread(new Runnable() 
				{
					@Override
					public void run()
					{
						ImageView blinkIV;
						if(indicatorIV==null)
						{
							blinkIV = (ImageView) mIndicatorGV.getChildAt(0);
						}
						else
						{
							blinkIV = indicatorIV;
						}
						
						if(blinkIndex==0)
						{
							blinkIV.setImageResource(R.drawable.beat_indicator_3_selected);
						}
						else
						{
							blinkIV.setImageResource(R.drawable.beat_indicator_1_selected);
						}
					}
				});
				
				// The cell stays lit for half a beat: at 120 BPM a beat is 500 ms, so the selected
				// drawable shows for 250 ms.
				long sleepMs = (long) ((60f/mCurrentBeatNum)*1000);
				SystemClock.sleep(sleepMs/2);
				
				runOnUiThread(new Runnable() 
				{
					@Override
					public void run()
					{
						ImageView blinkIV;
						if(indicatorIV==null)
						{
							blinkIV = (ImageView) mIndicatorGV.getChildAt(0);
						}
						else
						{
							blinkIV = indicatorIV;
						}
						
						if(blinkIndex==0)
						{
							blinkIV.setImageResource(R.drawable.beat_indicator_3_normal);
						}
						else
						{
							blinkIV.setImageResource(R.drawable.beat_indicator_1_normal);
						}
					}
				});
				
				
			}
		}).start();
	}
	
	private void pauseBeating()
	{
		// Both the queued message and the delayed runnable are removed, so the chain stops
		// whichever step it is in.
		mIsPausing = true;
		mPlayIV.setImageResource(R.drawable.beat_play);
		mSoundPool.pause(mStreamId);
		beatHandler.removeMessages(1);
		beatHandler.removeCallbacks(beatRunnable);
	}
	
	private class RotateListener_imp implements RotateImageView.RotateListener
	{

		@Override
		public void saveMatrix()
		{
			mPointerRIV.saveMatrix();
		}

		@Override
		public void getRotateInfo(float rotateAngle, float diffAngle)
		{
			mPointerRIV.invalidateRotate(rotateAngle);
			
			int diffNum = 0;
			
			// Turns are accepted inside 21..399. At the ends they count only in the direction away
			// from the limit: at 20 or below only positive angles, at 400 only negative ones.
			if((mCurrentBeatNum>20&&mCurrentBeatNum<400)||
					(mCurrentBeatNum<=20&&diffAngle>0)||
					(mCurrentBeatNum>=400&&diffAngle<0))
			{
				mTotleDiffAngle += diffAngle;
				
				// Converts the accumulated angle into whole 18-degree steps, rounding toward zero:
				// 40 degrees gives 2.22, so 2 steps, and -25 degrees gives -1.39, so -1.
				if ((mTotleDiffAngle / (360f / ITEM_COUNT)) > 0)
				{
					diffNum = (int) Math.floor(mTotleDiffAngle / (360f / ITEM_COUNT));
				}
				else
				{
					diffNum = (int) Math.ceil(mTotleDiffAngle / (360f / ITEM_COUNT));
				}
				// The accumulator is cleared after any step, so the leftover (4 degrees in the
				// 40-degree example) is dropped rather than carried.
				if(Math.abs(diffNum)>0)
				{
					mTotleDiffAngle = 0;
				}
				
				mCurrentBeatNum += diffNum;
				// One event can jump past the limits: from 395 a 180-degree turn adds 10 steps,
				// giving 405, which is clamped to 400.
				mCurrentBeatNum = mCurrentBeatNum<0?0:mCurrentBeatNum;
				mCurrentBeatNum = mCurrentBeatNum>400?400:mCurrentBeatNum;
				
				mNumTV.setText(""+mCurrentBeatNum);
				
				LogPrintUtil.loge("旋转角度" + diffAngle + " @@@@@@@@@@@ " + diffNum);
			}
		}
		
	}
	
	/**
	 * Grid adapter over mIndicatorIdArr; notifyDataSetChanged must follow every change to that
	 * list.
	 */
	private class IndicatorGVAdapter extends BaseAdapter
	{
		private Context mContext;
		
		public IndicatorGVAdapter(Context context) 
		{
			mContext = context;
		}
		
		@Override
		public int getCount()
		{
			return mIndicatorIdArr.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mIndicatorIdArr.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Every item reports id 0, so ids do not tell cells apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ImageView imageView;
			// Reuses a recycled cell when the grid offers one and inflates only otherwise; the
			// drawable is set in both cases.
			if (convertView == null) 
			{
				imageView = (ImageView) LayoutInflater.from(AcBeat.this).inflate(R.layout.beat_indicator, parent, false);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			} 
			else 
			{
				imageView = (ImageView) convertView;
			}
			imageView.setImageResource(mIndicatorIdArr.get(position));
			return imageView;
		}
		
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId()) {
			case R.id.beat_playIV:
				
				// Only the first tick is sent from a new thread; each later one is reposted
				// through beatHandler.
				if(mIsPausing)
				{
					mIsPausing = false;
					mPlayIV.setImageResource(R.drawable.beat_pause);
					new Thread(beatRunnable).start();
				}
				else
				{
					pauseBeating();
				}
				break;
			case R.id.beat_hornIV:
				
				// Muting pauses the current click. The chain keeps running and flashing, and the
				// handler skips play while mIsMuting is true.
				if(!mIsMuting)
				{
					mIsMuting = true;
					mHornIV.setImageDrawable(getResources().getDrawable(R.drawable.beat_horn_mute));
					mSoundPool.pause(mStreamId);
				}
				else
				{
					mIsMuting = false;
					mHornIV.setImageDrawable(getResources().getDrawable(R.drawable.beat_horn));
				}
				break;
			case R.id.cusactionbar_left1IV_LIN:
				
				finish();
				
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Created while the activity is constructed, so it handles messages on the main thread; each
	 * message with what 1 is one tick.
	 */
	private Handler beatHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				System.out.println("receive....");
				
				// The flash and the sound both use the index before it is advanced below.
				blinkIndicatorIV();
				
				if(mCurrentBlinkIndex!=0)
				{
					int voiceIndex = mSelectedVoiceIndex;
				}
				
				if(!mIsMuting)
				{
					if(mCurrentBlinkIndex==0)
					{
						// The accent sound plays on beat 0 and the plain sound on all others. Both
						// use mVolumnRatio, priority 1, no loop and normal rate.
						mStreamId = mSoundPool.play(mHighVoiceMap.get(mSelectedVoiceIndex-1), mVolumnRatio, mVolumnRatio, 1, 0, 1.0f);
					}
					else
					{
						mStreamId = mSoundPool.play(mLowVoiceMap.get(mSelectedVoiceIndex-1), mVolumnRatio, mVolumnRatio, 1, 0, 1.0f);
					}
				}
				
				// Wraps after the last cell, so with 3 beats the index runs 0, 1, 2, 0.
				if(mCurrentBlinkIndex>=mIndicatorIdArr.size()-1)
				{
					mCurrentBlinkIndex=0;
				}
				else
				{
					mCurrentBlinkIndex++;
				}
				// Schedules the next tick one beat later, 1000 ms at 60 BPM. The delay starts
				// after this tick's work, so handling time adds to each interval.
				long sleepMs = (long) ((60f/mCurrentBeatNum)*1000);
				LogPrintUtil.loge("播放" + sleepMs); 
				beatHandler.postDelayed(beatRunnable, sleepMs);
			}
		}
	};
	
	/**
	 * Only sends the tick message. It runs first on a worker thread from the play button, then on
	 * the main thread each time beatHandler reposts it.
	 */
	private Runnable beatRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				Message message = new Message();
				message.what = 1;
				beatHandler.sendMessage(message);
				System.out.println("send...");
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				System.out.println("thread error...");
			}
			
		}
	};

}
