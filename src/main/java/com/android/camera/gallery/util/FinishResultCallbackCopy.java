/*
 * Completion hook for the copy path: like the move one, it sets the owner's activity result to -1
 * (RESULT_OK) and ends it through AndroidUtil.end.
 */
package com.android.camera.gallery.util;

import com.lb.library.AndroidUtil;

class FinishResultCallbackCopy implements OnOperationListener {
    final MoveOrCopyConfirmListener owner;

    FinishResultCallbackCopy(MoveOrCopyConfirmListener moveOrCopyConfirmListener) {
        this.owner = moveOrCopyConfirmListener;
    }

    @Override
    public void onComplete() {
        this.owner.activity.setResult(-1);
        AndroidUtil.end(this.owner.activity);
    }
}
