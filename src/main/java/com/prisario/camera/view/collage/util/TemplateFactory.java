package com.prisario.camera.view.collage.util;

import android.content.Context;

import com.prisario.camera.view.collage.entity.CollageTemplate;
import com.prisario.camera.view.collage.entity.TemplateSpec;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The grid collage layouts for 1 to 9 photos. A layout is given by the number of cells in each row
 * (rows of equal height, cells of equal width in a row) or, turned, in each column.
 */
public class TemplateFactory {
    public static final int MAX_PHOTOS = 9;

    /** Per photo count: each layout's cells per row; a negative first entry means columns. */
    private static final int[][][] LAYOUTS = {
            {},
            {{1}},
            {{-1, 1}, {1, 1}},
            {{-1, 1, 1}, {1, 2}, {-1, 2}, {2, 1}, {1, 1, 1}},
            {{2, 2}, {1, 3}, {-1, 3}, {3, 1}, {-1, 1, 1, 1}},
            {{2, 3}, {3, 2}, {-2, 3}, {1, 2, 2}},
            {{3, 3}, {2, 2, 2}, {-3, 3}, {1, 2, 3}},
            {{3, 4}, {2, 3, 2}, {3, 1, 3}, {-3, 4}},
            {{4, 4}, {3, 2, 3}, {-4, 4}, {2, 4, 2}},
            {{3, 3, 3}, {2, 3, 4}, {4, 1, 4}, {-3, 3, 3}},
    };

    private static final Random RANDOM = new Random();

    private TemplateFactory() {
    }

    /** The model (the layout set) for a photo count, 1 to 9. */
    public static int getModel(int photoCount) {
        return Math.max(1, Math.min(MAX_PHOTOS, photoCount));
    }

    /** The layouts for a photo count, 1 to 9. */
    public static TemplateSpec specFor(int photoCount) {
        int count = getModel(photoCount);
        TemplateSpec spec = new TemplateSpec(count);
        for (int[] rows : LAYOUTS[count]) {
            spec.addLayout(cells(rows));
        }
        return spec;
    }

    public static CollageTemplate create(Context context, int modelId, int index) {
        return create(context, specFor(modelId), index);
    }

    /** The layout at the index of the spec; -1 picks one at random (shuffle). */
    public static CollageTemplate create(Context context, TemplateSpec spec, int index) {
        if (index < 0) {
            index = RANDOM.nextInt(spec.size());
        }
        index = Math.min(index, spec.size() - 1);
        return new CollageTemplate(index, spec.getLayouts().get(index));
    }

    /** Every layout for a photo count, in order. */
    public static List<CollageTemplate> getTemplates(Context context, int photoCount) {
        TemplateSpec spec = specFor(photoCount);
        List<CollageTemplate> templates = new ArrayList<>();
        for (int i = 0; i < spec.size(); i++) {
            templates.add(new CollageTemplate(i, spec.getLayouts().get(i)));
        }
        return templates;
    }

    private static float[][] cells(int[] rows) {
        boolean columns = rows[0] < 0;
        int total = 0;
        for (int r : rows) {
            total += Math.abs(r);
        }
        float[][] cells = new float[total][];
        int n = 0;
        for (int i = 0; i < rows.length; i++) {
            int count = Math.abs(rows[i]);
            float a0 = (float) i / rows.length;
            float a1 = (float) (i + 1) / rows.length;
            for (int j = 0; j < count; j++) {
                float b0 = (float) j / count;
                float b1 = (float) (j + 1) / count;
                cells[n++] = columns ? new float[]{a0, b0, a1, b1} : new float[]{b0, a0, b1, a1};
            }
        }
        return cells;
    }
}
