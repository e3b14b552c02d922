/*
 * Builds a ReportingRowData with four options, three of them both selected and recorded as the old
 * selection. The data goes to a ReportingRowView, three option views found by their text are
 * clicked, and the row must report itself modified.
 */
package com.talvirio.basebusiness.widget.report;

import com.talvirio.basebusiness.bean.report.ReportingRowData;
import com.talvirio.basebusiness.bean.report.SelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.talvirio.testsupport.StudentSession.find;
import static org.junit.Assert.assertTrue;

/** One row of the report form being updated: its options and whether the teacher changed them. */
@RunWith(RobolectricTestRunner.class)
public class ReportingRowViewTest {

    private static SelectItem item(int id, String content) {
        SelectItem item = new SelectItem();
        item.id = id;
        item.content = content;
        return item;
    }

    @Test
    public void pickingOtherOptionsCountsAsAChange() {
        ReportingRowData data = new ReportingRowData();
        data.selectMode = 2;
        data.selectItems.add(item(1, "构图"));
        data.selectItems.add(item(2, "色彩"));
        data.selectItems.add(item(3, "线条"));
        data.selectItems.add(item(23, "创意"));
        // selectedItems and oldSelectedItems start equal, so any modification can only come from
        // the clicks.
        for (int i = 0; i < 3; i++) {
            data.selectedItems.add(data.selectItems.get(i));
            data.oldSelectedItems.add(data.selectItems.get(i));
        }
        ReportingRowView row = new ReportingRowView(RuntimeEnvironment.getApplication());
        row.setData(data);

        // Two of the clicks land on options already selected, and the third on 创意, which starts
        // unselected.
        find(row, "色彩").performClick();
        find(row, "线条").performClick();
        find(row, "创意").performClick();

        assertTrue(row.isModified());
    }
}
