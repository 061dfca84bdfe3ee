package com.player.panoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.player.renderer.PanoPlayerSurfaceView;
import com.player.util.ViewMode;

/**
 * Stand-in for the PanoPlayer SDK (com.player.*, panoramic video renderer), which no registry serves.
 * A plain player: Play reports loading at once and loaded on the next turn of the main looper,
 * through the listener, unless the player was released first. It decodes and draws nothing.
 */
public class PanoPlayer {

    public enum PanoPlayerErrorCode {
    }

    public enum PanoPlayerErrorStatus {
    }

    public enum PanoVideoPluginStatus {
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IPanoPlayerListener listener;
    private IPanoPlayerVideoPluginListener videoPluginListener;
    private boolean gyroEnable;
    private ViewMode viewMode;
    private boolean released;

    public PanoPlayer(PanoPlayerSurfaceView view, Context context) {
    }

    public void setListener(IPanoPlayerListener listener) {
        this.listener = listener;
    }

    public void setVideoPluginListener(IPanoPlayerVideoPluginListener listener) {
        this.videoPluginListener = listener;
    }

    public void Play(PanoPlayerUrl url) {
        if (listener != null) {
            listener.PanoPlayOnLoading();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                if (videoPluginListener != null) {
                    videoPluginListener.PluginVideoOnInit();
                }
                if (listener != null) {
                    listener.PanoPlayOnLoaded();
                }
            }
        });
    }

    public void setGyroEnable(boolean enable) {
        this.gyroEnable = enable;
    }

    public void setViewMode(ViewMode mode) {
        this.viewMode = mode;
    }

    public void release() {
        released = true;
    }
}
