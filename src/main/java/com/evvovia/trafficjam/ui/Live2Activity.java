/*
 * Plays one camera's live stream in a Vitamio VideoView and keeps a centre overlay, a play/pause
 * checkbox and two collect icons in step with the player and the collection state. forward() puts
 * the Camera into the intent. onCreate reads it back, wires the buffering, prepared, info and
 * error listeners, sets the stream path, records a history entry and turns on sensor rotation one
 * second later. startIng switches between the overlay and the checkbox. onConfigurationChanged
 * stores the portrait layout params on entering landscape and puts them back on returning to
 * portrait.
 */
package com.evvovia.trafficjam.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvovia.trafficjam.BaseActivity;
import com.evvovia.trafficjam.R;
import com.evvovia.trafficjam.domain.Camera;
import com.evvovia.trafficjam.domain.History;
import com.evvovia.trafficjam.http.H;
import com.evvovia.trafficjam.manager.AccountManager;
import com.evvovia.trafficjam.manager.CollectManager;
import com.evvovia.trafficjam.manager.HistoryManager;
import com.evvovia.trafficjam.util.ToastUtils;
import com.evvovia.trafficjam.view.ActionBarView;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import org.obdezo.agility.view.AnimatorCheckBox;

/**
 * 实时路况播放界面
 */
public class Live2Activity extends BaseActivity {
	
	@ViewInject(R.id.player_chk_state)
	private AnimatorCheckBox player_chk_state;
	@ViewInject(R.id.live2_progress)
	private ProgressBar progressBar;
	@ViewInject(R.id.live2_center)
	private ViewGroup live2_center;
	@ViewInject(R.id.live2_center_title)
	private TextView live2_center_title;
	
	/**
	 * The MediaController's shown and hidden listeners toggle these two bars.
	 */
	private View viewTop, viewBottom;
	private TextView live_video_name, txt_title;
	
	private ImageView live2_btn_collect, btn_collect;
	
	/**
	 * forward() stores the Camera under this intent key, and onCreate reads it back.
	 */
	private static final String FLAG_VIDEO = "video";//请求播放的视频
	private VideoView mVideoView;// 播放器
	
	private Camera camera = null;
	private ActionBarView actionBarView;
	/**
	 * Holds live2_container's params from the moment of entering landscape; it is null until the
	 * first landscape switch, so a portrait change before that restores nothing.
	 */
	private ViewGroup.LayoutParams portraitParams;
	
	@ViewInject(R.id.btn_full)
	private AnimatorCheckBox btn_full;
	
	/**
	 * A null camera only shows a toast and starts nothing; otherwise the Camera travels as a
	 * serializable extra.
	 */
	public static void forward(Context context, Camera video) {
		if (video == null) {
			Toast.makeText(context, "Data error! can't play this video.", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(context, Live2Activity.class);
		intent.putExtra(FLAG_VIDEO, video);
		context.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// If the native libraries are not ready, onCreate returns before setContentView, so every
		// view field and mVideoView stay null.
		if (!LibsChecker.checkVitamioLibs(this)) {
			return;
		}
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 

		
		setContentView(R.layout.activity_live2);
		ViewUtils.inject(this);
		
		// From here on camera is never null, so the title and path lines below read fields of
		// either the passed Camera or an empty one.
		if (getIntent().getSerializableExtra(FLAG_VIDEO) != null) {
			camera = (Camera) getIntent().getSerializableExtra(FLAG_VIDEO);
		} else {
			camera = new Camera();
		}


        viewTop = findViewById(R.id.live2_top);
        viewBottom = findViewById(R.id.live2_bottom);

        live_video_name = (TextView) findViewById(R.id.live_video_name);
        txt_title = (TextView) findViewById(R.id.txt_title);

		live_video_name.setText(camera.are + "-" + camera.name);
		
		txt_title.setText(camera.are + "-" + camera.name);

		live2_btn_collect = (ImageView) findViewById(R.id.live2_btn_collect);
		
		btn_collect = (ImageView) findViewById(R.id.btn_collect);
		
		// Shows the overlay with the title and hides the play/pause checkbox until onPrepared
		// reverses it.
		startIng(true, "即将播放：" + camera.are + "-" + camera.name, null);

		mVideoView = (VideoView) findViewById(R.id.surface_view);
		
		mVideoView.setAudioTrack(2); 
		
		// 监听视频加载进度
		mVideoView
				.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

					@Override
					public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
						Log.i("Test", "缓存:" + percent);
						// percent comes straight from the player, so 45 shows as "努力加载中 45%".
						live2_center_title.setText("努力加载中 "+percent+"%");
						
					}
				});

		// 监听视频开始播放回调
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				Log.i("Test", "开始播放onPrepared");
				// Hides the overlay and shows the play/pause checkbox; 512 * 1024 gives a
				// 524,288-byte buffer.
				startIng(false, "", null);
				// 播放器已准备好，同时设置缓冲区的大小
				mVideoView.setBufferSize(512 * 1024);
				mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_LOW);
			}
		});

		// 监听视频播放信息
		mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {

				// BUFFERING_START pauses and shows the overlay, BUFFERING_END resumes and hides
				// it, and a rate change is only logged; after every code the checkbox is set to
				// match isPlaying and true is returned.
				switch (what) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					// 媒体正在缓存
					if (mVideoView.isPlaying()) {
						mVideoView.pause();
					}
					live2_center.setVisibility(View.VISIBLE);
					live2_center_title.setText("努力加载中……");
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					// 媒体缓存完成
					if (! mVideoView.isPlaying()) {
						mVideoView.start();
					}
					live2_center.setVisibility(View.GONE);
					break;
				case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
					// 当前视频下载速度
					Log.i("Test", "速度改变了:" + what+" "+ extra + "kb");
					break;
				}
				
				player_chk_state.setChecked( mVideoView.isPlaying());
				
				return true;
			}
		});

		// 监听视频播放失败回调
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
				// The overlay stays up with the error text and the play/pause checkbox stays
				// hidden.
				startIng(true, "" +getResources().getString(R.string.player_tips_error2), null);
				return false;
			}
		});

		// 设置视频路径
		mVideoView.setVideoPath(camera.url);
		// Quality is set before preparing here and again in onPrepared.
		mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_LOW);
		MediaController mediaController = new MediaController(this);

		// 设置控制栏显示监听器
		mediaController
				.setOnShownListener(new MediaController.OnShownListener() {
					@Override
					public void onShown() {
						// The top bar appears with the controller only while btn_full is checked
						// (landscape); the bottom bar always does.
						if (btn_full.isChecked()){
							viewTop.setVisibility(View.VISIBLE);
						}else{
							viewTop.setVisibility(View.GONE);
						}
						viewBottom.setVisibility(View.VISIBLE);
					}
				});

		// 设置控制栏隐藏监听器
		mediaController
				.setOnHiddenListener(new MediaController.OnHiddenListener() {
					@Override
					public void onHidden() {
						viewTop.setVisibility(View.GONE);
						viewBottom.setVisibility(View.GONE);
					}
				});

		// 设置控制器
		mVideoView.setMediaController(mediaController);
		
		actionBarView = (ActionBarView) findViewById(R.id.action_bar_view);
		actionBarView.setTitle("实时路况");
		
		try {
			// Each opening of the screen adds a history entry; a DbException is only printed and
			// playback goes on.
			HistoryManager.getInstance().add(History.toHistory(camera));
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		// After one second the requested orientation becomes FULL_SENSOR, so device rotation
		// triggers onConfigurationChanged.
		new Handler(getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
			}
			
		}, 1000);

		syncCollectedStatus();
	}
	
	/**
	 * true shows the overlay with txt and hides the checkbox; false does the reverse and leaves
	 * the title text as it was.
	 */
	private void startIng(boolean setValue, String txt, View.OnClickListener listener) {
		if (setValue) {
			live2_center.setVisibility(View.VISIBLE);
			live2_center_title.setText("" + txt);
			player_chk_state.setVisibility(View.GONE);
		} else {
			live2_center.setVisibility(View.GONE);
			player_chk_state.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * ViewUtils.inject binds this handler to the six ids listed.
	 */
	@OnClick({R.id.btn_share, R.id.live_back, 
		R.id.player_chk_state, R.id.btn_full, R.id.btn_collect, R.id.live2_btn_collect})
	private void xutilsClick(View v) {
		switch (v.getId()) {
		case R.id.live2_btn_collect:
		case R.id.btn_collect:
			if (AccountManager.getInstance().isUserLogined()) {
				// A non-null isCollected result means the camera is already collected, so only the
				// toast appears; otherwise add runs asynchronously and both outcomes re-read the
				// state to redraw the icons.
				if (CollectManager.getInstance().isCollected(camera.cameraid) != null) {
					ToastUtils.show("已加入收藏");
				} else {
					CollectManager.getInstance().add(camera.cameraid, new H.Listener() {
						@Override
						public void onSuccess(String result) {
							ToastUtils.show("已加入收藏");
							syncCollectedStatus();
						}
						
						@Override
						public void onFailure(Exception e) {
							ToastUtils.show("收藏失败");
							syncCollectedStatus();
						}
					});
				}
			} else {
				LoginActivity.forward(this);
			}
			break;
		case R.id.btn_share:
			ShareActivity.forward(this);
			break;
		case R.id.player_chk_state:
			// Toggles playback based on the player's current state, not on the checkbox's checked
			// value.
			if (!mVideoView.isPlaying()) {
				mVideoView.start();
			} else {
				mVideoView.pause();
			}
			break;
		case R.id.btn_full:
			// The checkbox has already toggled when this runs: checked forces landscape, unchecked
			// forces portrait, and after 2 s SENSOR is requested again so device rotation works
			// again.
			CheckBox fullscreenChk = (CheckBox) v;
			if (fullscreenChk.isChecked()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
			}, 2000);			
			
			break;
		case R.id.live_back:
			finish();
			break;
		}
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (mVideoView != null) {
			mVideoView.setVideoLayout(1, 0);
		}
		
		super.onConfigurationChanged(newConfig);
		if (mVideoView == null) {
			// onCreate returned before the layout was set: there are no views to arrange.
			return;
		}

		// Unlike onCreate, this path depends on the layout having been set, which the mVideoView
		// check above guarantees.
		View container = findViewById(R.id.live2_container);
		
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE: // 横屏
			// The current params are saved before being replaced with MATCH_PARENT, so the
			// portrait branch can restore them.
			portraitParams = container.getLayoutParams();
			container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			btn_collect.setVisibility(View.VISIBLE);
			
			// 隐藏顶部
			actionBarView.setVisibility(View.GONE);
			
			// Keeps btn_full checked in step with the orientation, whether the rotation came from
			// the sensor or from the button.
			btn_full.setChecked(true);
			
			break;
		case Configuration.ORIENTATION_PORTRAIT: // 竖屏
			// Does nothing until a landscape switch has stored portraitParams.
			if (portraitParams != null) {
				container.setLayoutParams(portraitParams);
				btn_collect.setVisibility(View.GONE);
				
				// 显示顶部
				actionBarView.setVisibility(View.VISIBLE);
				
				btn_full.setChecked(false);
			}
			
			break;
		}
	}
	
	@Override
	protected void onPageUpdate(String pageJSON) {
		// The collect's own success handler runs before CollectManager has the new list; its
		// change notice comes after, so the icons follow it here.
		syncCollectedStatus();
	}
	
	/**
	 * Both collect icons show collect_yes when CollectManager has the camera, otherwise
	 * collect_add.
	 */
	private void syncCollectedStatus() {
		if (CollectManager.getInstance().isCollected(camera.cameraid) != null) {
			live2_btn_collect.setImageResource(R.mipmap.collect_yes);
			btn_collect.setImageResource(R.mipmap.collect_yes);
		} else {
			live2_btn_collect.setImageResource(R.mipmap.collect_add);
			btn_collect.setImageResource(R.mipmap.collect_add);
		}
	}
	
}
