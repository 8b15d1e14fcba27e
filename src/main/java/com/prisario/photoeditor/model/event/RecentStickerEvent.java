package com.prisario.photoeditor.model.event;

/** The recently used stickers changed (a sticker was added to a sticker view). */
public class RecentStickerEvent {
}
