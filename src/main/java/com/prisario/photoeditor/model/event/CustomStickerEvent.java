package com.prisario.photoeditor.model.event;

/** The user's own stickers (the CustomSticker folder) changed. */
public class CustomStickerEvent {
}
