// Stand-in for the Cloud Firestore client (not served on Maven Central): in-memory documents, real Tasks.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Map;

public class DocumentReference {

    final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        synchronized (FirebaseFirestore.DOCUMENTS) {
            Exception error = FirebaseFirestore.failure("get", path);
            return FirebaseFirestore.complete(error == null ? new DocumentSnapshot(path, FirebaseFirestore.DOCUMENTS.get(path)) : null, error);
        }
    }

    // Merges the fields into the document; fails when the document does not exist.
    public Task<Void> update(Map<String, Object> data) {
        Exception error = null;
        synchronized (FirebaseFirestore.DOCUMENTS) {
            Map<String, Object> fields = FirebaseFirestore.DOCUMENTS.get(path);
            error = FirebaseFirestore.failure("update", path);
            if (error != null) {
                fields = null;
            } else if (fields == null) {
                error = new Exception("NOT_FOUND: No document to update: " + path);
            } else {
                // Keys are merged as top-level fields, so a dotted key such as "a.b" becomes one
                // field named "a.b", unlike the real client, which reads it as a nested path.
                fields.putAll(data);
            }
        }
        return FirebaseFirestore.complete((Void) null, error);
    }
}
