/*
 * Lists sticker download URLs in a public static array whose index matches the number at the end
 * of each URL.
 */
package com.prisario.photoeditor.model.download;

public class StickerUrls {
    /**
     * Indexes 0 to 6 hold empty strings, so index n holds the URL ending in sticker plus n for n
     * from 7 to 26, 27 entries in all.
     */
    public static String[] stickerUrls = {"", "", "", "", "",
            "", "",
            "https://downloads.example/sticker/sticker7",
            "https://downloads.example/sticker/sticker8",
            "https://downloads.example/sticker/sticker9",
            "https://downloads.example/sticker/sticker10",
            "https://downloads.example/sticker/sticker11",
            "https://downloads.example/sticker/sticker12",
            "https://downloads.example/sticker/sticker13",
            "https://downloads.example/sticker/sticker14",
            "https://downloads.example/sticker/sticker15",
            "https://downloads.example/sticker/sticker16",
            "https://downloads.example/sticker/sticker17",
            "https://downloads.example/sticker/sticker18",
            "https://downloads.example/sticker/sticker19",
            "https://downloads.example/sticker/sticker20",
            "https://downloads.example/sticker/sticker21",
            "https://downloads.example/sticker/sticker22",
            "https://downloads.example/sticker/sticker23",
            "https://downloads.example/sticker/sticker24",
            "https://downloads.example/sticker/sticker25",
            "https://downloads.example/sticker/sticker26"};
}
