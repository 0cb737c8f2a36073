package androidx.core.content.pm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.text.TextUtils;

import androidx.core.graphics.drawable.IconCompat;

/**
 * Stand-in for androidx.core's ShortcutInfoCompat (not served here): builds the platform's
 * ShortcutInfo.
 */
public class ShortcutInfoCompat {

    private final ShortcutInfo mInfo;

    ShortcutInfoCompat(ShortcutInfo info) {
        mInfo = info;
    }

    public ShortcutInfo toShortcutInfo() {
        return mInfo;
    }

    public static class Builder {

        private final Context mContext;
        private final ShortcutInfo.Builder mBuilder;

        public Builder(Context context, String id) {
            mContext = context;
            mBuilder = new ShortcutInfo.Builder(context, id);
        }

        public Builder setShortLabel(CharSequence label) {
            mBuilder.setShortLabel(label);
            return this;
        }

        public Builder setLongLabel(CharSequence label) {
            if (!TextUtils.isEmpty(label)) mBuilder.setLongLabel(label);
            return this;
        }

        public Builder setIntent(Intent intent) {
            mBuilder.setIntent(intent);
            return this;
        }

        /**
         * A null icon throws here, while androidx accepts it and publishes the shortcut without an
         * icon.
         */
        public Builder setIcon(IconCompat icon) {
            mBuilder.setIcon(icon.toIcon(mContext));
            return this;
        }

        /**
         * There is no label or intent check, unlike androidx, which throws.
         */
        public ShortcutInfoCompat build() {
            return new ShortcutInfoCompat(mBuilder.build());
        }
    }
}
