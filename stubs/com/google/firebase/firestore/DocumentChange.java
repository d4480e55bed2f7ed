// Stand-in for the Cloud Firestore client (not served on Maven Central): in-memory documents, real Tasks.
package com.google.firebase.firestore;

public class DocumentChange {

    private final DocumentSnapshot document;

    DocumentChange(DocumentSnapshot document) {
        this.document = document;
    }

    public DocumentSnapshot getDocument() {
        return document;
    }
}
