package com.player.util;

/**
 * Stand-in for the PanoPlayer SDK (com.player.*, panoramic video renderer), which no registry serves.
 * How the panorama is shown.
 */
public enum ViewMode {
    VIEWMODE_VR
}
