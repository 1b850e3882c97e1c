package billing

import app.ads.PreferenceValue
import kotlin.jvm.internal.Lambda
import paths.SegmentPath
import store.DocumentRef
import util.Checks

class DeviceIdSaveLambda(
        private val firestore: DocumentRef,
        private val deviceIdPath: String,
        private val sharedPreference: PreferenceValue
) : Lambda<Unit>(1), Function1<Boolean, Unit> {
    /**
     * Writes an empty document at deviceIdPath inside device_id only when it is not already saved.
     * The saved flag is set in both cases.
     */
    override fun invoke(isAlreadySaved: Boolean) {
        if (!isAlreadySaved) {
            val map = LinkedHashMap<String, Any>()
            val collection = firestore.collection("device_id")
            Checks.checkNotNull(deviceIdPath, "Provided collection path must not be null.")
            // Document reference for the device id inside the "device_id" collection
            DocumentRef(collection.a.path.append(SegmentPath.parse(deviceIdPath)), collection.b)
                    .edit()
                    .put(map)
        }

        sharedPreference.save(true, "device_id_saved")
    }
}
