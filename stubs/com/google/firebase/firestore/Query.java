// Stand-in for the Cloud Firestore client (not served on Maven Central): in-memory documents, real Tasks.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Query {

    final String path;
    private final List<String> fields;
    private final List<Object> values;

    Query(String path, List<String> fields, List<Object> values) {
        this.path = path;
        this.fields = fields;
        this.values = values;
    }

    public Query whereEqualTo(String field, Object value) {
        List<String> moreFields = new ArrayList<>(fields);
        List<Object> moreValues = new ArrayList<>(values);
        moreFields.add(field);
        moreValues.add(value);
        return new Query(path, moreFields, moreValues);
    }

    public Task<QuerySnapshot> get() {
        String prefix = path + "/";
        List<DocumentSnapshot> found = new ArrayList<>();
        Exception error;
        synchronized (FirebaseFirestore.DOCUMENTS) {
            error = FirebaseFirestore.failure("get", path);
            // Results keep the store's insertion order, whereas the real client orders a query's
            // results by document id.
            for (Map.Entry<String, Map<String, Object>> entry : FirebaseFirestore.DOCUMENTS.entrySet()) {
                String key = entry.getKey();
                if (key.startsWith(prefix) && key.indexOf('/', prefix.length()) < 0 && matches(entry.getValue())) {
                    found.add(new DocumentSnapshot(key, entry.getValue()));
                }
            }
        }
        return FirebaseFirestore.complete(error == null ? new QuerySnapshot(found) : null, error);
    }

    private boolean matches(Map<String, Object> document) {
        for (int i = 0; i < fields.size(); i++) {
            Object stored = document.get(fields.get(i));
            Object wanted = values.get(i);
            // Values are compared with equals, so Integer 1 does not match Long 1, whereas the
            // real client compares numbers by value.
            if (!document.containsKey(fields.get(i)) || (wanted == null ? stored != null : !wanted.equals(stored))) {
                return false;
            }
        }
        return true;
    }
}
