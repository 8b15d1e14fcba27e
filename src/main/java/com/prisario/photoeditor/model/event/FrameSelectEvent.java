package com.prisario.photoeditor.model.event;

/** Posted on the event bus when a screen's frame is set, so the frame lists move their check. */
public class FrameSelectEvent {
}
