/*
 * Plays a panoramic video full screen from the "videoUrl" Intent extra. A loading image covers the
 * surface until the player reports it has loaded; then gyro control and VR view mode are switched
 * on and the cover is hidden. The activity registers itself as the player's listener and
 * video-plugin listener, and only the loaded callback acts. The player is released when the
 * activity is destroyed.
 */
package com.syvorix.student.vr;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.player.data.panoramas.PanoramaData;
import com.player.panoplayer.IPanoPlayerListener;
import com.player.panoplayer.IPanoPlayerVideoPluginListener;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.PanoPlayer.PanoPlayerErrorCode;
import com.player.panoplayer.PanoPlayer.PanoPlayerErrorStatus;
import com.player.panoplayer.PanoPlayer.PanoVideoPluginStatus;
import com.player.panoplayer.PanoPlayerUrl;
import com.player.renderer.PanoPlayerSurfaceView;
import com.player.util.ViewMode;
import com.syvorix.student.R;
import com.syvorix.student.base.BaseActivity;
import com.syvorix.student.utils.XLog;

public class VrPlayerActivity extends BaseActivity implements OnClickListener,IPanoPlayerListener,IPanoPlayerVideoPluginListener{
	
	private final String TAG = "VrPlayerActivity";
	ImageView imageLayer;
	PanoPlayerSurfaceView ppsview;
	PanoPlayer renderer;
	PanoPlayerUrl panoplayerurl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vr_player);
		imageLayer = (ImageView) findViewById(R.id.vr_play_layer_imageView);
		// Loading image shown over the surface until PanoPlayOnLoaded hides it.
		ImageLoader.getInstance().displayImage("drawable://"+R.drawable.vr_play_loading, imageLayer);
		ppsview = (PanoPlayerSurfaceView) this.findViewById(R.id.glview);
		// The player draws on this surface view and is also set as its renderer.
		renderer = new PanoPlayer(ppsview, this);
		 ppsview.setRenderer(renderer);
		 panoplayerurl = new PanoPlayerUrl();
		 XLog.e(TAG, "vr play url:"+getIntent().getStringExtra("videoUrl"));
		 panoplayerurl.SetVideoUrlImage(getIntent().getStringExtra("videoUrl"), "");
		 // Both listeners are set before Play so that load callbacks reach this activity from the
		 // first frame.
		 renderer.setListener(this);
		 renderer.setVideoPluginListener(this);
		 renderer.Play(panoplayerurl);
	}
	@Override
	public void onClick(View v) {
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is built in onCreate; this check covers a destroy that comes before it was
		// assigned.
		if (renderer != null) {
			renderer.release();
		}
	}
	@Override
	public void PanoPlayOnLoading() {
		
	}
	@Override
	public void PanoPlayOnLoaded() {
		// Gyro and VR mode are switched on only after loading, when the player has content to
		// show.
		renderer.setGyroEnable(true);
		renderer.setViewMode(ViewMode.VIEWMODE_VR);
		imageLayer.setVisibility(View.GONE);
	}
	@Override
	public void PanoPlayOnEnter(PanoramaData panoramaData) {
		
	}
	@Override
	public void PanoPlayOnLeave(PanoramaData panoramaData) {
		
	}
	@Override
	public void PanoPlayOnError(PanoPlayerErrorCode errcode) {

	}
	@Override
	public void PluginVideoOnInit() {
		
	}
	@Override
	public void PluginVideoOnStatusChanged(PanoVideoPluginStatus status) {
		
	}
	@Override
	public void PluginVideoOnProgressChanged(int totalTime, int currentTime, int cacheTime) {
		
	}
	@Override
	public void PluginVideoOnSeekFinished() {
		
	}
	@Override
	public void PluginVideOnPlayerError(PanoPlayerErrorStatus errorStatus,
			String describe) {

	}
}
