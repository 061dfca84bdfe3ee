package com.player.panoplayer;

/**
 * Stand-in for the PanoPlayer SDK (com.player.*, panoramic video renderer), which no registry serves.
 * What to play: a video and its preview image.
 */
public class PanoPlayerUrl {

    String videoUrl;
    String imageUrl;

    public void SetVideoUrlImage(String videoUrl, String imageUrl) {
        this.videoUrl = videoUrl;
        this.imageUrl = imageUrl;
    }
}
