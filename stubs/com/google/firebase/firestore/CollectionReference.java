// Stand-in for the Cloud Firestore client (not served on Maven Central): in-memory documents, real Tasks.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class CollectionReference extends Query {

    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    CollectionReference(String path) {
        super(path, new ArrayList<String>(), new ArrayList<Object>());
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(path + "/" + documentPath);
    }

    // Stores the fields under a new random 20-character id.
    public Task<DocumentReference> add(Map<String, Object> data) {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        DocumentReference reference = document(id.toString());
        Exception error;
        synchronized (FirebaseFirestore.DOCUMENTS) {
            // Failure here comes only from a failOn rule added for tests, and the stored fields
            // are a shallow copy of data taken at call time.
            error = FirebaseFirestore.failure("add", reference.path);
            if (error == null) {
                FirebaseFirestore.DOCUMENTS.put(reference.path, new LinkedHashMap<>(data));
            }
        }
        return FirebaseFirestore.complete(error == null ? reference : null, error);
    }
}
