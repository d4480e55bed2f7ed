// Stand-in for the Cloud Firestore client (not served on Maven Central): in-memory documents, real Tasks.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class FirebaseFirestore {

    // One process-wide store: document path "coll/doc/coll/doc" -> fields, in insertion order.
    static final Map<String, Map<String, Object>> DOCUMENTS = new LinkedHashMap<>();

    // For tests: "operation path-part" pairs whose tasks fail, as the real client's do offline or when refused.
    private static final Set<String> FAILING = new HashSet<>();

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    /** For tests: empties the store so each test starts without documents. */
    public static void resetStore() {
        synchronized (DOCUMENTS) {
            DOCUMENTS.clear();
            FAILING.clear();
        }
    }

    /** For tests: from now until resetStore, operation ("add", "update" or "get") on paths holding pathPart fails. */
    public static void failOn(String operation, String pathPart) {
        synchronized (DOCUMENTS) {
            FAILING.add(operation + " " + pathPart);
        }
    }

    // The error an operation on path meets, or null; callers hold the DOCUMENTS lock.
    static Exception failure(String operation, String path) {
        for (String rule : FAILING) {
            if (rule.startsWith(operation + " ") && path.contains(rule.substring(operation.length() + 1))) {
                return new Exception("UNAVAILABLE: " + operation + " failed: " + path);
            }
        }
        return null;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }

    // Completes a task on the main thread, as the real client delivers its results.
    static <T> Task<T> complete(final T result, final Exception error) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    source.setResult(result);
                } else {
                    source.setException(error);
                }
            }
        });
        return source.getTask();
    }
}
