// Stand-in for the LeanCloud Android SDK (cn.leancloud), written from this app's calls. The LeanCloud servers are not
// reached: storage, installations and IM sessions live in memory, process-wide.
package cn.leancloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AVQuery<T extends AVObject> {
    private final String className;
    private final Map<String, Object> equalTo = new HashMap<>();

    public AVQuery(String className) {
        this.className = className;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        equalTo.put(key, value);
        return this;
    }

    /** The saved objects of this class matching every condition, in the order they were first saved. */
    @SuppressWarnings("unchecked")
    public List<T> find() {
        List<T> result = new ArrayList<>();
        for (AVObject object : AVObject.rows(className)) {
            boolean match = true;
            for (Map.Entry<String, Object> condition : equalTo.entrySet()) {
                match &= Objects.equals(object.get(condition.getKey()), condition.getValue());
            }
            if (match) {
                result.add((T) object);
            }
        }
        return result;
    }

    /** The first match, or null. */
    public T getFirst() {
        List<T> found = find();
        return found.isEmpty() ? null : found.get(0);
    }
}
