/*
 * Table model for the schedule job finder, showing each CommonScheduleJobProxy as a type icon, a
 * name and a description. Each column is tied to a sort field id looked up through the
 * ProxyTableModel base. The COLUMN_ constants index both the definition array and every switch, so
 * these must stay in step.
 */
package com.elratia.common.client.schedule;

import com.elratia.common.client.components.table.ColumnDefinition;
import com.elratia.common.client.components.table.ProxyTableModel;
import com.elratia.common.client.images.HSImages;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.schedule.CommonScheduleJobProxy;
import com.elratia.common.core.util.ResourceBundleHandler;

import javax.swing.ImageIcon;

/** Table model listing schedule jobs by type icon, name and description. */
class ScheduleJobListTableModel extends ProxyTableModel {

	private static final ResourceBundleHandler rbh = ResourceBundleHandler
			.getHandler(ScheduleJobListTableModel.class);
	ColumnDefinition[] columnDefs;
	public static final int COLUMN_TYPE = 0;
	public static final int COLUMN_NAME = 1;
	public static final int COLUMN_DESCRIPTION = 2;
	private static final String TYPE_CMD = "C";
	private static final String TYPE_GRP = "G";
	private static final String TYPE_PGM = "P";
	private static final String TYPE_CLIENT = "W";

	public ScheduleJobListTableModel() {
		super(1);
		this.columnDefs = new ColumnDefinition[3];

		this.columnDefs[COLUMN_TYPE] = new ColumnDefinition(rbh.getStdMsg("type_noun"), 60, false,
				null);
		this.columnDefs[COLUMN_NAME] = new ColumnDefinition(rbh.getStdMsg("name_noun"), 110, false,
				null);
		this.columnDefs[COLUMN_DESCRIPTION] = new ColumnDefinition(rbh.getStdMsg("description"),
				250, true, null);
	}

	@Override
	public Class<?> getColumnClass(int col) {

		// Declaring ImageIcon for the type column lets a JTable pick its icon renderer for that
		// column rather than showing text.
		switch (col) {
		case COLUMN_TYPE:
			return ImageIcon.class;
		}
		return super.getColumnClass(col);
	}


	@Override
	public int getColumnCount() {
		return this.columnDefs.length;
	}

	@Override
	public Object getValueForColumn(Object object, int col) {
		CommonScheduleJobProxy curRow = (CommonScheduleJobProxy) object;
		switch (col) {
		case COLUMN_TYPE:
			// The type is trimmed before comparison, so a padded code such as "G " still matches
			// TYPE_GRP; a null job type would throw here.
			String type = curRow.getJobType().trim();
			if (type.equals(TYPE_CMD)) {
				return HSImages
						.getImage("com/elratia/common/client/images/job_command_16.png");
			} else if (type.equals(TYPE_GRP)) {
				return HSImages.getImage("com/elratia/common/client/images/job_group_16.png");
			} else if (type.equals(TYPE_PGM)) {
				return HSImages.getImage("com/elratia/common/client/images/job_program_16.png");
			} else if (type.equals(TYPE_CLIENT)) {
				return HSImages.getImage("com/elratia/common/client/images/job_client_16.png");
			}

			// Codes other than C, G, P and W are shown as their trimmed text instead of an icon.
			return type;

		case COLUMN_NAME:
			return curRow.getName();
		case COLUMN_DESCRIPTION:
			return curRow.getDescription();
		default:
			return "-";
		}
	}

	/**
	 * Overriden method so we can return the embedded ColumnDefinition intsance for the given
	 * column.
	 *
	 * @param col
	 *            the column to return the ColumnDefinition for
	 *
	 * @return the desired ColumnDefinition
	 */
	@Override
	public ColumnDefinition getColumnDefinition(int col) {
		return this.columnDefs[col];
	}

	@Override
	protected SortField overrideSortFieldForColumn(int column) {
		switch (column) {
		case COLUMN_TYPE:
			// Sort ids per column are type 333, name 10101 and description 20202; any other column
			// gets null.
			return this.findSortField(333);
		case COLUMN_NAME:
			return this.findSortField(10101);
		case COLUMN_DESCRIPTION:
			return this.findSortField(20202);
		}

		return null;
	}

}
