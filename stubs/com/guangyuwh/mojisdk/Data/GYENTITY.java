// Stand-in for the voice assistant SDK's (com.guangyuwh.mojisdk) GYENTITY (a voice server, not rebuilt): the names
// the assistant should recognise; they are only kept here, as there is no assistant to send them to.
package com.guangyuwh.mojisdk.Data;

import java.util.ArrayList;
import java.util.List;

public class GYENTITY {
    private final List<String> pending = new ArrayList<>();
    private final List<String> saved = new ArrayList<>();

    public synchronized void setENTITY(String name) {
        pending.add(name);
    }

    /** Makes the names set since the last save the current list. */
    public synchronized void saveENITY() {
        saved.clear();
        saved.addAll(pending);
        pending.clear();
    }

    public synchronized List<String> getSaved() {
        return new ArrayList<>(saved);
    }
}
