package com.player.renderer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.player.panoplayer.PanoPlayer;

/**
 * Stand-in for the PanoPlayer SDK (com.player.*, panoramic video renderer), which no registry serves.
 * The surface the player draws on; this stand-in draws nothing.
 */
public class PanoPlayerSurfaceView extends SurfaceView {

    private PanoPlayer renderer;

    public PanoPlayerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderer(PanoPlayer renderer) {
        this.renderer = renderer;
    }
}
