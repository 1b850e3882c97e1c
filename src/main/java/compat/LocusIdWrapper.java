/*
 * Wraps a non-empty string id in a value object whose equality and hash depend only on the id. A
 * nested class holds the only code here that touches the platform LocusId type.
 */
package compat;

import android.content.LocusId;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public final class LocusIdWrapper {
    public final String id;

    public LocusIdWrapper(@NonNull String id) {
        // TextUtils.isEmpty is true for null as well as for an empty string, so both are rejected
        // and id is never null after construction.
        if (TextUtils.isEmpty(id)) {
            throw new IllegalArgumentException("id cannot be empty");
        } else {
            this.id = id;
            // The platform LocusId is constructed only on API 29 and later, where that class
            // exists.
            if (Build.VERSION.SDK_INT >= 29) {
                LocusIdWrapper.LocusIdApi.wrap(id);
            }

        }
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            return false;
        } else {
            LocusIdWrapper other = (LocusIdWrapper) obj;
            if (this.id == null) {
                return other.id == null;
            } else {
                return this.id.equals(other.id);
            }
        }
    }

    @Override
    public final int hashCode() {
        // Consistent with equals: equal ids give 31 plus the same string hash.
        return 31 + (this.id == null ? 0 : this.id.hashCode());
    }

    @Override
    @NonNull
    public final String toString() {
        // Only the id's length is shown, so an id of "abc" prints as LocusIdCompat[3_chars].
        String idString = this.id.length() + "_chars";
        return "LocusIdCompat[" + idString + "]";
    }

    @RequiresApi(29)
    public static final class LocusIdApi {
        @NonNull
        public static String unwrap(@NonNull LocusId locusId) {
            return locusId.getId();
        }

        @NonNull
        public static LocusId wrap(@NonNull String id) {
            return new LocusId(id);
        }
    }
}
