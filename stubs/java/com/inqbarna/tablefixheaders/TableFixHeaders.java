// Stand-in for TableFixHeaders (not the library itself).
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.inqbarna.tablefixheaders.adapters.TableAdapter;

/**
 * Renders every cell of the adapter: the corner (-1,-1) and header row stay on top, the header column
 * stays on the left, and the body scrolls both ways with the headers following it.
 */
public class TableFixHeaders extends LinearLayout {

    private TableAdapter adapter;

    public TableFixHeaders(Context context) {
        this(context, null);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(TableAdapter adapter) {
        this.adapter = adapter;
        build();
    }

    /**
     * Every cell is built at once whenever the adapter is set, whereas the library creates only
     * the cells that are visible.
     */
    private void build() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        final int rows = adapter.getRowCount();
        final int columns = adapter.getColumnCount();

        LinearLayout top = new LinearLayout(getContext());
        final HorizontalScrollView headerScroll = new HorizontalScrollView(getContext());
        headerScroll.setHorizontalScrollBarEnabled(false);
        LinearLayout headerRow = new LinearLayout(getContext());
        top.addView(cell(-1, -1));
        for (int c = 0; c < columns; c++) {
            headerRow.addView(cell(-1, c));
        }
        headerScroll.addView(headerRow);
        top.addView(headerScroll);
        addView(top);

        ScrollView bodyScroll = new ScrollView(getContext());
        LinearLayout body = new LinearLayout(getContext());
        LinearLayout headerColumn = new LinearLayout(getContext());
        headerColumn.setOrientation(VERTICAL);
        final HorizontalScrollView cellScroll = new HorizontalScrollView(getContext());
        LinearLayout cells = new LinearLayout(getContext());
        cells.setOrientation(VERTICAL);
        for (int r = 0; r < rows; r++) {
            headerColumn.addView(cell(r, -1));
            LinearLayout row = new LinearLayout(getContext());
            for (int c = 0; c < columns; c++) {
                row.addView(cell(r, c));
            }
            cells.addView(row);
        }
        cellScroll.addView(cells);
        body.addView(headerColumn);
        body.addView(cellScroll);
        bodyScroll.addView(body);
        addView(bodyScroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        cellScroll.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                headerScroll.scrollTo(scrollX, 0);
            }
        });
        headerScroll.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                cellScroll.scrollTo(scrollX, 0);
            }
        });
    }

    private View cell(int row, int column) {
        // A null convertView is always passed, and getItemViewType and getViewTypeCount are never
        // asked, so each cell is made fresh. The library recycles cells that have scrolled out
        // through convertView, by view type.
        View view = adapter.getView(row, column, null, this);
        view.setLayoutParams(new LayoutParams(adapter.getWidth(column), adapter.getHeight(row)));
        return view;
    }
}
