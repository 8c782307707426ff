// Stand-in for the indexed list library's (me.yokeyword.indexablerv) header adapter: a group of items shown above
// the letter groups, under its own index key and title.
package me.yokeyword.indexablerv;

import java.util.ArrayList;
import java.util.List;

public abstract class IndexableHeaderAdapter<T extends IndexableEntity> {
    final String index;
    final String indexTitle;
    final List<T> datas;

    public IndexableHeaderAdapter(String index, String indexTitle, List<T> datas) {
        this.index = index;
        this.indexTitle = indexTitle;
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    /** The adapter whose title and item rows this header uses. */
    abstract IndexableAdapter<T> rowAdapter();
}
