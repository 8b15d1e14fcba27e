package com.prisario.camera.view.mirror.model;

/** The two mirror lists of the mirror tool: flat (2D) tilings and turned/masked (3D) ones. */
public enum MirrorType {
    TWO_D, THREE_D
}
