/*
 * Process-wide singleton holding a list of entities, created on the first getInstance call. add
 * puts each new entity at the front, so the most recently added comes first.
 */
package com.android.camera.media;

import com.android.camera.entity.ParentEntity;

import java.util.ArrayList;

public class MediaEntityList {
    private static MediaEntityList instance;

    private ArrayList entities;

    private MediaEntityList() {

    }

    public static MediaEntityList getInstance() {
        if (instance == null) {
            synchronized (MediaEntityList.class) {
                if (instance == null) {
                    instance = new MediaEntityList();
                }
            }
        }

        return instance;
    }

    public int size() {
        if (entities == null) return 0;
        return entities.size();
    }

    public void add(ParentEntity entity) {
        // The list is created lazily; size reports 0 until then.
        if (entities == null) entities = new ArrayList();
        entities.add(0, entity);
    }

    /**
     * Stores the given list itself, so later changes made by the caller show through here.
     */
    public void setEntities(ArrayList entities) {
        synchronized(MediaEntityList.class) {
            this.entities = entities;
        }
    }

    public ArrayList getEntities() {
        return entities;
    }
}
