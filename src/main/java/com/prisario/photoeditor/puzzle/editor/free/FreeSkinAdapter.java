/*
 * Adapter for the free-mode skin list, with one row per entry in skinUrls. The first three entries
 * are empty because those rows are the picker row and the two bundled skins, which are not
 * downloaded; the rest are download URLs. selectedIndex tracks the highlighted row, and selection
 * changes go out as payload updates so that only the highlight is redrawn.
 */
package com.prisario.photoeditor.puzzle.editor.free;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import com.prisario.photoeditor.model.download.DownloadManager;

import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

class FreeSkinAdapter extends RecyclerView.Adapter {
    final PuzzleFreeController controller;
    private LayoutInflater inflater;
    /**
     * Asset icon paths for indices 0 to 6, used to map a bundled skin path back to its row.
     */
    private final List skinUrlList = new ArrayList(7);
    /**
     * Starts at 1, the first bundled skin. Row 0 is never shown as selected, because both binds
     * test selectedIndex != 0.
     */
    int selectedIndex = 1;
    public String[] skinUrls = new String[]{
            "",
            "",
            "",
            "http://assets.example/skins/free_2.jpg",
            "http://assets.example/skins/free_3.jpg",
            "http://assets.example/skins/free_4.jpg",
            "http://assets.example/skins/free_5.jpg",
            "http://assets.example/skins/free_6.jpg",
    };

    FreeSkinAdapter(PuzzleFreeController controller, LayoutInflater inflater) {
        this.controller = controller;
        this.inflater = inflater;
        for (int i = 0; i < 7; i++)
            skinUrlList.add(FreeSkinLoader.getIconPath(i));
    }

    @Override
    public int getItemCount() {
        return skinUrls.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        FreeFilterHolder filterHolder = (FreeFilterHolder) holder;
        // A payload means only the selection changed, so the image and the download state are not
        // loaded again.
        if (payloads.isEmpty()) {
            onBindViewHolder(filterHolder, position);
        } else {
            filterHolder.setSelectedView((selectedIndex != 0 && selectedIndex == position));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FreeFilterHolder) holder).bind(position, (selectedIndex != 0 && selectedIndex == position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FreeFilterHolder(controller, inflater.inflate(R.layout.item_puzzle_editor_free, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return 0;
        else return 1;
    }

    String getSkinUrl(int index) {
        return (String) skinUrlList.get(index);
    }

    void selectSkin(String path) {
        // An asset path at list index i maps to row i + 1, so free_1.webp gives row 2, and a path
        // not in the list gives 0. The download URLs are then checked, and the first one whose
        // local file path equals path takes over.
        int index = skinUrlList.lastIndexOf(path) + 1;
        for (int i = 0; i < skinUrls.length; i++) {
            if (DownloadManager.getFilePath(skinUrls[i]).equals(path)) {
                index = i;
                break;
            }
        }
        if (selectedIndex != index) {
            int old = selectedIndex;
            selectedIndex = index;
            // Payload 1 sends these rows through the partial bind, which changes only the
            // selection view.
            notifyItemChanged(old, 1);
            notifyItemChanged(selectedIndex, 1);
        }
        // Scrolls to the selection even when it did not change.
        controller.recyclerView.smoothScrollToPosition(selectedIndex);
    }

}
