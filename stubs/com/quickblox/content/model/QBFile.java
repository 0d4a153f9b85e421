// Stand-in for the QuickBlox Android SDK 2.x content file (its id).
package com.quickblox.content.model;

public class QBFile {
    private final Integer id;

    public QBFile(int id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
