package com.prisario.faceunity.data;

/**
 * Posted on the event bus when a camera setting that others show changed (e.g. the save folder).
 */
public class FaceUnityDataChangedEvent {
}
