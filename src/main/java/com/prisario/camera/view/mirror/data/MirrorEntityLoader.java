package com.prisario.camera.view.mirror.data;

import android.content.Context;

import com.prisario.camera.view.mirror.model.MirrorEntity;
import com.prisario.camera.view.mirror.model.MirrorType;

import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

import static com.prisario.camera.view.mirror.model.MirrorEntity.FLIP_BOTH;
import static com.prisario.camera.view.mirror.model.MirrorEntity.FLIP_HORIZONTAL;
import static com.prisario.camera.view.mirror.model.MirrorEntity.FLIP_NONE;
import static com.prisario.camera.view.mirror.model.MirrorEntity.FLIP_VERTICAL;
import static com.prisario.camera.view.mirror.model.MirrorEntity.ORIENTATION_HORIZONTAL;
import static com.prisario.camera.view.mirror.model.MirrorEntity.ORIENTATION_VERTICAL;

/**
 * The built-in mirror effects of the mirror tool, per list. Thumbnails and the 3D masks are
 * placeholder PNG resources, reached as android.resource Uris so Glide loads them like files.
 */
public class MirrorEntityLoader {

    private static MirrorEntityLoader sInstance;

    private final List<MirrorEntity> twoD = new ArrayList<>();
    private final List<MirrorEntity> threeD = new ArrayList<>();

    public static synchronized MirrorEntityLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MirrorEntityLoader(context.getApplicationContext());
        }
        return sInstance;
    }

    private MirrorEntityLoader(Context context) {
        String thumb2d = resourceUri(context, R.drawable.mirror_thumb_2d);
        String thumb3d = resourceUri(context, R.drawable.mirror_thumb_3d);
        String mask = resourceUri(context, R.drawable.mirror_mask_3d);
        add(twoD, thumb2d, null, new MirrorEntity(1, "M1", 2, ORIENTATION_HORIZONTAL, 0, FLIP_NONE, FLIP_HORIZONTAL));
        add(twoD, thumb2d, null, new MirrorEntity(2, "M2", 2, ORIENTATION_HORIZONTAL, 0, FLIP_HORIZONTAL, FLIP_NONE));
        add(twoD, thumb2d, null, new MirrorEntity(3, "M3", 2, ORIENTATION_VERTICAL, 0, FLIP_NONE, FLIP_VERTICAL));
        add(twoD, thumb2d, null, new MirrorEntity(4, "M4", 2, ORIENTATION_VERTICAL, 0, FLIP_VERTICAL, FLIP_NONE));
        add(twoD, thumb2d, null, new MirrorEntity(5, "M5", 4, ORIENTATION_VERTICAL, 0, FLIP_NONE, FLIP_HORIZONTAL, FLIP_VERTICAL, FLIP_BOTH));
        add(twoD, thumb2d, null, new MirrorEntity(6, "M6", 3, ORIENTATION_HORIZONTAL, 0, FLIP_NONE, FLIP_HORIZONTAL, FLIP_NONE));
        add(twoD, thumb2d, null, new MirrorEntity(7, "M7", 3, ORIENTATION_VERTICAL, 0, FLIP_NONE, FLIP_VERTICAL, FLIP_NONE));
        add(twoD, thumb2d, null, new MirrorEntity(8, "M8", 4, ORIENTATION_HORIZONTAL, 0, FLIP_NONE, FLIP_HORIZONTAL, FLIP_NONE, FLIP_HORIZONTAL));
        add(threeD, thumb3d, mask, new MirrorEntity(101, "3D1", 2, ORIENTATION_HORIZONTAL, 0, FLIP_NONE, FLIP_HORIZONTAL));
        add(threeD, thumb3d, null, new MirrorEntity(102, "3D2", 4, ORIENTATION_VERTICAL, 45, FLIP_NONE, FLIP_HORIZONTAL, FLIP_VERTICAL, FLIP_BOTH));
        add(threeD, thumb3d, mask, new MirrorEntity(103, "3D3", 2, ORIENTATION_VERTICAL, 90, FLIP_NONE, FLIP_VERTICAL));
        add(threeD, thumb3d, null, new MirrorEntity(104, "3D4", 3, ORIENTATION_HORIZONTAL, 45, FLIP_HORIZONTAL, FLIP_NONE, FLIP_HORIZONTAL));
    }

    private static void add(List<MirrorEntity> list, String thumb, String mask, MirrorEntity entity) {
        entity.setThumbPath(thumb);
        entity.setMaskPath(mask);
        list.add(entity);
    }

    private static String resourceUri(Context context, int resId) {
        return "android.resource://" + context.getPackageName() + "/" + resId;
    }

    /** A new list each call: the caller adds its own "none" entry to it. */
    public List<MirrorEntity> getMirrorEntities(MirrorType type) {
        return new ArrayList<>(type == MirrorType.TWO_D ? twoD : threeD);
    }
}
