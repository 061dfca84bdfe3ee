package com.player.panoplayer;

import com.player.data.panoramas.PanoramaData;

/**
 * Stand-in for the PanoPlayer SDK (com.player.*, panoramic video renderer), which no registry serves.
 */
public interface IPanoPlayerListener {
    void PanoPlayOnLoading();

    void PanoPlayOnLoaded();

    void PanoPlayOnEnter(PanoramaData panoramaData);

    void PanoPlayOnLeave(PanoramaData panoramaData);

    void PanoPlayOnError(PanoPlayer.PanoPlayerErrorCode errcode);
}
