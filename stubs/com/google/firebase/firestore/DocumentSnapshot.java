// Stand-in for the Cloud Firestore client (not served on Maven Central): in-memory documents, real Tasks.
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentSnapshot {

    private final String path;
    private final Map<String, Object> data;

    // A copy of the document's fields at read time; null fields for a missing document.
    DocumentSnapshot(String path, Map<String, Object> fields) {
        this.path = path;
        this.data = fields == null ? null : new LinkedHashMap<>(fields);
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public Object get(String field) {
        return data == null ? null : data.get(field);
    }
}
