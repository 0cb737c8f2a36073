/*
 * Turns a discard task's completion into the close listener's onSuccess, or its onFailure with the
 * message of the task's exception.
 */
package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/** Reports SnapshotLoader.discardSnapshot. */
public final class DiscardSnapshotListener implements OnCompleteListener<Void> {

    public final ICloudServices.ICloseSnapshotListener closeListener;

    public DiscardSnapshotListener(ICloudServices.ICloseSnapshotListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful())
            closeListener.onSuccess();
        else
            closeListener.onFailure(task.getException().getMessage());
    }
}
