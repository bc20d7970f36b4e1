// Stand-in for the LeanCloud Android SDK (cn.leancloud), written from this app's calls. The LeanCloud servers are not
// reached: storage, installations and IM sessions live in memory, process-wide.
// Saved objects are kept per class name and object id; save() merges the object's fields into the stored row.
package cn.leancloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observable;

public class AVObject {
    /** className -> objectId -> fields, in insertion order. */
    static final Map<String, Map<String, Map<String, Object>>> STORE = new HashMap<>();

    private final String className;
    private String objectId;
    private final Map<String, Object> fields = new HashMap<>();

    public AVObject(String className) {
        this.className = className;
    }

    public static AVObject createWithoutData(String className, String objectId) {
        AVObject object = new AVObject(className);
        object.objectId = objectId;
        return object;
    }

    public String getObjectId() {
        return objectId;
    }

    public void put(String key, Object value) {
        fields.put(key, value);
    }

    public Object get(String key) {
        return fields.get(key);
    }

    public String getString(String key) {
        Object value = fields.get(key);
        return value == null ? null : value.toString();
    }

    public void save() {
        synchronized (STORE) {
            Map<String, Map<String, Object>> rows = STORE.get(className);
            if (rows == null) {
                rows = new LinkedHashMap<>();
                STORE.put(className, rows);
            }
            if (objectId == null) {
                objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
            }
            Map<String, Object> row = rows.get(objectId);
            if (row == null) {
                row = new HashMap<>();
                rows.put(objectId, row);
            }
            row.putAll(fields);
            fields.putAll(row);
        }
    }

    /** Stores the object when subscribed, then emits it. */
    public Observable<? extends AVObject> saveInBackground() {
        // Like the real call, the result arrives later: posted to the main thread.
        return Observable.create(emitter -> new Handler(Looper.getMainLooper()).post(() -> {
            save();
            emitter.onNext(this);
            emitter.onComplete();
        }));
    }

    static List<AVObject> rows(String className) {
        List<AVObject> result = new ArrayList<>();
        synchronized (STORE) {
            Map<String, Map<String, Object>> rows = STORE.get(className);
            if (rows != null) {
                for (Map.Entry<String, Map<String, Object>> row : rows.entrySet()) {
                    AVObject object = createWithoutData(className, row.getKey());
                    object.fields.putAll(row.getValue());
                    result.add(object);
                }
            }
        }
        return result;
    }
}
