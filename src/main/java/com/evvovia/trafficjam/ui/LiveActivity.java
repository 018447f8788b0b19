/*
 * Plays a camera's live stream through a player from MediaPlayerFactory with a LiveController
 * overlaid on it, and stops and resumes that player around screen locks and surface loss. onCreate
 * registers a receiver for screen, unlock and volume broadcasts, reads the Camera, builds the
 * player in fillPageUI and logs history. Playback starts whenever the window gains focus.
 * savePlayState keeps the current URI and releases the player, and restorePlayState replays that
 * URI. The two are driven by the receiver and the controller's surface callbacks. Rotation swaps
 * the container's layout params, and onDestroy unregisters the receiver.
 */
package com.evvovia.trafficjam.ui;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.TimedText;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dalnorix.library.player.core.IMediaPlayer;
import com.dalnorix.library.player.core.MediaPlayerFactory;
import com.dalnorix.library.player.core.OnReleaseListener;
import com.evvovia.trafficjam.BaseActivity;
import com.evvovia.trafficjam.R;
import com.evvovia.trafficjam.domain.Camera;
import com.evvovia.trafficjam.domain.History;
import com.evvovia.trafficjam.http.H;
import com.evvovia.trafficjam.manager.AccountManager;
import com.evvovia.trafficjam.manager.CollectManager;
import com.evvovia.trafficjam.manager.HistoryManager;
import com.evvovia.trafficjam.player.OnControllerEventAdapter;
import com.evvovia.trafficjam.player.VideoParams;
import com.evvovia.trafficjam.util.ToastUtils;
import com.evvovia.trafficjam.view.ActionBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

/**
 * 实时路况界面
 * 
 * 使用xutils
 */
public class LiveActivity extends BaseActivity {
	/**
	 * forward() stores the Camera under this intent key, and onCreate reads it back.
	 */
	private static final String FLAG_VIDEO = "video";//请求播放的视频
	
	/**
	 * Created in fillPageUI; the receiver and the save and restore methods check it for null.
	 */
	private LiveController playerController;
	
	/**
	 * Holds the container's params from entering landscape; it stays null until then, so a
	 * portrait change before that restores nothing.
	 */
	private ViewGroup.LayoutParams portraitParams;
	
	@ViewInject(R.id.btn_collect)
	private ImageView collect = null;
	
	@ViewInject(R.id.live_video_name)
	private TextView videoName = null;
	
	@ViewInject(R.id.action_bar_view)
	private ActionBarView actionBarView = null;
	
	/**
	 * Injected from the activity layout, then replaced in fillPageUI by the button of the same id
	 * inside playerController, which is the one shown in landscape.
	 */
	@ViewInject(R.id.btn_collect_live)
	private ImageView collectImageViewLive = null;
	
	private Camera camera = null;
	
	/**
	 * A null camera only shows a toast; otherwise the Camera is passed as a serializable extra.
	 */
	public static void forward(Context context, Camera video) {
		if (video == null) {
			Toast.makeText(context, "Data error! can't play this video.", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(context, LiveActivity.class);
		intent.putExtra(FLAG_VIDEO, video);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
		setContentView(R.layout.activity_live);
		ViewUtils.inject(this);
		
		// Must exist before any rotation or activity result, because onConfigurationChanged and
		// onActivityResult call into it.
		shareController = new VideoShareController(this);
		
		requestPageInfo();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction("android.media.VOLUME_CHANGED_ACTION");
		// Registered here and unregistered in onDestroy; the two calls must stay paired for the
		// activity's whole life.
		registerReceiver(mReceiver, filter); //注册Receiver
		
		// From here on camera is never null, so the title and fillPageUI can read its fields.
		if (getIntent().getSerializableExtra(FLAG_VIDEO) != null) {
			camera = (Camera) getIntent().getSerializableExtra(FLAG_VIDEO);
		} else {
			camera = new Camera();
		}
		
		actionBarView.setTitle("实时路况");
		videoName.setText(camera.are + "-" + camera.name);

		// Runs after injection and after camera is set, since it reads both.
		fillPageUI();
		
		try {
			HistoryManager.getInstance().add(History.toHistory(camera));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	private VideoShareController shareController;
	public void requestPageInfo() {
	}
	
	/**
	 * 视频数据填充UI
	 */
	private VideoParams videoParams;
	/**
	 * The factory's player is also used as a View and, for capture, as a SurfaceView.
	 */
	IMediaPlayer mediaPlayer = null;
	private void fillPageUI() {
		
		FrameLayout container = (FrameLayout) findViewById(R.id.live_container);
		
		mediaPlayer = MediaPlayerFactory.newInstance(this, 2, null);

		// videoParams is built only once; the name has no separator, so "A" and "B" give "AB"
		// while the title shows "A-B".
		if (videoParams == null) {
			videoParams = new VideoParams();
			videoParams.video_name = camera.are + camera.name;
			videoParams.video_id = camera.cameraid;
		}
		playerController = new LiveController(this, mediaPlayer, videoParams);
		
		playerController.showPlayErrorTips("正在获取播放数据…");
		playerController.setOnControllerEventAdapter(onControllerEventAdapter);
		// The FrameLayout draws later children on top, so the controller sits above the player
		// view.
		container.addView((View) mediaPlayer);
		container.addView(playerController);
		
		collectImageViewLive = (ImageView) playerController.findViewById(R.id.btn_collect_live);
		
		// 同步状态
		syncCollectedStatus();
		
		// 延时开启屏幕自动旋转
		new Handler(getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
			}
			
		}, 1000);
	}
	
	/**
	 * 加载窗口后执行播放
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Each regain of focus calls playLive again with camera.url. The click listener is also
		// set on every focus change, so the landscape collect button runs the same btn_collect
		// branch of xutilsClick.
		if (hasFocus) {
			playerController.playLive(Uri.parse(camera.url));
		}
		//收藏注册
		collectImageViewLive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collect.performClick();
			}
		});
	}
	
	private OnControllerEventAdapter onControllerEventAdapter = new OnControllerEventAdapter() {
		
		@Override
		public void onPrepared(Object mediaPlayer) {
			// If the activity is finishing when preparation completes, the controller is released
			// at once; the tag passed to release is the one handed back to onReleaseComplete.
			if (isFinishing()) {
				// 界面关闭时立即回收控制器
				playerController.release(new OnReleaseListener() {
					@Override
					public void onReleaseComplete(boolean success, Object tag) {
						Object finishFlag = "activity_isfinish";
						if (finishFlag.equals(tag)) {
						}
					}
				}, "activity_isfinish");
			}
			super.onPrepared(mediaPlayer);
		};
		
		@Override
		public boolean onInfo(Object mediaPlayer, int what, int extra) {
			return super.onInfo(mediaPlayer, what, extra);
		};
		
		@Override
		public boolean onError(Object mediaPlayer, int what, int extra) {
			// With no videoParams, page info is requested again before default error handling.
			if (videoParams == null) {
				requestPageInfo();
			}
			return super.onError(mediaPlayer, what, extra);
		};
		
		@Override
		public void onBufferingUpdate(Object mediaPlayer, int percent) {
			super.onBufferingUpdate(mediaPlayer, percent);
		};
		
		@Override
		public void onCompletion(Object mediaPlayer) {
			super.onCompletion(mediaPlayer);
		};
		
		@Override
		public void onSeekComplete(Object mediaPlayer) {
			super.onSeekComplete(mediaPlayer);
		};
		
		@Override
		public void onTimedText(Object mediaPlayer, TimedText text) {
			super.onTimedText(mediaPlayer, text);
		};
		
		@Override
		public void onProgressInSecond() {
			super.onProgressInSecond();
		};
		
		@Override
		public void onSurfaceCreated() {
			// Surface creation replays the saved URI, and surface destruction saves it and
			// releases the player, so playback follows the surface's life.
			restorePlayState();
		};
		@Override
		public void onSurfaceChanged(int format, int width, int height) {
			super.onSurfaceChanged(format, width, height);
		};
		@Override
		public void onSurfaceDestroyed() {
			super.onSurfaceDestroyed();
			savePlayState();
		};
		
		@Override
		public void onUIClick(View view) {
			super.onUIClick(view);
		};
	};
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// Set when the screen comes on over the lock screen. Screen off saves and releases, screen
		// on while locked only sets this flag, and the USER_PRESENT broadcast after unlocking
		// restores.
		private boolean isNeedRestoreAfterLock;
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				savePlayState();
			} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
				isNeedRestoreAfterLock = false;
				KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
				if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
					isNeedRestoreAfterLock = true;
				} else {
					restorePlayState();
				}
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				if (isNeedRestoreAfterLock) {
					restorePlayState();
				}
			} else if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
				if (playerController != null) {
					playerController.syncVoiceValue();
				}
			}
		}
	};
	
	/**
	 * Null until the first savePlayState; restorePlayState does nothing while it is null.
	 */
	private Uri currentPlayedUri ;
	
	private void restorePlayState() {
		// Restores only when a URI was saved and the controller exists and is not already playing.
		if (videoParams != null && playerController != null && !playerController.isPlaying() && currentPlayedUri != null) {
			playerController.doPlayByCurrentParams(currentPlayedUri, null);
		}
	}
	
	private void savePlayState() {
		if (videoParams != null && playerController != null) {
			// The URI is read before release so it survives the player being torn down.
			currentPlayedUri = playerController.getCurrentURI();
			playerController.release(null, null);
		}
	}
	
	/**
	 * 横竖屏切换时手工调整布局
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// An open share view is closed on every rotation before the layout changes.
		shareController.dismiss();
		
		FrameLayout container = (FrameLayout) findViewById(R.id.live_container);
		
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE: // 横屏
			portraitParams = container.getLayoutParams();
			// These are RelativeLayout params, which the container's parent must accept; the old
			// params are kept for the portrait branch.
			container.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			collectImageViewLive.setVisibility(View.VISIBLE);
			
			// 隐藏顶部
			actionBarView.setVisibility(View.GONE);
			
			break;
		case Configuration.ORIENTATION_PORTRAIT: // 竖屏
			if (portraitParams != null) {
				container.setLayoutParams(portraitParams);
				collectImageViewLive.setVisibility(View.GONE);
				
				// 显示顶部
				actionBarView.setVisibility(View.VISIBLE);
			}
			
			break;
		}
		
		syncStatusInInnerPlayer();
	}
	
	/**
	 * 横竖屏切换时，同步子界面状态
	 */
	public void syncStatusInInnerPlayer() {
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed on so the share flow can finish.
		shareController.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver); //取消注册
	}
	
	@Override
	protected void onPageUpdate(String pageJSON) {
		
	}
	
	/**
	 * Both collect icons show collect_yes when CollectManager has the camera, otherwise
	 * collect_add.
	 */
	private void syncCollectedStatus() {
		if (CollectManager.getInstance().isCollected(camera.cameraid) != null) {
			collect.setImageResource(R.mipmap.collect_yes);
			collectImageViewLive.setImageResource(R.mipmap.collect_yes);
		} else {
			collect.setImageResource(R.mipmap.collect_add);
			collectImageViewLive.setImageResource(R.mipmap.collect_add);
		}
	}
	
	@OnClick({R.id.btn_share, R.id.btn_collect, R.id.btn_capture})
	public void xutilsClick(View v) {
		switch (v.getId()) {
		case R.id.btn_capture:
			// Capture runs only when the player is a SurfaceView. ARGB_8888 uses 4 bytes per
			// pixel, e.g. 1280 x 720 gives 3,686,400 bytes. createBitmap throws when width or
			// height is 0, e.g. before layout. The result is shown in the capture button itself.
			// The video is on the view's surface, which draw() leaves out: from API 24 the frame is
			// copied from that surface.
			if (mediaPlayer instanceof SurfaceView) {
				Log.i("Test", "mediaPlayer"+((SurfaceView) mediaPlayer).getWidth()+" "+((SurfaceView) mediaPlayer).getHeight());
				final Bitmap bitmap = Bitmap.createBitmap(((SurfaceView) mediaPlayer).getWidth(), 
						((SurfaceView) mediaPlayer).getHeight(), Bitmap.Config.ARGB_8888);
				if (Build.VERSION.SDK_INT >= 24) {
					PixelCopy.request((SurfaceView) mediaPlayer, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
						@Override
						public void onPixelCopyFinished(int copyResult) {
							((ImageView)findViewById(R.id.btn_capture)).setImageBitmap(bitmap);
						}
					}, handler);
					break;
				}
				Canvas canvas = new Canvas(bitmap);
				((SurfaceView) mediaPlayer).draw(canvas);
				
				((ImageView)findViewById(R.id.btn_capture)).setImageBitmap(bitmap);
			}
			break;
		case R.id.btn_collect:
			if (AccountManager.getInstance().isUserLogined()) {
				if (CollectManager.getInstance().isCollected(camera.cameraid) != null) {
					ToastUtils.show("已加入收藏");
				} else {
					// The result sets both icons directly instead of re-reading CollectManager:
					// success shows collect_yes and failure collect_add.
					CollectManager.getInstance().add(camera.cameraid, new H.Listener() {
						@Override
						public void onSuccess(String result) {
							ToastUtils.show("已加入收藏");
							collectImageViewLive.setImageResource(R.mipmap.collect_yes);
							collect.setImageResource(R.mipmap.collect_yes);
						}
						
						@Override
						public void onFailure(Exception e) {
							ToastUtils.show("收藏失败");
							collectImageViewLive.setImageResource(R.mipmap.collect_add);
							collect.setImageResource(R.mipmap.collect_add);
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
		}
	}
	
	/**
	 * Measures with UNSPECIFIED and lays the view out at its measured size so the drawing cache
	 * has dimensions. The bitmap is written as PNG into a "yile" folder on external storage, named
	 * by the current time in milliseconds. It only runs when storage is mounted, and any exception
	 * is printed.
	 */
	private void saveImage(View v) {
		//启用DrawingCache并创建位图   
		v.setDrawingCacheEnabled(true);   
		v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),   
		        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));   
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());   
	    
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Bitmap bitmap = v.getDrawingCache();   
				File f=new File(Environment.getExternalStorageDirectory()+"/yile");
				// The folder is created, with its parents, only when it does not exist yet.
				if (!f.isDirectory()&&!f.exists()) {
					f.mkdirs();
				}
				File file = new File(f, new Date().getTime()+".png");
				if (!file.exists()) {
					file.createNewFile();
				}

				FileOutputStream fos = new FileOutputStream(file);

				// PNG is lossless, so the quality value of 100 does not change the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

				fos.close();
				
				ToastUtils.show("图片以保存在:"+file.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
