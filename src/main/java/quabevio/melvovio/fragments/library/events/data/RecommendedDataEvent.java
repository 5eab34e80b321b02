/*
 * Event pairing an integer thread id with a list of library Element objects. Both are set in the
 * constructor and afterwards only read through getters.
 */
package quabevio.melvovio.fragments.library.events.data;

import quabevio.melvovio.fragments.library.data.Element;

import java.util.List;

public class RecommendedDataEvent {
    private int ThreadID;
    List<Element> data;
    public RecommendedDataEvent(int ThreadId, List<Element> data) {
        super();
        this.ThreadID = ThreadId;
        this.data = data;
    }
    public int getThreadID() {
        return ThreadID;
    }
    public List<Element> getData() {
        return data;
    }
}
