// Stand-in for the indexed list library's (me.yokeyword.indexablerv) SimpleHeaderAdapter: a header group drawn with
// the same title and item rows as the list's IndexableAdapter.
package me.yokeyword.indexablerv;

import java.util.List;

public class SimpleHeaderAdapter<T extends IndexableEntity> extends IndexableHeaderAdapter<T> {
    private final IndexableAdapter<T> adapter;

    public SimpleHeaderAdapter(IndexableAdapter<T> adapter, String index, String indexTitle, List<T> datas) {
        super(index, indexTitle, datas);
        this.adapter = adapter;
    }

    @Override
    IndexableAdapter<T> rowAdapter() {
        return adapter;
    }
}
