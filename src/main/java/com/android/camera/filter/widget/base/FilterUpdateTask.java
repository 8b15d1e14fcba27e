/*
 * Rebuilds the view's active image filter chain for a chosen filter type. It destroys the old
 * filter and refills the view's shared gpuImageFilters list with the factory filter plus any
 * effect filters enabled in CameraSettings. It then stores either that single filter or a group of
 * them in view.filter. The new filter is initialized and the view notified last, so
 * onFilterChanged always sees the finished chain.
 */
package com.android.camera.filter.widget.base;

import com.android.camera.filters.gpu.effect.PrimaryEffectFilter;
import com.android.camera.filters.gpu.effect.SecondaryEffectFilter;
import com.android.camera.filters.gpu.factory.FilterFactory;
import com.android.camera.filters.gpu.factory.FilterType;
import com.android.camera.filters.gpu.group.ImageFilterGroup;
import com.android.camera.filters.gpu.group.base.ImageFilter;
import com.android.camera.util.CameraSettings;

import java.util.ArrayList;

class FilterUpdateTask implements Runnable {
    private final FilterType baseFilter;
    private final MagicBaseView view;

    FilterUpdateTask(MagicBaseView baseView, FilterType baseFilter) {
        this.view = baseView;
        this.baseFilter = baseFilter;
    }

    @Override
    public void run() {
        // The old filter is destroyed before anything is built so its resources are released, and
        // view.filter is nulled next so nothing keeps using the destroyed instance.
        ImageFilter currentFilter = this.view.filter;
        if (currentFilter != null) {
            currentFilter.destroy();
        }
        this.view.filter = null;
        // An existing list is reused, so any holder of it sees it emptied and refilled in place.
        if (this.view.gpuImageFilters == null) {
            this.view.gpuImageFilters = new ArrayList();
        } else {
            this.view.gpuImageFilters.clear();
        }
        ImageFilter typeFilter = FilterFactory.create(this.baseFilter, this.view.getContext());
        // FilterFactory may return null for a type; the chain then holds only the enabled effect
        // filters, if any.
        if (typeFilter != null) {
            this.view.gpuImageFilters.add(typeFilter);
        }
        if (CameraSettings.getInstance().isPrimaryEffectEnabled()) {
            MagicBaseView magicBaseView = this.view;
            magicBaseView.gpuImageFilters.add(new PrimaryEffectFilter(magicBaseView.getContext()));
        }
        if (CameraSettings.getInstance().isSecondaryEffectEnabled()) {
            this.view.gpuImageFilters.add(new SecondaryEffectFilter());
        }
        // No filters leaves view.filter null and one filter is used directly. With the factory
        // filter plus the primary effect there are two, so the group branch runs.
        if (this.view.gpuImageFilters.size() < 2) {
            this.view.filter = this.view.gpuImageFilters.isEmpty() ? null : this.view.gpuImageFilters.get(0);
        } else {
            // Several filters are chained in a group that ends with a pass-through filter
            this.view.gpuImageFilters.add(new ImageFilter("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}"));
            // The group receives the same list object with the pass-through appended; factory
            // filter plus primary effect gives three entries.
            this.view.filter = new ImageFilterGroup(this.view.gpuImageFilters);
        }
        ImageFilter newFilter = this.view.filter;
        if (newFilter != null) {
            // init is skipped when no filter was built, but onFilterChanged is still called so the
            // view learns of the null filter too.
            newFilter.init();
        }
        this.view.onFilterChanged();
    }
}
