/*
 * Wraps a bitmap's platform Icon; toIcon ignores its context.
 */
package androidx.core.graphics.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

import java.util.Objects;

/**
 * Stand-in for androidx.core's IconCompat (not served here): wraps the platform's Icon.
 */
public class IconCompat {

    private final Icon mIcon;

    private IconCompat(Icon icon) {
        mIcon = icon;
    }

    public static IconCompat createWithBitmap(Bitmap bitmap) {
        return new IconCompat(Icon.createWithBitmap(Objects.requireNonNull(bitmap, "Bitmap must not be null.")));
    }

    public Icon toIcon(Context context) {
        return mIcon;
    }
}
