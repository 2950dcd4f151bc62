/*
 * Shows a read-only table of operator service codes, all hardcoded in the inner adapter. onCreate
 * installs the crash handler if it is not already the default, sets the header and title, then
 * attaches UssdTableAdapter to the TableFixHeaders view. That view then asks the adapter for row
 * and column counts, fixed cell sizes, the text of each cell and the layout for each cell. Index
 * -1 marks the frozen header row and header column. Pressing back returns to HomePage with the
 * "support" extra.
 */
package com.bellatia;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.bellatia.Activity.HomePage;
import com.bellatia.CrashingReport.CrashReportHandler;
import com.bellatia.adapter.FixedTableAdapter;
import com.inqbarna.tablefixheaders.TableFixHeaders;

public class GeneralInformation extends BaseActivity {

    private TableFixHeaders ussdTable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_general_information);
        // The default uncaught-exception handler is process-wide, so this check keeps each
        // re-creation of the activity from installing another CrashReportHandler over the existing
        // one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportHandler)) {

            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));

        }

        setupHeader();
        setTitleOnly(getResources().getString(R.string.genralinfo));

        ussdTable = findViewById(R.id.geninfo);
        GeneralInformation.UssdTableAdapter ussdTableAdapter = new GeneralInformation.UssdTableAdapter(this);
        ussdTable.setAdapter(ussdTableAdapter);
    }

    /**
     * Serves a grid of 5 data rows by 8 data columns, plus header row -1 and header column -1,
     * which the table view requests beyond the counts below.
     */
    public class UssdTableAdapter extends FixedTableAdapter {

        private final int rowHeight;
        private final int columnWidth;

        UssdTableAdapter(Context context) {
            super(context);
            final Resources resources = context.getResources();
            // Both sizes are read once, as pixel values, from dimension resources, so every column
            // has one width and every row one height, whatever the index.
            columnWidth = resources
                    .getDimensionPixelSize(R.dimen._80sdp);
            rowHeight = resources.getDimensionPixelSize(R.dimen._50sdp);


        }

        @Override
        public int getViewTypeCount() {
            // Must match the two cases in getLayoutResource: 0 for the header row and 1 for
            // everything else.
            return 2;
        }

        @Override
        public int getColumnCount() {
            // Data columns are indexed 0 to 7; the left header column at -1 is not counted here.
            return 8;
        }

        @Override
        public int getRowCount() {
            return 5;
        }

        @Override
        public int getHeight(int row) {
            return rowHeight;
        }

        @Override
        public int getWidth(int column) {
            return columnWidth;
        }

        @Override
        public int getItemViewType(int row, int column) {
            // Only the row is tested, so header-column cells on data rows (row >= 0, column -1)
            // get type 1 and the normal cell layout. Only the top row, including the corner cell
            // at (-1, -1), gets the header layout.
            if (row < 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public String getCellString(int row, int column) {
            // Logs every cell the table binds, so scrolling produces one debug line per visible
            // cell.
            Log.d("TableDebug", "Row= " + row + " Col=" + column);

            // Row -1 holds the column titles. In every row branch, the final else answers column 7
            // and any other column not matched above.
            if (row == -1) {
                if (column == -1)
                    return "Operator";
                else if (column == 0)
                    return "Customer Care";
                else if (column == 1)
                    return "Full Talk Time";
                else if (column == 2)
                    return "Balance Check";
                else if (column == 3)
                    return "Internet MB Check";
                else if (column == 4)
                    return "SMS Check";
                else if (column == 5)
                    return "Local Minute Check";
                else if (column == 6)
                    return "Limited  Minute Check";
                else
                    return "Mobile No. Check";
            } else if (row == 0) {
                // Data rows 0 to 3 each start with the operator label at column -1, followed by
                // one code string per column title. For example, (row 0, column 2) returns the
                // row-0 string listed under the column-2 title.
                if (column == -1)
                    return "Vodafone";
                else if (column == 0)
                    return "111/198";
                else if (column == 1)
                    return "*121#";
                else if (column == 2)
                    return "*111#";
                else if (column == 3)
                    return "*111*6*2#";
                else if (column == 4)
                    return "*146#";
                else if (column == 5)
                    return "*148#/*147#";
                else if (column == 6)
                    return "*149#";
                else
                    return "*111*2#";
            } else if (row == 1) {
                // Same column order as the header row: column 0 answers the column-0 title, and so
                // on through column 7 in the final else.
                if (column == -1)
                    return "Idea";
                else if (column == 0)
                    return "198";
                else if (column == 1)
                    return "*122#";
                else if (column == 2)
                    return "*111#";
                else if (column == 3)
                    return "*111*6*2#";
                else if (column == 4)
                    return "*212*1#";
                else if (column == 5)
                    return "212*1#";
                else if (column == 6)
                    return "212*1#";
                else
                    return "*125*9#";
            } else if (row == 2) {
                // Row 2 follows the same column mapping as the rows above it.
                if (column == -1)
                    return "Airtel";
                else if (column == 0)
                    return "121/198";
                else if (column == 1)
                    return "*121*1#";
                else if (column == 2)
                    return "*123#";
                else if (column == 3)
                    return "*123*10#/11#";
                else if (column == 4)
                    return "*123*3#";
                else if (column == 5)
                    return "123*5#";
                else if (column == 6)
                    return "121*2#";
                else
                    return "*282#";
            } else if (row == 3) {
                // Row 3 follows the same column mapping; the final else returns its column-7
                // value.
                if (column == -1)
                    return "BSNL";
                else if (column == 0)
                    return "1503";
                else if (column == 1)
                    return "*53735";
                else if (column == 2)
                    return "*123#";
                else if (column == 3)
                    return "*123*5#";
                else if (column == 4)
                    return "*112*3#";
                else if (column == 5)
                    return "112*4#";
                else if (column == 6)
                    return "112*5#";
                else
                    return "*222#";
            } else {
                // Any row not matched above, in practice row 4, lands here. Columns 1 to 6 return
                // empty strings, so those cells show blank.
                if (column == -1)
                    return "Reliance Jio";
                else if (column == 0)
                    return "1991";
                else if (column == 1)
                    return "";
                else if (column == 2)
                    return "";
                else if (column == 3)
                    return "";
                else if (column == 4)
                    return "";
                else if (column == 5)
                    return "";
                else if (column == 6)
                    return "";
                else
                    return "1299 Call";
            }
        }


        @Override
        public int getLayoutResource(int row, int column) {
            final int itemType = getItemViewType(row, column);
            int layoutResource;
            switch (itemType) {
                case 0:
                    layoutResource = R.layout.item_table1_header;
                    break;
                case 1:
                    layoutResource = R.layout.item_table1;
                    break;
                default:
                    // Not reached while getItemViewType returns only 0 or 1. Adding a third view
                    // type without a case here makes the table throw when it lays out that cell.
                    throw new RuntimeException("Exception In Table Generate");
            }

            return layoutResource;
        }
    }

    /**
     * This does not finish the activity itself. FLAG_ACTIVITY_CLEAR_TOP removes it only when a
     * HomePage instance already sits below it in the task.
     */
    public void onBackPressed() {
        Intent startintent = new Intent(GeneralInformation.this, HomePage.class);
        startintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startintent.putExtra("backpage", "support");
        startActivity(startintent);
    }
}
