package com.prisario.camera.view.collage.util;

import com.prisario.camera.view.collage.entity.CollageTemplate;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The layouts of each photo count tile the canvas: one cell per photo, inside it, no overlaps, no gaps. */
public class TemplateFactoryTest {

    @Test
    public void everyLayoutOfEachCountCoversTheCanvasWithOneCellPerPhoto() {
        for (int count = 1; count <= 9; count++) {
            List<CollageTemplate> templates = TemplateFactory.getTemplates(null, count);
            assertTrue(!templates.isEmpty());
            for (CollageTemplate template : templates) {
                float[][] cells = template.getCells();
                assertEquals(count, cells.length);
                float area = 0;
                for (int i = 0; i < cells.length; i++) {
                    float[] a = cells[i];
                    assertTrue(a[0] >= 0 && a[1] >= 0 && a[2] <= 1 && a[3] <= 1 && a[0] < a[2] && a[1] < a[3]);
                    area += (a[2] - a[0]) * (a[3] - a[1]);
                    for (int j = i + 1; j < cells.length; j++) {
                        float[] b = cells[j];
                        float w = Math.min(a[2], b[2]) - Math.max(a[0], b[0]);
                        float h = Math.min(a[3], b[3]) - Math.max(a[1], b[1]);
                        assertTrue("count " + count + " cells overlap", w <= 1e-4f || h <= 1e-4f);
                    }
                }
                assertEquals(1f, area, 1e-4f);
                // The view reads four corners per cell: top-left at 4i, bottom-right at 4i+2.
                String[] values = template.getValues().split(",");
                String[] cell = template.getLayout().split("/")[count - 1].split(",");
                assertEquals(4, cell.length);
                assertEquals(cells[count - 1][2] + ":" + cells[count - 1][3], values[Integer.parseInt(cell[2])]);
            }
        }
        // Beyond nine photos the layouts of nine are used; shuffle (-1) picks one of the count's.
        assertEquals(9, TemplateFactory.create(null, TemplateFactory.getModel(12), 0).getCells().length);
        assertEquals(4, TemplateFactory.create(null, 4, -1).getCells().length);
    }
}
