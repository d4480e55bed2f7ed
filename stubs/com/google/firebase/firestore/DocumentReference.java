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
            return FirebaseFirestore.complete(new DocumentSnapshot(path, FirebaseFirestore.DOCUMENTS.get(path)), null);
        }
    }

    // Merges the fields into the document; fails when the document does not exist.
    public Task<Void> update(Map<String, Object> data) {
        Exception error = null;
        synchronized (FirebaseFirestore.DOCUMENTS) {
            Map<String, Object> fields = FirebaseFirestore.DOCUMENTS.get(path);
            if (fields == null) {
                error = new Exception("NOT_FOUND: No document to update: " + path);
            } else {
                fields.putAll(data);
            }
        }
        return FirebaseFirestore.complete((Void) null, error);
    }
}
