/*
 * Reloads the current album's images through the body controller, then reloads the album menu with
 * a LoadAlbumsTask.
 */
package com.prisario.photoeditor.puzzle.select;

import java.util.concurrent.Executors;

class ReloadAlbumsRunnable implements Runnable {
    final PuzzleSelectActivity activity;

    ReloadAlbumsRunnable(PuzzleSelectActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.mPuzzleBodyController.reloadAlbumImages();
        PuzzleMenuController menuController = this.activity.mPuzzleMenuController;
        // Runs on a new cached thread pool rather than AsyncTask's default serial executor.
        new LoadAlbumsTask(menuController, null).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }
}
