// Stand-in for ExcelPanel (cn.zhouchaoyuan.excelpanel): ExcelPanel lays its adapter's table out as rows (the
// top-left view and top headers first, then each left header with its cells), scrolling both ways; the headers
// scroll with the cells. Rows are made once per table shape and rebound when only the data changes.
package cn.zhouchaoyuan.excelpanel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class ExcelPanel extends ScrollView {
    private final LinearLayout rows;
    private BaseExcelPanelAdapter<?, ?, ?> adapter;
    private final List<RecyclerView.ViewHolder> tops = new ArrayList<>(), lefts = new ArrayList<>();
    private final List<List<RecyclerView.ViewHolder>> cells = new ArrayList<>();

    public ExcelPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        HorizontalScrollView horizontal = new HorizontalScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        horizontal.addView(rows);
        addView(horizontal);
    }

    public void setAdapter(BaseExcelPanelAdapter<?, ?, ?> adapter) {
        this.adapter = adapter;
        adapter.panel = this;
        refresh();
    }

    void refresh() {
        if (tops.size() != adapter.getTopCount() || lefts.size() != adapter.getLeftCount()) build();
        for (int column = 0; column < tops.size(); column++) adapter.onBindTopViewHolder(tops.get(column), column);
        for (int row = 0; row < lefts.size(); row++) {
            adapter.onBindLeftViewHolder(lefts.get(row), row);
            for (int column = 0; column < tops.size(); column++) {
                adapter.onBindCellViewHolder(cells.get(row).get(column), row, column);
            }
        }
    }

    /**
     * Every header and cell gets its own holder, made here all at once and never recycled. The
     * library's ExcelPanel shows them through RecyclerViews instead.
     */
    private void build() {
        rows.removeAllViews();
        tops.clear();
        lefts.clear();
        cells.clear();
        LinearLayout header = row();
        header.addView(adapter.onCreateTopLeftView());
        for (int column = 0; column < adapter.getTopCount(); column++) {
            tops.add(adapter.onCreateTopViewHolder(header, 0));
            header.addView(tops.get(column).itemView);
        }
        for (int row = 0; row < adapter.getLeftCount(); row++) {
            LinearLayout line = row();
            lefts.add(adapter.onCreateLeftViewHolder(line, 0));
            line.addView(lefts.get(row).itemView);
            List<RecyclerView.ViewHolder> rowCells = new ArrayList<>();
            for (int column = 0; column < adapter.getTopCount(); column++) {
                rowCells.add(adapter.onCreateCellViewHolder(line, 0));
                line.addView(rowCells.get(column).itemView);
            }
            cells.add(rowCells);
        }
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        rows.addView(row);
        return row;
    }
}
