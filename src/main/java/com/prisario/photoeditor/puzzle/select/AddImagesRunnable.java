/*
 * Carries a list of image paths to the UI thread, where run() appends them to the selection strip
 * through the activity's PuzzleSelectController.
 */
package com.prisario.photoeditor.puzzle.select;

import java.util.List;

class AddImagesRunnable implements Runnable {
    final FilterImagesRunnable controller;
    final List images;

    AddImagesRunnable(FilterImagesRunnable controller, List images) {
        this.controller = controller;
        this.images = images;
    }

    public void run() {
        controller.activity.getPuzzleSelectController().addSelectImages(this.images);
    }
}
