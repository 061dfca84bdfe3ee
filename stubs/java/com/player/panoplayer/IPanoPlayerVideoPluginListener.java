package com.player.panoplayer;

/**
 * Stand-in for the PanoPlayer SDK (com.player.*, panoramic video renderer), which no registry serves.
 */
public interface IPanoPlayerVideoPluginListener {
    void PluginVideoOnInit();

    void PluginVideoOnStatusChanged(PanoPlayer.PanoVideoPluginStatus status);

    void PluginVideoOnProgressChanged(int totalTime, int currentTime, int cacheTime);

    void PluginVideoOnSeekFinished();

    void PluginVideOnPlayerError(PanoPlayer.PanoPlayerErrorStatus errorStatus, String describe);
}
