package com.player.data.panoramas;

/**
 * Stand-in for the PanoPlayer SDK (com.player.*, panoramic video renderer), which no registry serves.
 * A panorama the player enters or leaves.
 */
public class PanoramaData {
}
